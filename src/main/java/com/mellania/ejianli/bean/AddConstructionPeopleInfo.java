/*
 * Parsed reply for assignable construction staff: a users list plus a tip text, read through
 * getters.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 可指派的施工人员 msg：{"users":[...],"tip":"..."}
 */
public class AddConstructionPeopleInfo {

	private List<UsersEntity> users;
	private String tip;

	public List<UsersEntity> getUsers() {
		return users;
	}

	public String getTip() {
		return tip;
	}

	/**
	 * 与项目人员同形，另带单位名称
	 */
	public static class UsersEntity extends UserOfProject.MsgEntity.UnitsEntity.UsersEntity {
		/**
		 * The only field added to the project user type it extends.
		 */
		private String unit_name;

		public String getUnit_name() {
			return unit_name;
		}
	}
}
