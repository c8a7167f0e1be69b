/*
 * Parsed page of a project's risk history: msg holds the risk list, and each risk has a name, a
 * time, delay days and a level.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 项目风险历史 {"errcode":200,"msg":{"risks":[...]}}，每页20条
 */
public class ProjectRiskHistoryData {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		private List<RisksEntity> risks;

		public List<RisksEntity> getRisks() {
			return risks;
		}

		public static class RisksEntity {
			private String name;
			private String time;// 秒
			/**
			 * An int, so a risk sent without a delay reads as 0 rather than null.
			 */
			private int delay;// 延误天数
			private String level;// 风险等级

			public String getName() {
				return name;
			}

			public String getTime() {
				return time;
			}

			public int getDelay() {
				return delay;
			}

			public String getLevel() {
				return level;
			}
		}
	}
}
