/*
 * Models a department detail response: errcode and msg at the top, with msg wrapping one
 * DepartmentEntity whose personnels list holds a PersonnelsEntity per member. All fields are
 * private and reached through plain getters and setters with no checks, so int fields read 0 and
 * references read null until set. Only the outer class and PersonnelsEntity implement
 * Serializable; MsgEntity and DepartmentEntity do not.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DepartmentListInfo implements Serializable {
	/*
	 * { "errcode": 0, "msg": { "department": { "department_personnel_id":
	 * 342051, "personnels": [{ "is_manager": 0, "name": ..., "user_id":
	 * 63484, "department_personnel_id": 0, "user_pic":
	 * "2016-9-6/201609061627016dbd0876e7374a968ab38a4609708b86ac.jpg" }, {
	 * "is_manager": 1, "name": ..., "user_id": 65531,
	 * "department_personnel_id": 0, "user_pic":
	 * "2017-2-22/20170222154637406110e5552a4529995821da853829d2.png" }],
	 * "update_time": 0, "project_group_id": 1948, "department_name": "测试部门",
	 * "insert_time": 1487754971, "department_id": 342051, "manager_name":
	 * ..., "insert_user": 65531, "personnel_number": 2, "update_user": 0 } } }
	 */

	private int errcode;
	/**
	 * Stays null when no setter or parser has supplied it, so callers reading
	 * getMsg().getDepartment() must handle that case.
	 */
	private MsgEntity msg;

	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public MsgEntity getMsg() {
		return msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public static class MsgEntity {

		private DepartmentEntity department;

		public DepartmentEntity getDepartment() {
			return department;
		}

		public void setDepartment(DepartmentEntity department) {
			this.department = department;
		}

		/**
		 * Static nested, like MsgEntity, so it can be built without an outer instance;
		 * getPersonnels returns the stored list itself, not a copy.
		 */
		public static class DepartmentEntity {
			private int department_personnel_id;
			private int update_time;
			private int project_group_id;
			private String department_name;
			/**
			 * Held as an int; the sample value 1487754971 fits under the int limit of 2147483647,
			 * and the sample shows update_time as 0.
			 */
			private int insert_time;
			private int department_id;
			private String manager_name;
			private int insert_user;
			/**
			 * Kept apart from personnels and never recomputed: the sample gives 2 with two entries
			 * in the list, but setPersonnels does not update this count.
			 */
			private int personnel_number;
			private int update_user;
			/**
			 * Absent from the sample, so it stays 0 when the response omits it; manager_name is
			 * held separately as a String.
			 */
			private int manager_id;
			private List<PersonnelsEntity> personnels;

			public int getManager_id() {
				return manager_id;
			}

			public void setManager_id(int manager_id) {
				this.manager_id = manager_id;
			}

			public int getUpdate_user() {
				return update_user;
			}

			public void setUpdate_user(int update_user) {
				this.update_user = update_user;
			}

			public int getDepartment_personnel_id() {
				return department_personnel_id;
			}

			public void setDepartment_personnel_id(int department_personnel_id) {
				this.department_personnel_id = department_personnel_id;
			}

			public int getPersonnel_number() {
				return personnel_number;
			}

			public void setPersonnel_number(int personnel_number) {
				this.personnel_number = personnel_number;
			}

			public int getInsert_user() {
				return insert_user;
			}

			public void setInsert_user(int insert_user) {
				this.insert_user = insert_user;
			}

			public int getUpdate_time() {
				return update_time;
			}

			public void setUpdate_time(int update_time) {
				this.update_time = update_time;
			}

			public int getDepartment_id() {
				return department_id;
			}

			public void setDepartment_id(int department_id) {
				this.department_id = department_id;
			}

			public int getInsert_time() {
				return insert_time;
			}

			public void setInsert_time(int insert_time) {
				this.insert_time = insert_time;
			}

			public int getProject_group_id() {
				return project_group_id;
			}

			public void setProject_group_id(int project_group_id) {
				this.project_group_id = project_group_id;
			}

			public String getManager_name() {
				return manager_name;
			}

			public void setManager_name(String manager_name) {
				this.manager_name = manager_name;
			}

			public String getDepartment_name() {
				return department_name;
			}

			public void setDepartment_name(String department_name) {
				this.department_name = department_name;
			}

			public List<PersonnelsEntity> getPersonnels() {
				return personnels;
			}

			public void setPersonnels(List<PersonnelsEntity> personnels) {
				this.personnels = personnels;
			}

			/**
			 * Implements Serializable on its own, and its fields are only ints and Strings, so a
			 * single member entry can go through Java serialization without its department.
			 */
			public static class PersonnelsEntity implements Serializable {
				/**
				 * An int flag; in the sample one member has 1 and the other 0.
				 */
				private int is_manager;
				private String name;
				private int user_id;
				/**
				 * Shares its name with the department-level field, but the sample shows 0 here
				 * against 342051 there.
				 */
				private int department_personnel_id;
				private String user_pic;

				public int getDepartment_personnel_id() {
					return department_personnel_id;
				}

				public void setDepartment_personnel_id(
						int department_personnel_id) {
					this.department_personnel_id = department_personnel_id;
				}

				public int getIs_manager() {
					return is_manager;
				}

				public void setIs_manager(int is_manager) {
					this.is_manager = is_manager;
				}

				public int getUser_id() {
					return user_id;
				}

				public void setUser_id(int user_id) {
					this.user_id = user_id;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getUser_pic() {
					return user_pic;
				}

				public void setUser_pic(String user_pic) {
					this.user_pic = user_pic;
				}
			}
		}
	}
}
