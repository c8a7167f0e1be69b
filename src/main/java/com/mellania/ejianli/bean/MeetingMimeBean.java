/*
 * Paged meeting work documents. The paging values are Strings, so arithmetic on them needs
 * parsing, and the inner File class shadows java.io.File inside this bean.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会议工作资料面
 */
public class MeetingMimeBean implements Serializable {

	public String curPage;

	public String totalRecorder;

	public String totalPage;

	public List<File> mimes;

	/**
	 * A non-static inner class, so each File keeps a reference to its enclosing bean.
	 */
	public class File implements Serializable {

		public String user_id;

		public String is_archive;

		public String is_reply;

		public String type;

		public String name;

		public String file;

		public String user_name;

		public String insert_time;

		public String meeting_id;

		public String meeting_mime_id;

		public String code_name;

		// 编号
		public String num;

	}

}
