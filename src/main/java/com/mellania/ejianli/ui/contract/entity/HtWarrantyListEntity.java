/*
 * Holds a result code and a msg with three int counters and a warrantyList of rows; each row
 * carries the detail entity's warranty fields except summary, cost, sub_warranty_money,
 * project_group_id and mimes.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtWarrantyListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<WarrantyListBean> warrantyList;

        public static class WarrantyListBean {

            public String pay_time;
            public String warranty_name;
            public int contract_id;
            public int warranty_id;
            public String pay_proportion;
            public String pay_money;
            public String warranty_period;
        }
    }
}
