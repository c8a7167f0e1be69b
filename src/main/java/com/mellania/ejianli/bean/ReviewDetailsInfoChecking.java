/*
 * Holds one checked task's details: its name and id, a specialty id and name, an int completion
 * time and two lists of ReviewDetailsInfoFiles. Fields are public and also have accessors, so
 * callers can set them either way.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 审核详情--所有数据
 */
public class ReviewDetailsInfoChecking {
	/**
	 * Has no getter or setter, and the constructor below does not take it. It can only be reached
	 * by direct field access and stays null unless assigned.
	 */
	public List<ReviewDetailsInfoFiles> replyfiles;
	public List<ReviewDetailsInfoFiles> files;
	/**
	 * Stored as an int, unlike the String times in the task beans, and it reads 0 when unset.
	 */
	public int real_finish_time;//回复时间
	public String name;// 任务名称	
	public int project_task_id;//项目任务id	
	public String code_name;//专业名称	
	public int speciaty_code_id;//专业id

	public ReviewDetailsInfoChecking() {
		super();
	}

	/**
	 * Fills every field except replyfiles, which stays null after this constructor.
	 */
	public ReviewDetailsInfoChecking(List<ReviewDetailsInfoFiles> files,
			int real_finish_time, String name, int project_task_id,
			String code_name, int speciaty_code_id) {
		super();
		this.files = files;
		this.real_finish_time = real_finish_time;
		this.name = name;
		this.project_task_id = project_task_id;
		this.code_name = code_name;
		this.speciaty_code_id = speciaty_code_id;
	}

	public List<ReviewDetailsInfoFiles> getFiles() {
		return files;
	}

	public void setFiles(List<ReviewDetailsInfoFiles> files) {
		this.files = files;
	}

	public int getReal_finish_time() {
		return real_finish_time;
	}

	public void setReal_finish_time(int real_finish_time) {
		this.real_finish_time = real_finish_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProject_task_id() {
		return project_task_id;
	}

	public void setProject_task_id(int project_task_id) {
		this.project_task_id = project_task_id;
	}

	public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public int getSpeciaty_code_id() {
		return speciaty_code_id;
	}

	public void setSpeciaty_code_id(int speciaty_code_id) {
		this.speciaty_code_id = speciaty_code_id;
	}

	@Override
	public String toString() {
		// Leaves out both file lists, so the printed form shows only the scalar fields; an
		// attached file never appears here.
		return "ReviewDetailsInfoChecking [real_finish_time="
				+ real_finish_time + ", name=" + name + ", project_task_id="
				+ project_task_id + ", code_name=" + code_name
				+ ", speciaty_code_id=" + speciaty_code_id + "]";
	}

}
