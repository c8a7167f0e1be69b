/*
 * Holds the full detail of one announcement: record fields, the names of the inserting unit and
 * user, an is_regist value, and lists of attached files and units. All fields are public with no
 * accessors. Every scalar value is kept as a String, so any arithmetic or date handling must parse
 * it first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class EngineeringAnnounceDetailBean implements Serializable {


    public String is_regist;

    public String tender_announcement_id;
    public String title;
    public String type;
    public String need_unit_type;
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
    public String insert_unit_name;
    public String insert_user_id;
    public String insert_user_name;
    public String insert_time;
    public String update_user_id;
    public String update_time;

    /**
     * Null until assigned, so code that iterates mimes or units has to check for null first.
     */
    public List<MimeBean> mimes;

    public List<UnitBean> units;

    public static class MimeBean implements Serializable {
        public String tender_announcement_mime_id;
        public String tender_announcement_id;
        public String mime;
        public String name;
        public String type;
    }

    public static class UnitBean implements Serializable {
        public String tender_announcement_unit_id;
        public String unit_id;
        public String unit_name;
        public String entry_fee;
        public String contacts;
        public String phone;
        public String insert_user_id;
        public String insert_time;
        public String send_pay_status;
    }
}
