package com.mellania.ejianli.bean;

/**
 * 竞标详情 {"errcode":200,"msg":{competitive, units, tenders}}
 */
public class BidDetailsInfo {

	private InfoMsg msg;

	public InfoMsg getMsg() {
		return msg;
	}
}
