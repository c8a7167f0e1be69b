/*
 * Third-level label items, each tied to a second-level theme through patrol_third_theme_id and
 * carrying a local isCheck flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签三级列表 bean
 */
public class LabelItemListBean implements Serializable {

	public List<LabelItemBean> items;

	public static class LabelItemBean implements Serializable {

		public String patrol_third_item_id;
		public String item_name;
		public String score;

		// 是否选中
		public boolean isCheck;

		public String patrol_third_theme_id;
	}

}
