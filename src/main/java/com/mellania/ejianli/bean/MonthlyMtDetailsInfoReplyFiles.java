/*
 * Describes one reply attachment of a monthly list entry, held in
 * MonthlyMtDetailsInfoMeasurement.replyFiles. It has the same fields and accessors as
 * MonthlyMtDetailsInfoFiles but is a separate type. The two classes share no supertype, so an
 * object of one can't be passed where the other is expected. Values must be copied field by field
 * to move between them.
 */
package com.mellania.ejianli.bean;

public class MonthlyMtDetailsInfoReplyFiles {
	// 月度清单ID
	private int measurement_id;
	// 视频或图片或者音频ID
	private int measurement_mime_id;
	// 名称
	private String name;
	// 插入时间
	private int insert_time;
	// 用户ID
	private int user_id;
	// 文件路径
	private String mime;
	// 1图片 2视频 3录音
	private int type;
	// 是否回复
	private int is_reply;

	public MonthlyMtDetailsInfoReplyFiles() {
		super();
	}

	/**
	 * Parameters follow field order. Six are ints, so swapping insert_time and user_id still
	 * compiles and stores the wrong values.
	 */
	public MonthlyMtDetailsInfoReplyFiles(int measurement_id,
			int measurement_mime_id, String name, int insert_time, int user_id,
			String mime, int type, int is_reply) {
		super();
		this.measurement_id = measurement_id;
		this.measurement_mime_id = measurement_mime_id;
		this.name = name;
		this.insert_time = insert_time;
		this.user_id = user_id;
		this.mime = mime;
		this.type = type;
		this.is_reply = is_reply;
	}

	public int getMeasurement_id() {
		return measurement_id;
	}

	public void setMeasurement_id(int measurement_id) {
		this.measurement_id = measurement_id;
	}

	public int getMeasurement_mime_id() {
		return measurement_mime_id;
	}

	public void setMeasurement_mime_id(int measurement_mime_id) {
		this.measurement_mime_id = measurement_mime_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(int insert_time) {
		this.insert_time = insert_time;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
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

	public int getIs_reply() {
		return is_reply;
	}

	public void setIs_reply(int is_reply) {
		this.is_reply = is_reply;
	}

	@Override
	public String toString() {
		// Prints every field on one line, with codes as raw numbers and a null name or mime as the
		// text null.
		return "MonthlyMtDetailsInfoReplyFiles [measurement_id="
				+ measurement_id + ", measurement_mime_id="
				+ measurement_mime_id + ", name=" + name + ", insert_time="
				+ insert_time + ", user_id=" + user_id + ", mime=" + mime
				+ ", type=" + type + ", is_reply=" + is_reply + "]";
	}

}
