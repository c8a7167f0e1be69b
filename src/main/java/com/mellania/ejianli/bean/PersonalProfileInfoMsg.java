/*
 * Wraps one personal profile string, which is set by the constructor or the setter.
 */
package com.mellania.ejianli.bean;

public class PersonalProfileInfoMsg {
	private String personal_profile;

	public PersonalProfileInfoMsg() {
		super();
	}

	public PersonalProfileInfoMsg(String personal_profile) {
		super();
		this.personal_profile = personal_profile;
	}

	public String getPersonal_profile() {
		return personal_profile;
	}

	public void setPersonal_profile(String personal_profile) {
		this.personal_profile = personal_profile;
	}

	/**
	 * Prints the wrapped text, or the word null when it is unset.
	 */
	@Override
	public String toString() {
		return "PersonalProfileInfoMsg [personal_profile=" + personal_profile
				+ "]";
	}

	
}
