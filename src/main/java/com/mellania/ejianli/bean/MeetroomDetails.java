/*
 * Holds a parsed meeting-room response: msg wraps the list of booked meetings, each with title,
 * creator name and start and end times. No setters exist, so only a parser that writes fields
 * directly can fill it.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 会议室的预约会议 {"errcode":200,"msg":{"meetings":[...]}}
 */
public class MeetroomDetails {

	private MsgBean msg;

	public MsgBean getMsg() {
		return msg;
	}

	public static class MsgBean {
		private List<MeetingsBean> meetings;

		public List<MeetingsBean> getMeetings() {
			return meetings;
		}

		public static class MeetingsBean {
			private String title;
			private String creater_name;
			private String start_time;
			private String end_time;

			public String getTitle() {
				return title;
			}

			public String getCreater_name() {
				return creater_name;
			}

			public String getStart_time() {
				return start_time;
			}

			public String getEnd_time() {
				return end_time;
			}
		}
	}
}
