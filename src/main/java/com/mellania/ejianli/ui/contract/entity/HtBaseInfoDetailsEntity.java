/*
 * Holds the full base info of one contract, with errcode and msg at the top. msg carries ids for
 * the base info, contract, type, style and project group. It has text fields for the parties,
 * range, work phases, warranty, price-change notes and payment condition. Amounts such as the
 * total price and temporary money are kept as strings. It also holds a list of custom items and
 * five separate attachment lists.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtBaseInfoDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int base_info_id;
        public String contract_range;
        public int contract_id;
        public String confirm_time;
        public String work_phase_desc;
        public String change_price_desc;
        public String serial;
        public String bqq_change_price_desc;
        public String warranty_period;
        public String contract_style_name;
        public String pay_condition;
        public int contract_type_id;
        public String party_b;
        public String temporary_money;
        public String party_a;
        public String contract_name;
        public String contract_number;
        public int project_group_id;
        public String contract_type_name;
        /**
         * The total price is a String like the other amounts here, so it must be parsed before any
         * arithmetic.
         */
        public String contract_total_price;
        public int contract_style_id;
        public List<CustomItemListBean> customItemList;
        /**
         * The five attachment classes share mime, type, mime_id, contract_id and name but are
         * separate types, so each list must be read with its own class.
         */
        public List<TenderMimesBean> tenderMimes;
        public List<AqMimesBean> aqMimes;
        public List<BudgetMimesBean> budgetMimes;
        public List<ApproveMimesBean> approveMimes;
        public List<TextMimesBean> textMimes;

        /**
         * One custom field of the contract, tied to it by contract_id and given as custom_key,
         * custom_name and custome_content.
         */
        public static class CustomItemListBean {

            public int base_info_custom_id;
            public String custome_content;
            public String custom_key;
            public int contract_id;
            public String custom_name;
        }

        public static class AqMimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int contract_id;
            public String name;
        }

        public static class ApproveMimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int contract_id;
            public String name;
        }

        public static class TenderMimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int contract_id;
            public String name;
        }

        public static class BudgetMimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int contract_id;
            public String name;
        }

        public static class TextMimesBean {

            public String mime;
            public int type;
            public int mime_id;
            public int contract_id;
            public String name;
        }
    }
}
