/*
 * Seven public int counters for the back-office home page, named like the sample object's keys;
 * any counter left unset reads 0.
 */
package com.mellania.ejianli.bean;

/**
 * 监理后台首页实体类
 */
public class JlhlBackCountBean {

	/*
	 * 
	 * "meeting":1,"taskTotal":0,"inspect":2,"taskDocConfirm":0,"taskExe":0,
	 * "taskConfirm":0,"notice":1
	 */

	public int meeting;

	public int taskTotal;

	public int inspect;

	public int taskDocConfirm;

	public int taskExe;

	public int taskConfirm;

	public int notice;

}
