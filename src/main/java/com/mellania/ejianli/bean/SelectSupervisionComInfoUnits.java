/*
 * Holds one supervision unit as an int id and a name. It has an empty constructor, a constructor
 * that takes both fields, accessors, and a readable toString.
 */
package com.mellania.ejianli.bean;

public class SelectSupervisionComInfoUnits {
	/**
	 * An int id, so a unit made with the empty constructor reads as 0.
	 */
	private int supervisionUnit_id;
	private String name;
	
	public SelectSupervisionComInfoUnits() {
		super();
	}

	public SelectSupervisionComInfoUnits(int supervisionUnit_id, String name) {
		super();
		this.supervisionUnit_id = supervisionUnit_id;
		this.name = name;
	}

	public int getSupervisionUnit_id() {
		return supervisionUnit_id;
	}

	public void setSupervisionUnit_id(int supervisionUnit_id) {
		this.supervisionUnit_id = supervisionUnit_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Prints both fields. For example, id 5 with the name "A" gives
		// SelectSupervisionComInfoUnits [supervisionUnit_id=5, name=A].
		return "SelectSupervisionComInfoUnits [supervisionUnit_id=" + supervisionUnit_id + ", name=" + name + "]";
	}
	
	
}
