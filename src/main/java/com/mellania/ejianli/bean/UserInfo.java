/*
 * Parsed login response: msg carries the user record together with the token, the authorization
 * and a flag string. The nested user record holds identity, unit membership, certificate and
 * document fields, and push tags. Its earlier fields are private with getters, and its later ones
 * are public and read directly. Int fields such as level and status read as 0 when the response
 * leaves them out.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 登录返回的用户信息 {"errcode":200,"msg":{"user":{...},"token":"...","authorization":"...","isJintai":"..."}}
 * 登录后整个对象以JSON存在SpUtils的"userinfo"中，读回时再解析成本类。
 */
public class UserInfo {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		private UserEntity user;
		private String token;// 请求头Authorization的值
		private String authorization;
		/**
		 * A string rather than a boolean, so callers compare text instead of testing truth.
		 */
		private String isJintai;// 是否金泰用户，存为"is_jintai"

		public UserEntity getUser() {
			return user;
		}

		public String getToken() {
			return token;
		}

		public String getAuthorization() {
			return authorization;
		}

		public String getIsJintai() {
			return isJintai;
		}

		public static class UserEntity {
			private int user_id;
			private String loginid;
			private String password;
			private String name;
			private String sex;
			private String identity_code;
			private String user_pic;
			private int user_type_id;
			private String title;// 职称名称
			/**
			 * A missing level parses as 0, which matches none of the listed values.
			 */
			private int level;// 1 项目经理 2 总监 3 监理工程师 4 监理员 10 开发商
			/**
			 * An omitted status also parses as 0, so it cannot be told apart from not yet
			 * reviewed.
			 */
			private int status;// 0 未审核 1 通过 2 驳回 3 无效
			private String reject_reason;
			private int unit_id;
			private int unit_type;
			private String unit_name;
			private String signature;// 签名图片地址
			/**
			 * These ids are strings while unit_id is an int, so match them as text.
			 */
			private String punit_id;
			private String punit_name;
			private String gunit_id;
			private String gunit_name;
			private String diploma1;
			private String diploma2;
			private String user_license1;
			private String user_license2;
			private String identity_card1;
			private String identity_card2;
			private String title_certificate1;
			private String title_certificate2;
			/**
			 * From here on the fields are public with no getters, so callers read them directly.
			 */
			public String leader;
			public String unit_ad;
			public String unit_ad_logo;
			public String unit_personality_content;
			public String unit_personality_logo;
			public String icop_user_id;
			public String icop_user_id_encrypt;
			/**
			 * Null, not an empty list, when the response has no tags array.
			 */
			public List<String> tags;// 推送标签

			public int getUser_id() {
				return user_id;
			}

			public String getLoginid() {
				return loginid;
			}

			public String getPassword() {
				return password;
			}

			public String getName() {
				return name;
			}

			public String getSex() {
				return sex;
			}

			public String getIdentity_code() {
				return identity_code;
			}

			public String getUser_pic() {
				return user_pic;
			}

			public int getUser_type_id() {
				return user_type_id;
			}

			public String getTitle() {
				return title;
			}

			public int getLevel() {
				return level;
			}

			public int getStatus() {
				return status;
			}

			public String getReject_reason() {
				return reject_reason;
			}

			public int getUnit_id() {
				return unit_id;
			}

			public int getUnit_type() {
				return unit_type;
			}

			public String getUnit_name() {
				return unit_name;
			}

			public String getSignature() {
				return signature;
			}

			public String getPunit_id() {
				return punit_id;
			}

			public String getPunit_name() {
				return punit_name;
			}

			public String getGunit_id() {
				return gunit_id;
			}

			public String getGunit_name() {
				return gunit_name;
			}

			public String getDiploma1() {
				return diploma1;
			}

			public String getDiploma2() {
				return diploma2;
			}

			public String getUser_license1() {
				return user_license1;
			}

			public String getUser_license2() {
				return user_license2;
			}

			public String getIdentity_card1() {
				return identity_card1;
			}

			public String getIdentity_card2() {
				return identity_card2;
			}

			public String getTitle_certificate1() {
				return title_certificate1;
			}

			public String getTitle_certificate2() {
				return title_certificate2;
			}
		}
	}
}
