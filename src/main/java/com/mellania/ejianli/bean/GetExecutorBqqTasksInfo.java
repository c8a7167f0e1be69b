/*
 * Holds one page of task rows for an executor along with totalPage, curPage and totalRecorder,
 * ints that read 0 when unset. Each Task is a flat set of String fields plus one Assigner object
 * and an int subtasks count, with no methods.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetExecutorBqqTasksInfo implements Serializable {



    public List<Task> tasks;
    public int totalPage;
    public int curPage;
    public int totalRecorder;

    public class Task implements Serializable {
        /**
         * Ids from the monthly_price and bqq families share one row type, so the class alone does
         * not say which ids are filled and readers must null-check each.
         */
        public String monthly_price_main_task_id;
        public String monthly_price_main_task_user_id;
        public String monthly_price_task_id;
        public String monthly_price_task_user_id;
        public String main_name;
        public String bqq_main_task_id;
        public String critical;
        public String type;
        public String end_time;
        public String unit_kind;
        public String task_status;
        public String sponsor_unit_kind;
        public String is_main_task;
        public String bqq_main_task_user_id;
        public String executor_id;
        public String start_time;
        public String projects;
        public String sponsor_id;
        public String all_projects;
        public String sponsor_name;
        public String project_names;
        public Assigner assigner;
        public String executor_level;
        public String is_end;
        public String item_seq;
        public String task_name;
        /**
         * An int that reads 0 when unset, unlike the String fields around it that read null.
         */
        public int subtasks;
        public String parent_task_user_id;
        public String bqq_task_user_id;
        public String bqq_task_id;
        public String finish_time;
        public String except_time;
        public String is_finish;
        public String main_status;

        /**
         * Has four of the five fields of the Assigner in GetBqqTaskUserInfo, lacking insert_time;
         * the two are separate inner types and cannot be assigned to each other.
         */
        public class Assigner implements Serializable {
            public String user_title;
            public String user_unit;
            public String user_name;
            public String user_id;

        }
    }
}
