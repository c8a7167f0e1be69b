/*
 * A measurement area inside a measure task, holding its ids, names, design value, qualification
 * results and nested lists of measured spots and attached files. The local flags isSelect and
 * isUpload sit beside the server fields, and toString walks the spot and file lists through their
 * own toString methods.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量任务区域的Bean和测量任务详情的Bean
 */
public class MeasureArea implements Serializable {

	/**
	 * An int key with the only getter and setter in the class; it stays 0 until assigned.
	 */
	public int id;

	public String actual_measure_area_id;

	public String actual_measure_task_id;

	public String user_id;

	public String fname;

	public String area_name;

	public String design_value;

	public String update_time;

	public String insert_time;

	public String executor_name;

	// 是否为达标
	public String qualified_rate;

	/**
	 * isSelect and isUpload both start false, and toString prints both.
	 */
	public boolean isSelect = false;

	public boolean isUpload = false;

	// 1是达标 2为存在
	public int checked;
	// 2为不合格
	public int is_qualified;

	public int need_rectification;

	@Override
	public String toString() {
		// Covers the ids, names, results, flags, lists and deviation bounds, but leaves out
		// formula, copyPosion, spot_num_bigger, comment and the floor, room and unit fields. An
		// area with two spots prints spots=[Spot [...], Spot [...]].
		return "MeasureArea [id=" + id + ", actual_measure_area_id=" + actual_measure_area_id + ", actual_measure_task_id=" + actual_measure_task_id + ", user_id="
				+ user_id + ", fname=" + fname + ", area_name=" + area_name + ", design_value=" + design_value + ", update_time=" + update_time + ", insert_time="
				+ insert_time + ", executor_name=" + executor_name + ", checked=" + checked + ", is_qualified=" + is_qualified + ", qualified_rate=" + qualified_rate
				+ ", need_rectification=" + need_rectification + ", isSelect=" + isSelect + ", spots=" + spots + ", files=" + files + ", isUpload=" + isUpload
				+ ", deviate_left=" + deviate_left + ", deviate_right=" + deviate_right + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<Spot> spots;// 测量点集合

	public List<File> files;// 图片集合
	public int formula;
	public String deviate_left;
	public String deviate_right;
	public String floor_name;
	public String room_code;
	public String room_id;
	public String floor_id;
	public String unit_name;
	public String comment;
	public int spot_num_bigger;

	public static class Spot implements Serializable {

		// {"spot_value":0.9,"actual_measure_area_id":"8af3d6915c814aa6015c814d7f6a0001","valid":1,
		// "update_time":"2017-05-17 16:06:08","is_qualified":1,
		// "actual_measure_spot_id":"8a9e8f435c816cb4015c816d121b0000"}

		public String actual_measure_spot_id;

		public String actual_measure_area_id;

		public String update_time;

		public String spot_value;

		/**
		 * A String here, while MeasureArea.is_qualified is an int; spot_value is also held as
		 * text.
		 */
		public String is_qualified;

		public int valid;

		@Override
		public String toString() {
			// Leaves out valid.
			return "Spot [actual_measure_spot_id=" + actual_measure_spot_id + ", actual_measure_area_id=" + actual_measure_area_id + ", update_time=" + update_time
					+ ", spot_value=" + spot_value + ", is_qualified=" + is_qualified + "]";
		}

	}

	/**
	 * Starts at 0, and toString does not print it.
	 */
	public int copyPosion = 0;

	/**
	 * Shares its simple name with java.io.File, so inside MeasureArea a bare File means this
	 * class, and java.io.File must be written out in full.
	 */
	public static class File implements Serializable {

		public String actual_measure_mime_id;

		public String actual_measure_area_id;

		public String actual_measure_task_id;

		public String name;

		public String insert_time;

		public String user_id;

		public String mime;

		public int type;

		// 达标 是图片
		public int is_qualified;

		@Override
		public String toString() {
			return "File [actual_measure_mime_id=" + actual_measure_mime_id + ", actual_measure_area_id=" + actual_measure_area_id + ", actual_measure_task_id="
					+ actual_measure_task_id + ", name=" + name + ", insert_time=" + insert_time + ", user_id=" + user_id + ", mime=" + mime + ", type=" + type
					+ ", is_qualified=" + is_qualified + "]";
		}

	}

}
