/*
 * Envelope whose msg holds the change detail, read through getMsg.
 */
package com.mellania.ejianli.bean;

/**
 * 变更详情 {"errcode":200,"msg":{change}}
 */
public class ChangeDetailsInfo {

	private ChangeDetailsInfoMsg msg;

	public ChangeDetailsInfoMsg getMsg() {
		return msg;
	}
}
