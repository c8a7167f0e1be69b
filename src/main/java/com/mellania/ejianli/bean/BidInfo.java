/*
 * Envelope for the paged bid list: msg carries totalPage and the page's competitives, read through
 * getMsg and then the nested getters.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 竞标列表 {"errcode":200,"msg":{"totalPage":n,"competitives":[...]}}
 */
public class BidInfo {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		private int totalPage;
		private List<Competitives> competitives;

		public int getTotalPage() {
			return totalPage;
		}

		public List<Competitives> getCompetitives() {
			return competitives;
		}
	}
}
