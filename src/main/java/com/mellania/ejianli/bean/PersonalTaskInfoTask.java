/*
 * Holds one task's details as a mutable bean with 22 String fields and three lists of nested
 * beans: assigned users, task attachments and reply attachments. Each field has a getter/setter
 * pair. The no-argument constructor leaves every field null so the bean can be filled step by
 * step; the 25-argument constructor sets all fields at once. Nothing is validated or converted, so
 * dates, flags and ids stay exactly as the Strings supplied. toString concatenates every field in
 * declaration order.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 任务清单 - 个人任务 - 查看任务详情bean类
 * 
 *
 */
public class PersonalTaskInfoTask {

	/**
	 * Member entries for the task. The constructor and setUsers store the caller's list reference
	 * rather than a copy, so later changes to that list show up here.
	 */
	private List<PersonalTaskInfoUsers> users;
	private String project_name;
	/**
	 * Flag kept as plain text. The bean never interprets it, so any value, including null, is
	 * returned unchanged.
	 */
	private String is_extra;
	/**
	 * This field and the other *_dt and *_time fields are unparsed text. Any ordering, comparison
	 * or date arithmetic has to parse them first.
	 */
	private String finished_dt;
	private String assign_dt;
	private String task_name;
	private String task_status;
	private String reject_time;
	private String confirmed_dt;
	private String task_comment;
	private String room_code;
	private String applied_to;
	/**
	 * Ids are Strings, so leading zeros or non-numeric values pass through untouched and no
	 * numeric overflow can happen in this bean.
	 */
	private String house_delivery_extra_task_id;
	private String reject_reason;
	private String house_delivery_task_id;
	private String expected_dt;
	private String house_delivery_pred_task_id;
	/**
	 * mimes and replyMimes are two independent lists. Nothing here merges or deduplicates them,
	 * and either may be null.
	 */
	private List<PersonalTaskInfoMimes> mimes;
	private List<PersonalTaskInfoReplyMimes> replyMimes;
	private String assigner;
	private String unit_name;
	private String applied_buildings;
	private String comments;
	private String house_delivery_room_id;

	/**
	 * Declared apart from the other fields, with its accessors placed before the constructors, but
	 * it is still the last constructor parameter and the last toString entry. It is separate from
	 * each user's own executor_comment, and the two are never synchronised.
	 */
	private String executor_comment;

	public String getExecutor_comment() {
		return executor_comment;
	}

	public void setExecutor_comment(String executor_comment) {
		this.executor_comment = executor_comment;
	}

	/**
	 * Leaves all 25 fields null, lists included, so callers must null-check getUsers, getMimes and
	 * getReplyMimes before iterating.
	 */
	public PersonalTaskInfoTask() {
		super();
	}

