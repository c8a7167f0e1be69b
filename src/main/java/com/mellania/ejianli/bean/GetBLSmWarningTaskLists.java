/*
 * Paged task list: totalRecorder, totalPage and curPage are ints, while every Task field,
 * befor_day and number included, is a string that callers must parse before counting.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBLSmWarningTaskLists implements Serializable{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Task> tasks;

    public class Task implements Serializable{
        public String task_name;
        public String is_private;
        public String end_date;
        public String file_name;
        public String number;
        public String sm_id;
        public String befor_day;
        public String file_id;
    }
}
