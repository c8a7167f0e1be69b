/*
 * Holds a list of Cameras, each with its id, a name kept in comment, its creating user and a
 * number.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MonitorCamerasResult implements Serializable{

	public List<Cameras> cameras;

	public class Cameras implements Serializable {
		public String camera_id;
		public String comment;// 名称
		public String create_user;
		public int number;
	}
}
