/*
 * Wraps a list of UnitsCompanyInfoUnits, set by the constructor or setUnits; toString prints the
 * list through its own toString, or null if unset.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class UnitsCompanyInfoMsg {
	private List<UnitsCompanyInfoUnits> units;

	public UnitsCompanyInfoMsg() {
		super();
	}

	public UnitsCompanyInfoMsg(List<UnitsCompanyInfoUnits> units) {
		super();
		this.units = units;
	}

	public List<UnitsCompanyInfoUnits> getUnits() {
		return units;
	}

	public void setUnits(List<UnitsCompanyInfoUnits> units) {
		this.units = units;
	}

	@Override
	public String toString() {
		return "UnitsCompanyInfoMsg [units=" + units + "]";
	}

}
