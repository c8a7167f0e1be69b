/*
 * Holds a list of floors, each with a drawing path, names, drawing ids, a first-page image with
 * its width and height, and several int fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProjectFloors implements Serializable {

	public List<Floor> floors;

	public class Floor implements Serializable {
		public String mime;
		public String name;
		public String floor_name;
		public String actual_measure_drawing_id;
		public String patrol_drawing_id;

		public int process_init;
		public String page1_img;
		public int page1_width;
		public int page1_height;
		public int is_supervision;
		public int is_armour;

		public String house_delivery_floor_id;
	}
}
