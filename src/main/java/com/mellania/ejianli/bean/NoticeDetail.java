/*
 * Holds one notice: text fields, an insert time as a long, total and confirmed counts, an id and a
 * list of attached mime entries. It can be filled all at once through the nine-argument
 * constructor or field by field through setters, and toString prints every field. The attachment
 * type is an inner class, so each entry holds a reference to a NoticeDetail.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NoticeDetail {
	private String content;
	private String user_name;
	private String title;
	private String type_name;
	private long insert_time;
	private int total_num;
	private int confirm_num;
	private int party_notice_id;
	private List<mine> noticeMimes;

	/**
	 * Leaves every field at its default: null for the strings and the list, zero for the numbers.
	 */
	public NoticeDetail() {
	}

	public NoticeDetail(String content, String user_name, String title,
						String type_name, long insert_time, int total_num, int confirm_num, int party_notice_id,
						List<mine> noticeMimes) {
		super();
		this.content = content;
		this.user_name = user_name;
		this.title = title;
		this.type_name = type_name;
		this.insert_time = insert_time;
		this.total_num = total_num;
		this.confirm_num = confirm_num;
		this.party_notice_id = party_notice_id;
		// Stores the caller's list itself, so later changes to that list show through
		// getNoticeMimes.
		this.noticeMimes = noticeMimes;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public long getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(long insert_time) {
		this.insert_time = insert_time;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}

	/**
	 * confirm_num and total_num are set independently; nothing here keeps confirm_num at or below
	 * total_num.
	 */
	public int getConfirm_num() {
		return confirm_num;
	}

	public void setConfirm_num(int confirm_num) {
		this.confirm_num = confirm_num;
	}

	public int getParty_notice_id() {
		return party_notice_id;
	}

	public void setParty_notice_id(int party_notice_id) {
		this.party_notice_id = party_notice_id;
	}

	public List<mine> getNoticeMimes() {
		return noticeMimes;
	}

	public void setNoticeMimes(List<mine> noticeMimes) {
		this.noticeMimes = noticeMimes;
	}

	@Override
	public String toString() {

		// Wraps string fields in single quotes, so a null prints as 'null'. The list prints
		// through its own toString, and mine defines none, so its entries show as a class name and
		// hash.
		return "NoticeDetail{" +
				"content='" + content + '\'' +
				", user_name='" + user_name + '\'' +
				", title='" + title + '\'' +
				", type_name='" + type_name + '\'' +
				", insert_time=" + insert_time +
				", total_num=" + total_num +
				", confirm_num=" + confirm_num +
				", party_notice_id=" + party_notice_id +
				", noticeMimes=" + noticeMimes +
				'}';
	}

	public class mine {
		public String mime;
		public long insert_time;
		public String name;
		public int user_id;
		public int party_notice_id;
		public int type;
		public int party_notice_mime_id;
	}

}
