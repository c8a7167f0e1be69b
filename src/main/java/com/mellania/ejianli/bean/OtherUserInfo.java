/*
 * Models a response as an int code plus a nested message that carries one user's profile record,
 * with plain getters and setters at every level and no checks. Data flows inward when building:
 * fill an OtherUserEntity, set it on a MsgEntity, then set that MsgEntity on the outer object.
 * Reading goes the other way, from getMsg() to getUser() to the entity's getters. Either of the
 * first two can return null when the inner object was never set, so a caller chaining
 * getMsg().getUser() must check each step.
 */
package com.mellania.ejianli.bean;

public class OtherUserInfo {
	/**
	 * Stays 0 until setErrcode runs, and the class gives the value no meaning of its own.
	 */
	private int errcode;
	/**
	 * Null until setMsg is called.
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

	/**
	 * Static, so a MsgEntity can be created without an enclosing OtherUserInfo instance.
	 */
	public static class MsgEntity {
		private OtherUserEntity user;

		public void setUser(OtherUserEntity user) {
			this.user = user;
		}

		public OtherUserEntity getUser() {
			return user;
		}

		/**
		 * Flat record of one user: ints and a float for counts, ids and score, and strings for
		 * everything else, each with an unguarded getter and setter.
		 */
		public static class OtherUserEntity {
			/**
			 * Primitive ints read as 0 when never set, so an absent value and a real 0 look the
			 * same through the getters. is_friend is an int, not a boolean, so callers compare it
			 * with a number.
			 */
			private int is_friend, appraise_count, unit_id, user_id;
			/**
			 * A float keeps about seven significant digits, and it reads as 0.0 when unset.
			 */
			private float appraise_score;
			/**
			 * All these strings start as null, and each getter hands back whatever its setter last
			 * stored, with no trimming.
			 */
			private String title, sex, name, unit_type_name, unit_name, user_pic, identity_document1, identity_document2, identity_card1, identity_card2, user_license1, user_license2, level, diploma1, diploma2, title_certificate1, title_certificate2, personal_profile, loginid;

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}

			public String getIdentity_card1() {
				return identity_card1;
			}

			public void setIdentity_card1(String identity_card1) {
				this.identity_card1 = identity_card1;
			}

			public String getIdentity_card2() {
				return identity_card2;
			}

			public void setIdentity_card2(String identity_card2) {
				this.identity_card2 = identity_card2;
			}

			public String getDiploma1() {
				return diploma1;
			}

			public void setDiploma1(String diploma1) {
				this.diploma1 = diploma1;
			}

			public String getLoginid() {
				return loginid;
			}

			public void setLoginid(String loginid) {
				this.loginid = loginid;
			}

			public String getUser_license2() {
				return user_license2;
			}

			public void setUser_license2(String user_license2) {
				this.user_license2 = user_license2;
			}

			public String getIdentity_document1() {
				return identity_document1;
			}

			public void setIdentity_document1(String identity_document1) {
				this.identity_document1 = identity_document1;
			}

			public String getUser_license1() {
				return user_license1;
			}

			public void setUser_license1(String user_license1) {
				this.user_license1 = user_license1;
			}

			public String getIdentity_document2() {
				return identity_document2;
			}

			public void setIdentity_document2(String identity_document2) {
				this.identity_document2 = identity_document2;
			}

			public String getPersonal_profile() {
				return personal_profile;
			}

			public void setPersonal_profile(String personal_profile) {
				this.personal_profile = personal_profile;
			}

			public String getTitle_certificate1() {
				return title_certificate1;
			}

			public void setTitle_certificate1(String title_certificate1) {
				this.title_certificate1 = title_certificate1;
			}

			public String getTitle_certificate2() {
				return title_certificate2;
			}

			public void setTitle_certificate2(String title_certificate2) {
				this.title_certificate2 = title_certificate2;
			}

			public String getDiploma2() {
				return diploma2;
			}

			public void setDiploma2(String diploma2) {
				this.diploma2 = diploma2;
			}

			public void setIs_friend(int is_friend) {
				this.is_friend = is_friend;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setSex(String sex) {
				this.sex = sex;
			}

			public void setAppraise_count(int appraise_count) {
				this.appraise_count = appraise_count;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setAppraise_score(float appraise_score) {
				this.appraise_score = appraise_score;
			}

			public void setUnit_type_name(String unit_type_name) {
				this.unit_type_name = unit_type_name;
			}

			public void setUnit_id(int unit_id) {
				this.unit_id = unit_id;
			}

			public void setUser_id(int user_id) {
				this.user_id = user_id;
			}

			public void setUnit_name(String unit_name) {
				this.unit_name = unit_name;
			}

			public void setUser_pic(String user_pic) {
				this.user_pic = user_pic;
			}

			public int getIs_friend() {
				return is_friend;
			}

			public String getTitle() {
				return title;
			}

			public String getSex() {
				return sex;
			}

			public int getAppraise_count() {
				return appraise_count;
			}

			public String getName() {
				return name;
			}

			public float getAppraise_score() {
				return appraise_score;
			}

			public String getUnit_type_name() {
				return unit_type_name;
			}

			public int getUnit_id() {
				return unit_id;
			}

			public int getUser_id() {
				return user_id;
			}

			public String getUnit_name() {
				return unit_name;
			}

			public String getUser_pic() {
				return user_pic;
			}

			/**
			 * Builds a one-line dump by string concatenation in a fixed order that differs from
			 * the order the fields are declared in, and every field except level appears. Null
			 * strings print as the word null and unset numbers as 0 or 0.0, so a fresh entity
			 * gives text starting "OtherUserEntity [is_friend=0, identity_card1=null,
			 * identity_card2=null".
			 */
			@Override
			public String toString() {
				return "OtherUserEntity [is_friend=" + is_friend + ", identity_card1=" + identity_card1 + ", identity_card2=" + identity_card2 + ", diploma1=" + diploma1 + ", loginid=" + loginid + ", user_license2=" + user_license2 + ", identity_document1=" + identity_document1 + ", user_license1=" + user_license1 + ", identity_document2=" + identity_document2 + ", personal_profile=" + personal_profile + ", title_certificate1=" + title_certificate1 + ", title_certificate2=" + title_certificate2 + ", title=" + title + ", sex=" + sex + ", appraise_count=" + appraise_count + ", name=" + name + ", appraise_score=" + appraise_score + ", unit_type_name=" + unit_type_name + ", unit_id=" + unit_id + ", user_id=" + user_id + ", diploma2=" + diploma2 + ", unit_name=" + unit_name + ", user_pic=" + user_pic + "]";
			}

		}
	}
}
