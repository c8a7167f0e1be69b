/*
 * Holds a list of Declare records; every field, apply_money included, is kept as a String.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class BqqRejectDeclareResult implements Serializable {



	public List<Declare> applys;


	public class Declare implements Serializable{

		public String bqq_task_id;
		public String apply_time;
		public String apply_money;
		public String result;
		public String post3_time;




	}


}
