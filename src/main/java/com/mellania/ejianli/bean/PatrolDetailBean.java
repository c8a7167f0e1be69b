/*
 * Carries one patrol record as public fields with no accessors: dates and people as strings, plus
 * nested lists for signers, reject history, reply files and problems, and single design and mark
 * objects. Every value is a String, numeric-looking ones such as page, loc_x or score included, so
 * readers parse them as needed. All nested classes are static and Serializable, so the whole tree
 * can go through Java serialization as long as the List objects assigned to it are serializable
 * too.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class PatrolDetailBean implements Serializable {

	public String year;
	public String month;
	public String day;
	public String week;
	public String reply_user;
	public String reply_user_name;
	public String create_unit;
	public String output_time;
	public String output_user;
	public String reply_time;
	/**
	 * Null until assigned. Each entry groups the users of one unit with their sign strings.
	 */
	public List<ThirdPersonBean> third_signs;

	public static class ThirdPersonBean implements Serializable {
		public String unit_id;
		public String unit_name;
		public List<UserBean> users;

		public static class UserBean implements Serializable {
			public String user_name;
			public String user_id;
			public String user_sign;
		}
	}

	/**
	 * A single object with page1 size and image fields, all kept as unparsed strings.
	 */
	public DesignBean design;

	public static class DesignBean implements Serializable {
		public String design_type;
		public String design_mime;
		public String actual_measure_drawing_id;
		public String page1_height;
		public String page1_img;
		public String page1_width;
		public String design_name;
	}

	public String output_user_name;
	/**
	 * Holds groups shaped like third_signs, but MemberBean and its UserBean are types of their
	 * own, so lists of the two can't be mixed.
	 */
	public List<MemberBean> participant_signs;

	public static class MemberBean implements Serializable {
		public String unit_id;
		public String unit_name;
		public List<UserBean> users;

		public static class UserBean implements Serializable {
			public String user_name;
			public String user_id;
			public String user_sign;
		}
	}

	/**
	 * Each entry pairs one reject with its reply and attached files. The outer reject_ and reply_
	 * fields are separate fields, and this class does not fill them from this list.
	 */
	public List<RejectBean> reject_history;

	public static class RejectBean implements Serializable {
		public String patrol_third_id;
		public String patrol_third_reject_id;
		public String reject_content;
		public String reject_user;
		public String reject_time;
		public String reject_user_name;
		public String reply_user;
		public String reply_user_name;
		public String reply_time;
		public String reply_content;
		public List<MimeBean> reject_mimes;

		public static class MimeBean implements Serializable {
			public String patrol_third_reject_id;
			public String patrol_third_id;
			public String patrol_third_reply_mime_id;
			public String mime;
			public String type;
			public String insert_user;
			public String insert_time;
			public String name;
		}
	}

	public String unfinished;
	public String reply_status;
	public String reply_content;
	public String project_group_id;
	public String project_name;
	public String create_user_name;
	public String create_user;
	public String patrol_third_id;
	public String status;
	public String type;
	/**
	 * A single MarkBean, not a list, despite the plural name. It is null until set.
	 */
	public MarkBean marks;

	public static class MarkBean implements Serializable {
		public String patrol_drawing_mark_id;
		public String project_id;
		public String project_name;
		public String color;
		public String type;
		public String room_code;
		public String page;
		public String loc_x;
		public String loc_y;
		public String sorting;
		public String comment;
		public String house_delivery_floor_id;
		public String house_delivery_room_id;
		public String floor_name;
	}

	public String insert_time;
	public String deadline;
	public String floor_name;
	public String manager_names;
	/**
	 * A third group of unit-and-users signers, again with its own nested UserBean type.
	 */
	public List<ManagerBean> manager_signs;

	public static class ManagerBean implements Serializable {
		public String unit_id;
		public String unit_name;
		public List<UserBean> users;

		public static class UserBean implements Serializable {
			public String user_name;
			public String user_id;
			public String user_sign;
		}
	}

	public String title;
	public String reject_content;
	public String reject_time;
	/**
	 * ReplyMimeBean repeats the fields of RejectBean.MimeBean but is a distinct class.
	 */
	public List<ReplyMimeBean> reply_mimes;

	public static class ReplyMimeBean implements Serializable {
		public String patrol_third_id;
		public String patrol_third_reject_id;
		public String patrol_third_reply_mime_id;

		public String mime;
		public String type;
		public String insert_user;
		public String insert_time;
		public String name;
	}

	public String reject_user;
	public String reject_user_name;

	public List<ProblemBean> problemLists;

	public static class ProblemBean implements Serializable {
		public String patrol_third_problem_id;
		public String patrol_third_id;
		public String patrol_third_theme_id;
		public String patrol_third_item_id;
		public String insert_time;
		public String create_user;
		public String grade;
		public String score;
		public String problem_content;
		public String speciaty;
		public String all_score;
		public String item_name;
		public String type_name;
		public String item_grade;
		public String theme_grade;
		public String theme_name;
		/**
		 * The files attached to this problem, as MineBean entries carrying their own id fields.
		 */
		public List<MineBean> mimes;

		public static class MineBean implements Serializable {

			public String patrol_third_problem_mime_id;
			public String patrol_third_problem_id;
			public String mime;
			public String type;
			public String name;

		}
	}

}
