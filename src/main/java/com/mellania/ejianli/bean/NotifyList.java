/*
 * Holds one page of notify records: int totals and page numbers plus a list of User entries. Each
 * entry records a user name, title, type name, a long insert time, two int counts and a notice id.
 * Values come in through the full constructors or the setters and leave through the getters and
 * toString.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NotifyList {
	private int totalRecorder;
	private int curPage;
	private int totalPage;
	/**
	 * Although the field is named notices, its elements are NotifyList.User. It is null until set,
	 * and the getter hands back the same list reference.
	 */
	private List<User> notices;

	public NotifyList() {

	}

	public NotifyList(int totalRecorder, int curPage, int totalPage,
			List<User> notices) {
		this.totalRecorder = totalRecorder;
		this.curPage = curPage;
		this.totalPage = totalPage;
		this.notices = notices;
	}

	public int getTotalRecorder() {
		return totalRecorder;
	}

	public void setTotalRecorder(int totalRecorder) {
		this.totalRecorder = totalRecorder;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public List<User> getNotices() {
		return notices;
	}

	public void setNotices(List<User> notices) {
		this.notices = notices;
	}

	/**
	 * Concatenates the list, so each entry prints through User.toString and a null list prints as
	 * null.
	 */
	@Override
	public String toString() {
		return "NotifyList{" +
				"totalRecorder=" + totalRecorder +
				", curPage=" + curPage +
				", totalPage=" + totalPage +
				", notices=" + notices +
				'}';
	}

	/**
	 * Inner class, so building one from outside needs a NotifyList instance, as in list.new
	 * User(...).
	 */
	public class User {
		private String user_name;
		private String title;
		/**
		 * total_num and confirm_num are separate ints with no check that one stays within the
		 * other; both read 0 when unset.
		 */
		private int total_num;
		private String type_name;
		private long insert_time;
		private int confirm_num;
		private int party_notice_id;

		public User() {

		}

		/**
		 * Each argument maps one to one onto the field of the same name, in declaration order.
		 */
		public User(String user_name, String title, int total_num,
				String type_name, long insert_time, int confirm_num,
				int party_notice_id) {
			this.user_name = user_name;
			this.title = title;
			this.total_num = total_num;
			this.type_name = type_name;
			this.insert_time = insert_time;
			this.confirm_num = confirm_num;
			this.party_notice_id = party_notice_id;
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

		public int getTotal_num() {
			return total_num;
		}

		public void setTotal_num(int total_num) {
			this.total_num = total_num;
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

		@Override
		public String toString() {
			return "User{" +
					"user_name='" + user_name + '\'' +
					", title='" + title + '\'' +
					", total_num=" + total_num +
					", type_name='" + type_name + '\'' +
					", insert_time=" + insert_time +
					", confirm_num=" + confirm_num +
					", party_notice_id=" + party_notice_id +
					'}';
		}
	}
}
