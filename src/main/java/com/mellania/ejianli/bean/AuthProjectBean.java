/*
 * Holds the third-party project link in public fields, with no getters.
 */
package com.mellania.ejianli.bean;

/**
 * 第三方（锐进）项目关联 msg：{"auth":{"rj_project_id":"","yt_project_key":""}}
 */
public class AuthProjectBean {

	public AuthBean auth;

	public static class AuthBean {
		public String rj_project_id;// 为空表示未关联
		public String yt_project_key;
	}
}
