/*
 * Holds one camera's connection settings together with a list of User records with name and
 * picture.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CameraDetailsResult implements Serializable {

	public CameraDetails camera;
	public List<User> users;



	public class User implements Serializable{

		public String user_id;
		public String name;//	姓名
		public String user_pic;//	头像
	}

	public class CameraDetails implements Serializable{

		public String projectId;//	项目编号
		/**
		 * channel_id and number are ints and read 0 if never set; port_number is kept as a String.
		 */
		public int channel_id;//	通道号
		public int number;//	通道数量
		public String network_protocol;//	传输协议
		public String port_number;//	端口号
		public String username;//	摄像机用户名
		public String password;//	摄像机密码
		public String comment;//	备注
		public String link_address;//	连接地址
		public String camera_serial;//	摄像机序列号

	}

}
