/*
 * Serializable list of Task records, all fields plain strings with no behavior.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmAnalyzeTasks implements Serializable {
    public List<Task> tasks;

    public class Task implements Serializable {
        public String analyze_name;
        public String assign_user_name;
        public String name;
        public String analyze_user_name;
        public String task_name;
        public String file_name;
        /**
         * Kept as a String, so status checks compare text, not numbers.
         */
        public String status;
        public String sm_task_id;
        public String expect_end_time;
    }
}
