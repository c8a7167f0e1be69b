/*
 * Holds one worker's entry on a task: the worker's id and name, the team and task ids, the assign,
 * update and finish times, start and finish flags, and the worker's own remark. Data goes in
 * through the 12-argument constructor or the setters and is read back through getters. toString
 * lists every field. The class implements Serializable and every field is a String, so an instance
 * can be written with Java object serialization as it stands.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class ImplementTaskInfoUsers implements Serializable {

	/**
	 * Times are plain strings; no format is enforced or parsed here.
	 */
	private String update_time;// 最后更新时间
	/**
	 * is_finish, is_start and is_keyperson are text flags, not booleans. A missing value reads as
	 * null, and tests must compare string contents with equals rather than ==.
	 */
	private String is_finish;// 是否完成
	private String assign_time;// 任务分配时间
	private String is_start;// 是否开始
	private String finish_time;// 任务要求完成时间
	private String name;
	private String is_keyperson;// 是否关键人
	private String house_delivery_team_id;
	private String user_id;// 当前工人ID
	private String house_delivery_task_member_id;
	/**
	 * This per-worker remark is separate from the executor_comment field on ImplementTaskInfoTask.
	 * Neither class keeps the two in sync.
	 */
	private String executor_comment;// 执行人备注内容
	private String house_delivery_task_id;

	public ImplementTaskInfoUsers() {
		super();
	}

	/**
	 * All twelve arguments are Strings in field order, so swapped positions compile without error.
	 * Check the order against the field list when calling.
	 */
	public ImplementTaskInfoUsers(String update_time, String is_finish,
			String assign_time, String is_start, String finish_time,
			String name, String is_keyperson, String house_delivery_team_id,
			String user_id, String house_delivery_task_member_id,
			String executor_comment, String house_delivery_task_id) {
		super();
		this.update_time = update_time;
		this.is_finish = is_finish;
		this.assign_time = assign_time;
		this.is_start = is_start;
		this.finish_time = finish_time;
		this.name = name;
		this.is_keyperson = is_keyperson;
		this.house_delivery_team_id = house_delivery_team_id;
		this.user_id = user_id;
		this.house_delivery_task_member_id = house_delivery_task_member_id;
		this.executor_comment = executor_comment;
		this.house_delivery_task_id = house_delivery_task_id;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getIs_finish() {
		return is_finish;
	}

	public void setIs_finish(String is_finish) {
		this.is_finish = is_finish;
	}

	public String getAssign_time() {
		return assign_time;
	}

	public void setAssign_time(String assign_time) {
		this.assign_time = assign_time;
	}

	public String getIs_start() {
		return is_start;
	}

	public void setIs_start(String is_start) {
		this.is_start = is_start;
	}

	public String getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(String finish_time) {
		this.finish_time = finish_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIs_keyperson() {
		return is_keyperson;
	}

	public void setIs_keyperson(String is_keyperson) {
		this.is_keyperson = is_keyperson;
	}

	public String getHouse_delivery_team_id() {
		return house_delivery_team_id;
	}

	public void setHouse_delivery_team_id(String house_delivery_team_id) {
		this.house_delivery_team_id = house_delivery_team_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getHouse_delivery_task_member_id() {
		return house_delivery_task_member_id;
	}

	public void setHouse_delivery_task_member_id(
			String house_delivery_task_member_id) {
		this.house_delivery_task_member_id = house_delivery_task_member_id;
	}

	public String getExecutor_comment() {
		return executor_comment;
	}

	public void setExecutor_comment(String executor_comment) {
		this.executor_comment = executor_comment;
	}

	public String getHouse_delivery_task_id() {
		return house_delivery_task_id;
	}

	public void setHouse_delivery_task_id(String house_delivery_task_id) {
		this.house_delivery_task_id = house_delivery_task_id;
	}

	@Override
	public String toString() {
		// Concatenation prints unset fields as null, so a partly filled entry still prints without
		// throwing.
		return "ImplementTaskInfoUsers [update_time=" + update_time
				+ ", is_finish=" + is_finish + ", assign_time=" + assign_time
				+ ", is_start=" + is_start + ", finish_time=" + finish_time
				+ ", name=" + name + ", is_keyperson=" + is_keyperson
				+ ", house_delivery_team_id=" + house_delivery_team_id
				+ ", user_id=" + user_id + ", house_delivery_task_member_id="
				+ house_delivery_task_member_id + ", executor_comment="
				+ executor_comment + ", house_delivery_task_id="
				+ house_delivery_task_id + "]";
	}

}
