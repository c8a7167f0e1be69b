/*
 * Lists team members. Member is reused for the entries of TunnelTeamResult.Team.memberList and for
 * the current user of a TemplateProcessResult process.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TunnelTeamMemberResult implements Serializable {
	// { "user_id":"12AQ","user_pic":"...",
	// "name":"测试名字3","team_member_id":"0F5A86AD6540B6AFE0405D0AD70400DF",
	// "type":"0","user_type_name":"公路部队长","unit_name":"测试单位"},

	public List<Member> members;

	public class Member implements Serializable {
		public String user_id;
		public String user_pic;
		public String name;
		public String team_member_id;
		/**
		 * Declared as an int, while the sample writes this value as "0".
		 */
		public int type;
		public String user_type_name;
		public String unit_name;
	}

}
