package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * Every field is a String, including level and insert_time. Convert them before comparing or
 * sorting.
 */
public class DangerousUserBean implements Serializable{

	/**
	 * 这是任命的 某个人 的 结构
	 * dangerous_member_id : 被任命人记录id
	 */
   public String dangerous_member_id;
    public String project_group_id;
    public String user_id;
    public String level;//任命等级
    public String unit_id;
    public String insert_time;//任命时间
}
