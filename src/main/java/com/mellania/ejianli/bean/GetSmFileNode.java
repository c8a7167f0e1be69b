/*
 * Describes one schedule node with its dates and people, plus two lists: beforeTasks for the nodes
 * it depends on and tasks for the work items attached to it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmFileNode implements Serializable {

    public String file_id;
    public String sm_id;//本节点id
    public String user_id;//进度安排人id
    public String project_group_id;
    public String task_name;
    public String create_user_name;//进度安排人
    public String update_user;//最终成果填报人
    public String update_time;
    public String notes;//描述
    public String outline_level;//大纲等级
    public String parent_seq;//上一级排列号
    public String parent_name;//上一级任务名字
    public String before_task;//前置任务号
    public String actual_start;//实际开始时间
    public String actual_end;//实际结束时间
    public String end_date;//原定结束时间
    public String except_end_time;//预计完成时间
    public String start_date;//原定开始时间
    /**
     * Held as a String, so any percentage math must parse it first, and an unset value is null,
     * not 0.
     */
    public String percentage_work_complete;//完成百分比
    public String charge_user_name;//责任人
    public List<BeforeTask> beforeTasks;
    public List<Task> tasks;

    /**
     * Repeats most of a schedule node's fields and adds task_type and day, which describe the
     * dependency link for each entry.
     */
    public class BeforeTask implements Serializable {
        public String seq;
        public String file_id;
        public String outline_level;
        public String task_name;
        public String user_id;
        public String end_date;
        public String start_date;
        public String befor_day;
        public String before_number;
        public String sm_id;
        public String notes;
        public String ahead_or_lag;
        public String before_task;
        public String number;
        public String parent_seq;
        public String project_group_id;
        public String percentage_work_complete;
        public String day;
        public String update_user;//最终成果填报人
        public String update_time;
        public String task_type;//前置任务约束关系
        public String actual_start;//实际开始时间
        public String actual_end;//实际结束时间
    }

    /**
     * Holds only an id, a name and an executor, far fewer fields than the task entries in
     * GetSmFileTask.
     */
    public class Task implements Serializable {
        public String sm_task_id;//任务id
        public String task_name;
        public String user_name;//执行人
    }
}
