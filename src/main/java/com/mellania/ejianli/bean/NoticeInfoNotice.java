/*
 * Summarises one notice for a list with id, level, number, title, dates and status. Most fields
 * are private with accessors, while num, recive_unit_name and status are public.
 */
package com.mellania.ejianli.bean;

public class NoticeInfoNotice {
	private int notice_id;
	private int level;
	public String num;
	/**
	 * recive_unit_name has no accessor and no constructor sets it, so it stays null unless written
	 * directly.
	 */
	public String recive_unit_name;

	/**
	 * 最后完结日期
	 */
	private int finish_dt;


	private String title;
	private int notice_dt;
	public int status;

	public NoticeInfoNotice() {
	}

	/**
	 * Parameters run title, level, notice_dt, status, notice_id, finish_dt, num, which is not the
	 * field order, so positional calls must follow this list.
	 */
	public NoticeInfoNotice(String title, int level, int notice_dt,
			int status, int notice_id, int finish_dt, String num) {
		this.title = title;
		this.level = level;
		this.notice_dt = notice_dt;
		this.status = status;
		this.notice_id = notice_id;
		this.finish_dt = finish_dt;
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getNotice_dt() {
		return notice_dt;
	}

	public void setNotice_dt(int notice_dt) {
		this.notice_dt = notice_dt;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public int getFinish_dt() {
		return finish_dt;
	}

	public void setFinish_dt(int finish_dt) {
		this.finish_dt = finish_dt;
	}


	/**
	 * num and recive_unit_name are left out of this text.
	 */
	@Override
	public String toString() {
		return "title=" + title + ", level=" + level + ", notice_dt="
				+ notice_dt + ", status=" + status + ", notice_id="
				+ notice_id + ", finish_dt=" + finish_dt ;
	}

}
