/*
 * Holds one page of notice summaries: int total count, current page and page count, plus a list of
 * NoticeInfoNotice entries. Values are set either all at once through the full constructor or one
 * by one through the setters.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NoticeInfoMsg {

	private int totalRecorder;
	private int curPage;
	private int totalPage;
	private List<NoticeInfoNotice> notices ;

	public NoticeInfoMsg() {

	}

	public NoticeInfoMsg(int totalRecorder, int curPage,
			int totalPage, List<NoticeInfoNotice> notices) {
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

	public List<NoticeInfoNotice> getNotices() {
		return notices;
	}

	public void setNotices(List<NoticeInfoNotice> notices) {
		this.notices = notices;
	}

	/**
	 * The list is concatenated into the string, so a null list prints as null and a filled list
	 * prints each NoticeInfoNotice through its own toString.
	 */
	@Override
	public String toString() {
		return "totalRecorder=" + totalRecorder + ", curPage=" + curPage
				+ ", totalPage=" + totalPage + ", notices=" + notices;
	}


	
}
