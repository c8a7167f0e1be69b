/*
 * Holds one Task with its applicant fields, four numbered post slots, its executor record and
 * attached files, nested up to three levels deep. All nested classes are inner (non-static), so
 * each keeps a reference to its enclosing instance. Java serialization of any of them writes out
 * the whole chain above it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class BqqTaskTwoInfo implements Serializable {

	public Task task;


	

	public class Task implements Serializable{

		public String bqq_task_id;
		public String bqq_main_task_id;
		public String item_seq;
		public String name;
		public int critical;
		public String status;
		public String applicant;
		public String is_assign;
		public String is_hide;
		public String is_upload_finish;
		public String applicant_name;
		public String applicant_unit_name;
		public String apply_comment;
		public String apply_finish;
		public String apply_money;
		public String apply_time;
		public String apply_cost_name;
		public String web_finish;
		public String has_history;
		/**
		 * post1 to post4 each come with matching _name, _desc and _time fields; the number in the
		 * name ties the four together.
		 */
		public String post1;
		public String post2;
		public String post3;
		public String post4;
		public String post1_name;
		public String post2_name;
		public String post3_name;
		public String post4_name;
		public String post1_desc;
		public String post2_desc;
		public String post3_desc;
		public String post4_desc;
		public String post1_time;
		public String post2_time;
		public String post3_time;
		public String post4_time;
		/**
		 * finish_post is one of the few int fields on Task; if unset it reads 0.
		 */
		public int finish_post;
		/**
		 * task_post1 to task_post4 carry only a matching _name field, with no description or time.
		 */
		public String task_post1;
		public String task_post2;
		public String task_post3;
		public String task_post4;
		public String task_post1_name;
		public String task_post2_name;
		public String task_post3_name;
		public String task_post4_name;

		public TaskExcuter taskUser;



		public List<MyFile> files;

		public class MyFile implements Serializable{

			public String bqq_task_mime_id;
			public String bqq_task_id;
			public String name;
			public String insert_time;
			public String user_id;

			public String mime;
			public int type;

			/**
			 * Unlike the other file classes here, MyFile has sign0 to sign3 and no kind or checked
			 * field.
			 */
			public String sign0;
			public String sign1;
			public String sign2;
			public String sign3;
		}


		public class TaskExcuter implements Serializable{

			public String executor_id;
			public String executor_name;
			public String executor_unit;
			public String executor_title;
			public int executor_type;
			/**
			 * executor_level is a String here, while BqqExcuteTaskDetails and BqqExcuteTaskResult
			 * hold it as an int.
			 */
			public String executor_level;
			public String assign_time;
			public String except_time;
			public String finish_time;
			public int is_finish;
			public String assign_desc;
			public String reject_time;
			public String reject_reason;
			public String task_name;
			public String user_id;
			public String bqq_task_id;
			public String bqq_task_user_id;
			/**
			 * item_seq is an int here but a String on Task above.
			 */
			public int item_seq;
			public String parent_task_user_id;
			public String main_name;
			public int critical;
			public String desc;
			public String content;


			public List<File> files;

			public class File implements Serializable{

				public String bqq_task_id;
				public String bqq_task_mime_id;
				public String bqq_task_user_id;
				public String user_id;
				public String name;
				public String insert_time;
				public String mime;
				public int type;
				public int kind;
				public int checked;


			}

			public Assingner assigner;

			public class Assingner implements Serializable{

				public String user_id;
				public String user_name;
				public String user_unit;
				public String user_title;
			}

		}





	}


}
