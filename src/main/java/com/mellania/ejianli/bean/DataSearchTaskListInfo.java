/*
 * Holds one page of task records with curPage, totalPage and totalRecorder, and keeps every value
 * as a String, timestamps such as expected_end_time included.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DataSearchTaskListInfo implements Serializable {
//	{
//	    "curPage": "1",
//	    "totalPage": "1",
//	    "totalRecorder": "17",
//	    "tasks": [
//	        {
//	            "is_finish": "0",
//	            "task_code_attr_id": "f5ce022e-3410-4b20-abe8-a15e7728a2a0",
//	            "expected_end_time": "121534214400000",
//	            "required_doc_status": "1",
//	            "real_finish_time": "121534214400000",
//	            "project_task_id": "b5cd3247-a749-4820-add2-45f047e747db",
//	            "is_recheck": "0",
//	            "name": "做生意",
//	            "code_name": "建筑工程-砌筑工程-填充墙砌体工程",
//	            "link_task_id": "om0_ucO0ukeEy4pvSOvmu_jawYSI00006",
//	            "task_st": "2"
//	        }
//	    ]
//	}
	public String curPage;
	public String totalPage;
	public String totalRecorder;
	public List<Task> tasks;
	/**
	 * Task is a non-static inner class: creating one needs an enclosing instance, as in outer.new
	 * Task(), and Java serialization of a Task also writes that enclosing DataSearchTaskListInfo.
	 */
	public class Task implements Serializable{
		public String is_finish;
		public String task_code_attr_id;
		public String expected_end_time;
		public String required_doc_status;
		public String real_finish_time;
		public String project_task_id;
		public String is_recheck;
		public String name;
		public String code_name;
		public String link_task_id;
		public String task_st;
	}
}
