/*
 * Wraps a list of supervision units. It has an empty constructor, a constructor that takes the
 * list, accessors, and a toString that prints the list.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class SelectSupervisionComInfoMsg {
	private List<SelectSupervisionComInfoUnits> supervisionUnits;

	public SelectSupervisionComInfoMsg() {
		super();
	}

	public SelectSupervisionComInfoMsg(List<SelectSupervisionComInfoUnits> supervisionUnits) {
		super();
		this.supervisionUnits = supervisionUnits;
	}

	public List<SelectSupervisionComInfoUnits> getSupervisionUnits() {
		return supervisionUnits;
	}

	public void setSupervisionUnits(List<SelectSupervisionComInfoUnits> supervisionUnits) {
		this.supervisionUnits = supervisionUnits;
	}

	/**
	 * Building this string calls toString on each unit in the list, which prints as shown in
	 * SelectSupervisionComInfoUnits. A null list prints as "null".
	 */
	@Override
	public String toString() {
		return "SelectSupervisionComInfoMsg [supervisionUnits=" + supervisionUnits + "]";
	}

}
