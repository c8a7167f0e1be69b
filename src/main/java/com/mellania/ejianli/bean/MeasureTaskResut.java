/*
 * One page of measure tasks, with int paging counters and a list of MeasureTask rows that carry
 * names, location, people, status and step times as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量任务的bean
 */
public class MeasureTaskResut implements Serializable

{

	public int totalRecorder;

	public int totalPage;

	public int curPage;

	public List<MeasureTask> tasks;

	/**
	 * A non-static inner class, so each MeasureTask keeps a reference to its page object.
	 */
	public class MeasureTask implements Serializable {

		public String actual_measure_task_id;

		// 任务的名称
		public String name;

		// 楼幢的编码名
		public String code_name;

		public String project_name;

		public String unit_name;

		public String floor_name;

		// 责任人的名字
		public String leader_name;

		public String leader;
		// 0代表未分配 1为已分配 2为已确认 3为驳回 4执行人已完成 5为审核人已审核
		public int task_status;

		/**
		 * An int here but a String in MarkTasks.TaskUser.
		 */
		public int executor_finish;

		public String assign_time;

		public String expect_time;

		public String confirm_time;

		public String finish_time;

		public String reject_time;

		public String actual_measure_drawing_id;
		// 图纸链接。[1,3,5]
		public String distribution_maps;

		public String assigner_name;

		public String assigner;
		// 1为施工经理审核 0 不审核
		public int is_review;

		// 1需要整改
		public int need_rectification;

		public String room_code;

		public String actual_measure_user_id;

	}

}
