package com.mellania.ejianli.bean;

/**
 * 公告列表 {"errcode":200,"msg":{totalRecorder, curPage, totalPage, notices}}
 */
public class NoticeInfo {

	private NoticeInfoMsg msg;

	public NoticeInfoMsg getMsg() {
		return msg;
	}
}
