/*
 * Describes one project group: its image, name, short name, system, times and owning unit, plus a
 * selection flag. Fields are public and also have getters and setters, so both ways of access read
 * and write the same values.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class InProjectGroups implements Serializable{
	
	
	public String img1;// 项目图片
	public String end_time;// 结束时间
	public String name;// 项目名称
	/**
	 * start_time is an int while end_time is a String, so comparing the two needs a conversion
	 * first. When unset, start_time reads 0 but end_time reads null.
	 */
	public int start_time;// 开始时间
	public int project_group_id;// 项目ID
	public int unit_id;// 单位ID
	public String unit_name;// 单位名称
	/**
	 * Defaults to false, and neither constructor sets it.
	 */
	public boolean isSelected;//项目组是否被选中
	public String short_name;// 项目简称
	public String system;// 系统类型
	
	
	
	

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public InProjectGroups() {
		super();
	}

	/**
	 * Sets only seven fields; short_name, system and isSelected keep their defaults of null, null
	 * and false.
	 */
	public InProjectGroups(String img1, String end_time, String name,
			int start_time, int project_group_id, int unit_id, String unit_name) {
		super();
		this.img1 = img1;
		this.end_time = end_time;
		this.name = name;
		this.start_time = start_time;
		this.project_group_id = project_group_id;
		this.unit_id = unit_id;
		this.unit_name = unit_name;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStart_time() {
		return start_time;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public int getProject_group_id() {
		return project_group_id;
	}

	public void setProject_group_id(int project_group_id) {
		this.project_group_id = project_group_id;
	}

	public int getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(int unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	@Override
	public String toString() {
		// Leaves out isSelected, short_name and system, so those values never appear in the
		// printed text.
		return "img1=" + img1 + ", end_time="
				+ end_time + ", name=" + name + ", start_time=" + start_time
				+ ", project_group_id=" + project_group_id + ", unit_id="
				+ unit_id + ", unit_name=" + unit_name;
	}
	
	
}
