/*
 * One page of task records in the same paging shape, with the id fields named safety_danger_id and
 * safety_danger_type_id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAQYHPCLists implements Serializable{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskInfo> taskLists;

    /**
     * Inner class, so a TaskInfo can only be created through an existing GetAQYHPCLists instance.
     */
    public class TaskInfo implements Serializable{
        public String safety_danger_id;
        public String safety_danger_type_id;
        public String title;
        public String duty_user;
        public String duty_user_name;
        public String status;
        public String type_name;
        public String originate_time;
        public String originate_user;
        public String originate_user_name;
        public String originate_unit;
        public String originate_unit_name;
    }
}
