package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TopCodeTwoResult implements Serializable {
	// "codes":[{
	// "unit_id":"tsfC86",
	// "start_time":"2016-06-18",
	// "end_time":"2016-09-17",
	// "code_tree_id":"2ACEDCE45C4A4D319B18EE318F293A8A",
	// "name":"AB1段距离端子箱控制电缆",
	// "id":"D65A7B17424D6FBEE0405A0A400505B4",
	// "floor_or_area":"2",
	// "project_id":"cXAHAT",
	// "is_hide":2,
	// "status":1
	// "building_type":104,//隐患用到 不用管
	// "init_floor":100//隐患用到 不用管
	// }
	// ]

	public List<Code> codes;

	/**
	 * Inner class tied to its TopCodeTwoResult. floor_or_area is held as a String. is_hide, status
	 * and init_floor default to 0 when absent. The others stay null.
	 */
	public class Code implements Serializable {
		public String unit_id;
		public String start_time;
		public String end_time;
		public String code_tree_id;
		public String name;
		public String project_cur_code_id;
		public String project_id;
		public String floor_or_area;
		public int is_hide;
		public int status;
		public String building_type;// 隐患用到 不用管
		public int init_floor;// 隐患用到 不用管
	}
}
