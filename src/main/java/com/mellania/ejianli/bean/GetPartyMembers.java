/*
 * Holds one page of party members with paging counts; each user gives a name, ids, a level and
 * type names, all as Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetPartyMembers implements Serializable {


	/**
	 * curPage : 1
	 * totalRecorder : 4
	 * totalPage : 2
	 */

	public int curPage;
	/**
	 * All three page counters are ints that read 0 until set.
	 */
	public int totalRecorder;
	public int totalPage;
	public List<User> users;

	public class User implements Serializable{
		/**
		 * party_member_id : 4
		 * type_name : 党支部
		 * user_type_name : 项目经理
		 */
        public String level;
		public String user_name;
		public String party_member_id;
		public String type_name;
		public String user_id;
		public String user_type_name;
	}
}
