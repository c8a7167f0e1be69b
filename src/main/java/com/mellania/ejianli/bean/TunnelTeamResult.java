/*
 * Lists work teams, each with an id, a name and its members held twice: as one comma-joined string
 * of names and as a list of full member entries.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class TunnelTeamResult implements Serializable {
	// { "bzid":"00E2B055DF99441EA5DD9DD02B1E042A",
	// "bzmc":"拟建隧道施工班组",
	// "members":"测试名字3,测试名字4"},

	public List<Team> teams;

	public class Team implements Serializable {
		public String bzid;
		public String bzmc;
		public String members;

		// [{ "user_id":"12AQ","user_pic":"...",
		// "name":"测试名字3","team_member_id":"0F5A86AD6540B6AFE0405D0AD70400DF",
		// "type":"0","user_type_name":"公路部队长","unit_name":"测试单位"}]
		public List<TunnelTeamMemberResult.Member> memberList;
	}

}
