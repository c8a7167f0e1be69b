/*
 * Holds one page of hazard-management records: paging counters (current page, total pages, total
 * records) and the list of entries. All fields are public, and the nested entry class is also
 * Serializable, so the whole page can be passed on as one object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SafeHazardListBean implements Serializable {

	public int curPage;

	public int totalPage;

	public int totalRecorder;

	public List<ManagerBean> manageLists;

	public static class ManagerBean implements Serializable {

		public String hazards_manage_id;

		public String hazards_type;

		public String insert_time;

		public String insert_unit;

		public String insert_user;
	}

}
