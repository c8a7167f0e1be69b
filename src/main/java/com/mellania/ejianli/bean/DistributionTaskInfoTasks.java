/*
 * Models one distributed task record as private fields with getters, setters, two constructors and
 * a toString that lists field values. The sixteen-argument constructor fills every field except
 * keyperson_id, which only setKeyperson_id sets, and toString leaves keyperson_id out as well. No
 * method validates or derives anything; each getter returns exactly what the constructor or setter
 * stored.
 */
package com.mellania.ejianli.bean;

/**
 *  {
	finished_dt: 0,
	assign_dt: 1479197520000,
	code_name: "电气调试公司二级",
	task_status: "13",
	assigner_name: ...,
	confirmed_dt: 0,
	project_group_id: "2c690f86-c940-4308-84b2-ac72b2b1319d",
	name: "66666666666666",
	house_delivery_task_member_id: "87b295a5-c483-4f84-9db5-ca4c4cfa198d",
	tasks: [
		{
			manarer_confirmed: 1,
			code_name: "电气调试公司二级-回路编号",
			confirmed_time: 中文日期“xx-xx-xx xx:xx:xx”,
			name: "分部工程"
		}
	],
	isfinished: 0,
	assigner: 65186,
	keyperson_id: "39d1b149-dc0c-427e-92d8-112a55ccdfc0",
	keyperson_name: ...,
	house_delivery_room_id: "0",
  }
 *
 */
public class DistributionTaskInfoTasks {
	
	
	/**
	 * The three *_dt fields declared as long can hold 13-digit numbers such as the sample's
	 * assign_dt of 1479197520000, which is above the int limit of 2147483647.
	 */
	private long finished_dt;
	private long assign_dt;
	private String code_name;
	/**
	 * An int code; nothing in this class gives its values a meaning or limits their range.
	 */
	private int task_status;
	private String assigner_name;
	private long confirmed_dt;
	/**
	 * reject_time is an int and reject_reason a String; each has its own setter and nothing keeps
	 * the two consistent.
	 */
	private int reject_time;
	private String reject_reason;
	//责任人id"keyperson_id": "87b295a5-xxx-6f631dab02d1",
	private String keyperson_id;
	//任务id"house_delivery_task_id": "87b295a5-c483-4f84-xxx-ac72b2b1319d"
	private String house_delivery_task_id;
	
	/**
	 * Unlike the three long *_dt fields, this is an int, so it holds values only up to 2147483647.
	 */
	private int expected_dt;//期望时间
	private String name;
	/**
	 * isfinished is an int flag kept apart from finished_dt; setting one does not change the
	 * other.
	 */
	private int isfinished;
	private int assigner;
	private String keyperson_name;
	private int house_delivery_room_id;
	
	private String house_delivery_task_member_id;
	
	/**
	 * Leaves every number at 0 and every String null.
	 */
	public DistributionTaskInfoTasks() {
		super();
	}
	
	/**
	 * Arguments follow field declaration order with keyperson_id skipped; several neighbours share
	 * a type (finished_dt and assign_dt are both long, isfinished and assigner both int), so
	 * swapping them still compiles and silently stores the values in the wrong fields.
	 */
	public DistributionTaskInfoTasks(long finished_dt, long assign_dt, String code_name, int task_status,
			String assigner_name, long confirmed_dt, int reject_time, String reject_reason, String house_delivery_task_id,
			int expected_dt, String name, int isfinished, int assigner, String keyperson_name, int house_delivery_room_id,
			String house_delivery_task_member_id) {
		super();
		this.finished_dt = finished_dt;
		this.assign_dt = assign_dt;
		this.code_name = code_name;
		this.task_status = task_status;
		this.assigner_name = assigner_name;
		this.confirmed_dt = confirmed_dt;
		this.reject_time = reject_time;
		this.reject_reason = reject_reason;
		this.house_delivery_task_id = house_delivery_task_id;
		this.expected_dt = expected_dt;
		this.name = name;
		this.isfinished = isfinished;
		this.assigner = assigner;
		this.keyperson_name = keyperson_name;
		this.house_delivery_room_id = house_delivery_room_id;
		this.house_delivery_task_member_id = house_delivery_task_member_id;
	}

