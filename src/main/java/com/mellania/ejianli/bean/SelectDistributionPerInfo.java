/*
 * Wraps the msg object holding the users a task can be assigned to.
 */
package com.mellania.ejianli.bean;

/**
 * 可分配任务的人员 {"errcode":200,"msg":{taskCanAssignUsers}}
 */
public class SelectDistributionPerInfo {

	private SelectDistributionPerInfoMsg msg;

	public SelectDistributionPerInfoMsg getMsg() {
		return msg;
	}
}
