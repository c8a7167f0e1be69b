/*
 * Holds one page of safety inspection tasks: paging counters and a list of task summaries giving
 * id, title, description, status code, creation time and check date, all as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SafeTaskBean implements Serializable {
	public int totalRecorder;
	public int curPage;
	public int totalPage;
	public List<TaskBean> taskLists;

	/**
	 * This is an inner (non-static) class, so under plain Java every TaskBean instance needs an
	 * enclosing SafeTaskBean instance to be created.
	 */
	public class TaskBean implements Serializable{
		public String check_id;// ":"900d4722bb5b4bef9eb957ccd439e5c2", 安全检查单ID
		public String title;// ":"脚手架专项", 检查标题
		public String describe;// ":" 检查描述
		public String status;// ":3 当前状态（1:已生成 2:已确认 3:已回复）
		public String insert_time;// ":"2018-08-19 0", 创建时间
		public String check_date;// ":"2018-08-19" 检查日期
	}
}
