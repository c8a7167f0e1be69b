/*
 * Holds a page of file records, with the paging counters kept as strings rather than ints.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 独立文件实体类
 */
public class IndependentInfo implements Serializable{
	public String totalRecorder; 
	public String curPage;
	public String totalPage;
	public List<File> files ;
	
	/**
	 * A non-static inner class: each File holds a hidden reference to its IndependentInfo, and
	 * serializing a File writes that outer object too.
	 */
	public class File implements Serializable{
		public String document_mime_id;
		public String name ;
		public String type;
		public String template_type_id;
		public String mime;
		public String user_name;
		public String insert_time;
		public String user_id;
		public String num;
		public String code_name;
		public String project_group_id;
	}
}
