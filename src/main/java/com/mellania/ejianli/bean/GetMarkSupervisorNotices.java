/*
 * Lists notice rows of seven String fields; num, level and the dates are text, so sorting or
 * comparing them needs parsing first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetMarkSupervisorNotices implements Serializable{
	public List<NoticeInfo> notices;
	public class NoticeInfo implements Serializable{
		public String title;
		public String num;
		public String level;
		public String status;
		public String notice_id;
		public String finish_dt;
		public String notice_dt;
	}
}
