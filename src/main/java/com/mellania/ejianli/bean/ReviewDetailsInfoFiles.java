/*
 * One review attachment: its link, an int type flag and its attachment id. It has plain accessors
 * and a toString for logging.
 */
package com.mellania.ejianli.bean;

/**
 * 审核详情--附件
 */
public class ReviewDetailsInfoFiles {
	private String mime;// 附件链接
	private int type;//1，可预览；其他类型可下载
	private int task_mime_id;//项目任务审核附件id

	public ReviewDetailsInfoFiles() {
		super();
	}

	public ReviewDetailsInfoFiles(String mime, int type, int task_mime_id) {
		super();
		this.mime = mime;
		this.type = type;
		this.task_mime_id = task_mime_id;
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

	@Override
	public String toString() {
		// Prints all three fields, making this the only bean in the review tree whose toString
		// shows its full content.
		return "ReviewDetailsInfoFiles [mime=" + mime + ", type=" + type
				+ ", task_mime_id=" + task_mime_id + "]";
	}

}
