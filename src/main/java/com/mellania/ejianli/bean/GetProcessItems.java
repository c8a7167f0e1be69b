/*
 * Holds a list of process items, each with an id, a floor type, a level, a name and a process
 * type, all as Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetProcessItems implements Serializable {

	public List<ItemInfo> items;

	public class ItemInfo implements Serializable{

		public String process_id;
		public String floor_type;
		public String level;
		public String name;
		public String process_type;
	}
}
