package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ZongjianAssignTaskResult implements Serializable {
    public List<AssignedTask> assignedTasks;
    /**
     * The two lists have different element types, so moving a task between them means building a
     * new object.
     */
    public List<UnassignTask> notAssignedTasks;

    /**
     * AssignedTask, its User and UnassignTask are non-static inner classes, so each instance keeps
     * and serializes its enclosing object.
     */
    public class AssignedTask implements Serializable {
        public int has_subtask;
        public String name; // 名称
        public String assign_comment; // 整改要求
        public String acceptance_standards_name; //验收标准
        public String project_task_id; //可作为项目任务id的一个字段
        public String expected_end_time; // 整改时间
        public String acceptance_standards_type;
        public int is_start; // 0否 1是
        public int important; // 1 巡查任务
        public int manager_added; // 1 是
        public int isrepeated; // 0否 1是
        public int is_finish;
        /**
         * link_task_id is an int while project_task_id is a String.
         */
        public int link_task_id;
        public int speciaty_code_id; // 0常规分项  1新增分项
        public int task_code_attr_id; // 0 日常巡查  1专项巡查
        public String acceptance_standards;
        public int task_kind; // 任务种类  1工程任务
        public List<UnderUserAs> users; // 执行人

        public class User implements Serializable {
            public String user_pic; // 执行人头像
            public String name; // 执行人名称
            public String user_id ;
            public int type; // 1监理 0监工
            public int is_start; // 0否 1是
            public String user_task_id;
        }
    }

    public class UnassignTask implements Serializable {
        public String name;
        public int has_subtask; // 0没子项 1有子项
        public int important; // 1 巡查任务 0计划任务
        public int manager_added; //1为新增任务
        public int task_kind; // 任务种类
        public int isrepeated; // 0否 1是
        public String project_task_id; // 任务ID
        public int speciaty_code_id; // 0常规分项  1新增分项
        public int task_code_attr_id; // 0 日常巡查  1专项巡查
        public int can_enginner_grab;

        /**
         * Starts false. AssignedTask has no such flag.
         */
        public boolean isSelect = false;
    }

}
