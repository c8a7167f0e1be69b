package com.mellania.ejianli.bean;

/**
 * 单位人员列表 {"errcode":200,"msg":{users, totalRecorder, curPage, totalPage}}
 */
public class CompanyUserInfo {

	private CompanyUserInfoMsg msg;

	public CompanyUserInfoMsg getMsg() {
		return msg;
	}
}
