/*
 * First-level label types, the root of the type, theme and item label lists, which are linked by
 * their patrol_third ids.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签一级类型列表Bean
 */
public class LabelTypeListBean implements Serializable {

	public List<LabelTypeBean> types;

	public static class LabelTypeBean implements Serializable {

		public String patrol_third_type_id;
		public String type_name;
		public String kind;

	}

}
