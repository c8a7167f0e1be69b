/*
 * Result of importing a task file: a list of task rows, each with schedule dates, progress counts
 * and a list of dependency entries. FileInfo and Type are non-static inner classes, so each
 * instance keeps a hidden reference to its enclosing object, and code that creates one needs an
 * outer instance, as in result.new FileInfo().
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/** 导入文件 任务的反参 */
public class LeaderSmImplortFileResult implements Serializable {
	// {file:[{task_number:"",task_name:"",start_date:"",end_date:"",actual_start:null,actual_end:null,ahead_or_lag:0,charge_user_name:"",task_type:[{name:"1",task_type:1,seq:100022425,day:1,depend_number:"10"},{name:"2",task_type:1,seq:100022426,day:4,depend_number:"11"}],all_task:3,completed:0,no_completed:0,percentage_work_complete:0,befor_day:2,before_task:"1,2",beforeNumber:"10FS,11FS"}]}
	public List<FileInfo> file;

	public class FileInfo implements Serializable {
		public String user_id;
		public String user_name;
		public String sm_id;
		// 项目组id
		public String project_group_id;
		public String update_time;
		public String update_per_time;
		public String update_user;
		public String task_number;
		public String task_name;
		public String start_date;
		public String end_date;
		public String actual_start;
		public String actual_end;
		public int ahead_or_lag;
		public String charge_user_name;
		public int all_task;
		public int completed;
		public int no_completed;
		public String percentage_work_complete;
		public int befor_day;
		/**
		 * In the sample, before_task "1,2" lists the names of the two task_type entries, and
		 * beforeNumber "10FS,11FS" joins each entry's depend_number with the same suffix.
		 */
		public String before_task;
		public String beforeNumber;
		public String number;
		public String file_id;
		public String file_name;
		public String seq;
		public String parent_seq;
		public String outline_level;
		public String notes;
		public List<Type> task_type;

		public class Type implements Serializable {
			public String name;
			public String task_type;
			public String seq;
			public String depend_number;
			public int day;
		}
	}

}
