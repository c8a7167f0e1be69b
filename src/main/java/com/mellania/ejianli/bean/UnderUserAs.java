/*
 * Subordinate user with public fields. isSelect is set on the device and, as a field of a
 * Serializable class, travels with the selected list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 下属人员（主责人/协助人），选中的列表经Intent传回
 */
public class UnderUserAs implements Serializable {

	public int user_id;
	public String name;
	public String user_pic;
	public int user_type_id;
	public int type;
	public int speciaty;// 专业 1-5
	public boolean isSelect;// 是否选中

	public String getName() {
		return name;
	}

	public String getUser_pic() {
		return user_pic;
	}
}
