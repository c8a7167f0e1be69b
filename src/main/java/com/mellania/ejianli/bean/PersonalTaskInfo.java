/*
 * Wraps the msg object holding the details of one personal task.
 */
package com.mellania.ejianli.bean;

/**
 * 分户验收个人任务详情 {"errcode":200,"msg":{task}}
 */
public class PersonalTaskInfo {

	private PersonalTaskInfoMsg msg;

	public PersonalTaskInfoMsg getMsg() {
		return msg;
	}
}
