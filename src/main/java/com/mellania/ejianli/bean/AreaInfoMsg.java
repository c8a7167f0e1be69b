/*
 * Wraps a list of districts, which can be set through the constructor or the setter.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 获取地区列表
 */
public class AreaInfoMsg {

	private List<AreaInfoDistricts> districts;

	public AreaInfoMsg() {

	}

	public AreaInfoMsg(List<AreaInfoDistricts> districts) {
		super();
		this.districts = districts;
	}

	public List<AreaInfoDistricts> getDistricts() {
		return districts;
	}

	public void setDistricts(List<AreaInfoDistricts> districts) {
		this.districts = districts;
	}

	@Override
	public String toString() {
		// Prints the list with the list's own toString, so each element's text comes from that
		// district's toString; an unset list shows as districts=null.
		return "AreaInfoMsg [districts=" + districts + "]";
	}
}
