/*
 * Holds a result code and a msg with three int counters and a valuationList of rows.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtValuationListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<ValuationListBean> valuationList;

        public static class ValuationListBean {

            public String insert_time;
            /**
             * The period bounds are ints here, whereas HtValuationDetailsEntity keeps
             * valuation_period_pre and valuation_period_suf as Strings.
             */
            public int valuation_period_suf;
            public String valuation_number;
            public int valuation_id;
            public String valuation_name;
            public int valuation_period_pre;
        }
    }
}
