/*
 * Holds one page of learning entries with paging counts; each entry gives an id, a title, an image
 * path with a has_img flag, a detailsUrl, and who inserted and updated it and when.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetPartyLearnings implements Serializable {


	/**
	 * totalRecorder : 8
	 * totalPage : 2
	 * curPage : 1
	 */

	public int totalRecorder;
	/**
	 * Like totalRecorder, these counters are ints that read 0 until set.
	 */
	public int totalPage;
	public int curPage;
	public List<Learning> learnings;

	public class Learning implements Serializable{
		/**
		 * has_img : Y
		 * party_learning_id : 47
		 * title : 执政能力建资源
		 * insert_time : 2018-12-04
		 * img : party/party_learning_201812041133.png
		 */

		public String has_img;
		public String party_learning_id;
		public String title;
		public String update_user_name;
		public String insert_user_name;
		public String insert_time;
		public String update_time;
		public String img;
		public String detailsUrl;
        public String insert_user_type_name;
        public String update_user_type_name;
	}
}
