/*
 * Describes one picture or video picked for upload, with selection, copy and archive flags and the
 * supervision and construction captions attached to it. Only id has accessors; every other field
 * is used directly.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class TaskUploadFile implements Serializable {
	public int id;// 图片id
	/**
	 * 图片上传路径
	 */
	public String mime;
	public int type; // 0 图片 1表示视频
	public boolean isSelect = false;// 当前条目是否被选中(默认为false)

	public int task_mime_id;// 从服务器获取时，应该是last_id

	public String template_type_id;// 模板类型id
	public String template_type_name;// 模板类型name

	public int unit_type;// 1表示施工单位拍的图片2表示监理公司

	public boolean isFromCopy = false;// 默认是标记为false

	public boolean isGuidang = false;// 判断是否是归档类型的图片

	public String name;// 图片的名称

	public String sign_jlf;// 图片添加的监理文字
	public String sign_sgf;// 图片添加的施工文字

	/**
	 * Prints only task_mime_id, mime, type and isSelect.
	 */
	@Override
	public String toString() {
		return "TaskUploadFile [task_mime_id=" + task_mime_id + ", mime="
				+ mime + ", type=" + type + ", isSelect=" + isSelect + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
