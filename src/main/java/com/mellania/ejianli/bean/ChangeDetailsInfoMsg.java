/*
 * Wraps a single ChangeDetailsInfoChange, with a getter, a setter and a toString that nests the
 * change's own toString or prints null when none is set.
 */
package com.mellania.ejianli.bean;

public class ChangeDetailsInfoMsg {
	private ChangeDetailsInfoChange change;

	public ChangeDetailsInfoMsg() {
	}

	public ChangeDetailsInfoMsg(ChangeDetailsInfoChange change) {
		super();
		this.change = change;
	}

	public ChangeDetailsInfoChange getChange() {
		return change;
	}

	public void setChange(ChangeDetailsInfoChange change) {
		this.change = change;
	}


	@Override
	public String toString() {
		return "ChangeDetailsInfoMsg [change=" + change + "]";
	}

}
