/*
 * Parsed manager and approver of a monthly pricing group, as two records of user id, name and
 * title. The nested types share a shape but name their id fields differently, so one cannot stand
 * in for the other.
 */
package com.mellania.ejianli.bean;

/**
 * 月度计价小组的管理员和审批人 msg：{"manager":{...},"approver":{...}}，没有时为null
 */
public class MonthManagerInfo {

	public ManagerEntity manager;
	private ApproverEntity approver;

	public ManagerEntity getManager() {
		return manager;
	}

	public ApproverEntity getApprover() {
		return approver;
	}

	public static class ManagerEntity {
		private String manager_user_id;
		private String name;
		private String title;

		public String getManager_user_id() {
			return manager_user_id;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}
	}

	public static class ApproverEntity {
		private String approver_user_id;
		private String name;
		private String title;

		public String getApprover_user_id() {
			return approver_user_id;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}
	}
}
