/*
 * Carries a list of patrol entries, each with deadline, project, status, title, floor name and id
 * as public Serializable Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProcessMarkTasks implements Serializable{
    public List<ProcessMarkBean> patrolLists;

    public static class ProcessMarkBean implements Serializable{
        public String deadline;
        public String project_name;
        public String status;
        public String title;
        public String floor_name;
        public String patrol_third_id;
    }
}
