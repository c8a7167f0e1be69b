/*
 * Holds one page of approvals for a contract: the paging counters, a totalPay string and
 * approveLists. Each entry holds only the approval id, reason, amount and time.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtApproveListByContractEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        /**
         * totalPay is text, so it must be parsed before any arithmetic.
         */
        public String totalPay;
        public List<ApproveListsBean> approveLists;

        public static class ApproveListsBean {

            public int approve_id;
            public String reason;
            public String pay_money;
            public String approve_time;

        }
    }
}
