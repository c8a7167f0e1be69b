/*
 * Holds one task file reference, with template id, mime string, type and task-mime id, in private
 * fields with accessors and a bracketed toString.
 */
package com.mellania.ejianli.bean;

public class TaskResultDetailsInfoFiles {

	/**
	 * An int here, whereas TaskDetailInfo's FilesEntity holds template_id as Object, so a value
	 * taken from there needs a type check and conversion first.
	 */
	private int template_id;
	private String mime;
	private int type;
	private int task_mime_id;

	public TaskResultDetailsInfoFiles() {
		super();
	}

	public TaskResultDetailsInfoFiles(int template_id, String mime, int type,
			int task_mime_id) {
		super();
		this.template_id = template_id;
		this.mime = mime;
		this.type = type;
		this.task_mime_id = task_mime_id;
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
	 * With template_id 3 and nothing else set this prints "TaskResultDetailsInfoFiles
	 * [template_id=3, mime=null, type=0, task_mime_id=0]".
	 */
	@Override
	public String toString() {
		return "TaskResultDetailsInfoFiles [template_id=" + template_id
				+ ", mime=" + mime + ", type=" + type + ", task_mime_id="
				+ task_mime_id + "]";
	}

}
