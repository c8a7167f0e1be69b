/*
 * One user in a task-assignment picker: the server fields are read-only, and checked is the
 * picker's own flag, toggled through setChecked.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 可分配任务的人员（taskCanAssignUsers），勾选的列表经Bundle传回
 */
public class SelectDisPerTaskUsers implements Serializable {

	private int user_id;
	private String name;
	private String user_pic;
	private String title;
	private String unitName;
	private int house_delivery_team_id;
	/**
	 * Starts false; as a non-transient field of a Serializable class it travels with the object
	 * when the picked list is passed on.
	 */
	private boolean checked;// 是否勾选（本地）

	public int getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getUser_pic() {
		return user_pic;
	}

	public String getTitle() {
		return title;
	}

	public String getUnitName() {
		return unitName;
	}

	public int getHouse_delivery_team_id() {
		return house_delivery_team_id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
