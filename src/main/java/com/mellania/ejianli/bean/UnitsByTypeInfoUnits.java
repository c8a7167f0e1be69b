/*
 * One unit found by type, with a numeric id and a name.
 */
package com.mellania.ejianli.bean;

/**
 * 按类型查询到的单位
 */
public class UnitsByTypeInfoUnits {

	private int unit_id;
	private String name;

	public int getUnit_id() {
		return unit_id;
	}

	public String getName() {
		return name;
	}
}
