/*
 * Groups a competitive record with a unit list and a tender list. Only units is public;
 * competitive and tenders are reached through accessors.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class InfoMsg{
	
	private BidCompetitive competitive;
	public List<BidUnits> units;
	/**
	 * 交易事务
	 */
	private List<BidTenders> tenders;
	

	public InfoMsg() {
		super();
	}

	/**
	 * Stores both lists by reference without copying them, so a caller's later changes show
	 * through the getters.
	 */
	public InfoMsg(BidCompetitive competitive, List<BidUnits> units,
			List<BidTenders> tenders) {
		super();
		this.competitive = competitive;
		this.units = units;
		this.tenders = tenders;
	}

	public List<BidTenders> getTenders() {
		return tenders;
	}

	public void setTenders(List<BidTenders> tenders) {
		this.tenders = tenders;
	}

	public BidCompetitive getCompetitive() {
		return competitive;
	}

	public void setCompetitive(BidCompetitive competitive) {
		this.competitive = competitive;
	}

	public List<BidUnits> getUnits() {
		return units;
	}

	public void setUnits(List<BidUnits> units) {
		this.units = units;
	}

	@Override
	public String toString() {
		return "InfoMsg [competitive=" + competitive + ", units=" + units
				+ ", tenders=" + tenders + "]";
	}
	


	
}
