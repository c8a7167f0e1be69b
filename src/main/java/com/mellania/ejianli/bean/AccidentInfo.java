/*
 * Holds a list of accidents under the same errcode-and-msg wrapper used for a single accident.
 * Each list entry is a lighter summary: name, title, level, times, ids, a finish flag and its
 * users. The nested classes are static and only store and return values. Getters return the stored
 * references as they are, so an unset list comes back as null rather than empty.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class AccidentInfo {

	private int errcode;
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
		/**
		 * Null until setAccidents is called, so callers must treat a missing list and an empty one
		 * as different states.
		 */
		private List<AccidentsEntity> accidents;

		public void setAccidents(List<AccidentsEntity> accidents) {
			this.accidents = accidents;
		}

		public List<AccidentsEntity> getAccidents() {
			return accidents;
		}

		public static class AccidentsEntity {
			private String name;
			private String title;
			private int level;
			private String real_finish_time;
			/**
			 * accident_treatment_user_id is a String at this level, while the field of the same
			 * name in UsersEntity is an int, so comparing the two needs a conversion.
			 */
			private String accident_treatment_user_id;
			/**
			 * An int flag with no range check. The entry and each of its users carry their own
			 * is_finish values, and nothing here keeps them in step.
			 */
			private int is_finish;
			private String expected_end_time;
			private int accident_treatment_id;
			private int task_code_attr_id;
			private int speciaty;
			private List<UsersEntity> users;


			public void setTitle(String title) {
				this.title = title;
			}

			public void setReal_finish_time(String real_finish_time) {
				this.real_finish_time = real_finish_time;
			}

			public void setLevel(int level) {
				this.level = level;
			}

			public void setIs_finish(int is_finish) {
				this.is_finish = is_finish;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setTask_code_attr_id(int task_code_attr_id) {
				this.task_code_attr_id = task_code_attr_id;
			}

			public void setAccident_treatment_id(int accident_treatment_id) {
				this.accident_treatment_id = accident_treatment_id;
			}


			public void setAccident_treatment_user_id(String accident_treatment_user_id) {
				this.accident_treatment_user_id = accident_treatment_user_id;
			}

			public void setExpected_end_time(String expected_end_time) {
				this.expected_end_time = expected_end_time;
			}

			public void setSpeciaty(int speciaty) {
				this.speciaty = speciaty;
			}

			public void setUsers(List<UsersEntity> users) {
				this.users = users;
			}

			public String getTitle() {
				return title;
			}

			public String getReal_finish_time() {
				return real_finish_time;
			}

			public int getLevel() {
				return level;
			}

			public int getIs_finish() {
				return is_finish;
			}

			public String getName() {
				return name;
			}

			public int getTask_code_attr_id() {
				return task_code_attr_id;
			}

			public int getAccident_treatment_id() {
				return accident_treatment_id;
			}


			public String getAccident_treatment_user_id() {
				return accident_treatment_user_id;
			}

			public String getExpected_end_time() {
				return expected_end_time;
			}

			public int getSpeciaty() {
				return speciaty;
			}

			public List<UsersEntity> getUsers() {
				return users;
			}

			/**
			 * Has the same fields as the user holder in the detail class but is a separate type,
			 * so users from one cannot be put directly into the other's list.
			 */
			public static class UsersEntity {

				private int is_finish;
				private String name;
				private int user_id;
				private int accident_treatment_user_id;
				private int type;
				private String user_pic;


				public void setIs_finish(int is_finish) {
					this.is_finish = is_finish;
				}

				public void setName(String name) {
					this.name = name;
				}

				public void setUser_id(int user_id) {
					this.user_id = user_id;
				}

				public void setAccident_treatment_user_id(int accident_treatment_user_id) {
					this.accident_treatment_user_id = accident_treatment_user_id;
				}

				public void setType(int type) {
					this.type = type;
				}

				public void setUser_pic(String user_pic) {
					this.user_pic = user_pic;
				}


				public int getIs_finish() {
					return is_finish;
				}

				public String getName() {
					return name;
				}

				public int getUser_id() {
					return user_id;
				}

				public int getAccident_treatment_user_id() {
					return accident_treatment_user_id;
				}

				public int getType() {
					return type;
				}

				public String getUser_pic() {
					return user_pic;
				}
			}
		}
	}
}
