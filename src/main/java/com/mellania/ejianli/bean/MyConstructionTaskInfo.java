/*
 * Holds one page of construction task records: three paging counters and a list of TasksEntity
 * rows, each a set of private fields behind plain getters and setters. Nothing links the counters
 * to the list, so any agreement between them comes from whoever fills the object. Every value
 * starts at its Java default until a setter runs: zero for the ints, and null for the strings and
 * the list.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class MyConstructionTaskInfo {
	private int totalRecorder;
	private int curPage;
	private int totalPage;
	/**
	 * Null until setTasks is called; getTasks hands back this same list, so edits made through it
	 * change this object.
	 */
	private List<TasksEntity> tasks;
	public void setTotalRecorder(int totalRecorder) {
		this.totalRecorder = totalRecorder;
	}
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public void setTasks(List<TasksEntity> tasks) {
		this.tasks = tasks;
	}
	public int getTotalRecorder() {
		return totalRecorder;
	}
	public int getCurPage() {
		return curPage;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public List<TasksEntity> getTasks() {
		return tasks;
	}
	/**
	 * Static nested, so a row can be built without an enclosing MyConstructionTaskInfo.
	 */
	public static class TasksEntity {
		private String expect_time;
		private String assign_time;
		private String name;
		private String finish_time;
		/**
		 * The two int fields default to zero rather than null, so an unset id or status reads the
		 * same as a real zero.
		 */
		private int app_const_task_id;
		private int task_status;
		private String code_name;
		private String reject_time;
		private String pid;
		private String confirm_time;
		public void setExpect_time(String expect_time) {
			this.expect_time = expect_time;
		}
		public void setAssign_time(String assign_time) {
			this.assign_time = assign_time;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setFinish_time(String finish_time) {
			this.finish_time = finish_time;
		}
		public void setApp_const_task_id(int app_const_task_id) {
			this.app_const_task_id = app_const_task_id;
		}
		public void setTask_status(int task_status) {
			this.task_status = task_status;
		}
		public void setCode_name(String code_name) {
			this.code_name = code_name;
		}
		public void setReject_time(String reject_time) {
			this.reject_time = reject_time;
		}
		public void setPid(String pid) {
			this.pid = pid;
		}
		public void setConfirm_time(String confirm_time) {
			this.confirm_time = confirm_time;
		}
		public String getExpect_time() {
			return expect_time;
		}
		public String getAssign_time() {
			return assign_time;
		}
		public String getName() {
			return name;
		}
		public String getFinish_time() {
			return finish_time;
		}
		public int getApp_const_task_id() {
			return app_const_task_id;
		}
		public int getTask_status() {
			return task_status;
		}
		public String getCode_name() {
			return code_name;
		}
		public String getReject_time() {
			return reject_time;
		}
		public String getPid() {
			return pid;
		}
		public String getConfirm_time() {
			return confirm_time;
		}
	
	}
}
