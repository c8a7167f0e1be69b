/*
 * Pairs an item type code with an untyped payload; code reading getObject must cast according to
 * getType.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class RecyclerViewEntity implements Serializable {

	private int Type;//区别ITEm的类型；
	private Object ob;//Item的成员变量；

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public Object getObject() {
		return ob;
	}

	public void setObject(Object ob) {
		this.ob = ob;
	}

}
