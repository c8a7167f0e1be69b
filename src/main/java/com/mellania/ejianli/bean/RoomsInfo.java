/*
 * Holds room progress for a delivery inspection in three levels: summary counts for finished,
 * not-started and started rooms, a list of floors, and under each floor a list of rooms with a
 * status code. Every level is a plain getter and setter holder with no checks. The three counts
 * are strings that are never worked out from, or compared with, the room statuses below them. A
 * list stays null until its setter is called, so callers must handle null when nothing was set.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class RoomsInfo {

	/**
	 * 已完成数量
	 */
	private String ending;

	/**
	 * 未开始数量
	 */
	private String not_start;


	/**
	 * 已开始数量
	 */
	private String going;

	/**
	 * The capitalised name is kept as it stands and is matched by the getter and setter below. The
	 * setter stores the caller's list reference, so later changes to that list show through the
	 * getter.
	 */
	private List<HouseDeliveryRoomsEntity> HouseDeliveryRooms;


	public void setGoing(String going) {
		this.going = going;
	}

	public void setNot_start(String not_start) {
		this.not_start = not_start;
	}

	public void setEnding(String ending) {
		this.ending = ending;
	}

	public void setHouseDeliveryRooms(List<HouseDeliveryRoomsEntity> HouseDeliveryRooms) {
		this.HouseDeliveryRooms = HouseDeliveryRooms;
	}


	public String getGoing() {
		return going;
	}

	public String getNot_start() {
		return not_start;
	}

	public String getEnding() {
		return ending;
	}

	public List<HouseDeliveryRoomsEntity> getHouseDeliveryRooms() {
		return HouseDeliveryRooms;
	}


	/**
	 * One floor's entry. It is a static nested class, so it can be created without a RoomsInfo
	 * instance, and it carries its own room list.
	 */
	public static class HouseDeliveryRoomsEntity {

		/**
		 * 楼层名称
		 */
		private String floor_name;

		/**
		 * 楼层平面图
		 */
		private String img;



		/**
		 * Floor identifier, kept as a string. No numeric parsing is done on it here.
		 */
		private String house_delivery_floor_id;

		private List<RoomsEntity> rooms;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setFloor_name(String floor_name) {
			this.floor_name = floor_name;
		}

		public void setHouse_delivery_floor_id(String house_delivery_floor_id) {
			this.house_delivery_floor_id = house_delivery_floor_id;
		}

		public void setRooms(List<RoomsEntity> rooms) {
			this.rooms = rooms;
		}

		public String getFloor_name() {
			return floor_name;
		}

		public String getHouse_delivery_floor_id() {
			return house_delivery_floor_id;
		}

		public List<RoomsEntity> getRooms() {
			return rooms;
		}

		/**
		 * One room on a floor. The status string is stored as given; nothing here rejects values
		 * outside the documented codes.
		 */
		public static class RoomsEntity {

			/**
			 * 1=未开始,2=已开始,3=已完成
			 */
			private String status;

			/**
			 * Free-text remark for the room. It is the only field in this class with both a getter
			 * and a setter declared before the others.
			 */
			private String room_comment;


			private String room_code;

			private String house_delivery_room_id;

			public String getRoom_comment() {
				return room_comment;
			}

			public void setRoom_comment(String room_comment) {
				this.room_comment = room_comment;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setRoom_code(String room_code) {
				this.room_code = room_code;
			}

			public void setHouse_delivery_room_id(String house_delivery_room_id) {
				this.house_delivery_room_id = house_delivery_room_id;
			}

			public String getStatus() {
				return status;
			}

			public String getRoom_code() {
				return room_code;
			}

			public String getHouse_delivery_room_id() {
				return house_delivery_room_id;
			}
		}
	}
}
