/*
 * Wraps the msg object holding one monthly measurement's details.
 */
package com.mellania.ejianli.bean;

/**
 * 月度计量详情 {"errcode":200,"msg":{measurement}}
 */
public class MonthlyMtDetailsInfo {

	private MonthlyMtDetailsInfoMsg msg;

	public MonthlyMtDetailsInfoMsg getMsg() {
		return msg;
	}
}
