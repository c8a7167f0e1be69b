/*
 * Holds one page of task rows: an error code and a message with paging counters and a list of
 * NoteTasksEntity records. Each record keeps ids, a name, a code name, status flags and time
 * values behind plain getters and setters. The nested types are static. Values start at Java
 * defaults until set: zero for ints, and null for strings and the list.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NoteTaskInfo {
	private int errcode;
	private MsgEntity msg;
	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public MsgEntity getMsg() {
		return msg;
	}
	public int getErrcode() {
		return errcode;
	}
	public static class MsgEntity {
		private int totalRecorder;
		private int curPage;
		private int totalPage;
		/**
		 * Null until setTasks runs; getTasks returns this same list, not a copy.
		 */
		private List<NoteTasksEntity> tasks;
		public void setTotalRecorder(int totalRecorder) {
			this.totalRecorder = totalRecorder;
		}
		public void setCurPage(int curPage) {
			this.curPage = curPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public void setTasks(List<NoteTasksEntity> tasks) {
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
		public List<NoteTasksEntity> getTasks() {
			return tasks;
		}
		public static class NoteTasksEntity {
			/**
			 * real_finish_time, confirmed_time and expected_end_time are ints here, while the
			 * other task classes keep such times as Strings, so copying between them needs a
			 * conversion. An unset time reads as 0.
			 */
			private int real_finish_time;
			private int confirmed_time;
			/**
			 * A String, while the other status flags in this record are ints, so compare it with
			 * equals, not ==, which compares references.
			 */
			private String manager_confirmed;
			private int required_doc_status;
			private int expected_end_time;
			private int is_finish;
			private int is_recheck;
			private String name;
			private int project_task_id;
			private String code_name;
			private int task_code_attr_id;
			/**
			 * The accessors follow no field order; each reads or writes its one field with no
			 * check.
			 */
			public int getConfirmed_time() {
				return confirmed_time;
			}
			public void setConfirmed_time(int confirmed_time) {
				this.confirmed_time = confirmed_time;
			}
			public String getManager_confirmed() {
				return manager_confirmed;
			}
			public void setManager_confirmed(String manager_confirmed) {
				this.manager_confirmed = manager_confirmed;
			}
			public void setReal_finish_time(int real_finish_time) {
				this.real_finish_time = real_finish_time;
			}
			public void setIs_finish(int is_finish) {
				this.is_finish = is_finish;
			}
			public void setRequired_doc_status(int required_doc_status) {
				this.required_doc_status = required_doc_status;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setProject_task_id(int project_task_id) {
				this.project_task_id = project_task_id;
			}
			public void setCode_name(String code_name) {
				this.code_name = code_name;
			}
			public void setTask_code_attr_id(int task_code_attr_id) {
				this.task_code_attr_id = task_code_attr_id;
			}
			public void setIs_recheck(int is_recheck) {
				this.is_recheck = is_recheck;
			}
			public void setExpected_end_time(int expected_end_time) {
				this.expected_end_time = expected_end_time;
			}
			public int getReal_finish_time() {
				return real_finish_time;
			}
			public int getIs_finish() {
				return is_finish;
			}
			public int getRequired_doc_status() {
				return required_doc_status;
			}
			public String getName() {
				return name;
			}
			public int getProject_task_id() {
				return project_task_id;
			}
			public String getCode_name() {
				return code_name;
			}
			public int getTask_code_attr_id() {
				return task_code_attr_id;
			}
			public int getIs_recheck() {
				return is_recheck;
			}
			public int getExpected_end_time() {
				return expected_end_time;
			}
		
		}
	}

}
