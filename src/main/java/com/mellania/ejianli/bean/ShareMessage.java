/*
 * Holds the data for a shared item: a group id, an item id, a title, a navigation-bar title, an
 * int type, and a media string. The class is Serializable, so it can be passed on as one object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ShareMessage implements Serializable {

	private String car_group_id;
	/**
	 * The only public field, and it has no getter or setter, so it is read and written directly.
	 * Every other field goes through accessors.
	 */
	public String car_mime;
	private String car_id;
	private String car_title;
	private String car_navBar_title;
	/**
	 * An int type, so it reads as 0 until setCar_type is called. No code here limits which values
	 * are allowed.
	 */
	private int car_type;

	public void setCar_group_id(String car_group_id) {
		this.car_group_id = car_group_id;
	}

	public String getCar_group_id() {
		return car_group_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCar_id() {
		return car_id;
	}

	public void setCar_title(String car_title) {
		this.car_title = car_title;
	}

	public String getCar_title() {
		return car_title;
	}


	public void setCar_navBar_title(String car_navBar_title) {
		this.car_navBar_title = car_navBar_title;
	}

	public String getCar_navBar_title() {
		return car_navBar_title;
	}

	public void setCar_type(int car_type) {
		this.car_type = car_type;
	}

	public int getCar_type() {
		return car_type;
	}
}
