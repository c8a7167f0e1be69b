/*
 * Paged O2O bid envelope: msg gives totalPage and the current page's competitives.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * O2O竞标列表 {"errcode":200,"msg":{"totalPage":n,"competitives":[...]}}
 */
public class FindO2OInfo {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		/**
		 * Total page count as reported in the reply.
		 */
		private int totalPage;
		private List<FindO2OInfoCompetitives> competitives;

		public int getTotalPage() {
			return totalPage;
		}

		public List<FindO2OInfoCompetitives> getCompetitives() {
			return competitives;
		}
	}
}
