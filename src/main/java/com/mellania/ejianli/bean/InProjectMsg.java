/*
 * Carries one page of project groups along with the paging counters that describe it. Values are
 * stored as given. Nothing checks that curPage stays within totalPage or that the size of groups
 * matches totalRecorder.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * Not Serializable, although each InProjectGroups element is.
 */
public class InProjectMsg{
	
	public int totalRecorder;// 总的数量
	public int curPage;// 当前页
	public int totalPage;// 总的页数
	public List<InProjectGroups> groups;// 項目组集合

	public InProjectMsg() {
		super();
	}

	public InProjectMsg(int totalRecorder, int curPage, int totalPage,
			List<InProjectGroups> groups) {
		super();
		this.totalRecorder = totalRecorder;
		this.curPage = curPage;
		this.totalPage = totalPage;
		this.groups = groups;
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

	public List<InProjectGroups> getGroups() {
		return groups;
	}

	public void setGroups(List<InProjectGroups> groups) {
		this.groups = groups;
	}

	@Override
	public String toString() {
		// Prints groups through each InProjectGroups.toString, which omits short_name, system and
		// isSelected.
		return "InProjectMsg [totalRecorder=" + totalRecorder + ", curPage="
				+ curPage + ", totalPage=" + totalPage + ", groups=" + groups
				+ "]";
	}


	
}
