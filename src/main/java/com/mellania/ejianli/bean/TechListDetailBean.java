/*
 * Mirrors the errcode and msg reply shown in the comment, where msg holds a list of items. Both
 * nested classes are static, so each can be built without an outer instance.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class TechListDetailBean {

	/**
	 * errcode : 0
	 * msg : {"items":[{"status":1,"level":"项目","name":"1#主洞..."}]}
	 */

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		/**
		 * status : 1
		 * level : 项目
		 * name : 1#主洞...
		 */

		public List<ItemsBean> items;

		public static class ItemsBean {
			public String level;
			public String name;
			public String process_id;
			public int process_room_id;
			public int process_type;
			public int status;
		}
	}
}
