/*
 * Completion acceptance manager; check manager_id against 0 before using manage_name.
 */
package com.mellania.ejianli.bean;

/**
 * 竣工验收的管理员（CompletionAcceptanceInfo.msg.manager），manager_id为0表示还没有管理员
 */
public class Manager {

	private int manager_id;
	private String manage_name;

	public int getManager_id() {
		return manager_id;
	}

	public String getManage_name() {
		return manage_name;
	}
}
