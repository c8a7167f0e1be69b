/*
 * Wraps the msg object holding the user's personal profile.
 */
package com.mellania.ejianli.bean;

/**
 * 个人简介 {"errcode":200,"msg":{personal_profile}}
 */
public class PersonalProfileInfo {

	private PersonalProfileInfoMsg msg;

	public PersonalProfileInfoMsg getMsg() {
		return msg;
	}
}
