/*
 * Holds one task record as plain string fields plus three lists of nested beans: the assigned
 * workers, the attachments and the media found in replies. Values go in either all at once through
 * the 26-argument constructor or one at a time through setters, and come back out through matching
 * getters. No method reads one field to work out another. toString prints every field, including
 * the nested lists, so a whole record can be logged in one call.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * Unlike ImplementTaskInfoUsers, it does not implement Serializable. Writing an instance with Java
 * object serialization therefore throws NotSerializableException, even though the user list inside
 * it could be written on its own.
 */
public class ImplementTaskInfoTask {

	private String project_name;// 项目名称
	/**
	 * The flag is a String, not a boolean, so callers have to compare its text. A missing value
	 * stays null rather than becoming false.
	 */
	private String is_extra;// 是否是补充任务
	/**
	 * Dates and times here, such as finished_dt, assign_dt, reject_time and expected_dt, are
	 * stored as text and never parsed. Ordering or comparing them depends on whatever text format
	 * the producer used.
	 */
	private String finished_dt; // 任务完成时间
	private String assign_dt; // 派工时间
	private String task_name; // 任务名称
	private String task_status; // 任务状态

	private String reject_time; // 驳回时间
	private String confirmed_dt;// 确认时间
	private String room_code; // 房间
	private String applied_to; // 应用于
	private String house_delivery_extra_task_id; // house
													// delivery
													// extra任务id
	private String reject_reason;

	/**
	 * ImplementTaskInfoUsers has a field with the same name. Nothing in either class links or
	 * checks the two values.
	 */
	private String house_delivery_task_id; // 任务ID
	private String expected_dt; // 期望日期

	private String house_delivery_pred_task_id; // 当前开始任务依赖的结束任务id
	private String assigner; // 派工人
	private String unit_name; // 单位名称
	private String applied_buildings; // 楼栋？
	private String comments;// 备注信息

	private String house_delivery_room_id; // 房间ID
	private String executor_comment;// 执行人备注
	/**
	 * This is separate from comments and executor_comment. All three are independent strings, and
	 * none is filled from another.
	 */
	private String task_comment;
	/**
	 * Stored as text like the other flags and status fields; nothing in the class interprets it.
	 */
	private String executor_finish;

	/**
	 * The three lists are null under the no-argument constructor until they are set, so callers
	 * must check for null before iterating.
	 */
	private List<ImplementTaskInfoUsers> users;// 工人信息集合
	private List<ImplementTaskInfoMimes> mimes;// 附件信息集合
	private List<ImplementTaskInfoReplyMinmes> replyMimes;// 回覆中的多媒体信息

	/**
	 * Leaves every field null; fill it through the setters.
	 */
	public ImplementTaskInfoTask() {
		super();
	}

	/**
	 * Apart from the three lists at the end, every argument is a String in field order, so the
	 * compiler cannot catch two swapped positions. For example, passing assign_dt where
	 * finished_dt belongs still compiles and silently stores the dates in the wrong fields.
	 */
	public ImplementTaskInfoTask(String project_name, String is_extra,
			String finished_dt, String assign_dt, String task_name,
			String task_status, String reject_time, String confirmed_dt,
			String room_code, String applied_to,
			String house_delivery_extra_task_id, String reject_reason,
			String house_delivery_task_id, String expected_dt,
			String house_delivery_pred_task_id, String assigner,
			String unit_name, String applied_buildings, String comments,
			String house_delivery_room_id, String executor_comment,
			String task_comment, String executor_finish,
			List<ImplementTaskInfoUsers> users,
			List<ImplementTaskInfoMimes> mimes,
			List<ImplementTaskInfoReplyMinmes> replyMimes) {
		super();
		this.project_name = project_name;
		this.is_extra = is_extra;
		this.finished_dt = finished_dt;
		this.assign_dt = assign_dt;
		this.task_name = task_name;
		this.task_status = task_status;
		this.reject_time = reject_time;
		this.confirmed_dt = confirmed_dt;
		this.room_code = room_code;
		this.applied_to = applied_to;
		this.house_delivery_extra_task_id = house_delivery_extra_task_id;
		this.reject_reason = reject_reason;
		this.house_delivery_task_id = house_delivery_task_id;
		this.expected_dt = expected_dt;
		this.house_delivery_pred_task_id = house_delivery_pred_task_id;
		this.assigner = assigner;
		this.unit_name = unit_name;
		this.applied_buildings = applied_buildings;
		this.comments = comments;
		this.house_delivery_room_id = house_delivery_room_id;
		this.executor_comment = executor_comment;
		this.task_comment = task_comment;
		this.executor_finish = executor_finish;
		// The lists are stored by reference, not copied. Later changes a caller makes to those
		// same list objects show up through getUsers, getMimes and getReplyMimes.
		this.users = users;
		this.mimes = mimes;
		this.replyMimes = replyMimes;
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

	public void setReject_time(String reject_time) {
		this.reject_time = reject_time;
	}

	public String getConfirmed_dt() {
		return confirmed_dt;
	}

	public void setConfirmed_dt(String confirmed_dt) {
		this.confirmed_dt = confirmed_dt;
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

	public String getExecutor_comment() {
		return executor_comment;
	}

	public void setExecutor_comment(String executor_comment) {
		this.executor_comment = executor_comment;
	}

	public String getTask_comment() {
		return task_comment;
	}

	public void setTask_comment(String task_comment) {
		this.task_comment = task_comment;
	}

	public String getExecutor_finish() {
		return executor_finish;
	}

	public void setExecutor_finish(String executor_finish) {
		this.executor_finish = executor_finish;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object's data.
	 */
	public List<ImplementTaskInfoUsers> getUsers() {
		return users;
	}

	public void setUsers(List<ImplementTaskInfoUsers> users) {
		this.users = users;
	}

	public List<ImplementTaskInfoMimes> getMimes() {
		return mimes;
	}

	public void setMimes(List<ImplementTaskInfoMimes> mimes) {
		this.mimes = mimes;
	}

	public List<ImplementTaskInfoReplyMinmes> getReplyMimes() {
		return replyMimes;
	}

	public void setReplyMimes(List<ImplementTaskInfoReplyMinmes> replyMimes) {
		this.replyMimes = replyMimes;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation. Null fields print as the word null, and each
		// non-null list prints through its elements' own toString. ImplementTaskInfoUsers supplies
		// one, so each worker appears field by field.
		return "ImplementTaskInfoTask [project_name=" + project_name
				+ ", is_extra=" + is_extra + ", finished_dt=" + finished_dt
				+ ", assign_dt=" + assign_dt + ", task_name=" + task_name
				+ ", task_status=" + task_status + ", reject_time="
				+ reject_time + ", confirmed_dt=" + confirmed_dt
				+ ", room_code=" + room_code + ", applied_to=" + applied_to
				+ ", house_delivery_extra_task_id="
				+ house_delivery_extra_task_id + ", reject_reason="
				+ reject_reason + ", house_delivery_task_id="
				+ house_delivery_task_id + ", expected_dt=" + expected_dt
				+ ", house_delivery_pred_task_id="
				+ house_delivery_pred_task_id + ", assigner=" + assigner
				+ ", unit_name=" + unit_name + ", applied_buildings="
				+ applied_buildings + ", comments=" + comments
				+ ", house_delivery_room_id=" + house_delivery_room_id
				+ ", executor_comment=" + executor_comment + ", task_comment="
				+ task_comment + ", executor_finish=" + executor_finish
				+ ", users=" + users + ", mimes=" + mimes + ", replyMimes="
				+ replyMimes + "]";
	}

}
