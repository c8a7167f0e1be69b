/*
 * List of schedule file summaries; each SmFile carries ownership, dates and task counts, all as
 * strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmFileLists implements Serializable {

    public List<SmFile> fileLists;

    public class SmFile implements Serializable {
        public String file_id;
        public String file_name;
        public String user_id;
        public String project_group_id;
        public String unit_id;
        public String start_date;
        public String end_date;
        public String actual_start;
        public String actual_end;
        public String is_standard;
        public String is_private;
        public String type;
        public String insert_time;
        /**
         * A String count, so comparing it with no_completed means parsing both, since plain string
         * order ranks "9" above "10".
         */
        public String task_count;//任务下任务总数
        public String no_completed;//未完成的任务数
        public String unit_name;
        public String user_name;
    }
}
