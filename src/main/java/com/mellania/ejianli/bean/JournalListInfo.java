/*
 * Envelope whose msg holds the log list, read through getMsg.
 */
package com.mellania.ejianli.bean;

/**
 * 日志列表 {"errcode":200,"msg":{logs}}
 */
public class JournalListInfo {

	private JournalListInfoMsg msg;

	public JournalListInfoMsg getMsg() {
		return msg;
	}
}
