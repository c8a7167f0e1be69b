/*
 * Second-level label themes; each points at its first-level type through patrol_third_type_id, and
 * score and grade are kept as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签二级类型列表bean
 */
public class LabelThemeListBean implements Serializable {

	public List<LabelThemeBean> themes;

	public static class LabelThemeBean implements Serializable {

		public String patrol_third_theme_id;
		public String patrol_third_type_id;
		public String theme_name;
		public String score;
		public String grade;
	}

}
