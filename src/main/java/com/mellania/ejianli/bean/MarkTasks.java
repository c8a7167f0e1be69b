/*
 * Measurement tasks, each with its design value, allowed deviations, status and the users assigned
 * to it. MarkTask and TaskUser are non-static inner classes nested two levels deep.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MarkTasks implements Serializable {

	// markTasks";[{"users":[{"executor_finish":1,"executor_type":1,"actual_measure_user_id":"B1D56492A0E020A0E050509300934584","executor_user_id":"C2ED2FEEFC61400026303B3DE088B9C9"},{"executor_finish":0,"executor_type":2,"actual_measure_user_id":"B1D56492BDC020A0E050509300934584","executor_user_id":"99147675A4010000000194E31D4DD4C1"}],"formula":0,"area_num":"","design_value":"123","actual_measure_task_id":"AB7917FCEC61500024C6DC9B8884D410","spot_num":"","assign_comment":"","task_status":5,"unit":"","deviate_left":"3","deviate_right":"2","assigner":"C2ED2FEEFC61400026303B3DE088B9C9","name":"这是测试节点"}]

	public List<MarkTask> markTasks;

	public class MarkTask implements Serializable {

		public String name;
		public String actual_measure_task_id;
		public String area_num;
		public String spot_num;
		public String design_value;
		public String unit;
		public String deviate_left;
		public String deviate_right;
		public String task_status;
		public String assigner;
		public String assign_comment;
		/**
		 * A boxed Integer, unlike the other numeric-looking fields, so it is null when unset, and
		 * unboxing it into an int then throws NullPointerException.
		 */
		public Integer formula;
		public boolean isSelect;

		/**
		 * The list is named taskUsers, while the sample above carries the user entries under
		 * users.
		 */
		public List<TaskUser> taskUsers;

		public class TaskUser implements Serializable {

			public String actual_measure_user_id;

			public String executor_type;

			public String executor_user_id;

			public String executor_finish;

		}

	}

}
