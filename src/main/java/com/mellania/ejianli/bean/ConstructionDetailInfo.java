/*
 * Holds one construction task in TaskEntity, with its attached file records split into two lists,
 * files and replyFiles, whose element types have identical fields. None of these classes
 * implements Serializable, and none has methods. Values go in and out through public fields, each
 * starting as null or 0.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ConstructionDetailInfo
{

	public TaskEntity task;

	public static class TaskEntity
	{
		public int app_const_task_id;
		public int executor;
		public String executor_name;
		public String executor_unit_name;
		public String name;
		public String result;
		public int assigner;
		public String assigner_name;
		public String assign_time;
		public String expect_time;
		public int task_status;
		public String executor_pic;
		public String executor_title;
		/**
		 * is_custom and the two item ids are Strings, while the other ids, counts and task_status
		 * are ints.
		 */
		public String is_custom;
		public String assign_comment;
		public String app_const_item_id;
		public String app_const_custom_item_id;
		public String code_name;
		public String confirm_time;
		public String finish_time;
		public String update_time;
		public String reject_time;
		public String reject_reason;
		public int assign_count;
		public int confirm_count;
		public List<FilesEntity> files;
		public List<ReplyFilesEntity> replyFiles;
		public String project_group_id;

		/**
		 * Inner class, so an instance needs an enclosing TaskEntity. FilesEntity below is static
		 * and does not.
		 */
		public class ReplyFilesEntity
		{
			public int app_const_mime_id;
			public int app_const_task_id;
			public String mime;
			public String name;
			public int type;
			public int user_id;
			public String insert_time;
			public int is_reply;
		}

		public static class FilesEntity
		{
			public int app_const_mime_id;
			public int app_const_task_id;
			public String mime;
			public String name;
			public int type;
			public int user_id;
			public String insert_time;
			public int is_reply;
		}
	}

}
