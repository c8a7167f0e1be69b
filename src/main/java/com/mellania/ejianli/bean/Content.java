/*
 * Pairs a tendering_situation_title_id with a content String. Both are public and start null.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class Content implements Serializable
{
	public String tendering_situation_title_id;
	public String content;
}
