/*
 * Holds a coordination detail reply: an error code and a message wrapping one coordination with
 * its text fields, start time, attached files, reply files and users, all public below msg.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NegotiateDeailInfo {
	private int errcode;
	private MsgEntity msg;
	public void setMsg(MsgEntity msg) {
		this.msg = msg;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public MsgEntity getMsg() {
		return msg;
	}
	public int getErrcode() {
		return errcode;
	}
	public static class MsgEntity {
		public CoordinationEntity coordination;

		public static class CoordinationEntity {
			public String address;
			public String summary;
			public String confirmed;
			public String title;
			public String confirmed_time;
			/**
			 * An int here, while NegotiateListInfo keeps start_time as a String.
			 */
			public int start_time;
			public String coordination_id;
			public String participants;

			public List<FilesEntity> files;
			public List<ReplyFilesEntity> replyFiles;
			public List<UsersEntity> users;

			/**
			 * Unlike the two file types, an inner class, so creating one needs an enclosing
			 * CoordinationEntity instance.
			 */
			public class UsersEntity {
				public String user_pic;
				public String user_id;
				public String name;
				public String coordination_user_id;
			}

			public static class ReplyFilesEntity {
				public String coordination_mime_id;
				public String file;
				public String type;
			}
			public static class FilesEntity {
				public String coordination_mime_id;
				public String file;
				public String type;
			}
		}
	}
}
