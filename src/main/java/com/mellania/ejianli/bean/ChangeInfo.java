/*
 * Holds one page of main-task summaries together with the paging counters curPage, totalRecorder
 * and totalPage.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ChangeInfo implements Serializable {
    /**
     * The three counters are ints with no initializer, so they read 0 until set; this class does
     * not check them against tasks.
     */
    public int curPage;
    public int totalRecorder;
    public int totalPage;
    public List<TasksEntity> tasks;

    public static class TasksEntity implements Serializable {
        public String bqq_main_task_id;
        public String name;
        public String except_time;
        public String in_executing;
        public String critical;
        public String status;
        public String unit_name;
        public String sponsor_id;
        public String approver_id;
        public String approver_assign;
        public String sponsor_unit_kind;
        public String sponsor_unit;
        public String monthly_price_main_task_id;
    }
}
