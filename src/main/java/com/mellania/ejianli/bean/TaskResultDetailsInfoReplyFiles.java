/*
 * Describes one attachment uploaded with a task reply: its mime string, integer type and
 * task_reply_mime_id. Unlike TaskResultDetailsInfoMimes it has no task or template ids. Fields
 * stay null and 0 until the constructor or setters fill them.
 */
package com.mellania.ejianli.bean;

public class TaskResultDetailsInfoReplyFiles {
	private String mime;
	private int type;
	private int task_reply_mime_id;

	public TaskResultDetailsInfoReplyFiles() {
		super();
	}

	public TaskResultDetailsInfoReplyFiles(String mime, int type,
			int task_reply_mime_id) {
		super();
		this.mime = mime;
		this.type = type;
		this.task_reply_mime_id = task_reply_mime_id;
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

	public int getTask_reply_mime_id() {
		return task_reply_mime_id;
	}

	public void setTask_reply_mime_id(int task_reply_mime_id) {
		this.task_reply_mime_id = task_reply_mime_id;
	}

	@Override
	public String toString() {
		return "TaskResultDetailsInfoReplyFiles [mime=" + mime + ", type="
				+ type + ", task_reply_mime_id=" + task_reply_mime_id + "]";
	}

}
