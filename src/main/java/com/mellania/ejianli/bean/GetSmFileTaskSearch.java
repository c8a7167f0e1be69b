/*
 * Search result list of tasks; each names its node, file, executor, assigner and analysis, all as
 * strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmFileTaskSearch implements Serializable {

    public List<Task> tasks;

    public class Task implements Serializable{
        public String sm_task_id;
        public String task_name;
        /**
         * Kept as a String, unlike the int task_status in GetSmFileTaskCount.
         */
        public String status;
        public String node_name;
        public String file_name;
        public String excute_user;//执行人
        public String assgin_user;//指派人
        public String expect_start_time;
        public String expect_end_time;
        public String analyze_name;
    }
}
