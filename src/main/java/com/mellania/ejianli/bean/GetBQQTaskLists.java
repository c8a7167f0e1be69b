/*
 * Paged list of tasks. Each task holds an assigner sub-object and many string fields covering ids,
 * project names, statuses and dates.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBQQTaskLists implements Serializable{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskInfo> tasks;

    public class TaskInfo implements Serializable{
        /**
         * Inner AssignerInfo object; it stays null when not filled in, so check it before reading
         * the user fields.
         */
        public AssignerInfo assigner;
        public String bqq_main_task_user_id;
        public String bqq_task_user_id;
        public String bqq_main_task_id;
        public String bqq_task_id;
        public String sponsor_name;
        public String sponsor_id;
        public String projects;
        public String project_names;
        public String main_status;
        public String item_seq;
        public String main_name;
        public String is_end;
        public String task_name;
        public String except_time;
        public String finish_time;
        /**
         * type is a string, so the type 3 case named in the comment below means comparing against
         * the text "3", not an int.
         */
        public String type;
        public String critical;
        public String all_projects;
        public String parent_task_user_id;
        public String condition;

        //只有任务类型为：自扩任务（type=3），此三项有值
        public String executor_id;
        public String executor_level;
        public String is_finish;

        public String task_status;
        public String is_main_task;
        public String sponsor_unit_kind;

        public class AssignerInfo implements Serializable{
            public String user_name;
            public String user_id;
            public String user_unit;
            public String user_title;
        }
    }
}
