/*
 * Lists task rows of fourteen String fields, thirteen named as in GetExtraTask.Task plus
 * executor_type, but as a separate type, so values must be copied field by field between the two.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarkTasks implements Serializable{
	public List<ExtraTask> extraTasks;
	
	public class ExtraTask implements Serializable{
		public String task_name;
		public String extra_task_id;
		public String task_confirm;
		public String task_start;
		public String task_finish;
		public String leader_id;
		public String task_confirm_time;
		public String task_finish_time;
		public String create_user_id;
		public String create_user_name;
		public String executor_type;
		public String create_user_title;
		public String create_user_unit_name;
		public String expect_finish_time;
	}
}
