/*
 * Holds a monthly task's history as a list of HistoryBean entries, keeping the task id, result,
 * finish flag and finish time as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MonthlyHistoryBean {
    public List<HistoryBean> historys;

    public class HistoryBean implements Serializable {
        public String monthly_price_task_id;
        public String result;//orcol做了哪些工作
        public String is_finish;
        public String finish_time;
    }
}
