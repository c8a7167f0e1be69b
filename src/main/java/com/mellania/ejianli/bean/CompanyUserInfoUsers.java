/*
 * One unit member for display: picture address, name and title.
 */
package com.mellania.ejianli.bean;

/**
 * 单位人员（CompanyUserInfoMsg.users）
 */
public class CompanyUserInfoUsers {
	public String user_pic;
	public String name;
	public String title;
}
