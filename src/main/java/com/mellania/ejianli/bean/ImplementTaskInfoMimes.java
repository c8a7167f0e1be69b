/*
 * Holds one file entry attached to a task: its name, stored mime value, type, owner and task ids,
 * insert time, and the checked and is_reply flags, all as Strings. It can be built empty and
 * filled by setters, or filled at once by the nine-argument constructor. toString lists every
 * field for logging.
 */
package com.mellania.ejianli.bean;

public class ImplementTaskInfoMimes {

	private String name;
	private String insert_time;
	private String user_id;
	private String mime;
	private String house_delivery_task_mime_id;
	private String type;
	private String checked;
	private String house_delivery_task_id;
	private String is_reply;
	
	

	public ImplementTaskInfoMimes() {
		super();
	}

	/**
	 * Arguments are all Strings and are assigned by position, so swapping two of them at a call
	 * site compiles and stores the values in the wrong fields. The order is name, insert_time,
	 * user_id, mime, house_delivery_task_mime_id, type, checked, house_delivery_task_id, is_reply.
	 */
	public ImplementTaskInfoMimes(String name, String insert_time,
			String user_id, String mime,
			String house_delivery_task_mime_id, String type, String checked,
			String house_delivery_task_id, String is_reply) {
		super();
		this.name = name;
		this.insert_time = insert_time;
		this.user_id = user_id;
		this.mime = mime;
		this.house_delivery_task_mime_id = house_delivery_task_mime_id;
		this.type = type;
		this.checked = checked;
		this.house_delivery_task_id = house_delivery_task_id;
		this.is_reply = is_reply;
	}
	
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMime() {
		return mime;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public String getHouse_delivery_task_mime_id() {
		return house_delivery_task_mime_id;
	}

	public void setHouse_delivery_task_mime_id(String house_delivery_task_mime_id) {
		this.house_delivery_task_mime_id = house_delivery_task_mime_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getHouse_delivery_task_id() {
		return house_delivery_task_id;
	}

	public void setHouse_delivery_task_id(String house_delivery_task_id) {
		this.house_delivery_task_id = house_delivery_task_id;
	}

	public String getIs_reply() {
		return is_reply;
	}

	public void setIs_reply(String is_reply) {
		this.is_reply = is_reply;
	}

	@Override
	public String toString() {
		// String concatenation prints a null field as the text null, so unset fields appear in the
		// output instead of causing an exception.
		return "ImplementTaskInfoMimes [name=" + name + ", insert_time="
				+ insert_time + ", user_id=" + user_id + ", mime=" + mime
				+ ", house_delivery_task_mime_id=" + house_delivery_task_mime_id
				+ ", type=" + type + ", checked=" + checked
				+ ", house_delivery_task_id=" + house_delivery_task_id
				+ ", is_reply=" + is_reply + "]";
	}
	

	
}
