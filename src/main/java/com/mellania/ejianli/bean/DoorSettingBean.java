/*
 * Wraps a single SettingBean under the setting key; SettingBean holds ip, port, username, password
 * and dbname as Strings together with numeric ids, an update_time and an untyped manager_id, all
 * behind plain getters and setters. Nothing here connects, validates or formats these values, and
 * neither class implements Serializable.
 */
package com.mellania.ejianli.bean;

/**
 * 车牌组装类
 *
 */
public class DoorSettingBean {

	/**
	 * setting : {"ip":"11","manager_id":null,"password":"_","port":"ss","user_id":"65465","dbname":"11","project_group_id":"65465","kq_setting_id":"65465","username":"sss","update_time":"1481016864796"}
	 */

	private SettingBean setting;

	public SettingBean getSetting() {
		return setting;
	}

	public void setSetting(SettingBean setting) {
		this.setting = setting;
	}

	public static class SettingBean {
		/**
		 * ip : 11
		 * manager_id : null
		 * password : _
		 * port : ss
		 * user_id : 65465
		 * dbname : 11
		 * project_group_id : 65465
		 * kq_setting_id : 65465
		 * username : sss
		 * update_time : 1481016864796
		 */

		private String ip;
		/**
		 * Typed as Object so it can hold whatever the parser produces, including the null seen in
		 * the sample; callers must check its runtime type before use.
		 */
		private Object manager_id;
		private String password;
		/**
		 * A String, so values like the sample's non-numeric port pass through unchecked; convert
		 * and check it before any numeric use.
		 */
		private String port;
		private int user_id;
		private String dbname;
		private int project_group_id;
		private int kq_setting_id;
		private String username;
		/**
		 * A long because values like 1481016864796 exceed the int limit of 2147483647.
		 */
		private long update_time;

		public String getPort() {
			return port;
		}

		public void setPort(String port) {
			this.port = port;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public long getUpdate_time() {
			return update_time;
		}

		public void setUpdate_time(long update_time) {
			this.update_time = update_time;
		}

		public Object getManager_id() {
			return manager_id;
		}

		public void setManager_id(Object manager_id) {
			this.manager_id = manager_id;
		}

		public String getDbname() {
			return dbname;
		}

		public void setDbname(String dbname) {
			this.dbname = dbname;
		}

		public int getUser_id() {
			return user_id;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public int getProject_group_id() {
			return project_group_id;
		}

		public void setProject_group_id(int project_group_id) {
			this.project_group_id = project_group_id;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public int getKq_setting_id() {
			return kq_setting_id;
		}

		public void setKq_setting_id(int kq_setting_id) {
			this.kq_setting_id = kq_setting_id;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}
	}

}
