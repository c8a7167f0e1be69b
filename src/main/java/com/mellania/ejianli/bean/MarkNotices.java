/*
 * List of extra notices; MarkNotice is a non-static inner class, and its type, level and status
 * are ints while num and marksStr are strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MarkNotices implements Serializable {

	// markNotices":[{"type":"1","extra_notice_id":"AB79F923EF325000000036CE123F4E7A","level":"4","num":"4","marks":[1]

	public List<MarkNotice> notices;

	public class MarkNotice implements Serializable {

		public String extra_notice_id;

		public String title;

		public String end_time;

		public String insert_time;

		public String marksStr;

		public String num;

		public int type;
		public int level;
		public int status;
	}

}
