/*
 * Serializable staffing requirements for a bid, passed by Intent to the bidder selection screen: a
 * required director level plus a head count for each specialty.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 竞标的人员要求，经Intent传给选择投标人页面
 */
public class BidCompetitiveDemand implements Serializable {

	private int level;// 总监等级
	private int tj_num;// 土建
	/**
	 * Every count is an int, and a count missing from the reply stays 0.
	 */
	private int sn_num;
	private int jd_num;
	private int aq_num;// 安全
	private int jl_num;
	private int zly_num;// 资料员
	private int other_num;// 其他

	public int getLevel() {
		return level;
	}

	public int getTj_num() {
		return tj_num;
	}

	public int getSn_num() {
		return sn_num;
	}

	public int getJd_num() {
		return jd_num;
	}

	public int getAq_num() {
		return aq_num;
	}

	public int getJl_num() {
		return jl_num;
	}

	public int getZly_num() {
		return zly_num;
	}

	public int getOther_num() {
		return other_num;
	}
}
