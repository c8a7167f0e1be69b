/*
 * Holds one page of user entries together with the paging counters totalRecorder, curPage and
 * totalPage, through private fields, getters, setters and a bracketed toString.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 获取所有用户信息的 msg对象
 *
 */
public class CompanyUserInfoMsg {
    
	/**
	 * Null until set or passed in; the getter returns this same list, not a copy.
	 */
	private List<CompanyUserInfoUsers> users;
	private int totalRecorder;
	private int curPage;
	private int totalPage;

	public CompanyUserInfoMsg() {
		super();
	}

	/**
	 * The three int arguments come in the order totalRecorder, curPage, totalPage; swapping them
	 * still compiles, so check the order at each call.
	 */
	public CompanyUserInfoMsg(List<CompanyUserInfoUsers> users,
			int totalRecorder, int curPage, int totalPage) {
		super();
		this.users = users;
		this.totalRecorder = totalRecorder;
		this.curPage = curPage;
		this.totalPage = totalPage;
	}

	public List<CompanyUserInfoUsers> getUsers() {
		return users;
	}

	public void setUsers(List<CompanyUserInfoUsers> users) {
		this.users = users;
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

	@Override
	public String toString() {
		return "CompanyUserInfoMsg [users=" + users + ", totalRecorder="
				+ totalRecorder + ", curPage=" + curPage + ", totalPage="
				+ totalPage + "]";
	}

}
