/*
 * Library of measurement items held as a flat list, where is_task, is_last_node and is_custom tell
 * what each entry is. Task is a non-static inner class with a local isSelect flag that starts
 * false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 实体库列表的 Bean
 */
public class MeasureTaskLiraryResult implements Serializable {
	public List<Task> items;

	public class Task implements Serializable {

		// 库节点的id
		public String actual_measure_item_id;

		// 节点的名称
		public String name;

		// 1为节点 0为文件夹
		public int is_task;

		/**
		 * The only user field on a library entry.
		 */
		public String insert_user;

		// 1为是库中自定义的
		public int is_custom;
		// 库 的自定义id
		public String actual_measure_custom_item_id;

		// 1为是最后一级
		public int is_last_node;

		// 测量单位
		public String unit;
		// 测量值
		public String design_value;
		// 偏差 左值
		public String deviate_left;
		// 右值
		public String deviate_right;

		// 区域
		public String area_num;
		// 测量点
		public String spot_num;

		public boolean isSelect = false;
		// 1为分配也为自定义输入
		public int is_assign;

		public String assign_comment;

		/**
		 * An int here, while MarkTasks keeps formula as a boxed Integer.
		 */
		public int formula;

		public String comment;// 备注

		// 示意图，格式，以页数为索引。 如[1,2,3,4]
		public String distribution_maps;
		public int spot_num_bigger;

		@Override
		public String toString() {
			// Leaves out formula, comment, distribution_maps and spot_num_bigger, so the printed
			// text does not show them.
			return "Task [actual_measure_item_id=" + actual_measure_item_id + ", name=" + name + ", is_task=" + is_task + ", is_custom=" + is_custom
					+ ", actual_measure_custom_item_id=" + actual_measure_custom_item_id + ", insert_user=" + insert_user + ", is_last_node=" + is_last_node + ", unit="
					+ unit + ", design_value=" + design_value + ", deviate_left=" + deviate_left + ", deviate_right=" + deviate_right + ", area_num=" + area_num
					+ ", spot_num=" + spot_num + ", isSelect=" + isSelect + ", is_assign=" + is_assign + ", assign_comment=" + assign_comment + "]";
		}

	}

}
