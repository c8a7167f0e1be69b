/*
 * One project group summary in pg, plus a list of projects, each with a count.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetTaskProjects implements Serializable {

    public ProjectBean pg;
    public List<Project> projects;

    public class ProjectBean implements Serializable{
        public String project_group_id;
        public String name;
        public String count;
    }

    public class Project implements Serializable{
        public String project_id;
        public String name;
        /**
         * An int, while ProjectBean.count is a String.
         */
        public int count;
    }
}
