/*
 * Holds a result code and one record with its money, proportion and time values as Strings,
 * contract_id, warranty_id and project_group_id as ints, and a mimes list of attached entries.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtWarrantyDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public String sub_warranty_money;
        public int warranty_id;
        public String warranty_period;
        public String summary;
        public String cost;
        public String pay_money;
        public String pay_time;
        public int contract_id;
        public String pay_proportion;
        public int project_group_id;
        public String warranty_name;
        public List<MimesBean> mimes;

        public static class MimesBean {

            public String mime;
            public String name;
            public int type;
            public int insert_user_id;
            public int insert_time;
            /**
             * Repeats the parent warranty_id for each entry.
             */
            public int warranty_id;
            public int mime_id;
        }
    }
}
