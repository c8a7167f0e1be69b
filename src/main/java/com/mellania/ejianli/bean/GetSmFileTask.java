/*
 * Serializable list of tasks, each with assigner, executor, status and expected and actual times,
 * all as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmFileTask implements Serializable {

    public List<Task> tasks;

    public class Task implements Serializable {
        public String sm_task_id;//任务id
        public String task_name;
        public String assign_user_name;//指派人名字
        public String excute_user_name;
        public String sm_task_user_id;
        /**
         * Text status, so filters must match its exact string form.
         */
        public String status;
        public String is_private;
        public String file_name;//进度名字
        public String node_name;//节点名字
        public String expect_end_time;//要求完成时间
        public String expect_start_time;//预计开始时间
        public String actual_end_time;//实际结束时间
    }
}
