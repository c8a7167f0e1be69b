package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Each node below pairs a name with an actual_measure_task_id.
 */
public class MarkTaskNodes implements Serializable {

	// nodes: [{name: 'asdf', actual_measure_task_id: '123'},{name: 'asdf1',
	// actual_measure_task_id: '12'},{name: 'asdf2', actual_measure_task_id:
	// '1'}]

	public List<MarkTaskNode> markTaskNodes;

	public class MarkTaskNode implements Serializable {

		public String actual_measure_task_id;

		public String name;

		/**
		 * markTaskNum does not appear in the sample nodes, so it is null unless assigned.
		 */
		public String markTaskNum;

	}

}
