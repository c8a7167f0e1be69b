/*
 * Wraps a list of journal log entries; the constructor and setter store the caller's list
 * reference, and the getter returns that same list.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class JournalListInfoMsg {

	private List<JournalListInfoLogs> logs;

	public JournalListInfoMsg() {
		super();
	}

	public JournalListInfoMsg(List<JournalListInfoLogs> logs) {
		super();
		this.logs = logs;
	}

	public List<JournalListInfoLogs> getLogs() {
		return logs;
	}

	public void setLogs(List<JournalListInfoLogs> logs) {
		this.logs = logs;
	}

	@Override
	public String toString() {
		return "JournalListInfoMsg [logs=" + logs + "]";
	}

}
