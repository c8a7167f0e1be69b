/*
 * Holds the list of pending plan tasks. Unlike the paged beans beside it, it has no page counters,
 * only the tasks field. Each Task value is a String, and the sample shows several of them as null
 * or empty.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 计划管理：获取待处理计划列表
 */
public class CommissionJHGLBean implements Serializable {


    /**
     * expect_end_time : null
     * status : 5
     * is_end : null
     * is_private : 1
     * node_name : 任务进行中
     * sm_task_user_id : 13
     * assign_user_id : 17
     * file_name : null
     * expect_start_time : null
     * task_name : 任务开始没有完成
     * notes : 100
     * sm_task_id : 24
     * actual_end_time :
     */
    public  List<Task> tasks;
    /**
     * Non-static inner class, so each Task is bound to an enclosing CommissionJHGLBean instance.
     */
    public  class Task implements Serializable{
        public String expect_end_time;
        public String status;
        public String is_end;
        public String is_private;
        public String node_name;
        public String assign_user_name;
        public String sm_task_user_id;
        public String assign_user_id;
        public String excute_user_name;
        public String file_name;
        public String expect_start_time;
        public String task_name;
        public String notes;
        public String sm_task_id;
        public String actual_end_time;
        public String excute_type;
        public String excute_user_id;
    }
}
