/*
 * Wraps the list of MonthMeasurements returned for a monthly query. Its toString prints the list,
 * and for standard JDK lists that calls MonthMeasurements.toString on each entry.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class MonthlyMeasureInfoMsg {
	private List<MonthMeasurements> measurements;

	public MonthlyMeasureInfoMsg() {
		super();
	}

	public MonthlyMeasureInfoMsg(List<MonthMeasurements> measurements) {
		super();
		this.measurements = measurements;
	}

	public List<MonthMeasurements> getMeasurements() {
		return measurements;
	}

	public void setMeasurements(List<MonthMeasurements> measurements) {
		this.measurements = measurements;
	}

	@Override
	public String toString() {
		return "MonthlyMeasureInfoMsg [measurements=" + measurements + "]";
	}

}
