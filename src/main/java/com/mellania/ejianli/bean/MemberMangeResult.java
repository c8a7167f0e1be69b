package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MemberMangeResult implements Serializable{
	public List<User> users;

	/**
	 * A non-static inner class: serializing a User also serializes its enclosing
	 * MemberMangeResult.
	 */
	public class User implements Serializable {

		public String user_id;// 用户id
		public String user_type_id;// 参与人员身份 例如 监理工程师
		public String name;// 姓名
		public String user_pic;// 图片地址
		/**
		 * An absent value reads 0.
		 */
		public int member_type;// 成员类型 0观察者 1管理者
		public String title;// 职位
		public String unit_name;// 单位名称
		public String update_time;// 更新时间
		public int level;// 风险等级

		public boolean isSelect = false;// 默认没有被选中
	}
}
