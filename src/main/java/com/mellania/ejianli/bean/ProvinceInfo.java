/*
 * Wraps the msg object holding the province list.
 */
package com.mellania.ejianli.bean;

/**
 * 省份列表 {"errcode":200,"msg":{provinces}}
 */
public class ProvinceInfo {

	private ProvinceInfoMsg msg;

	public ProvinceInfoMsg getMsg() {
		return msg;
	}
}
