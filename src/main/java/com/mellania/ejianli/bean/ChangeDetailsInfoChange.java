/*
 * Holds one change record in private fields, each with a getter and setter, plus a no-argument
 * constructor and a constructor that fills every field. Unlike the Serializable beans in this
 * package, it does not implement Serializable. Ids and the three time fields are ints, while
 * ChangeDetailsInfoFiles keeps its insert_time as a String.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class ChangeDetailsInfoChange {
	private List<ChangeDetailsInfoFiles> files;
	private String project_name;
	private String publish_unit_name;
	private String desc;
	private int status;
	private int publish_unit_id;
	private int handle_result;
	/**
	 * finish_time, insert_time and handle_time are ints, so they hold values only from
	 * Integer.MIN_VALUE to Integer.MAX_VALUE; unset they read 0.
	 */
	private int finish_time;
	private int insert_time;
	private int create_user_id;
	private int change_id;
	private String handle_comment;
	private String title;
	private int handle_time;
	private int project_id;
	private int project_group_id;

	/**
	 * Leaves every field at its default: null for files and Strings, 0 for ints.
	 */
	public ChangeDetailsInfoChange() {
	}

	/**
	 * Takes sixteen arguments, most of them int, in field order. The compiler cannot catch two
	 * swapped int arguments such as change_id and project_id, so callers must keep the order.
	 * files is stored as given, not copied.
	 */
	public ChangeDetailsInfoChange(List<ChangeDetailsInfoFiles> files,
			String project_name, String publish_unit_name, String desc,
			int status, int publish_unit_id, int handle_result,
			int finish_time, int insert_time, int create_user_id,
			int change_id, String handle_comment, String title,
			int handle_time, int project_id, int project_group_id) {
		// Explicit call to Object's constructor; it does nothing beyond the implicit one.
		super();
		this.files = files;
		this.project_name = project_name;
		this.publish_unit_name = publish_unit_name;
		this.desc = desc;
		this.status = status;
		this.publish_unit_id = publish_unit_id;
		this.handle_result = handle_result;
		this.finish_time = finish_time;
		this.insert_time = insert_time;
		this.create_user_id = create_user_id;
		this.change_id = change_id;
		this.handle_comment = handle_comment;
		this.title = title;
		this.handle_time = handle_time;
		this.project_id = project_id;
		this.project_group_id = project_group_id;
	}

	public List<ChangeDetailsInfoFiles> getFiles() {
		return files;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show here.
	 */
	public void setFiles(List<ChangeDetailsInfoFiles> files) {
		this.files = files;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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

	public int getCreate_user_id() {
		return create_user_id;
	}

	public void setCreate_user_id(int create_user_id) {
		this.create_user_id = create_user_id;
	}

	public int getChange_id() {
		return change_id;
	}

	public void setChange_id(int change_id) {
		this.change_id = change_id;
	}

	public String getHandle_comment() {
		return handle_comment;
	}

	public void setHandle_comment(String handle_comment) {
		this.handle_comment = handle_comment;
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

	public int getProject_id() {
		return project_id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public int getProject_group_id() {
		return project_group_id;
	}

	public void setProject_group_id(int project_group_id) {
		this.project_group_id = project_group_id;
	}

	/**
	 * Prints every field. files goes through the list's own toString, which for the common list
	 * types calls toString on each ChangeDetailsInfoFiles; if no list was set it prints null.
	 */
	@Override
	public String toString() {
		return "ChangeDetailsInfoChange [files=" + files + ", project_name="
				+ project_name + ", publish_unit_name=" + publish_unit_name
				+ ", desc=" + desc + ", status=" + status
				+ ", publish_unit_id=" + publish_unit_id + ", handle_result="
				+ handle_result + ", finish_time=" + finish_time
				+ ", insert_time=" + insert_time + ", create_user_id="
				+ create_user_id + ", change_id=" + change_id
				+ ", handle_comment=" + handle_comment + ", title=" + title
				+ ", handle_time=" + handle_time + ", project_id=" + project_id
				+ ", project_group_id=" + project_group_id + "]";
	}
}
