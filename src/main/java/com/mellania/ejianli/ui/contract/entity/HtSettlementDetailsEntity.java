/*
 * Holds a result code and one record with its amounts, times and summaries plus a mimes list. All
 * money and time values are Strings, so any arithmetic or ordering needs parsing first, while
 * contract_id, project_group_id and settlement_id are ints.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtSettlementDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public String apply_money;
        public String apply_time;
        public String pay_money;
        public String supplement_apply_time;
        public String confirm_time;
        public int contract_id;
        public String supplement_summary;
        public String confirm_money;
        public int project_group_id;
        public int settlement_id;
        public String pay_time;
        public String event_summary;
        public List<MimesBean> mimes;

        public static class MimesBean {

            public String mime;
            public String name;
            public int type;
            public int insert_user_id;
            public int insert_time;
            public int mime_id;
            /**
             * Repeats the parent settlement_id for each entry.
             */
            public int settlement_id;
        }
    }
}
