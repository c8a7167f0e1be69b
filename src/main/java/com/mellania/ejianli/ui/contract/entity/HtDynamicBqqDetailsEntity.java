/*
 * Holds the details of one dynamic_bqq record, with errcode and msg at the top. msg carries its
 * id, name, number, type and specialty names, reason and project group. It also holds three
 * confirm times and the applied and confirmed money, all as strings, plus a list of attachments.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtDynamicBqqDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public String technology_doc_confirm_time;
        public String cost_doc_confirm_time;
        /**
         * Both money fields are text, so they need parsing before they can be compared or added.
         */
        public String apply_money;
        public int dynamic_bqq_id;
        public String bqq_name;
        public String reason;
        public String bqq_number;
        public String confirmation_money;
        public int project_group_id;
        public String bqq_specialty_name;
        public String bqq_type_name;
        public String confirm_time;

        public List<MimesBean> mimes;

        /**
         * Each attachment links back through dynamic_bqq_id and records its insert time and
         * inserting user id as ints.
         */
        public static class MimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int dynamic_bqq_id;
            public int insert_time;
            public int insert_user_id;
            public String name;
        }
    }
}
