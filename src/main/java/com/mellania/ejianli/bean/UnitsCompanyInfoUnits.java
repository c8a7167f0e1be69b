/*
 * Holds one selectable unit's id and name for a picker.
 */
package com.mellania.ejianli.bean;

/**
 * 可选的监理单位，unit_id以字符串带回
 */
public class UnitsCompanyInfoUnits {

	private String unit_id;
	private String name;

	public String getUnit_id() {
		return unit_id;
	}

	public String getName() {
		return name;
	}
}
