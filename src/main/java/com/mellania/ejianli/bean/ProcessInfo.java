/*
 * Describes one step of a work order: the step's own executor, acceptance and review data, the
 * parent order, the steps before and after it, and its attachments. All fields are public, and
 * every nested class is static and also implements Serializable.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProcessInfo implements Serializable {

    public String work_order_process_id;
    public String work_order_id;
    public String seq;
    public String zxrid;
    public String zx_name;
    /**
     * process_status and accept_status are ints that read 0 when never set.
     */
    public int process_status;
    public int accept_status;
    public String accept_suggestion;
    /**
     * Money is held as text, so it must be converted before any sum or comparison.
     */
    public String reward_money;
    public String review_suggestion;
    public String gxjcgz;
    public String start_time;
    public String end_time;
    /**
     * Unlike the other ids, which are Strings, this one is an int and defaults to 0.
     */
    public int bzid;
    public Order order;
    /**
     * pre_process and post_process stay null unless set, so check them before reading.
     */
    public PreProcess pre_process;
    public PostProcess post_process;
    public List<Mimes> mimes;
    public String gxmc;
    public String accept_user;
    public String accept_user_name;
    public String accept_time;
    public String update_et_cause;
    public String review_user;
    public String review_user_name;
    public String review_time;
    public String real_time;
    public String create_time;
    public String expect_time;
    public String expect_start_time;

    public static class Order implements Serializable {
        public String work_order_id;
        public String jzdid;
        public String jzdmc;
        public String num;
        public String wyid;
        public String wymc;
        public String bzmc;
        public String gdid;
        public String gdmc;
        public String sgbwid;
        public String sgbwmc;
        public String sgffid;
        public String sgffmc;
        public int sfgj;
        public String gxxhid;
        public String gxxhmc;
        public int order_type;//工单类型
        public int order_status;
        public String project_name;
        public String order_name;
        public String expect_start_time;
        public String expect_end_time;
        public String start_time;
        public String end_time;
        public String mileage_start;
        public String mileage_end;
    }

    public static class Mimes implements Serializable {
        /**
         * The id, kind and type are ints that default to 0 when unset.
         */
        public int work_order_mime_id;
        public int kind;
        public int type;
        public String comment;
        public String mime;
    }

    /**
     * PreProcess and PostProcess declare the same 13 fields but are separate classes, so a change
     * to one does not carry over to the other.
     */
    public static class PreProcess implements Serializable {
        public String work_order_process_id;
        public String zxrid;
        public String zx_name;
        public int process_status;
        public int accept_status;
        public String start_time;
        public String end_time;
        public String seq;
        public String gxmc;
        public String accpet_time;
        public String expect_time;
        public String expect_start_time;
        public String review_time;
    }

    public static class PostProcess implements Serializable {
        public String work_order_process_id;
        public String zxrid;
        public String zx_name;
        public int process_status;
        public int accept_status;
        public String start_time;
        public String end_time;
        public String seq;
        public String gxmc;
        public String accpet_time;
        public String expect_time;
        public String expect_start_time;
        public String review_time;
    }

}