	/**
	 * Assigns each argument to the field of the same name, in declaration order. 22 of the 25
	 * parameters are Strings sitting next to each other, so swapping two arguments still compiles
	 * but stores values under the wrong names.
	 */
	public PersonalTaskInfoTask(List<PersonalTaskInfoUsers> users,
			String project_name, String is_extra, String finished_dt,
			String assign_dt, String task_name, String task_status,
			String reject_time, String confirmed_dt, String task_comment,
			String room_code, String applied_to,
			String house_delivery_extra_task_id, String reject_reason,
			String house_delivery_task_id, String expected_dt,
			String house_delivery_pred_task_id, List<PersonalTaskInfoMimes> mimes,
			List<PersonalTaskInfoReplyMimes> replyMimes, String assigner,
			String unit_name, String applied_buildings, String comments,
			String house_delivery_room_id, String executor_comment) {
		super();
		this.users = users;
		this.project_name = project_name;
		this.is_extra = is_extra;
		this.finished_dt = finished_dt;
		this.assign_dt = assign_dt;
		this.task_name = task_name;
		this.task_status = task_status;
		this.reject_time = reject_time;
		this.confirmed_dt = confirmed_dt;
		this.task_comment = task_comment;
		this.room_code = room_code;
		this.applied_to = applied_to;
		this.house_delivery_extra_task_id = house_delivery_extra_task_id;
		this.reject_reason = reject_reason;
		this.house_delivery_task_id = house_delivery_task_id;
		this.expected_dt = expected_dt;
		this.house_delivery_pred_task_id = house_delivery_pred_task_id;
		this.mimes = mimes;
		this.replyMimes = replyMimes;
		this.assigner = assigner;
		this.unit_name = unit_name;
		this.applied_buildings = applied_buildings;
		this.comments = comments;
		this.house_delivery_room_id = house_delivery_room_id;
		this.executor_comment = executor_comment;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this bean.
	 */
	public List<PersonalTaskInfoUsers> getUsers() {
		return users;
	}

	/**
	 * Replaces the reference outright. null is accepted, and the old list is not cleared.
	 */
	public void setUsers(List<PersonalTaskInfoUsers> users) {
		this.users = users;
	}

	public String getProject_name() {
		return project_name;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}

	public String getIs_extra() {
		return is_extra;
	}

	public void setIs_extra(String is_extra) {
		this.is_extra = is_extra;
	}

	public String getFinished_dt() {
		return finished_dt;
	}

	public void setFinished_dt(String finished_dt) {
		this.finished_dt = finished_dt;
	}

	public String getAssign_dt() {
		return assign_dt;
	}

	public void setAssign_dt(String assign_dt) {
		this.assign_dt = assign_dt;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_status() {
		return task_status;
	}

	public void setTask_status(String task_status) {
		this.task_status = task_status;
	}

	public String getReject_time() {
		return reject_time;
	}

	/**
	 * Independent of setReject_reason: setting one never clears or fills the other.
	 */
	public void setReject_time(String reject_time) {
		this.reject_time = reject_time;
	}

	public String getConfirmed_dt() {
		return confirmed_dt;
	}

	public void setConfirmed_dt(String confirmed_dt) {
		this.confirmed_dt = confirmed_dt;
	}

	public String getTask_comment() {
		return task_comment;
	}

	public void setTask_comment(String task_comment) {
		this.task_comment = task_comment;
	}

	public String getRoom_code() {
		return room_code;
	}

	public void setRoom_code(String room_code) {
		this.room_code = room_code;
	}

	public String getApplied_to() {
		return applied_to;
	}

	public void setApplied_to(String applied_to) {
		this.applied_to = applied_to;
	}

	public String getHouse_delivery_extra_task_id() {
		return house_delivery_extra_task_id;
	}

	public void setHouse_delivery_extra_task_id(
			String house_delivery_extra_task_id) {
		this.house_delivery_extra_task_id = house_delivery_extra_task_id;
	}

	public String getReject_reason() {
		return reject_reason;
	}

	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}

	public String getHouse_delivery_task_id() {
		return house_delivery_task_id;
	}

	public void setHouse_delivery_task_id(String house_delivery_task_id) {
		this.house_delivery_task_id = house_delivery_task_id;
	}

	public String getExpected_dt() {
		return expected_dt;
	}

	public void setExpected_dt(String expected_dt) {
		this.expected_dt = expected_dt;
	}

	public String getHouse_delivery_pred_task_id() {
		return house_delivery_pred_task_id;
	}

	public void setHouse_delivery_pred_task_id(
			String house_delivery_pred_task_id) {
		this.house_delivery_pred_task_id = house_delivery_pred_task_id;
	}

	/**
	 * Same sharing rule as getUsers: the caller gets the live list, not a copy.
	 */
	public List<PersonalTaskInfoMimes> getMimes() {
		return mimes;
	}

	public void setMimes(List<PersonalTaskInfoMimes> mimes) {
		this.mimes = mimes;
	}

	public List<PersonalTaskInfoReplyMimes> getReplyMimes() {
		return replyMimes;
	}

	public void setReplyMimes(List<PersonalTaskInfoReplyMimes> replyMimes) {
		this.replyMimes = replyMimes;
	}

	public String getAssigner() {
		return assigner;
	}

	public void setAssigner(String assigner) {
		this.assigner = assigner;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getApplied_buildings() {
		return applied_buildings;
	}

	public void setApplied_buildings(String applied_buildings) {
		this.applied_buildings = applied_buildings;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getHouse_delivery_room_id() {
		return house_delivery_room_id;
	}

	public void setHouse_delivery_room_id(String house_delivery_room_id) {
		this.house_delivery_room_id = house_delivery_room_id;
	}


	/**
	 * Builds one line by concatenation. Null fields print as "null", and lists print via their own
	 * toString. For example, a bean from the no-argument constructor gives "PersonalTaskInfoTask
	 * [users=null, project_name=null, ..., executor_comment=null]". Renaming a field does not
	 * update its label here.
	 */
	@Override
	public String toString() {
		return "PersonalTaskInfoTask [users=" + users + ", project_name="
				+ project_name + ", is_extra=" + is_extra + ", finished_dt="
				+ finished_dt + ", assign_dt=" + assign_dt + ", task_name="
				+ task_name + ", task_status=" + task_status
				+ ", reject_time=" + reject_time + ", confirmed_dt="
				+ confirmed_dt + ", task_comment=" + task_comment
				+ ", room_code=" + room_code + ", applied_to=" + applied_to
				+ ", house_delivery_extra_task_id="
				+ house_delivery_extra_task_id + ", reject_reason="
				+ reject_reason + ", house_delivery_task_id="
				+ house_delivery_task_id + ", expected_dt=" + expected_dt
				+ ", house_delivery_pred_task_id="
				+ house_delivery_pred_task_id + ", mimes=" + mimes
				+ ", replyMimes=" + replyMimes + ", assigner=" + assigner
				+ ", unit_name=" + unit_name + ", applied_buildings="
				+ applied_buildings + ", comments=" + comments
				+ ", house_delivery_room_id=" + house_delivery_room_id
				+ ", executor_comment=" + executor_comment + "]";
	}

	
	

}
