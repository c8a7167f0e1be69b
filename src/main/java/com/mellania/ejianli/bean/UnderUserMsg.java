/*
 * Wraps a list of UnderUserAs entries; toString prints the list through the list's own toString,
 * so an unset list shows as null.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class UnderUserMsg {

	private List<UnderUserAs> users;

	public UnderUserMsg() {
		super();
	}

	public UnderUserMsg(List<UnderUserAs> users) {
		super();
		this.users = users;
	}

	public List<UnderUserAs> getUsers() {
		return users;
	}

	public void setUsers(List<UnderUserAs> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "UnderUserMsg [users=" + users + "]";
	}

}
