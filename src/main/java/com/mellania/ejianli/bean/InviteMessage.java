/*
 * Friend invitation read from the local store. Only its status is held, and BEINVITEED is the only
 * status value.
 */
package com.mellania.ejianli.bean;

/**
 * 好友邀请消息（InviteMessgeDao从本地库读出）
 */
public class InviteMessage {

	private InviteMesageStatus status;

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/**
	 * 邀请状态
	 */
	public enum InviteMesageStatus {
		/** 被邀请（待处理） */
		BEINVITEED
	}
}
