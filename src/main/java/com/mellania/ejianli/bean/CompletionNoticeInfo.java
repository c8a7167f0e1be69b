/*
 * Completion rectification notice list with public fields; each notice carries an id, title,
 * level, status and creation time in seconds.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 竣工整改通知单列表 {"errcode":200,"msg":{"notices":[...]}}
 */
public class CompletionNoticeInfo {

	public MsgBean msg;

	public static class MsgBean {
		public List<NoticesBean> notices;

		public static class NoticesBean {
			public int extra_notice_id;
			public String title;
			public int level;// 1-3
			public int status;// 0-2
			public int insert_time;// 秒，0表示没有
		}
	}
}
