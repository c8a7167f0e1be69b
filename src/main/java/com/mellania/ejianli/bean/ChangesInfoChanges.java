/*
 * Holds one change-notice record as plain mutable state. It has ten private fields and a
 * no-argument constructor for filling through setters. A full constructor sets every field at
 * once, and toString serves for logging. The getter and setter pairs have no checks, and nothing
 * here converts or validates values. The ids, status codes and time fields stay raw int values,
 * and the two names and the title may be null.
 */
package com.mellania.ejianli.bean;

/**
 * 变更通知
 */
public class ChangesInfoChanges {
	
	/**
	 * Fields left unset keep Java defaults: null for the three String fields and 0 for each of the
	 * seven int fields.
	 */
	private String project_name;
	private String publish_unit_name;
	private int status;
	private int publish_unit_id;
	private int handle_result;
	private int finish_time;
	private int insert_time;
	private int change_id;
	private String title;
	private int handle_time;
	
	public ChangesInfoChanges() {
		super();
	}
	/**
	 * Arguments are positional and seven of the ten are ints, so swapping finish_time, insert_time
	 * and handle_time still compiles; keep the same order as the field list.
	 */
	public ChangesInfoChanges(String project_name, String publish_unit_name,
			int status, int publish_unit_id, int handle_result,
			int finish_time, int insert_time, int change_id, String title,
			int handle_time) {
		super();
		this.project_name = project_name;
		this.publish_unit_name = publish_unit_name;
		this.status = status;
		this.publish_unit_id = publish_unit_id;
		this.handle_result = handle_result;
		this.finish_time = finish_time;
		this.insert_time = insert_time;
		this.change_id = change_id;
		this.title = title;
		this.handle_time = handle_time;
	}
	public String getProject_name() {
		return project_name;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	public String getPublish_unit_name() {
		return publish_unit_name;
	}
	public void setPublish_unit_name(String publish_unit_name) {
		this.publish_unit_name = publish_unit_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPublish_unit_id() {
		return publish_unit_id;
	}
	public void setPublish_unit_id(int publish_unit_id) {
		this.publish_unit_id = publish_unit_id;
	}
	public int getHandle_result() {
		return handle_result;
	}
	public void setHandle_result(int handle_result) {
		this.handle_result = handle_result;
	}
	public int getFinish_time() {
		return finish_time;
	}
	public void setFinish_time(int finish_time) {
		this.finish_time = finish_time;
	}
	public int getInsert_time() {
		return insert_time;
	}
	public void setInsert_time(int insert_time) {
		this.insert_time = insert_time;
	}
	public int getChange_id() {
		return change_id;
	}
	public void setChange_id(int change_id) {
		this.change_id = change_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getHandle_time() {
		return handle_time;
	}
	public void setHandle_time(int handle_time) {
		this.handle_time = handle_time;
	}
	/**
	 * Prints every field in declaration order inside brackets, and any null String shows as the
	 * text null.
	 */
	@Override
	public String toString() {
		return "ChangesInfoChanges [project_name=" + project_name
				+ ", publish_unit_name=" + publish_unit_name + ", status="
				+ status + ", publish_unit_id=" + publish_unit_id
				+ ", handle_result=" + handle_result + ", finish_time="
				+ finish_time + ", insert_time=" + insert_time
				+ ", change_id=" + change_id + ", title=" + title
				+ ", handle_time=" + handle_time + "]";
	}
}
