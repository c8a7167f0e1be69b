/*
 * Wrapper for one milestone image, holding only its address string.
 */
package com.mellania.ejianli.bean;

/**
 * 大事记相关图片
 */
public class BigEvent_details_imgs {

	private String img;// 图片地址

	public String getImg() {
		return img;
	}
}
