/*
 * Envelope whose msg holds the city list, read through getMsg.
 */
package com.mellania.ejianli.bean;

/**
 * 城市列表 {"errcode":200,"msg":{cities}}
 */
public class CityInfo {

	private CityInfoMsg msg;

	public CityInfoMsg getMsg() {
		return msg;
	}
}
