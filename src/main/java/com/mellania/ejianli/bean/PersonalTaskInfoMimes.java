/*
 * Holds one file record for a task as ten string fields, filled either through the ten-argument
 * constructor or through setters, and printed field by field by toString. Nothing is parsed or
 * checked, so ids, times and flags keep whatever text they were given.
 */
package com.mellania.ejianli.bean;

public class PersonalTaskInfoMimes {
	private String user_name;
	private String name;
	private String insert_time;
	private String user_id;
	private String mime;
	private String house_delivery_task_mime_id;
	private String type;
	/**
	 * checked and is_reply are flags kept as strings, so tests on them compare text rather than
	 * booleans.
	 */
	private String checked;
	private String house_delivery_task_id;
	private String is_reply;

	/**
	 * Leaves every field null for later setters.
	 */
	public PersonalTaskInfoMimes() {
		super();
	}

	/**
	 * The arguments are all Strings in a fixed order matching the field list. Swapping two, say
	 * user_id and mime, still compiles and stores each value in the wrong field.
	 */
	public PersonalTaskInfoMimes(String user_name, String name,
			String insert_time, String user_id, String mime,
			String house_delivery_task_mime_id, String type, String checked,
			String house_delivery_task_id, String is_reply) {
		super();
		this.user_name = user_name;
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

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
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

	public void setHouse_delivery_task_mime_id(
			String house_delivery_task_mime_id) {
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

	/**
	 * Lists all ten fields in declaration order, with each null shown as the word null.
	 */
	@Override
	public String toString() {
		return "PersonalTaskInfoMimes [user_name=" + user_name + ", name="
				+ name + ", insert_time=" + insert_time + ", user_id="
				+ user_id + ", mime=" + mime + ", house_delivery_task_mime_id="
				+ house_delivery_task_mime_id + ", type=" + type + ", checked="
				+ checked + ", house_delivery_task_id=" + house_delivery_task_id
				+ ", is_reply=" + is_reply + "]";
	}

}
