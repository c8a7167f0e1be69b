/*
 * Holds a list of task-user records, each a BqqExcuteTask with its assigner and attached files
 * nested inside it. All nested classes are inner (non-static), so each instance keeps a hidden
 * reference to the object that encloses it. Java serialization of a file or assigner therefore
 * also writes out its enclosing task and result.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class BqqExcuteTaskResult implements Serializable {

	public List<BqqExcuteTask> taskUsers;


	public class BqqExcuteTask implements Serializable{
		public String bqq_task_user_id;//大任务执行人id
		public String bqq_task_id;
		public String task_name;
		public int executor_type;
		public int executor_level;
		public String executor_unit;
		public String executor_title;
		public int critical;
		public String desc;
		public String content;
		public String parent_task_user_id;
		public String executor_id;
		public String executor_name;
		public String assign_time;
		public String except_time;
		public String finish_time;
		/**
		 * item_seq is an int here, while BqqExcuteTaskDetails keeps it as a String.
		 */
		public int item_seq;
		public String reject_reason;
		public String reject_time;
		public String main_name;
		public int is_finish;
		public boolean isSelect = false;//	用于单选回复
		public Assigner assigner;

		/**
		 * Null until assigned; no empty list is created by this class.
		 */
		public List<File> files;




		public class File implements Serializable{

			public String user_id;
			public String bqq_task_id;
			public String name;//	文件名称
			public String insert_time;//	上传时间
			public String bqq_task_user_id;
			public String bqq_task_mime_id;//	id
			public String mime;//	路径
			public int type;//	类型:1、图片 2、语音、3视频 ，
			public int kind;//	用途：1、日志附件、2、情况说明.3、任务报告.4、总结报告.
			public int checked;//	是否共享 当type=2时为0-否1-是 否共享

		}
		public class Assigner implements Serializable{
			public String user_id;//	派发领导id
			public String user_name;//	派发领导姓名
			public String user_unit;//	派发领导单位
			public String user_title;//	派发领导职务/职称
		}
	}



}
