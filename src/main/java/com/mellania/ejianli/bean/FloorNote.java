/*
 * Holds a result made of an integer error code and a message that nests a floor flag and a list of
 * floor entries. Every field sits behind a plain getter and setter with no checks. Each nested
 * type is static, so it can be built on its own, and each field starts at 0 or null until its
 * setter runs.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class FloorNote {
	private MsgEntity msg;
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
	 * Static nested, so it is created without a FloorNote instance. floors stays null until
	 * setFloors is called, so readers must null-check it before iterating.
	 */
	public static class MsgEntity {
		private int is_floor;
		private List<FloorsEntity> floors;
		public void setIs_floor(int is_floor) {
			this.is_floor = is_floor;
		}
		public void setFloors(List<FloorsEntity> floors) {
			this.floors = floors;
		}
		public int getIs_floor() {
			return is_floor;
		}
		public List<FloorsEntity> getFloors() {
			return floors;
		}
		public static class FloorsEntity {
			private int floor_num;
			private int floor_id;
			/**
			 * Both time fields are typed Object, so any value may be stored and a reader must test
			 * its type before casting.
			 */
			private Object end_time;
			private int status;
			private int project_id;
			private String name;
			private Object start_time;
			private String code_tree_id;
			public void setFloor_num(int floor_num) {
				this.floor_num = floor_num;
			}
			public void setFloor_id(int floor_id) {
				this.floor_id = floor_id;
			}
			public void setEnd_time(Object end_time) {
				this.end_time = end_time;
			}
			public void setStatus(int status) {
				this.status = status;
			}
			public void setProject_id(int project_id) {
				this.project_id = project_id;
			}
			public void setName(String name) {
				this.name = name;
			}
			public void setStart_time(Object start_time) {
				this.start_time = start_time;
			}
			public void setCode_tree_id(String code_tree_id) {
				this.code_tree_id = code_tree_id;
			}
			public int getFloor_num() {
				return floor_num;
			}
			public int getFloor_id() {
				return floor_id;
			}
			public Object getEnd_time() {
				return end_time;
			}
			public int getStatus() {
				return status;
			}
			public int getProject_id() {
				return project_id;
			}
			public String getName() {
				return name;
			}
			public Object getStart_time() {
				return start_time;
			}
			public String getCode_tree_id() {
				return code_tree_id;
			}
		}
	}
}
