package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetPhoneMeetings implements Serializable {


	/**
	 * totalRecorder : 7
	 * totalPage : 2
	 * curPage : 1
	 */

	public int totalRecorder;
	/**
	 * Paging counters read 0 when never set; the sample has 7 records on 2 pages.
	 */
	public int totalPage;
	public int curPage;
	public List<Meet> meetings;

	public class Meet implements Serializable{
		/**
		 * confirmed : Y
		 * address : 北苑
		 * start_time : 2018-08-07 13:31
		 * type : try_in
		 * meeting_id : 108
		 * summary : 是的撒上帝asdas
		 * title : 第一次招标
		 */

		public String confirmed;
		public String address;
		/**
		 * The sample gives minutes without seconds, unlike the timestamps in GetQuestion, so parse
		 * it with a matching pattern.
		 */
		public String start_time;
		public String type;
		public String meeting_id;
		public String summary;
		public String title;
		public String meeting_room_id;
		public String room_name;
	}
}
