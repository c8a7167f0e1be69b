/*
 * Holds a list of schedule node search results. Each node carries its identifiers, place in an
 * outline (level, parent sequence, sequence), planned and actual dates, the dependency fields it
 * shares with the previous task, its completion percentage, and a list of task-type entries. Every
 * value is a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SearchSmNode implements Serializable {

    public List<Result> results;


    public class Result implements Serializable{
        public String sm_id;
        public String notes;
        /**
         * Each node holds its own list of task types. TaskType is an inner class, so in plain Java
         * it needs an enclosing Result instance.
         */
        public List<TaskType> task_type;
        public String outline_level;
        public String parent_seq;
        public String ahead_or_lag;
        public String before_task;
        public String seq;
        public String user_id;
        public String number;
        public String actual_start;
        public String actual_end;
        public String end_date;
        public String start_date;
        public String update_time;
        public String project_group_id;
        public String update_user;
        public String file_id;
        public String task_name;
        public String user_name;
        /**
         * beforeNumber uses camel case, unlike the snake_case names around it, and befor_day is
         * spelled as it stands. Both names are kept exactly as declared.
         */
        public String beforeNumber;
        public String befor_day;
        public String percentage_work_complete;

        /**
         * One task-type entry: a day value, type, sequence, name and the number it depends on.
         */
        public class TaskType implements Serializable{
            public String day;
            public String task_type;
            public String seq;
            public String name;
            public String depend_number;


        }
    }
}
