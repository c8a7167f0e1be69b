/*
 * A page of check rows with int paging counters that read 0 when unset; each TaskInfo holds six
 * String fields, dates included, so date handling parses text.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetJtAQJCLists implements Serializable{

    public List<TaskInfo> taskLists;
    public int totalPage;
    public int totalRecorder;
    public int curPage;

    public class TaskInfo implements Serializable{
        public String check_id;
        public String describe;
        public String status;
        public String insert_time;
        public String check_date;
        public String title;

    }
}
