/*
 * Top of the review-detail tree: an int code and a ReviewDetailsInfoMsg, which holds one
 * ReviewDetailsInfoChecking with its file lists.
 */
package com.mellania.ejianli.bean;

/**
 * 审核详情
 */
public class ReviewDetailsInfo {
	private ReviewDetailsInfoMsg msg;
	private int errocde;

	public ReviewDetailsInfo() {
		super();
	}

	public ReviewDetailsInfo(ReviewDetailsInfoMsg msg, int errocde) {
		super();
		this.msg = msg;
		this.errocde = errocde;
	}

	public ReviewDetailsInfoMsg getMsg() {
		return msg;
	}

	public void setMsg(ReviewDetailsInfoMsg msg) {
		this.msg = msg;
	}

	public int getErrocde() {
		return errocde;
	}

	public void setErrocde(int errocde) {
		this.errocde = errocde;
	}

	@Override
	public String toString() {
		// Prints only the code and leaves msg out, so logging this object shows none of the nested
		// detail.
		return "ReviewDetailsInfo [errocde=" + errocde + "]";
	}

}
