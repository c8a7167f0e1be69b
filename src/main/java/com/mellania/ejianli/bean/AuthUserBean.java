/*
 * Holds the third-party user link; the id, name and key are public fields.
 */
package com.mellania.ejianli.bean;

/**
 * 第三方（锐进）用户关联 msg：{"auth":{"rj_user_id":"","rj_user_name":"","yt_user_key":""}}
 */
public class AuthUserBean {

	public AuthBean auth;

	public static class AuthBean {
		public String rj_user_id;// 为空表示未关联
		public String rj_user_name;
		public String yt_user_key;
	}
}
