/*
 * Describes one person assigned to a task, as 12 String fields with getter/setter pairs; it is the
 * element type of the task bean's users list. Start, finish and key-person flags and their times
 * are kept as raw text, with no conversion and no check that they agree.
 */
package com.mellania.ejianli.bean;

/**
 * 任务清单 - 个人任务 - 查看任务详情bean类
 * 
 *
 */
public class PersonalTaskInfoUsers {

	/**
	 * Kept as supplied. No other setter refreshes it, so it changes only through setUpdate_time or
	 * the full constructor.
	 */
	private String update_time;
	/**
	 * is_finish and finish_time are set independently, so a finished flag with a null finish_time
	 * is possible.
	 */
	private String is_finish;
	private String assign_time;
	private String is_start;
	private String finish_time;
	private String name;
	private String is_keyperson;
	private String house_delivery_team_id;
	private String user_id;
	private String house_delivery_task_member_id;
	/**
	 * Per-person comment, separate from the task bean's own executor_comment.
	 */
	private String executor_comment;
	/**
	 * Shares its name with the task bean's house_delivery_task_id, but no reference to that task
	 * is held. Any matching has to compare the two Strings.
	 */
	private String house_delivery_task_id;

	/**
	 * All 12 fields start null.
	 */
	public PersonalTaskInfoUsers() {
		super();
	}

	/**
	 * All 12 parameters are Strings, so argument order is the only thing that routes each value to
	 * the right field.
	 */
	public PersonalTaskInfoUsers(String update_time, String is_finish,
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

	/**
	 * Null fields print as "null". Because the task bean's users list prints via its elements'
	 * toString, this output can appear nested inside the task's string.
	 */
	@Override
	public String toString() {
		return "PersonalTaskInfoUsers [update_time=" + update_time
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
