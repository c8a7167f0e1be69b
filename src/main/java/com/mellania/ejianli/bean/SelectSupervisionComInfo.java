/*
 * Wraps the msg object holding the list of supervision companies.
 */
package com.mellania.ejianli.bean;

/**
 * 监理公司列表 {"errcode":200,"msg":{supervisionUnits}}
 */
public class SelectSupervisionComInfo {

	private SelectSupervisionComInfoMsg msg;

	public SelectSupervisionComInfoMsg getMsg() {
		return msg;
	}
}
