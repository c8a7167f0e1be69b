/*
 * Holds one page of announcement records with paging counters. Every field is public and is read
 * or written directly, with no accessors or checks.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class EngineeringAnnounceBean implements Serializable {

    public int totalRecorder;
    public int curPage;
    public int totalPage;

    public List<AnnounceBean> announcementLists;


    public static class AnnounceBean  implements Serializable{



        /**
         * Starts false on creation; it is the only boolean in the record, and every other field is
         * a String.
         */
        public boolean is_selected;

        public String tender_announcement_id;
        public String title;
        public String type;
        public String use_agent;
        public String register_period;
        public String register_money;
        public String drowing_diposit;
        public String file_cost;
        public String announcement_period;
        public String requirement;
        public String content;
        public String status;
        public String insert_unit_id;
        public String insert_user_id;
        public String insert_time;
        public String update_user_id;
        public String update_time;
    }
}
