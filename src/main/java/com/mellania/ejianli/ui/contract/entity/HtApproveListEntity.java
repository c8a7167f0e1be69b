/*
 * Holds a page of payment approvals under errcode and msg, with record and page counters. Each
 * entry carries the approval id, status, payment method, date, reason and amount, plus the ids and
 * names of the last and next approvers.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtApproveListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<ApproveListsBean> approveLists;

        public static class ApproveListsBean {

            public String pay_date;
            /**
             * insert_time is an int while pay_date is a String, so the two dates need different
             * handling.
             */
            public int insert_time;
            public int approve_status;
            public int approve_user_id;
            public String next_approve_user_name;
            public String pay_method_name;
            public String reason;
            public int last_approve_user_id;
            public String last_approve_user_name;
            public String pay_money;
            public int next_approve_user_id;
            public int approve_id;
        }
    }
}
