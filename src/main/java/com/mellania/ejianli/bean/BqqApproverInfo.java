/*
 * Approver for a change negotiation. getApprover returns null when the reply has none, so callers
 * check it before reading the fields.
 */
package com.mellania.ejianli.bean;

/**
 * 变更洽商的审批人 msg：{"approver":{...}}，没有时为null
 */
public class BqqApproverInfo {

	private ApproverEntity approver;

	public ApproverEntity getApprover() {
		return approver;
	}

	public static class ApproverEntity {
		private String approver_user_id;
		private String name;
		private String title;
		/**
		 * Ids here are strings, unlike the int ids in several other beans.
		 */
		private String unit_id;

		public String getApprover_user_id() {
			return approver_user_id;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public String getUnit_id() {
			return unit_id;
		}
	}
}
