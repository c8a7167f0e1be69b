/*
 * Paged acceptance task envelope: msg gives totalPage and the current page's acceptanceTasks.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 工程验收任务列表 {"errcode":200,"msg":{"totalPage":n,"acceptanceTasks":[...]}}
 */
public class EnginCheckListInfo {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		/**
		 * Total page count, used to decide whether another page can be requested.
		 */
		private int totalPage;
		private List<EnginCheckListInfoAccepTasks> acceptanceTasks;

		public int getTotalPage() {
			return totalPage;
		}

		public List<EnginCheckListInfoAccepTasks> getAcceptanceTasks() {
			return acceptanceTasks;
		}
	}
}
