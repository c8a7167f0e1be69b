/*
 * Thin wrapper holding one ReviewDetailsInfoChecking between ReviewDetailsInfo and the task
 * detail.
 */
package com.mellania.ejianli.bean;

/**
 * 详情---所有信息
 * 
 */
public class ReviewDetailsInfoMsg {

	private ReviewDetailsInfoChecking checking;

	public ReviewDetailsInfoMsg() {
		super();
	}

	public ReviewDetailsInfoMsg(ReviewDetailsInfoChecking checking) {
		super();
		this.checking = checking;
	}

	public ReviewDetailsInfoChecking getChecking() {
		return checking;
	}

	public void setChecking(ReviewDetailsInfoChecking checking) {
		this.checking = checking;
	}

	@Override
	public String toString() {
		// Delegates to the checking object's toString; string concatenation prints checking=null
		// when none was set.
		return "ReviewDetailsInfoMsg [checking=" + checking + "]";
	}

}
