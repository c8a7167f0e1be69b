package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TopCodeResult implements Serializable {
	// "topCodes":[{
	// "unit_id":"tsfC86",
	// "start_time":"2016-06-18",
	// "end_time":"2017-05-31",
	// "code_tree_id":"B27A4680A770450DA7A229CBA933FBA5",
	// "name":"001 1#主洞左幅",
	// "id":"D64BE936513A7145E0405A0A4005006A",
	// "project_id":"cXAHAT",
	// "is_hide":2,
	// "status":1
	// "building_type":104,//隐患用到 不用管
	// "init_floor":100//隐患用到 不用管
	// }
	// ]

	public List<Code> topCodes;

	/**
	 * Inner class tied to its TopCodeResult. is_hide, status and init_floor default to 0 when
	 * absent. The String fields stay null.
	 */
	public class Code implements Serializable {
		public String unit_id;
		public String start_time;
		public String end_time;
		public String code_tree_id;
		public String name;
		public String project_cur_code_id;
		public String project_id;
		public int is_hide;
		public int status;
		public String building_type;// 隐患用到 不用管
		public int init_floor;// 隐患用到 不用管
	}
}
