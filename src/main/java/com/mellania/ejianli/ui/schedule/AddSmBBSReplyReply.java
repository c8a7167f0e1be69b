package com.mellania.ejianli.ui.schedule;

import java.io.Serializable;

/**
 * Serializable record of one forum reply, with every field kept as a string.
 */
public class AddSmBBSReplyReply implements Serializable{

	public String bbs_id;	//讨论ID
	public String prais_number;	//点赞数量
	public String reply_content;	//回复内容
	public String reply_time;	//回复时间
	public String is_host;	//是否主楼
	public String be_repled_user_id;	//被回复用户ID
	public String reply_user_id;	//回复用户ID
	public String reply_user_name;	//回复用户姓名
	public String be_repled_user_name;//被回复人姓名
	public String user_pic;//用户头像
	
}
