/*
 * One task executor; only the name is read from the response.
 */
package com.mellania.ejianli.bean;

/**
 * 任务执行人（TaskResultDetailsInfoTask.users）
 */
public class TaskResultDetailsInfoUsers {

	private String name;

	public String getName() {
		return name;
	}
}