	public String getKeyperson_id() {
		return keyperson_id;
	}

	/**
	 * The only way to give keyperson_id a value, since neither constructor takes it; call it after
	 * construction.
	 */
	public void setKeyperson_id(String keyperson_id) {
		this.keyperson_id = keyperson_id;
	}

	public String getHouse_delivery_task_id() {
		return house_delivery_task_id;
	}

	public void setHouse_delivery_task_id(String house_delivery_task_id) {
		this.house_delivery_task_id = house_delivery_task_id;
	}

	public String getHouse_delivery_task_member_id() {
		return house_delivery_task_member_id;
	}

	public void setHouse_delivery_task_member_id(String house_delivery_task_member_id) {
		this.house_delivery_task_member_id = house_delivery_task_member_id;
	}

	public long getFinished_dt() {
		return finished_dt;
	}

	public void setFinished_dt(long finished_dt) {
		this.finished_dt = finished_dt;
	}

	public long getAssign_dt() {
		return assign_dt;
	}

	public void setAssign_dt(long assign_dt) {
		this.assign_dt = assign_dt;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public int getTask_status() {
		return task_status;
	}

	public void setTask_status(int task_status) {
		this.task_status = task_status;
	}

	public String getAssigner_name() {
		return assigner_name;
	}

	public void setAssigner_name(String assigner_name) {
		this.assigner_name = assigner_name;
	}

	public long getConfirmed_dt() {
		return confirmed_dt;
	}

	public void setConfirmed_dt(long confirmed_dt) {
		this.confirmed_dt = confirmed_dt;
	}

	public int getReject_time() {
		return reject_time;
	}

	public void setReject_time(int reject_time) {
		this.reject_time = reject_time;
	}

	public String getReject_reason() {
		return reject_reason;
	}

	public void setReject_reason(String reject_reason) {
		this.reject_reason = reject_reason;
	}

	public int getExpected_dt() {
		return expected_dt;
	}

	/**
	 * Accepts any int, negative ones included; no check runs.
	 */
	public void setExpected_dt(int expected_dt) {
		this.expected_dt = expected_dt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsfinished() {
		return isfinished;
	}

	public void setIsfinished(int isfinished) {
		this.isfinished = isfinished;
	}

	public int getAssigner() {
		return assigner;
	}

	public void setAssigner(int assigner) {
		this.assigner = assigner;
	}

	public String getKeyperson_name() {
		return keyperson_name;
	}

	public void setKeyperson_name(String keyperson_name) {
		this.keyperson_name = keyperson_name;
	}

	public int getHouse_delivery_room_id() {
		return house_delivery_room_id;
	}

	public void setHouse_delivery_room_id(int house_delivery_room_id) {
		this.house_delivery_room_id = house_delivery_room_id;
	}

	@Override
	public String toString() {
		// Field order here matches the constructor's parameter order, so the output can be checked
		// against a constructor call argument by argument.
		return "DistributionTaskInfoTasks [finished_dt=" + finished_dt + ", assign_dt=" + assign_dt + ", code_name="
				+ code_name + ", task_status=" + task_status + ", assigner_name=" + assigner_name + ", confirmed_dt="
				+ confirmed_dt + ", reject_time=" + reject_time + ", reject_reason=" + reject_reason
				+ ", house_delivery_task_id=" + house_delivery_task_id + ", expected_dt=" + expected_dt + ", name="
				+ name + ", isfinished=" + isfinished + ", assigner=" + assigner + ", keyperson_name="
				+ keyperson_name + ", house_delivery_room_id=" + house_delivery_room_id
				+ ", house_delivery_task_member_id=" + house_delivery_task_member_id + "]";
	}
	
	

}
