/*
 * Drawings bound to a measure task, each a non-static inner Draw holding its file reference, type
 * code and uploader.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量绑定的图纸bean
 */
public class MeasureDrawResult implements Serializable {

	public List<Draw> imgs;

	public class Draw implements Serializable {

		public String actual_measure_node_mime_id;

		public String name;

		public int type;

		public String mime;

		public String actual_measure_task_id;

		public String insert_time;

		public String user_id;

		public String user_name;

	}

}
