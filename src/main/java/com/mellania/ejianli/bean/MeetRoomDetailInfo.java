/*
 * Meeting room detail. The envelope and both nested classes are Serializable, so the whole object
 * can go in a Bundle to the edit screen.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

/**
 * 会议室详情 {"errcode":200,"msg":{"room":{...}}}，经Bundle传给编辑页；开放时间为秒
 */
public class MeetRoomDetailInfo implements Serializable {

	public MsgEntity msg;

	public MsgEntity getMsg() {
		return msg;
	}

	public static class MsgEntity implements Serializable {
		public RoomEntity room;

		public RoomEntity getRoom() {
			return room;
		}
	}

	public static class RoomEntity implements Serializable {
		public int meeting_room_id;
		public String room_name;
		public String room_address;
		public int room_number;// 容纳人数
		public String equipments;// 设备
		/**
		 * Opening hours as long seconds; multiply by 1000 for millisecond time.
		 */
		public long open_start;
		public long open_end;
		public String comment;
		public int off;// 1 已关闭
		/**
		 * The creator is a user id held as a string, and insert_time is also a string.
		 */
		public String creater;// 创建人user_id
		public String creater_name;
		public String insert_time;
	}
}
