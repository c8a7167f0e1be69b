/*
 * Holds a list of TaskBean rows. Each row has a name, status, id, unit name and completion time,
 * all as Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 危险源上报任务列表
 */
public class DangerousTaskBean implements Serializable {
    public List<TaskBean> tasks;

    /**
     * Inner class, so each TaskBean needs an enclosing DangerousTaskBean.
     */
    public class TaskBean implements Serializable {

        public String complete_time;
        public String task_name;
        public String status;
        public String dangerous_task_id;
        public String unit_name;
    }
}
