/*
 * Holds one comment: its text, an int evaluation_value and the author's userId, with getters,
 * setters and a bracketed toString.
 */
package com.mellania.ejianli.bean;

/**
 * 留言
 */
public class Comments {
	private String text;
	private int evaluation_value;
	private int userId;
	
	public Comments() {
		super();
	}
	/**
	 * The text comes first and userId last; both ints are positional, so keep evaluation_value
	 * before userId.
	 */
	public Comments(String text, int evaluation_value, int userId) {
		super();
		this.text = text;
		this.evaluation_value = evaluation_value;
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}
	public int getEvaluation_value() {
		return evaluation_value;
	}
	public void setEvaluation_value(int evaluation_value) {
		this.evaluation_value = evaluation_value;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	@Override
	public String toString() {
		return "Comments [text=" + text + ", evaluation_value="
				+ evaluation_value + ", userId=" + userId + "]";
	}
	
}
