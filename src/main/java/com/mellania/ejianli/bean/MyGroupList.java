/*
 * Carries a public list of groups, each with a numeric id, a string group id and a name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MyGroupList implements Serializable {

	public List<GroupsEntity> groups;

	public class GroupsEntity implements Serializable {
		public String em_group_id; // 环信组id
		public int group_id;
		public String group_name; // 组名
	}

}
