/*
 * Holds the related-people response for a project: an error code plus a message object that
 * carries the list of user records. Instances are built empty and filled through setters, or
 * filled at once through the full constructors. Values are read back through getters that return
 * the stored references themselves, the list included. The three toString methods nest, so
 * printing the outer object prints the message, which prints the list and thereby each user.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 此类用于映射网络解析出来的json信息
 *
 */
public class ProjectRelatedPersonInfo {

	/**
	 * Error code carried beside the message; this class never reads it, so callers decide which
	 * values mean success.
	 */
	private int errcode;
	private ProjectRelatePersonMsg msg;
	
	/**
	 * No-argument constructor, so an instance can exist before any value is known; fields stay 0
	 * and null until set.
	 */
	public ProjectRelatedPersonInfo() {
		super();
	}

	public ProjectRelatedPersonInfo(int errcode, ProjectRelatePersonMsg msg) {
		super();
		this.errcode = errcode;
		this.msg = msg;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public ProjectRelatePersonMsg getMsg() {
		return msg;
	}

	public void setMsg(ProjectRelatePersonMsg msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// If msg is null this prints "msg=null" rather than failing, because string concatenation
		// turns null into the text null.
		return "errcode=" + errcode + ", msg=" + msg;
	}

	/**
	 * Static nested, so it can be created without an outer instance; it only wraps the user list.
	 */
	public static class ProjectRelatePersonMsg{
		
		private List<ProjectRelatePersonUsers> users;

		public ProjectRelatePersonMsg() {
			super();
		}

		public ProjectRelatePersonMsg(List<ProjectRelatePersonUsers> users) {
			super();
			this.users = users;
		}

		/**
		 * Returns the stored list itself, not a copy, so changes made through it are seen by every
		 * holder of this object; it is null until set.
		 */
		public List<ProjectRelatePersonUsers> getUsers() {
			return users;
		}

		public void setUsers(List<ProjectRelatePersonUsers> users) {
			this.users = users;
		}

		@Override
		public String toString() {
			return "users=" + users;
		}


		/**
		 * One person row; appraise_score is kept as a String while appraise_count, can_appraise
		 * and can_appraise_time are ints, so numeric work on the score needs parsing first.
		 */
		public static class ProjectRelatePersonUsers{
			private String title;
			private int user_projec_status;
			private int appraise_count;
			private int can_appraise;
			private String name;
			private String appraise_score;
			private String text;
			private int user_id;
			private int can_appraise_time;

			public ProjectRelatePersonUsers() {
				super();
			}

			/**
			 * Parameter order differs from field order; a call that swaps two int or two String
			 * arguments still compiles, so check positions when calling.
			 */
			public ProjectRelatePersonUsers(String title,
					int user_projec_status, int appraise_count,
					int can_appraise, String name, String appraise_score,
					String text, int user_id, int can_appraise_time) {
				super();
				this.title = title;
				this.user_projec_status = user_projec_status;
				this.appraise_count = appraise_count;
				this.can_appraise = can_appraise;
				this.name = name;
				this.appraise_score = appraise_score;
				this.text = text;
				this.user_id = user_id;
				this.can_appraise_time = can_appraise_time;
			}

			public int getCan_appraise_time() {
				return can_appraise_time;
			}

			public void setCan_appraise_time(int can_appraise_time) {
				this.can_appraise_time = can_appraise_time;
			}

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public int getUser_projec_status() {
				return user_projec_status;
			}

			public void setUser_projec_status(int user_projec_status) {
				this.user_projec_status = user_projec_status;
			}

			public int getAppraise_count() {
				return appraise_count;
			}

			public void setAppraise_count(int appraise_count) {
				this.appraise_count = appraise_count;
			}

			public int getCan_appraise() {
				return can_appraise;
			}

			public void setCan_appraise(int can_appraise) {
				this.can_appraise = can_appraise;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getAppraise_score() {
				return appraise_score;
			}

			public void setAppraise_score(String appraise_score) {
				this.appraise_score = appraise_score;
			}

			public int getUser_id() {
				return user_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			@Override
			public String toString() {
				return "ProjectRelatePersonUsers [title=" + title
						+ ", user_projec_status=" + user_projec_status
						+ ", appraise_count=" + appraise_count
						+ ", can_appraise=" + can_appraise + ", name=" + name
						+ ", appraise_score=" + appraise_score + ", text="
						+ text + ", user_id=" + user_id
						+ ", can_appraise_time=" + can_appraise_time + "]";
			}
			
		}
	}
}
