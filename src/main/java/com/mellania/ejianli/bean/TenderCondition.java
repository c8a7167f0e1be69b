/*
 * Holds one tender condition's title and content, with type stored as the string "1", "2" or "3".
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class TenderCondition implements Serializable {
	public String tendering_situation_title_id;
	public String title;
	public String content;
	public String type; // 1:针对投标文件 2:针对投标人 3:针对载明的信誉情况
}
