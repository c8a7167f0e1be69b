/*
 * Milestone list envelope with public fields: msg.events holds entries with an id, title, content
 * and int time.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 大事记列表 {"errcode":200,"msg":{"events":[...]}}
 */
public class BigEventInfo {

	public BigDetails msg;

	public static class BigDetails {
		public List<BigEvent_nts> events;

		public static class BigEvent_nts {
			public String event_id;
			public String event_title;
			public String content;
			public int event_time;
		}
	}
}
