/*
 * Parsed list of the templates a task may use, each with an id, a name and a file address.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 任务可用的模板列表 msg：{"templates":[...]}
 */
public class MobanListInfo {

	public List<TemplatesBean> templates;

	public static class TemplatesBean {
		public String template_id;
		public String name;
		public String file;// 模板文件地址
	}
}
