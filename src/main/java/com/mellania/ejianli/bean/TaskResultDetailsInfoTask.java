/*
 * Carries the full detail of one project task: status flags and times, the notes given when the
 * task is assigned and when it finishes, and lists of template images, reply attachments, related
 * users, main tasks, child tasks and templates. Every field is public, and most also have a plain
 * getter and setter that read or write the same field with no checks, so field access and
 * accessors are interchangeable. No list is created here, so each stays null until one is
 * assigned.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class TaskResultDetailsInfoTask {
	public String result;// 执行结束附带的说明
	/**
	 * Has no getter or setter, so code reaches it only through the public field.
	 */
	public String assign_comment;// 下发时的备注
	public int has_subtask;// 是否覆盖有子任务：有覆盖为1，其他为0
	public int is_finish;// 任务是否完成：已经完成为1，其他为0
	public List<TaskResultDetailsInfoFiles> files;// 模板附带的图片

	public List<TaskResultDetailsInfoReplyFiles> replyFiles;// 任务回复(执行结束)是上传的附件集合
	public List<TaskResultDetailsInfoUsers> users;// 给相关人发的任务
	public List<TaskResultDetailsInfoMainTask> mainTask;// 负责的任务
	public List<TaskResultDetailsInfoChildTasks> childTasks;// 负责人的子任务
	public List<TaskResultDetailsInfoTemplates> templates;// 任务所含有的模板

	/**
	 * Like has_subtask and is_finish, the flags below are ints rather than booleans, and nothing
	 * here limits them to 0 or 1.
	 */
	public int is_subtask;
	public int required_doc_status;
	public int project_task_id;// id
	public int is_recheck;// 判断是否重新执行
	public int task_code_attr_id;
	/**
	 * Held as an int, while every other time field below is a String.
	 */
	public int expected_end_time;// 预计结束时间
	public int is_task;
	public String code_name;// 编码名称
	public String confirmed_time;
	public String real_finish_time;// 实际结束
	public String task_name;// 节点名称
	/**
	 * assign_time and confirmed_time are plain Strings; nothing here parses or checks their
	 * format.
	 */
	public String assign_time;// 排期时间

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getConfirmed_time() {
		return confirmed_time;
	}

	public void setConfirmed_time(String confirmed_time) {
		this.confirmed_time = confirmed_time;
	}

	public String getAssign_time() {
		return assign_time;
	}

	public void setAssign_time(String assign_time) {
		this.assign_time = assign_time;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getHas_subtask() {
		return has_subtask;
	}

	public void setHas_subtask(int has_subtask) {
		this.has_subtask = has_subtask;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this task.
	 */
	public List<TaskResultDetailsInfoFiles> getFiles() {
		return files;
	}

	/**
	 * Replaces the reference outright; passing null clears it.
	 */
	public void setFiles(List<TaskResultDetailsInfoFiles> files) {
		this.files = files;
	}

	public List<TaskResultDetailsInfoReplyFiles> getReplyFiles() {
		return replyFiles;
	}

	public void setReplyFiles(List<TaskResultDetailsInfoReplyFiles> replyFiles) {
		this.replyFiles = replyFiles;
	}

	public List<TaskResultDetailsInfoUsers> getUsers() {
		return users;
	}

	public void setUsers(List<TaskResultDetailsInfoUsers> users) {
		this.users = users;
	}

	public int getIs_finish() {
		return is_finish;
	}

	public void setIs_finish(int is_finish) {
		this.is_finish = is_finish;
	}

	public List<TaskResultDetailsInfoMainTask> getMainTask() {
		return mainTask;
	}

	public void setMainTask(List<TaskResultDetailsInfoMainTask> mainTask) {
		this.mainTask = mainTask;
	}

	public List<TaskResultDetailsInfoChildTasks> getChildTasks() {
		return childTasks;
	}

	public void setChildTasks(List<TaskResultDetailsInfoChildTasks> childTasks) {
		this.childTasks = childTasks;
	}

	public List<TaskResultDetailsInfoTemplates> getTemplates() {
		return templates;
	}

	public void setTemplates(List<TaskResultDetailsInfoTemplates> templates) {
		this.templates = templates;
	}

	public int getIs_subtask() {
		return is_subtask;
	}

	public void setIs_subtask(int is_subtask) {
		this.is_subtask = is_subtask;
	}

	public int getRequired_doc_status() {
		return required_doc_status;
	}

	public void setRequired_doc_status(int required_doc_status) {
		this.required_doc_status = required_doc_status;
	}

	public int getProject_task_id() {
		return project_task_id;
	}

	public void setProject_task_id(int project_task_id) {
		this.project_task_id = project_task_id;
	}

	public int getIs_recheck() {
		return is_recheck;
	}

	public void setIs_recheck(int is_recheck) {
		this.is_recheck = is_recheck;
	}

	public int getTask_code_attr_id() {
		return task_code_attr_id;
	}

	public void setTask_code_attr_id(int task_code_attr_id) {
		this.task_code_attr_id = task_code_attr_id;
	}

	public String getReal_finish_time() {
		return real_finish_time;
	}

	public void setReal_finish_time(String real_finish_time) {
		this.real_finish_time = real_finish_time;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public int getExpected_end_time() {
		return expected_end_time;
	}

	public void setExpected_end_time(int expected_end_time) {
		this.expected_end_time = expected_end_time;
	}

	public int getIs_task() {
		return is_task;
	}

	public void setIs_task(int is_task) {
		this.is_task = is_task;
	}

	/**
	 * Lists the scalar fields only; the six lists and assign_comment, code_name, confirmed_time
	 * and assign_time are left out of the text.
	 */
	@Override
	public String toString() {
		return "TaskResultDetailsInfoTask [result=" + result + ", has_subtask="
				+ has_subtask + ", is_finish=" + is_finish + ", is_subtask="
				+ is_subtask + ", required_doc_status=" + required_doc_status
				+ ", project_task_id=" + project_task_id + ", is_recheck="
				+ is_recheck + ", task_code_attr_id=" + task_code_attr_id
				+ ", real_finish_time=" + real_finish_time + ", task_name="
				+ task_name + ", expected_end_time=" + expected_end_time
				+ ", is_task=" + is_task + "]";
	}

}
