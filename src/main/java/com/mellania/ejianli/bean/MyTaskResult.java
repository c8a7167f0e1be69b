/*
 * Keeps one page of task rows in public fields: paging counters plus a list of Task records.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 易建联服务器返回的结果
 */

public class MyTaskResult implements Serializable {
	
	/**
	 * 总共记录
	 */
	public int totalRecorder;
	/**
	 * 当前页码
	 */
	public int curPage;
	/**
	 * 总页数
	 */
	public int totalPage;
	public List<Task> tasks;

	/**
	 * Inner, not static: each Task keeps a reference to its enclosing MyTaskResult, needs one to
	 * be created, and serializing a Task writes that result too.
	 */
	public class Task implements Serializable {
		public int project_task_id;
		public String name;
		public String code_name;
		public int is_finish;
		public String expected_end_time;
		public String real_finish_time;
		public String finish_time;
		public int is_subtask;
		public String user_task_id;
		public String confirmed_time;
		public int sgf_signed_count=0;
		public int required_doc_status;
		public boolean isSelect = false;
		public int type;
		public String parent_name;
		public int assign_type;
	}

}
