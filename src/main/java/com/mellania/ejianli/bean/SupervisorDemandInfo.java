/*
 * Wraps the msg object holding the selectable supervisor list.
 */
package com.mellania.ejianli.bean;

/**
 * 监理人员列表 {"errcode":200,"msg":{users}}
 */
public class SupervisorDemandInfo {

	private SupervisorDemandInfoMsg msg;

	public SupervisorDemandInfoMsg getMsg() {
		return msg;
	}
}
