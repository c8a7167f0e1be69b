/*
 * Holds one page of ChangeInfo records with its paging counters as Strings; ChangeInfo is a
 * non-static inner class, so each instance needs and keeps an enclosing DesignChangeTaskInfo.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DesignChangeTaskInfo implements Serializable {
    public String curPage;
    public String totalPage;
    public String totalRecorder;
    public List<ChangeInfo> changes;

    public class ChangeInfo implements Serializable {
        public String sponsor_name;
        public String bqq_main_task_id;
        public String finish_time;
        public String sponsor_time;
        public String name;
        public String project_names;
    }
}
