/*
 * Holds a list of User records, each tying an executor to a main task with its finish state,
 * executing flag, deadline and finish times.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class BqqMainChildTaskResult implements Serializable {


	public List<User> mtUsers;


	public class User implements Serializable{

		public String bqq_main_task_user_id;
		public String bqq_main_task_id;
		public String task_name;
		public String executor_id;
		public String executor_name;
		public int is_finish;
		public int in_executing;
		public String finish_time;
		public String except_time;
		public int is_end;




	}

}
