/*
 * Holds units, each with its users, with no errcode or msg wrapper: the units list sits at the
 * top. Every id, type and level is stored as a String. Each user also carries a selection flag
 * that starts false and changes only through setIsChecked.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class AddHouseGroupPeopleInfo {

	private List<UnitsEntity> units;

	public void setUnits(List<UnitsEntity> units) {
		this.units = units;
	}

	public List<UnitsEntity> getUnits() {
		return units;
	}

	public static class UnitsEntity {

		private String name;
		private String unit_id;
		private String type;
		private List<UsersEntity> users;

		public void setName(String name) {
			this.name = name;
		}

		public void setUnit_id(String unit_id) {
			this.unit_id = unit_id;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUsers(List<UsersEntity> users) {
			this.users = users;
		}

		public String getName() {
			return name;
		}

		public String getUnit_id() {
			return unit_id;
		}

		public String getType() {
			return type;
		}

		public List<UsersEntity> getUsers() {
			return users;
		}

		public static class UsersEntity {

			private String title;
			private String name;
			private String user_id;
			private String user_type_id;
			private String user_pic;
			/**
			 * Level is a String, so comparing it as text puts "10" before "9".
			 */
			private String level;


			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public void setUser_type_id(String user_type_id) {
				this.user_type_id = user_type_id;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setUser_id(String user_id) {
				this.user_id = user_id;
			}

			public void setUser_pic(String user_pic) {
				this.user_pic = user_pic;
			}

			public String getUser_type_id() {
				return user_type_id;
			}

			public String getTitle() {
				return title;
			}

			public String getName() {
				return name;
			}

			public String getUser_id() {
				return user_id;
			}

			public String getUser_pic() {
				return user_pic;
			}

			// 标识列表项是否处于选中状态
			private boolean isChecked = false;

			/**
			 * The accessor is named getIsChecked, not isChecked, so callers must use this exact
			 * name.
			 */
			public boolean getIsChecked() {
				return isChecked;
			}

			public void setIsChecked(boolean isChecked) {
				this.isChecked = isChecked;
			}

		}
	}
}
