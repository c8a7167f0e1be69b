/*
 * Holds one page of task entries with paging counters; each entry links a task to its main task,
 * parent task user, sponsor and an Assigner object.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：要点交接任务列表实体
 */

public class GetYDJJTaskLists implements Serializable {

    public int totalRecorder;
    public int totalPage;
    public List<TaskInfo> tasks;
    public int curPage;

    public class TaskInfo implements Serializable {
        public String executor_id;
        public String main_name;
        /**
         * Flags such as is_finish, is_end and is_main_task are strings, so tests compare text
         * rather than booleans.
         */
        public String is_finish;
        public String finish_time;
        public String end_time;
        public String projects;
        public String sponsor_id;
        public String is_end;
        public String item_seq;
        public String except_time;
        public String start_time;
        public String all_projects;
        /**
         * Stays null until set, so check it before reading the assigner's user fields.
         */
        public Assigner assigner;
        public String monthly_price_task_user_id;
        public String parent_task_user_id;
        public String is_main_task;
        public String subtasks;
        public String sponsor_unit_kind;
        public String main_status;
        public String monthly_price_main_task_id;
        public String task_name;
        public String monthly_price_task_id;
        public String monthly_price_main_task_user_id;
        public String sponsor_name;
        public String project_names;
        public String condition;
        public String type;
        public String task_status;




        /**
         * Inner class of TaskInfo, so each Assigner is bound to an enclosing TaskInfo instance.
         */
        public class Assigner implements Serializable{
            public String user_title;
            public String user_unit;
            public String user_id;
            public String user_name;



        }
    }
}
