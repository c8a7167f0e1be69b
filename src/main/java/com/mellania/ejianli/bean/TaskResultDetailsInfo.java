/*
 * Wraps the msg object holding one task result's details.
 */
package com.mellania.ejianli.bean;

/**
 * 任务结果详情 {"errcode":200,"msg":{task}}
 */
public class TaskResultDetailsInfo {

	private TaskResultDetailsInfoMsg msg;

	public TaskResultDetailsInfoMsg getMsg() {
		return msg;
	}
}
