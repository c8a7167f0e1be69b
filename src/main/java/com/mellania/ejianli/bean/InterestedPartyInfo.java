/*
 * Wraps a response made of an error code and a message that holds the unit list. Every field is
 * private and is reached only through getters and setters.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class InterestedPartyInfo {

	private MsgEntity msg;
	/**
	 * Defaults to 0 when never set; the class itself attaches no meaning to any code.
	 */
	private int errcode;

	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public MsgEntity getMsg() {
		return msg;
	}

	public int getErrcode() {
		return errcode;
	}

	/**
	 * A static nested class, so it can be built on its own. units stays null until setUnits is
	 * called.
	 */
	public static class MsgEntity {

		private List<UnitsEntity> units;


		public void setUnits(List<UnitsEntity> units) {
			this.units = units;
		}

		public List<UnitsEntity> getUnits() {
			return units;
		}


		public static class UnitsEntity {
			private int project_group_unit_id;
			private int status;
			/**
			 * end_time and start_time are ints here, unlike the string end_time in
			 * InProjectGroups, and read 0 when unset.
			 */
			private int end_time;
			private String name;
			private int start_time;
			private int unit_id;
			private String unit_type_name;
			/**
			 * type and status are raw ints; no constants or checks limit their range.
			 */
			private int type;

			public void setProject_group_unit_id(int project_group_unit_id) {
				this.project_group_unit_id = project_group_unit_id;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public void setEnd_time(int end_time) {
				this.end_time = end_time;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setStart_time(int start_time) {
				this.start_time = start_time;
			}

			public void setUnit_id(int unit_id) {
				this.unit_id = unit_id;
			}

			public void setUnit_type_name(String unit_type_name) {
				this.unit_type_name = unit_type_name;
			}

			public void setType(int type) {
				this.type = type;
			}

			public int getProject_group_unit_id() {
				return project_group_unit_id;
			}

			public int getStatus() {
				return status;
			}

			public int getEnd_time() {
				return end_time;
			}

			public String getName() {
				return name;
			}

			public int getStart_time() {
				return start_time;
			}

			public int getUnit_id() {
				return unit_id;
			}

			public String getUnit_type_name() {
				return unit_type_name;
			}

			public int getType() {
				return type;
			}
		}
	}
}
