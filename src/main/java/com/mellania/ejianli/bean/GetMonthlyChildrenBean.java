/*
 * Wraps one task-user record: an executor's assignment, its finish, reject and end details, the
 * assigner, and attached images and files. Flags, times and ids are all Strings, so callers parse
 * or compare them as text. The nested classes are inner, not static, so creating one with new
 * needs an enclosing instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMonthlyChildrenBean {

	public TaskUser taskUser;

	public class TaskUser implements Serializable {

		public String monthly_price_task_user_id;
		public String parent_task_user_id;
		public String monthly_price_task_id;
		public String executor_type;
		public String executor_id;
		public String assign_desc;
		public String assign_time;
		/**
		 * is_finish is a String rather than a boolean, so its values are compared as text.
		 */
		public String is_finish;
		public String reject_reason;
		public String reject_time;
		public String finish_time;
		public String except_time;
		public String is_end;
		public String main_name;
		public String post1;
		public String executor_name;
		public String executor_unit;
		public String executor_title;
		public String executor_level;
		public String item_seq;
		public String task_name;
		public String desc;
		public Assigner assigner;
		public String content;
		public String has_child;
		public String has_history;
		public String child_history;
		public String executor_unit_id;
		public String executor_pic;
		/**
		 * Typed with GetMonthlyExecuteBean.Task.ImageBean rather than the ImageBean declared
		 * below, whose fields match it.
		 */
		public List<GetMonthlyExecuteBean.Task.ImageBean> imgs;
		/**
		 * FileBean adds monthly_price_task_user_id to the image fields.
		 */
		public List<FileBean> files;

		public class ImageBean implements Serializable {

			public String monthly_price_task_id;
			public String monthly_price_task_mime_id;
			public String mime;
			public String name;
			public String type;
			public String kind;
			public String user_id;
			public String insert_time;
			public String checked;
		}

		public class FileBean implements Serializable {

			public String monthly_price_task_id;
			public String monthly_price_task_user_id;
			public String monthly_price_task_mime_id;
			public String mime;
			public String name;
			public String type;
			public String kind;
			public String user_id;
			public String insert_time;
			public String checked;
		}
		/**
		 * TaskFile has exactly the same fields as FileBean but is a separate type.
		 */
		public class TaskFile implements Serializable {
			public String monthly_price_task_id;
			public String monthly_price_task_user_id;
			public String monthly_price_task_mime_id;
			public String mime;
			public String name;
			public String type;
			public String kind;
			public String user_id;
			public String insert_time;
			public String checked;
		}

		/**
		 * Unlike the Assigner in GetMonthlyExecuteBean.Task.TaskUser, this one also has user_pic.
		 */
		public class Assigner implements Serializable {
			public String user_id;
			public String user_name;
			public String user_title;
			public String user_unit;
			public String user_pic;
		}
	}
}
