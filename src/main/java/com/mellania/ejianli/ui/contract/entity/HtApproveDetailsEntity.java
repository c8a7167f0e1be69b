/*
 * Holds one payment approval in full, with errcode and msg at the top. msg carries the approval,
 * contract and approver ids, the payee, bank account and opening account, and the amount, date,
 * reason, payment method and condition summary. It also holds three lists: copy users, attachments
 * and each approver's result.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtApproveDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int pay_method_id;
        public String pay_date;
        public int next_approve_user_id;
        public String pay_acceptor;
        public String bank_account;
        public int approve_id;
        public int last_approve_user_id;
        public int contract_id;
        public String contract_name;
        public String pay_money;
        public int approve_status;
        public String opening_account;
        public String pay_condition_summary;
        public String approve_time;
        public int approve_user_id;
        public String reason;
        public String pay_method;
        public List<CopyApproveUsersBean> copy_approve_users;
        public List<MimesBean> mimes;
        public List<ApproveResultBean> approve_result;

        /**
         * A user who receives a copy, given as a picture string, id, type name and name.
         */
        public static class CopyApproveUsersBean {

            public String user_pic;
            public int user_id;
            public String user_type_name;
            public String name;
        }

        /**
         * An attachment, linked back to its approval by approve_id.
         */
        public static class MimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int approve_id;
            public String name;

        }

        /**
         * One approver's outcome: an int status plus the written idea, beside the approver's
         * picture, id, type name and name.
         */
        public static class ApproveResultBean {

            public String idea;
            public String user_pic;
            public int user_id;
            public int status;
            public String user_type_name;
            public String name;
        }
    }
}
