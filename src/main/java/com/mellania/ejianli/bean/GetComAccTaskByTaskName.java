/*
 * Wraps a list of task rows, each TaskInfo being eleven String fields with no methods, so times
 * such as plan_end_time and finish_time arrive as text and stay null when not set.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetComAccTaskByTaskName implements Serializable {
    public List<TaskInfo> taskLists;

    public class TaskInfo implements Serializable {

        public String com_acceptance_task_id;
        public String com_acceptance_task_user_id;
        public String assign_name;
        public String task_name;
        public String plan_end_time;
        public String status;
        public String leader_name;
        public String confirm_time;
        public String project_names;
        public String finish_time;
        public String repeat_time;
    }
}
