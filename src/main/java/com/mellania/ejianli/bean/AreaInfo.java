/*
 * Envelope whose msg holds the district list; only msg is mapped.
 */
package com.mellania.ejianli.bean;

/**
 * 地区列表 {"errcode":200,"msg":{districts}}
 */
public class AreaInfo {

	private AreaInfoMsg msg;

	public AreaInfoMsg getMsg() {
		return msg;
	}
}
