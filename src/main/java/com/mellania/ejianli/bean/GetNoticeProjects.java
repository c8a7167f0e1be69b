/*
 * Holds one project group, whose count is a String, and a list of projects, each with a name, an
 * id and an int count.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetNoticeProjects implements Serializable {
	public ProjectBean pg;
	public List<Project> projects;

	public class ProjectBean implements Serializable{
		public String project_group_id;
		public String name;
		public String count;
	}

	public class Project implements Serializable{
		public String name;
		public String project_id;
		public int count;
	}
}
