/*
 * Meeting detail response: an error code and a msg wrapper around one meeting with its users,
 * files and reply files. The top-level fields are public and also have plain accessors, and every
 * nested class is static and Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会议详情返回结果
 */
public class MeetDetailInfo implements Serializable {

	public int errcode;
	public MsgEntity msg;

	/**
	 * These accessors only read and write the public fields, so both routes see the same values.
	 */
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

	public static class MsgEntity implements Serializable {

		public MeetingEntity meeting;

		public static class MeetingEntity implements Serializable {

			public String meeting_id;
			public String meeting_room_id;
			public String title;
			public String content;
			public String type;
			public String insert_time;
			public String start_time;
			public String end_time;
			public String room_name;
			public String address;
			/**
			 * A single String, while the attendee details sit in the users list.
			 */
			public String participants;
			public int property;

			// 会议时间
			public String confirmed_time;
			public String confirmed_user;
			public String confirmed_user_name;
			public String create_user;
			// 创建人
			public String create_user_name;
			public String summary;
			public List<UsersEntity> users;
			public List<FilesEntity> files;

			// 是否有回复文件
			public List<ReplyFilesEntity> replyFiles;

			public static class UsersEntity implements Serializable {

				public String inviter;

				public String user_pic;
				public int is_sign;
				public String sign_time;
				public String name;
				/**
				 * user_id and meeting_user_id are ints here, unlike the String user ids in the
				 * other beans.
				 */
				public int user_id;
				public int is_organizer;
				public int meeting_user_id;
				public String sign_img;

				public String clock_location;
				public String clock_location_address;
				public String clock_location_name;
			}

			public static class FilesEntity implements Serializable {

				public int meeting_mime_id;
				public String name;
				public int type;
				public String file;
			}

			/**
			 * Has the same four fields as FilesEntity but is a separate type, so a
			 * List<FilesEntity> cannot be assigned to replyFiles.
			 */
			public static class ReplyFilesEntity implements Serializable {

				public int meeting_mime_id;
				public String name;
				public int type;
				public String file;

			}

		}

	}
}
