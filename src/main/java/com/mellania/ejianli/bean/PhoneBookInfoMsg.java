/*
 * Wraps a single list of phone book user entries, set through either constructor or setUsers and
 * returned as the same reference by getUsers.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 通讯录详情bean
 */
public class PhoneBookInfoMsg {

	private List<PhoneBookInfoUsers> users;

	public PhoneBookInfoMsg() {
		super();
	}

	public PhoneBookInfoMsg(List<PhoneBookInfoUsers> users) {
		super();
		this.users = users;
	}

	public List<PhoneBookInfoUsers> getUsers() {
		return users;
	}

	public void setUsers(List<PhoneBookInfoUsers> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "PhoneBookInfoMsg [users=" + users + "]";
	}
	

}
