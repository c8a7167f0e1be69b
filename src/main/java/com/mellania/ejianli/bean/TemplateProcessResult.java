/*
 * Holds a list of processes, each with its process fields, its assigned users and a current member
 * taken from TunnelTeamMemberResult.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateProcessResult implements Serializable {
	// "process_id":"412B409685FD7327E0405A0AC93530EA",
	// "gxsj":"隧道洞身开挖安全技术交底",
	// "gxjc":"24小时内",
	// "grs":"1",
	// "process_type_id":"5C99F3B341E28EA1E0405A0AC93530E8",
	// "bddj":"III级编码",
	// "bdmc":"出口加强段II级围岩",

	public List<Process> processLists;

	public class Process implements Serializable {
		public String process_id;
		public String gxmc;
		public String gxjc;
		public String grs;
		public String gxxhid;
		public String gxxhmc;
		public String ifd;
		public String gxjcgz;
		public String gxsj;// 完成时间

		public String cjsj; // 创建时间
		public String pid;
		/**
		 * Kept as a String, so the two values in the comment must be compared as text, not as
		 * numbers.
		 */
		public String gxhfsj; // 5000000不重复 6000000重复多人 ,
		public int seq;

		public List<User> users;
		public String zxrids;
		public TunnelTeamMemberResult.Member currentUser;

		/**
		 * Both flags start true, so a newly built Process counts as selected, with the switch
		 * open, until code clears them.
		 */
		public boolean isSelect = true;// 是否选中
		public boolean isOpenChengfa = true;// 是否打开惩罚的隐藏开关

		public class User implements Serializable {
			public String id;// 用户id
			public String realname;// 用户名
			public String username;// 用户名
		}
	}

}
