/*
 * Lists authorised units under a field named AuthUnits, the same name as its inner class. Each
 * entry holds a unit name, an id and an isChecked flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class UnitsAuthInfo implements Serializable {

	public List<AuthUnits> AuthUnits;

	public class AuthUnits implements Serializable {

		// "AuthUnits":[
		// { "unitName":"测试单位",
		// "projectowner_unit_id":"0E626"}
		// ]

		public String unitName;
		public String projectowner_unit_id;

		public boolean isChecked;

		public String getProjectowner_unit_id() {
			return projectowner_unit_id;
		}

		public void setProjectowner_unit_id(String projectowner_unit_id) {
			this.projectowner_unit_id = projectowner_unit_id;
		}

	}
}
