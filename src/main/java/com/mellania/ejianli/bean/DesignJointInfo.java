/*
 * Holds checkings, a list of JointInfo records whose fields are public Strings except finish_time,
 * a long, since values like 1481715977000 exceed the int limit.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DesignJointInfo implements Serializable {
	/**
	 * { "checkings": [ { "create_user_id": 65531, "jh_name": "巡检记录",
	 * "create_user_name": ..., "speciaty_code_id": "", "jh_id":
	 * "87228619-4d70-47da-8feb-c6fe969fd4b9", "finish_time": 1481715977000,
	 * "speciaty_desc": "" } ] }
	 */

	public List<JointInfo> checkings;

	public static class JointInfo implements Serializable {
		public String create_user_id;
		public String jh_name;
		public String create_user_name;
		public String speciaty_code_id;
		public String jh_id;
		public long finish_time;
		public String speciaty_desc;
	}
}
