/*
 * Holds the result of a ready-module task request: an error code and a message with paging
 * counters and a list of tasks. None of the three classes declares a constructor, so each is built
 * empty through the default one, filled through setters, then read back through getters. None
 * overrides toString, so printing one shows only the class name and hash code.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 准备模块任务网络请求相关的json信息
 *
 */
public class ReadyTaskInfo {

	/**
	 * Not checked anywhere in this class; callers decide what each value means.
	 */
	private int errcode;
	private MsgEntity msg;
	
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}
	public int getErrcode() {
		return errcode;
	}
	public MsgEntity getMsg() {
		return msg;
	}

	
	
	/**
	 * Static nested, so it can be built without a ReadyTaskInfo instance.
	 */
	public static class MsgEntity{
		private int curPage;
		private int totalPage;
		private int totalRecorder;
		private List<TasksEntity> tasks;

		
		public void setCurPage(int curPage) {
			this.curPage = curPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public void setTotalRecorder(int totalRecorder) {
			this.totalRecorder = totalRecorder;
		}
		public void setTasks(List<TasksEntity> tasks) {
			this.tasks = tasks;
		}
		public int getCurPage() {
			return curPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public int getTotalRecorder() {
			return totalRecorder;
		}
		/**
		 * Returns the stored list itself, null until setTasks runs; edits made through it change
		 * this object.
		 */
		public List<TasksEntity> getTasks() {
			return tasks;
		}

		/**
		 * Times differ in type: real_finish_time is a String while expected_end_time is an int, so
		 * code comparing the two must convert one first.
		 */
		public static class TasksEntity {
			private String parent_code_id;
			private int project_task_id;
			private int required_doc_status;
			/**
			 * is_finish and is_recheck are ints rather than booleans; this class puts no range on
			 * them.
			 */
			private int is_finish;
			private String real_finish_time;
			private int is_recheck;
			private int link_task_id;
			private int task_code_attr_id;
			private String name;
			private String code_name;
			/**
			 * An int holds values only up to 2147483647, so a larger number cannot be stored here.
			 */
			private int expected_end_time;
			private String fname;
			
			
			
			public void setParent_code_id(String parent_code_id) {
				this.parent_code_id = parent_code_id;
			}
			public void setProject_task_id(int project_task_id) {
				this.project_task_id = project_task_id;
			}
			public void setRequired_doc_status(int required_doc_status) {
				this.required_doc_status = required_doc_status;
			}
			public void setIs_finish(int is_finish) {
				this.is_finish = is_finish;
			}
			public void setReal_finish_time(String real_finish_time) {
				this.real_finish_time = real_finish_time;
			}
			public void setIs_recheck(int is_recheck) {
				this.is_recheck = is_recheck;
			}
			public void setLink_task_id(int link_task_id) {
				this.link_task_id = link_task_id;
			}
			public void setTask_code_attr_id(int task_code_attr_id) {
				this.task_code_attr_id = task_code_attr_id;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setCode_name(String code_name) {
				this.code_name = code_name;
			}
			public void setExpected_end_time(int expected_end_time) {
				this.expected_end_time = expected_end_time;
			}
			public void setFname(String fname) {
				this.fname = fname;
			}
			public String getParent_code_id() {
				return parent_code_id;
			}
			public int getProject_task_id() {
				return project_task_id;
			}
			public int getRequired_doc_status() {
				return required_doc_status;
			}
			public int getIs_finish() {
				return is_finish;
			}
			public String getReal_finish_time() {
				return real_finish_time;
			}
			public int getIs_recheck() {
				return is_recheck;
			}
			public int getLink_task_id() {
				return link_task_id;
			}
			public int getTask_code_attr_id() {
				return task_code_attr_id;
			}
			public String getName() {
				return name;
			}
			public String getCode_name() {
				return code_name;
			}
			public int getExpected_end_time() {
				return expected_end_time;
			}
			public String getFname() {
				return fname;
			}
			
		}

	}
}
