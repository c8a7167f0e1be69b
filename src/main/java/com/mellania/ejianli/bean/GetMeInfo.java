/*
 * Profile of the logged-in user, reached through getMsg().getUser(). It holds identity and unit
 * data, a score, points and a phone number. It also holds numbered pairs of image addresses for
 * each kind of certificate.
 */
package com.mellania.ejianli.bean;

/**
 * 当前登录用户的个人信息 {"errcode":200,"msg":{"user":{...}}}，证件字段为图片地址
 */
public class GetMeInfo {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		private UserEntity user;

		public UserEntity getUser() {
			return user;
		}
	}

	public static class UserEntity {
		/**
		 * Unit and user ids are ints here.
		 */
		private int unit_id;
		private int user_id;
		private String name;
		private String title;// 职称
		/**
		 * The score is a float while integral is a string, so they are formatted differently.
		 */
		private float appraise_score;// 综合评分
		private String integral;// 积分
		private String user_pic;
		private String loginid;// 手机号
		private String identity_code;// 身份证号
		/**
		 * Unit name, so the unit can be shown without a lookup by unit_id.
		 */
		private String unit_name;
		/**
		 * Certificates come as numbered pairs of image addresses: licence, diploma, identity card,
		 * identity document and title certificate, each with a 1 and a 2 field.
		 */
		private String user_license1;
		private String user_license2;
		private String diploma1;
		private String diploma2;
		private String identity_card1;
		private String identity_card2;
		private String identity_document1;
		private String identity_document2;
		private String title_certificate1;
		private String title_certificate2;

		public int getUnit_id() {
			return unit_id;
		}

		public int getUser_id() {
			return user_id;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public float getAppraise_score() {
			return appraise_score;
		}

		public String getIntegral() {
			return integral;
		}

		public String getUser_pic() {
			return user_pic;
		}

		public String getLoginid() {
			return loginid;
		}

		public String getIdentity_code() {
			return identity_code;
		}

		public String getUnit_name() {
			return unit_name;
		}

		public String getUser_license1() {
			return user_license1;
		}

		public String getUser_license2() {
			return user_license2;
		}

		public String getDiploma1() {
			return diploma1;
		}

		public String getDiploma2() {
			return diploma2;
		}

		public String getIdentity_card1() {
			return identity_card1;
		}

		public String getIdentity_card2() {
			return identity_card2;
		}

		public String getIdentity_document1() {
			return identity_document1;
		}

		public String getIdentity_document2() {
			return identity_document2;
		}

		public String getTitle_certificate1() {
			return title_certificate1;
		}

		public String getTitle_certificate2() {
			return title_certificate2;
		}
	}
}
