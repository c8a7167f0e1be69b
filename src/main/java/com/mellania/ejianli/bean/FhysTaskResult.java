/*
 * Holds one page of tasks with paging counters. Task is an inner class, so each Task instance
 * needs, and keeps a reference to, an enclosing FhysTaskResult.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FhysTaskResult implements Serializable {

    public int curPage;
    public int totalRecorder;
    public int totalPage;

    public List<Task> tasks;


    /**
     * The status-like values task_status, applied_to and isfinished are ints and read as 0 when
     * unset, while ids, names and all times are strings.
     */
    public class Task implements Serializable{
        public String expected_dt;
        public int task_status;
        public String individual_acceptan_task_id;
        public int applied_to;
        public String name;
        public String assigner_name;
        public String project_name;
        public String unit_name;
        public String room_code;
        public String assigner;
        public String reject_time;
        public String assign_dt;
        public int isfinished;
        public String reject_reason;

        public String code_name;
        public String individual_acceptan_task_member_id;
        public String keyperson_id;
        public String keyperson_name;
        public String confirmed_dt;
        public String finished_dt;
        public String house_delivery_room_id;
        public String house_delivery_task_id;
    }
}
