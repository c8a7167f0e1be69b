/*
 * Statistics nodes whose confirm_time is a long, unlike the String times in the other measure
 * beans; task_status and is_qualified are strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 统计分析节点的本地bean
 */
public class MeasureStatisticalNodeResult implements Serializable {

	public List<Node> nodes;

	public static class Node implements Serializable {

		public String actual_measure_task_id;

		public String name;

		// 0代表未分配 1为已分配 2为已确认 3为驳回 4执行人已完成 5为审核人已审核
		public String task_status;

		public double qualified_rate;

		public String is_qualified;

		public String leader;

		public long confirm_time;

		public String leader_name;

	}

}
