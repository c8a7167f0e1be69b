/*
 * One page of Task entries with paging counters; each task links to its file and to its sm_id.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmDelayTask implements Serializable {

    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<Task> tasks;

    public class Task implements Serializable {
        public String file_name;
        public String file_id;
        public String task_name;
        public String sm_id;
        /**
         * Stored as a String, so day arithmetic needs parsing first.
         */
        public String befor_day;
        public String number;
        public String end_date;
    }
}
