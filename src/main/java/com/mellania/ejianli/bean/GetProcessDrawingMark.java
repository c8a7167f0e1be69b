/*
 * Holds one drawing record, under a field named patrolDrawing, with its file path, room id and a
 * list of marks placed on it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProcessDrawingMark implements Serializable{

	public ProcessDrawing patrolDrawing;

	public class ProcessDrawing implements Serializable{
		public String actual_measure_drawing_id;
		public String name;
		public String user_id;
		public String insert_time;
		public String house_delivery_room_id;
		public String type;
		public String mime;
		public List<ProcessDrawingMark> patrolDrawingMarks;

		public class ProcessDrawingMark implements Serializable{
			public String actual_measure_drawing_id;
			public String house_delivery_room_id;
			public String patrol_drawing_mark_id;
			public int page;
			/**
			 * page, loc_x and loc_y place each mark on the drawing; color, sorting and type are
			 * ints, and comment is free text.
			 */
			public float loc_x;
			public float loc_y;
			public int color;
			public String comment;
			public int sorting;
			public int type;
		}

	}
}
