/*
 * Holds a department tree. Each UnitDepartment carries its tier, its sort order, a parent id
 * (empty for the root in the sample) and a nested departments list of its children. It also holds
 * display fields for drawing tree lines and for selection.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class UnitDepartmentResult implements Serializable {
	// "departments": [
	// {
	// "department_name": "单位总部",
	// "tier": 1,
	// "unit_department_id": "504659CFFA4166C2E0405A0A4005007B",
	// "parent_department_id": "",
	// "sort": 1
	// }
	// ]

	public List<UnitDepartment> departments;

	public static class UnitDepartment implements Serializable {
		public String department_name;
		public int tier;
		public String unit_department_id;
		public String parent_department_id;
		public int sort;
		public String insert_time; // 2017-02-01 17:57:00

		public List<UnitDepartment> departments;

		public String unit_id;

		// 树排列的关系位图
		public List<Boolean> isLeftDashedLineExsitList;

		public List<Boolean> isLeftDashedLineIsRedList;

		public boolean lineUpIsRed;
		public boolean lineDownIsRed;
		public boolean lineRightIsRed;
		public boolean isSelect;// 单选时辅助使用的字段;

		// 自定义的辅助字段
		public int tongjiSize;

		/**
		 * This is the only constructor, and it fills five fields; the children, line flags and
		 * tongjiSize stay null, false or 0 until set. Since there is no no-argument constructor,
		 * callers must supply all five values.
		 */
		public UnitDepartment(String department_name, int tier,
				String unit_department_id, String parent_department_id,
				int sort) {
			super();
			this.department_name = department_name;
			this.tier = tier;
			this.unit_department_id = unit_department_id;
			this.parent_department_id = parent_department_id;
			this.sort = sort;
		}

	}

}
