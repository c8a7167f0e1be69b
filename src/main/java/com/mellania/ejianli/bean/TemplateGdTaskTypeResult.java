/*
 * Holds the list gxxhs of Type entries. Type is a non-static inner class, so each Type needs an
 * enclosing result object, and Java serialization writes that object along with it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateGdTaskTypeResult implements Serializable {
	// {
	// "gxsj": "洞身开挖:隧道内台阶法施工分部分项质量检查评定表",
	// "gxxhid": "55745",
	// "gxid": "326ED312F2913621E0405A0AC93554DD",
	// "code_unit_type_id": "6ABFE0AC827047859A505CCEE721441F",
	// "isselected": 0
	// },

	public List<Type> gxxhs;

	public class Type implements Serializable {
		public String gxxhid;
		public String gxxhmc;
		public String gdid;
	}
}
