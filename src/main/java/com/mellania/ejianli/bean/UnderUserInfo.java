/*
 * Wraps the msg object holding the subordinate user list.
 */
package com.mellania.ejianli.bean;

/**
 * 下属人员列表 {"errcode":200,"msg":{users}}
 */
public class UnderUserInfo {

	private UnderUserMsg msg;

	public UnderUserMsg getMsg() {
		return msg;
	}
}
