/*
 * Parsed msg listing the users that work can be handed over to; each entry extends a project-group
 * user with a user name and a unit name.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 可移交的人员 msg：{"users":[...]}
 */
public class YiJiaoUserInfo {

	private List<UsersEntity> users;

	public List<UsersEntity> getUsers() {
		return users;
	}

	/**
	 * 与分组中的用户同形，另带userName、unitName
	 */
	public static class UsersEntity extends UsersOfProjectGroupInfo.UsersEntity {
		private String userName;
		private String unitName;

		public String getUserName() {
			return userName;
		}

		public String getUnitName() {
			return unitName;
		}
	}
}
