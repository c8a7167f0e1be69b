/*
 * Wraps the msg object holding the monthly measurement list.
 */
package com.mellania.ejianli.bean;

/**
 * 月度计量列表 {"errcode":200,"msg":{measurements}}
 */
public class MonthlyMeasureInfo {

	private MonthlyMeasureInfoMsg msg;

	public MonthlyMeasureInfoMsg getMsg() {
		return msg;
	}
}
