/*
 * Holds a page of approval tasks, with errcode and msg at the top. msg carries the record and page
 * counters plus the tasks list. Each task holds the ids and names of the last and next approvers,
 * the approver id, the payment method name, date, reason and amount.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class BLHtApproveListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<TasksBean> tasks;

        public static class TasksBean {

            public int approve_id;
            public int approve_status;
            public String pay_method_name;
            public int approve_user_id;
            public String next_approve_user_name;
            public String pay_date;
            public String reason;
            public int last_approve_user_id;
            /**
             * The amount is kept as a String, so any sum or comparison needs parsing first.
             */
            public String pay_money;
            public String last_approve_user_name;
            public int next_approve_user_id;

        }
    }
}
