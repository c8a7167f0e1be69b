/*
 * Serializable holder of an error code and a message that lists process items.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GXSecondCodeBean implements Serializable{

	public int errcode;
	public MsgBean msg;

	public static class MsgBean {
		public List<ItemsBean> items;

		public static class  ItemsBean {

			public String technology_id;
			public int house_delivery_floor_id;
			public String technology_name;
			public int technology_init;
			public int diff_technology;
			/**工序*/
			public String name;
			public int need_execute;
			public int process_floor_id;
			public String process_id;
			/** 记录是否被选中 */
			public boolean setTech;

			/**
			 * Only constructor, so every ItemsBean needs a name and need_execute, and all other
			 * fields begin at 0, null or false.
			 */
			public ItemsBean(String name, int need_execute) {
				this.name = name;
				this.need_execute = need_execute;
			}
		}
	}
}
