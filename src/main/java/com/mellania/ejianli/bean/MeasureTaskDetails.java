/*
 * Full detail of one measure task: its settings, status, people and times, plus its drawing,
 * areas, assistors and a drawing mark. Drawing, Assistor and Mark are non-static inner classes, so
 * building one in code needs an enclosing instance, as in details.new Mark().
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量任务详情Bean
 */
public class MeasureTaskDetails implements Serializable {

	public int id;

	/**
	 * As in MeasureArea, id is the only field with a getter and setter; every other field is
	 * public.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String actual_measure_task_id;

	public String name;

	public String comment;

	public String deviate_left;

	public String deviate_right;

	public String assign_comment;

	public String design_value;

	/**
	 * area_num and spot_num are ints here but Strings in the library Task bean.
	 */
	public int area_num;

	public int spot_num;

	// 0代表未分配 1为已分配 2为已确认 3为驳回 4为执行人已完成 5为审核人已审核
	public int task_status;

	public double qualified_rate;

	public int is_qualified;

	// 1是需要整改
	public int need_rectification;

	public String leader;

	public String assigner;

	public Drawing drawing;

	/**
	 * Each MeasureArea brings its own spots and files, so the detail forms a tree of task, areas,
	 * spots and files.
	 */
	public List<MeasureArea> areas;
	public int formula;

	public String project_name;
	public String code_name;

	public String unit;
	public int is_custom;
	public String actual_measure_item_id;

	public String actual_measure_custom_item_id;
	public String assigner_name;

	public String leader_name;

	public List<Assistor> assistors;

	// 备注
	public String task_comment;

	public String update_time;

	public String assign_time;

	public String expect_time;

	public String confirm_time;

	public String finish_time;
	// 1为经理审核
	public int is_review;

	public String review_task_id;

	// 1为编辑大点区
	public int spot_num_bigger;

	public String extra_notice_id;

	// 项目id
	public String project_id;

	/**
	 * Set to 0 explicitly, which is the same value an int gets by default.
	 */
	public int executor_finish = 0;

	public String executor_comment;

	public String reject_reason;// 驳回原因

	public String reject_time;

	public String distribution_maps;

	// 整改单id
	public String rectification_extra_notice_id;

	public String rectification_task_id;

	public class Drawing implements Serializable {

		public String design_document_id;
		// 2 是图片 1是文件
		public int mime_type;

		public String mime;

		public String name;

		public String floor_name;

		public String unit_name;

		public String room_code;

		public String room_comment;

		/**
		 * Page height and width are floats, matching the float loc_x and loc_y of Mark.
		 */
		public float page1_height;
		public float page1_width;
		public String page1_img;
	}

	public class Assistor implements Serializable {

		public String actual_measure_user_id;
		// 辅助人
		public String executor_name;
		public String executor_user_id;
		public String assign_time;
		public String actual_measure_task_id;
		public int executor_finish;
		// 2为辅助人
		public int executor_type;
		public String executor_update_time;

		public String executor_comment;

		public String executor_finish_time;

		// 1为开始测量 2停止测量
		public int executor_start;

	}

	/**
	 * A single mark object, not a list, while areas and assistors are lists.
	 */
	public Mark mark;

	public class Mark implements Serializable {

		public String actual_measure_drawing_id;

		public String actual_measure_drawing_mark_id;
		// 点的类型1-为普通点 2-为合点 3-为打点
		public int type;

		public float loc_x;

		public float loc_y;

		public int page;

		// 颜色显示 1-合格   ; 2- 不合格 ; 0-无需测量
		public int color;

		public String comment;
	}
}
