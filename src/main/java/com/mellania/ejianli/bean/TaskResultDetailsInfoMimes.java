/*
 * Holds one media entry of a task result: the ids of its task and template, a mime string, an
 * integer type and its own task_mime_id. It can be filled through the full constructor or through
 * the no-argument constructor and setters. Nothing checks the values, so an int that is never set
 * stays 0 and mime stays null.
 */
package com.mellania.ejianli.bean;

public class TaskResultDetailsInfoMimes {
	private int project_task_id;
	private int template_id;
	private String mime;
	private int type;
	private int task_mime_id;

	public TaskResultDetailsInfoMimes() {
		super();
	}

	public TaskResultDetailsInfoMimes(int project_task_id, int template_id,
			String mime, int type, int task_mime_id) {
		super();
		this.project_task_id = project_task_id;
		this.template_id = template_id;
		this.mime = mime;
		this.type = type;
		this.task_mime_id = task_mime_id;
	}

	public int getProject_task_id() {
		return project_task_id;
	}

	public void setProject_task_id(int project_task_id) {
		this.project_task_id = project_task_id;
	}

	public int getTemplate_id() {
		return template_id;
	}

	public void setTemplate_id(int template_id) {
		this.template_id = template_id;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTask_mime_id() {
		return task_mime_id;
	}

	public void setTask_mime_id(int task_mime_id) {
		this.task_mime_id = task_mime_id;
	}

	/**
	 * Prints all five fields in declaration order, so an unset mime shows as "null".
	 */
	@Override
	public String toString() {
		return "TaskResultDetailsInfoMimes [project_task_id=" + project_task_id
				+ ", template_id=" + template_id + ", mime=" + mime + ", type="
				+ type + ", task_mime_id=" + task_mime_id + "]";
	}

}
