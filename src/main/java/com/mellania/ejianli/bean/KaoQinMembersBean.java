/*
 * Door access attendance members: getMsg().getMembers() returns entries that hold a name. The
 * entries are Serializable, so the list can go into an Intent, but the envelope is not.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 门禁考勤人员 {"errcode":200,"msg":{"members":[...]}}，人员列表经Intent传给AllbDoorListActivity
 */
public class KaoQinMembersBean {

	private MsgBean msg;

	public MsgBean getMsg() {
		return msg;
	}

	public static class MsgBean {
		private List<MembersBean> members;

		public List<MembersBean> getMembers() {
			return members;
		}

		public static class MembersBean implements Serializable {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
