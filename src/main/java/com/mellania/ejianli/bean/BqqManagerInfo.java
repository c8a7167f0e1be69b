/*
 * Change negotiation group roles: one manager and three approvers, for execution, the construction
 * side and the design side, under the reply keys manager, approver1, approver2 and approver6.
 */
package com.mellania.ejianli.bean;

/**
 * 变更洽商小组的管理员和各审批人 msg：{"manager":{...},"approver1":{...},"approver2":{...},"approver6":{...}}
 */
public class BqqManagerInfo {

	private ManagerEntity manager;
	/**
	 * The field names mirror the reply keys listed in the class comment.
	 */
	private ApproverEntity approver1;// 执行负责人
	private ApproverEntity approver2;// 施工方审批人
	private ApproverEntity approver6;// 设计方审批人

	public ManagerEntity getManager() {
		return manager;
	}

	public ApproverEntity getApprover1() {
		return approver1;
	}

	public ApproverEntity getApprover2() {
		return approver2;
	}

	public ApproverEntity getApprover6() {
		return approver6;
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

	/**
	 * Same shape as the manager entry but keyed by approver_user_id. It is separate from
	 * BqqApproverInfo.ApproverEntity, which also carries unit_id.
	 */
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
