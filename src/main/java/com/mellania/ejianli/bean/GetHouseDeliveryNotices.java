/*
 * A page of notice rows with int paging counters that read 0 when unset; each Notice is six String
 * fields, house_delivery_task_id among them, with no methods.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;


public class GetHouseDeliveryNotices implements Serializable {

    public List<Notice> notices;

    public int totalPage;

    public int totalRecorder;

    public int curPage;

    public class Notice implements Serializable {
        public String extra_notice_id;
        public String title;
        public String level;
        public String status;
        public String insert_time;
        public String house_delivery_task_id;
    }
}
