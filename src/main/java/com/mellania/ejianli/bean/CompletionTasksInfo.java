/*
 * Holds a list of completion-acceptance tasks, each with nested child tasks, as Serializable
 * public-field data with no methods; only isSelect is initialized.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CompletionTasksInfo implements Serializable {

	public List<Tasks> tasks;

	public static class Tasks implements Serializable{

		public String name;
		public int com_acceptance_task_id;
		public int status;
		public int is_custome;
		public int is_repeate;
		public String is_node;
		public int repeat;

		public List<ChildTasks> childTasks;
		public boolean isSelect = false;
         public int node_id;

		/**
		 * Inner class, so each child task needs an enclosing Tasks instance.
		 */
		public class ChildTasks implements Serializable{
			public String name;
			public int com_acceptance_task_id;
			public int no_id;
			public int status;
			public int is_custome;
			public int is_repeate;
			public String is_node;
			public int repeat;
			public boolean isSelect = false;

		}

	}
}
