/*
 * One linked task for a floor, with its ids and names and an isSelect flag that starts false for
 * local selection.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 联动任务内容
 */
public class LinkTaskFLoor implements Serializable {

	public String project_task_id; // "90E572403E5A60000000C8CEEFFF1D93",
	public String code_name; // "沪新站11111层-N2区域-HS101",
	public String name; // "板带结构开始进场",
	public String project_name; // "正式项目一"
	public int link_task_id;

	public boolean isSelect = false;

}
