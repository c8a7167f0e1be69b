/*
 * Holds a searched list of completion tasks in public fields; TasksBean is static, so it needs no
 * outer instance, and its times stay unparsed Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CompletionSearchTaskListInfo implements Serializable {

	public List<TasksBean> tasks;

	public static class TasksBean implements Serializable {
		public int com_acceptance_task_id;
		public String task_name;
		public String repeat_time;
		public int status;
		public int com_acceptance_task_user_id;
		public String confirm_time;
		public String com_acceptance_name;
		public String user_name;
		public String plan_end_time;
		public String finish_time;
	}
}
