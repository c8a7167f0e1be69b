/*
 * Envelope whose msg holds the execution task, read through getMsg.
 */
package com.mellania.ejianli.bean;

/**
 * 执行任务详情 {"errcode":200,"msg":{task}}
 */
public class ImplementTaskInfo {

	private ImplementTaskInfoMsg msg;

	public ImplementTaskInfoMsg getMsg() {
		return msg;
	}
}
