/*
 * Holds a result code and a msg with three int counters and a contractLists list of rows.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtReceivedListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<ContractListsBean> contractLists;

        public static class ContractListsBean {

            public String pay_condition;
            public String item_name;
            public String confirm_time;
            public int serial;
            public int base_info_id;
            /**
             * A String here, while serial and base_info_id are ints, so comparing it with the int
             * contract_id of other entities needs a conversion.
             */
            public String contract_id;
            public String contract_name;
            public String contract_number;
        }
    }
}
