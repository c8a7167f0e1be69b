/*
 * Holds one task with its creator, status text, timing values, assigned users, several file lists,
 * a linked drawing and a single mark. Task owns every other type here as non-static inner classes,
 * so each User, File, AssignImg, ReplyFile, Drawing or Mark can only be created from an existing
 * Task and carries a hidden reference to it. Nothing validates or links the parts, so readers must
 * null-check each list and object separately.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetExtraTask implements Serializable{
	
	
	
	public Task task;
	
	public class Task implements Serializable{
		public String create_user_id;
		public String create_user_title;
		public String create_user_name;
		public String create_user_unit_name;
		public String task_name;
		public String create_time;
		public String task_desc;
		public String party_type;
		public String leader_id;
		/**
		 * Confirm, start and finish states each pair with a separate time field, and all are
		 * Strings, so no type ties a state to its timestamp.
		 */
		public String task_confirm;
		public String task_start;
		public String task_finish;
		public String task_update_time;
		public String task_finish_time;
		public String task_confirm_time;
		public String task_start_time;
		public String extra_task_id;
		public String expect_finish_time;
		public String project_group_id;
		public String has_reply;
		public String task_result;
		public List<User> users;
		public List<File> files;
		public List<AssignImg> assignImgs;
		/**
		 * File and ReplyFile carry the same nine field names in a different order, both including
		 * is_reply, so beyond their type the list a row sits in is what tells them apart.
		 */
		public List<ReplyFile> replyFiles;
		public Drawing design;
		public String reply_time;
		public String reply_user_id;
		public Mark mark;
		
		public class Mark implements Serializable{
			public String mime_mark_id;
			public String file_id;
			public String comment;
			public float loc_x;
			public float loc_y;
			public int mark_type;
			public int page;
			/**
			 * A float, so code treating it as a whole-number code must cast, while mark_type, page
			 * and color beside it are ints.
			 */
			public float module_type;
			/**
			 * An int here, whereas the mark classes in GetDesignMark and GetExtraMarks keep color
			 * as a String.
			 */
			public int color;
		}
		
		
		public class Drawing implements Serializable{
			public int type;
			public String code_design_id;
			public String code_name;
			public String file_type;
			public String mime;
			public String mime_name;
			public String file_id;
			public String floor_name;
			public String project_name;
			/**
			 * Page sizes are floats that read 0.0 when unset, so dividing by them to scale an
			 * image yields infinity or NaN rather than an exception.
			 */
			public float page1_width;
			public float page1_height;
			public String page1_img;


		}

		public class User implements Serializable{
			public String extra_task_user_id;
			public String name;
			public String executor_type;
			public String user_id;
			public String user_start;
			public String user_finish;
			public String assign_time;
			
		}
		
		public class File implements Serializable{
			public String extra_task_mime_id;
			public String name;
			public String extra_task_id;
			public String checked;
			public String is_reply;
			public String mime;
			public String user_id;
			public String type;
			public String insert_time;
		}
		
		public class AssignImg implements Serializable{
			public String name;
			public String mime;
			public String extra_task_assign_img_id;
			public String extra_task_id;
			public String user_id;
			public String insert_time;
			
		}
		
		public class ReplyFile implements Serializable{
			public String extra_task_mime_id;
			public String name;
			public String checked;
			public String extra_task_id;
			public String is_reply;
			public String mime;
			public String user_id;
			public String type;
			public String insert_time;
			
		}
	}
}
