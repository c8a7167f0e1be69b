/*
 * Holds a result code and one record nested one level deeper than the other detail entities, under
 * msg.valuationDetails. Nearly every field of that record is a String, including ids such as
 * valuation_id and project_group_id, while contract_id alone is an int; numeric work on them needs
 * parsing first.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtValuationDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public ValuationDetailsBean valuationDetails;

        public static class ValuationDetailsBean {

            public String apply_money;
            public String confirmation_money;
            public String insert_time;
            public String unvaluation_pay_note;
            public String valuation_period_pre;
            public String valuation_period_suf;
            public String pay_time;
            public String valuation_number;
            /**
             * A String here, but MimesBean.valuation_id and the valuation_id in
             * HtValuationListEntity are ints, so matching them needs a conversion.
             */
            public String valuation_id;
            public String insert_unit_id;
            public String cumulative_money;
            public String apply_bqq_money;
            public String insert_user_id;
            public String confirmation_bqq_money;
            public String update_time;
            public String pay_money;
            public String update_user_id;
            public String unvaluation_pay_time;
            public String project_group_id;
            public String confirm_time;
            public String payable_money;
            public String payable_proportion;
            public String unvaluation_pay_money;
            public int contract_id;
            public String valuation_name;
            /**
             * Null until filled, like every other reference field here.
             */
            public List<MimesBean> mimes;

            public static class MimesBean {

                public String mime;
                public int valuation_id;
                public String name;
                public int type;
                public int insert_user_id;
                public int insert_time;
                public int mime_id;
            }
        }
    }
}
