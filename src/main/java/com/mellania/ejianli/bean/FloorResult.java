/*
 * Serializable floor list with public fields, where each Floor also carries selection state that
 * starts unselected (false and 0).
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FloorResult implements Serializable{
	public int is_floor;
	public List<Floor> floors;
	
	public static class Floor implements Serializable{
		public String code_tree_id;
		public String default_section_id;
		public String end_time;
		public String floor_id;
		public int floor_num;
		public String name;
		public List<SectionResult.Section> sections;// 工序
		public String start_time;
		public int status;
		
		/**
		 * Kept apart from selectState, and nothing here keeps the two in step.
		 */
		public boolean isSelect = false;
		public int selectState = 0;  // 选中 1 指定标段 2 全部标段
	}
}
