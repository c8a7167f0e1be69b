/*
 * A selectable supervisor: server fields plus public fields the screen fills in, Serializable so
 * that a picked list can be handed back.
 */
package com.mellania.ejianli.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 可选的监理人员，选中的列表经Intent传回
 */
public class SupervisorDemandInfoUsers implements Serializable {

	private int user_id;
	private String name;
	private String title;
	private String user_pic;
	public String classfy;// 专业分类（本地填写）
	public String level;// 等级（本地填写）
	public boolean isChecked;// 是否选中（本地）

	public int getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUser_pic() {
		return user_pic;
	}

	/** 报名竞标时整个列表以 toString 上传（list 字段），每个人员写成它的 JSON */
	@Override
	public String toString() {
		// Gson skips null fields by default, so an unset classfy or level drops out of the JSON,
		// while user_id and isChecked always appear.
		return new Gson().toJson(this);
	}
}
