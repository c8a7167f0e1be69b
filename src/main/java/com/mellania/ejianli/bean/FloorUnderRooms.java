/*
 * Serializable list of rooms. Room uses boxed Float and Integer fields, so position, page and type
 * may each be null rather than 0.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FloorUnderRooms implements Serializable{
	public List<Room> rooms;
	public class Room implements Serializable{
		public String house_delivery_room_id;
		public Float loc_x;
		public Float loc_y;
		public Integer page;
		public String room_code;
		public Integer room_type;
	}

}
