/*
 * Milestone detail envelope: getMsg().getEvent() yields the event with its title, content, time in
 * seconds, project group and project names, and an image list.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 大事记详情 {"errcode":200,"msg":{"event":{...}}}，时间为秒
 */
public class BigEvent_details {

	private MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity {
		private EventEntity event;

		public EventEntity getEvent() {
			return event;
		}
	}

	public static class EventEntity {
		private int event_id;
		private String event_title;
		private String content;
		/**
		 * Seconds as an int; multiply by 1000L before building a millisecond time.
		 */
		private int event_time;
		private String project_group_name;
		private String project_name;
		/**
		 * Image addresses, each wrapped in a BigEvent_details_imgs.
		 */
		private List<BigEvent_details_imgs> imgs;

		public int getEvent_id() {
			return event_id;
		}

		public String getEvent_title() {
			return event_title;
		}

		public String getContent() {
			return content;
		}

		public int getEvent_time() {
			return event_time;
		}

		public String getProject_group_name() {
			return project_group_name;
		}

		public String getProject_name() {
			return project_name;
		}

		public List<BigEvent_details_imgs> getImgs() {
			return imgs;
		}
	}
}
