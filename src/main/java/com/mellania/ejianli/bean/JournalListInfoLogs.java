/*
 * A single journal log entry whose date is split into separate year, month and day ints, with most
 * data behind getters and setters. user_id and isExsitCache are public fields that neither
 * constructor sets, that have no accessors and that toString leaves out.
 */
package com.mellania.ejianli.bean;

public class JournalListInfoLogs {

	private int month;
	private int user_log_id;
	private int year;
	private String log_content;
	private int file_count;
	private int day;
	/**
	 * Public with no accessor; the full constructor leaves it null, so it has to be assigned
	 * directly.
	 */
	public String user_id;
	private int log_status;

	public JournalListInfoLogs() {
		super();
	}

	/**
	 * Defaults to false; no constructor or accessor touches it.
	 */
	public boolean isExsitCache;

	/**
	 * Sets the seven private fields only; a caller that needs user_id or isExsitCache must assign
	 * them afterwards.
	 */
	public JournalListInfoLogs(int month, int user_log_id, int year, String log_content, int file_count, int day, int log_status) {
		super();
		this.month = month;
		this.user_log_id = user_log_id;
		this.year = year;
		this.log_content = log_content;
		this.file_count = file_count;
		this.day = day;
		this.log_status = log_status;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getUser_log_id() {
		return user_log_id;
	}

	public void setUser_log_id(int user_log_id) {
		this.user_log_id = user_log_id;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getLog_content() {
		return log_content;
	}

	public void setLog_content(String log_content) {
		this.log_content = log_content;
	}

	public int getFile_count() {
		return file_count;
	}

	public void setFile_count(int file_count) {
		this.file_count = file_count;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getLog_status() {
		return log_status;
	}

	public void setLog_status(int log_status) {
		this.log_status = log_status;
	}

	@Override
	public String toString() {
		// Prints the seven private fields; user_id and isExsitCache do not appear in the text.
		return "JournalListInfoLogs [month=" + month + ", user_log_id=" + user_log_id + ", year=" + year + ", log_content=" + log_content + ", file_count="
				+ file_count + ", day=" + day + ", log_status=" + log_status + "]";
	}
}
