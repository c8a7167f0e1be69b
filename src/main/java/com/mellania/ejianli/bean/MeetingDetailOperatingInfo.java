/*
 * Mutable row in a meeting's operation log: who acted, what they did and a time string already
 * formatted for display. The adapter shows each value as it is.
 */
package com.mellania.ejianli.bean;

/**
 * 会议详情的一条操作记录（创建/签到/完成），由MeetingDetailOperatingAdapter显示
 */
public class MeetingDetailOperatingInfo {

	private String name;// 操作人
	private String content;// 操作
	private String time;// 已格式化的时间

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
