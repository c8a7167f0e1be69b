/*
 * Holds project members grouped by unit, each unit carrying its users and two per-user flags.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CompletionProjectsMemberInfo implements Serializable {

	public List<Members> members;

	public class Members implements Serializable {
		public String unit_type;
		public int unit_id;
		public String unit_name;
		public List<Users> users;

		public class Users implements Serializable {
			public String user_type;
			public int user_id;
			public String name;
			public String user_pic;
			public boolean isSelect;
			public boolean isZuzheren;
			{
				isSelect = false;
				isZuzheren = false;
			}
		}
	}
}
