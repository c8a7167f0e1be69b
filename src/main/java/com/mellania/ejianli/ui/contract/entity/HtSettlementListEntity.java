/*
 * Holds a result code and a msg with three int counters and a settlementList of rows; each row
 * keeps money and time as Strings and contract_id and settlement_id as ints.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtSettlementListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<SettlementListBean> settlementList;

        public static class SettlementListBean {

            public String apply_time;
            public String confirm_money;
            public int contract_id;
            public String apply_money;
            public int settlement_id;
            public String confirm_time;
        }
    }
}
