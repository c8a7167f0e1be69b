/*
 * Holds a list of nodes, each with an id and a name stored as Strings.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class AddTaskNoteListInfo {

	public List<Items> items;

	public class Items {
		public String node_id;// 节点id
		public String name;// 节点名称

	}
}
