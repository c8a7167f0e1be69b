/*
 * Wraps one MonthlyMtDetailsInfoMeasurement as the body of a detail reply. getMeasurement()
 * returns null after the no-arg constructor, and toString defers to the measurement's own
 * toString.
 */
package com.mellania.ejianli.bean;

public class MonthlyMtDetailsInfoMsg {
	private MonthlyMtDetailsInfoMeasurement measurement;

	public MonthlyMtDetailsInfoMsg() {
		super();
	}

	public MonthlyMtDetailsInfoMsg(MonthlyMtDetailsInfoMeasurement measurement) {
		super();
		this.measurement = measurement;
	}

	public MonthlyMtDetailsInfoMeasurement getMeasurement() {
		return measurement;
	}

	public void setMeasurement(MonthlyMtDetailsInfoMeasurement measurement) {
		this.measurement = measurement;
	}

	@Override
	public String toString() {
		return "MonthlyMtDetailsInfoMsg [measurement=" + measurement + "]";
	}
}
