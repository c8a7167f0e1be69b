/*
 * Row type for the local table named in the @Table annotation. It pairs a user task id with the
 * local paths of the photo, audio and video picked for completion acceptance, plus a task result
 * string.
 */
package com.mellania.ejianli.bean;

import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 竣工验收 上传的图片，音频，视频集合
 */
@Table(name = "upload_jungongyanshou_task_data")
public class JungongYnashouDetail implements Serializable {

	public int id;

	public String userTaskId;

	/**
	 * The three path fields and taskResult start as empty strings rather than null, so an unset
	 * value reads as "" unless a setter stores null.
	 */
	public String picturePath = "";// 竣工上传图片

	public String yinpinPath = "";// 竣工 上传音频的本地path

	public String shipinPath = "";// 竣工 上传视频的本地path

	public String taskResult = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserTaskId() {
		return userTaskId;
	}

	public void setUserTaskId(String userTaskId) {
		this.userTaskId = userTaskId;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getYinpinPath() {
		return yinpinPath;
	}

	public void setYinpinPath(String yinpinPath) {
		this.yinpinPath = yinpinPath;
	}

	public String getShipinPath() {
		return shipinPath;
	}

	public void setShipinPath(String shipinPath) {
		this.shipinPath = shipinPath;
	}

	public String getTaskResult() {
		return taskResult;
	}

	public void setTaskResult(String taskResult) {
		this.taskResult = taskResult;
	}

}
