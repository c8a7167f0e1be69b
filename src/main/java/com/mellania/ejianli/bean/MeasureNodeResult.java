/*
 * One page of measure nodes: the nodes list plus three int paging counters that read 0 when unset.
 * Each MeasureNode carries its status, qualification results, people and the time of each step,
 * with every time kept as a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量的节点集合
 */
public class MeasureNodeResult implements Serializable {

	public List<MeasureNode> nodes;

	public int totalPage;

	public int totalRecorder;

	public int curPage;

	public class MeasureNode implements Serializable {

		public String actual_measure_task_id;

		// 节点的名称
		public String name;

		public String project_name;

		public String unit_name;

		public String floor_name;

		public String expect_time;

		// 状态 0代表未分配 1为已分配 2为已确认 3为驳回 4执行人已完成 5为审核人已审核
		public int task_status;

		/**
		 * A double here, unlike the String qualified_rate in MeasureArea.
		 */
		public double qualified_rate;

		public int is_qualified;

		// 1需要整改
		public int need_rectification;

		public String leader;

		public String assigner;

		// 责任人名字
		public String leader_name;

		public String mime;

		public String mime_name;

		// 分配人的名字
		public String assigner_name;
		// 分配时间
		public String assign_time;

		// 驳回时间
		public String reject_time;

		// 确认时间
		public String confirm_time;

		// 巡检时间
		public String finish_time;

		// 1为施工经理审核 0 不审核
		public int is_review;

		public int executor_finish;

		public String actual_measure_drawing_id;

		public String room_code;

	}

}
