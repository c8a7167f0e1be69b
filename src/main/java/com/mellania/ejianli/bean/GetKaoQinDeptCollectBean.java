/*
 * Per-department head counts for door access attendance: getMsg().getCollect() gives one entry per
 * department.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 门禁考勤各部门人数 {"errcode":200,"msg":{"collect":[...]}}
 */
public class GetKaoQinDeptCollectBean {

	private MsgBean msg;

	public MsgBean getMsg() {
		return msg;
	}

	public static class MsgBean {
		private List<CollectBean> collect;

		public List<CollectBean> getCollect() {
			return collect;
		}

		public static class CollectBean {
			/**
			 * The department id is kept as a string.
			 */
			private String deptID;
			private String deptName;
			/**
			 * An int, so a count missing from the reply stays 0.
			 */
			private int count;// 人数

			public String getDeptID() {
				return deptID;
			}

			public String getDeptName() {
				return deptName;
			}

			public int getCount() {
				return count;
			}
		}
	}
}
