/*
 * Holds the history of a monthly sub-task as a list of ChildHistoryBean entries, each keeping its
 * ids, result, finish flag and finish time as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MonthlyChildHistoryBean {
    public List<ChildHistoryBean> childHistorys;

    public class ChildHistoryBean implements Serializable {
        public String monthly_price_task_id;
        public String monthly_price_task_user_id;
        public String result;//orcol做了哪些工作
        public String is_finish;//是否自己办理完成，1完成，2不完成
        public String finish_time;
    }
}
