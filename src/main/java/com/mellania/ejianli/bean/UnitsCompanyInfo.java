/*
 * Wraps the msg object holding the units list.
 */
package com.mellania.ejianli.bean;

/**
 * 单位列表 {"errcode":200,"msg":{units}}
 */
public class UnitsCompanyInfo {

	private UnitsCompanyInfoMsg msg;

	public UnitsCompanyInfoMsg getMsg() {
		return msg;
	}
}
