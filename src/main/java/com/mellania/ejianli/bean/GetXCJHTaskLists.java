/*
 * Holds one page of tasks with paging counters; each task records its creator, names, start,
 * expected and actual finish times and confirmation.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：现场交换实体
 */

public class GetXCJHTaskLists implements Serializable{

    public int totalRecorder;
    public int totalPage;
    public List<Task> tasks;
    public int curPage;


    public class Task implements Serializable{
        public String create_user_name;
        public String task_name;
        public String create_user_id;
        public String extra_mark_id;
        public String task_start;
        public String task_confirm_time;
        public String task_confirm;
        public String create_user_title;
        public String task_finish_time;
        public String expect_finish_time;
        public String extra_task_id;
        public String executor_type;
        public String create_user_unit_name;
        /**
         * task_finish is the only int in Task; the other status fields, such as task_confirm, are
         * strings.
         */
        public int task_finish;

    }
}
