package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one monthly price task: its two posts with names, units, times and descriptions, status
 * and result, images, files, a price account and the current task-user record. All scalars are
 * Strings, including flags such as is_hide and web_finish. Nested types are inner classes of Task,
 * and TaskUser declares its own ImageBean and Assigner, which differ from the Task-level ImageBean
 * and from the GetMonthlyChildrenBean versions.
 */
public class GetMonthlyExecuteBean {
	public Task task;

	public class Task implements Serializable {

		public String monthly_price_task_id;
		public String monthly_price_main_task_id;
		public String name;
		public String post1;
		public String post1_time;
		public String post1_desc;
		public String post2;
		public String post2_time;
		public String post2_desc;
		public String status;
		public String post1_name;
		public String post1_unit_id;
		public String post2_name;
		public String post2_unit_id;
		public String result;
		public String is_upload_finish;
		public String item_seq;
		public String main_name;
		public String parent_task_user_id;
		public String task_assign;
		public String task_post1;
		public String task_post2;
		public String is_hide;
		public String has_history;
		public String finish_post;
		public String task_post1_name;
		public String task_post2_name;
		public String web_finish;
		/**
		 * imgs and files carry the same field set; only their declared element types differ.
		 */
		public List<ImageBean> imgs;
		public List<FileBean> files;
		/**
		 * Amounts and dates in the account are Strings, so any sum or comparison must parse them
		 * first.
		 */
		public AccountBean account;
		/**
		 * This TaskUser is not GetMonthlyChildrenBean.TaskUser; it lacks fields such as is_end,
		 * executor_pic and imgs.
		 */
		public TaskUser taskUser;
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
			public String monthly_price_task_mime_id;
			public String mime;
			public String name;
			public String type;
			public String kind;
			public String user_id;
			public String insert_time;
			public String checked;
		}

		public class AccountBean implements Serializable {
			public String monthly_price_account_id;
			public String monthly_price_task_id;
			public String unit_id;
			public String number;//附表编号
			public String main_name;//名称
			public String unit_name;//申报单位
			public String start_time;
			public String end_time;
			public String time;//申报日期
			public String estimated_amount;//申报金额
			public String settlement_amount;//审核金额
			public String insert_time;//提交时间
			public String insert_user;//提交人
			public String summary;

			/**
			 * Each entry pairs a major with a price, both kept as text.
			 */
			public List<AccPriceBean> accPrice;

			public class AccPriceBean implements Serializable {
				public String major;
				public String price;
			}
		}

		public class TaskUser implements Serializable {
			public String monthly_price_task_user_id;
			public String parent_task_user_id;
			public String monthly_price_task_id;
			public String executor_type;
			public String executor_id;
			public String assign_time;
			/**
			 * is_finish, like the other state fields here, is a String rather than a boolean.
			 */
			public String is_finish;
			public String reject_reason;
			public String reject_time;
			public String finish_time;
			public String except_time;
			public String main_name;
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
			/**
			 * Named files but typed with TaskUser.ImageBean, which adds monthly_price_task_user_id
			 * to the Task-level image fields.
			 */
			public List<ImageBean> files;

			public class ImageBean implements Serializable {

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
			 * Has no user_pic field, unlike the Assigner in GetMonthlyChildrenBean.
			 */
			public class Assigner implements Serializable {
				public String user_id;
				public String user_name;
				public String user_title;
				public String user_unit;
			}
		}
	}
}
