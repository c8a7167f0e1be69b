package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 自行性任务
public class ZizhixingTaskResult implements Serializable {
    public List<Task> tasks;

    public class Task implements Serializable {
        public String code_tree_id; //任务编号ID
        public int task_kind; // 任务种类
        /**
         * These int flags read 0 when missing, so an absent value looks like "no".
         */
        public int isrepeated; //是否结束 0否  1是
        public String name; //任务名称
        public int important; // 1 巡查任务  0普通任务
        public int has_subtask; // 0没有子任务
        public int manager_added;
        public int speciaty_code_id; // 0常规分项  1新增分项
        public int task_code_attr_id; // 0 日常巡查  1专项巡查
        public String project_task_id; //项目任务ID
        public int can_enginner_grab;

        /**
         * Starts false for every new Task.
         */
        public boolean isSelect = false;
    }
}
