/*
 * Wraps an error code and a message holding a current-time string and a list of task entries.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ProjectConstructionInfo {

	public MsgEntity msg;
	/**
	 * An int that reads 0 when unset.
	 */
	public int errcode;

	/**
	 * MsgEntity and AppConstsEntity are non-static inner classes, so each instance needs an
	 * enclosing instance, for example new ProjectConstructionInfo().new MsgEntity().
	 */
	public class MsgEntity {

		public String curTime;
		public List<AppConstsEntity> appConsts;

		public class AppConstsEntity {

			public int app_const_task_id;
			public String name;
			public String app_const_custom_item_id;
			public String look_unit_types;
			public String app_const_item_id;
			public String plan_start_time;
			public int level;
			public String exe_unit_types;
			public String plan_end_time;
			public String leader_user_type;
			public int child_count;
			public int assign_count;
			public int is_custom;
			public int confirm_count;
			public int is_task;
			public String insert_user;
			public int task_status;
			public String confirm_time;
		}
	}
}
