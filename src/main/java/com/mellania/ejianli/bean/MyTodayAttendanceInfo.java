/*
 * Holds an attendance reply: an error code plus a message bundling an attendance record, a list of
 * departments, the attendance settings and a time value. Each level keeps private fields behind
 * getters and setters. All nested types are static, so each can be created without an outer
 * instance. msg and every nested object or list stay null until set, so reading
 * msg.getAttendance() or deeper needs a null check at each step.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class MyTodayAttendanceInfo {
	/**
	 * Kept apart from msg; nothing here ties a non-zero code to msg being null or filled.
	 */
	private int errcode;
	private MsgBean msg;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public MsgBean getMsg() {
		return msg;
	}

	public void setMsg(MsgBean msg) {
		this.msg = msg;
	}

	public static class MsgBean {
		private AttendanceBean attendance;
		private List<DepartmentsBean> departments;
		private SettingBean setting;
		/**
		 * Stored as an int, while the clock and work times in AttendanceBean and SettingBean are
		 * Strings, so comparing them needs a conversion.
		 */
		private int time;

		public SettingBean getSetting() {
			return setting;
		}

		public void setSetting(SettingBean setting) {
			this.setting = setting;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public AttendanceBean getAttendance() {
			return attendance;
		}

		public void setAttendance(AttendanceBean attendance) {
			this.attendance = attendance;
		}

		public List<DepartmentsBean> getDepartments() {
			return departments;
		}

		public void setDepartments(List<DepartmentsBean> departments) {
			this.departments = departments;
		}

		/**
		 * One object per department in the list; a List keeps duplicates and order as given.
		 */
		public static class DepartmentsBean {
			/**
			 * department_id : 214
			 * department_name : 开发一部
			 */

			private int department_id;
			private String department_name;

			public int getDepartment_id() {
				return department_id;
			}

			public void setDepartment_id(int department_id) {
				this.department_id = department_id;
			}

			public String getDepartment_name() {
				return department_name;
			}

			public void setDepartment_name(String department_name) {
				this.department_name = department_name;
			}
		}

		public static class AttendanceBean {

			/**
			 * attendance_id : 403
			 * clock_in : 09:25
			 */

			private int attendance_id;
			/**
			 * clock_in and clock_out are kept as text, like the sample above, so ordering or
			 * subtracting them needs parsing first.
			 */
			private String clock_in;
			private String clock_out;

			public String getClock_out() {
				return clock_out;
			}

			public void setClock_out(String clock_out) {
				this.clock_out = clock_out;
			}

			// 0 迟到 1早退

			private int out_attendance;

			/**
			 * An unset record reads 0, one of the coded values in the note above, so it looks the
			 * same as that code.
			 */
			public int getOut_attendance() {
				return out_attendance;
			}

			public void setOut_attendance(int out_attendance) {
				this.out_attendance = out_attendance;
			}

			public String getClock_in() {
				return clock_in;
			}

			public void setClock_in(String clock_in) {
				this.clock_in = clock_in;
			}

			public int getAttendance_id() {
				return attendance_id;
			}

			public void setAttendance_id(int attendance_id) {
				this.attendance_id = attendance_id;
			}
		}

		public static class SettingBean {
			private int attendance_setting_id;
			private int clock_alert;
			private int clock_in_alert;
			private String clock_location_name;
			private String clock_location;
			/**
			 * A plain int; no unit or bound is enforced here.
			 */
			private int clock_range;
			/**
			 * Kept as a single String; none of these classes parses it.
			 */
			private String work_day;
			private int project_group_id;
			private String off_work_time;
			private String start_work_time;
			private String update_time;
			private String clock_location_address;

			/**
			 * Each getter and setter below only reads or writes its field, with no conversion or
			 * check.
			 */
			public String getClock_location_address() {
				return clock_location_address;
			}

			public void setClock_location_address(String clock_location_address) {
				this.clock_location_address = clock_location_address;
			}

			public String getStart_work_time() {
				return start_work_time;
			}

			public void setStart_work_time(String start_work_time) {
				this.start_work_time = start_work_time;
			}

			public String getUpdate_time() {
				return update_time;
			}

			public void setUpdate_time(String update_time) {
				this.update_time = update_time;
			}

			public String getOff_work_time() {
				return off_work_time;
			}

			public void setOff_work_time(String off_work_time) {
				this.off_work_time = off_work_time;
			}

			public int getClock_alert() {
				return clock_alert;
			}

			public void setClock_alert(int clock_alert) {
				this.clock_alert = clock_alert;
			}

			public int getAttendance_setting_id() {
				return attendance_setting_id;
			}

			public void setAttendance_setting_id(int attendance_setting_id) {
				this.attendance_setting_id = attendance_setting_id;
			}

			public String getClock_location_name() {
				return clock_location_name;
			}

			public void setClock_location_name(String clock_location_name) {
				this.clock_location_name = clock_location_name;
			}

			public String getWork_day() {
				return work_day;
			}

			public void setWork_day(String work_day) {
				this.work_day = work_day;
			}

			public int getProject_group_id() {
				return project_group_id;
			}

			public void setProject_group_id(int project_group_id) {
				this.project_group_id = project_group_id;
			}

			public String getClock_location() {
				return clock_location;
			}

			public void setClock_location(String clock_location) {
				this.clock_location = clock_location;
			}

			public int getClock_range() {
				return clock_range;
			}

			public void setClock_range(int clock_range) {
				this.clock_range = clock_range;
			}

			public int getClock_in_alert() {
				return clock_in_alert;
			}

			public void setClock_in_alert(int clock_in_alert) {
				this.clock_in_alert = clock_in_alert;
			}
		}
	}
}
