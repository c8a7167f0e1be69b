/*
 * One tender attachment: an int type code and the file address string.
 */
package com.mellania.ejianli.bean;

/**
 * 招标附件
 */
public class BidTenders {

	private int type;// 附件类型
	private String mime;// 附件地址

	public int getType() {
		return type;
	}

	public String getMime() {
		return mime;
	}
}
