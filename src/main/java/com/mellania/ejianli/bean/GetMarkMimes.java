/*
 * Lists mime rows whose ten fields are all Strings that read null when unset, so any arithmetic on
 * length or wide needs parsing first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarkMimes implements Serializable{
	public List<Mime> mimes;
	
	public class Mime implements Serializable{
		public String mime_mark_mime_id;
		public String mime_mark_id;
		public String mime;
		public String type;
		public String name;
		public String user_id;
		public String inser_time;
		public String remark;
		public String length;
		public String wide;
	}
}
