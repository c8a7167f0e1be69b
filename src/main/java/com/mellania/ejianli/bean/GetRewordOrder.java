/*
 * Holds one reword order: its payment record, the project group name, and two sets of fields,
 * reword_* for the unit side and unit_reword_* for the individual side, as the inline notes label
 * them. Amounts, dates and statuses are all Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetRewordOrder implements Serializable {
    public Order order;

    public class Order implements Serializable {
        public String reword_order_id;  //订单id
        public String model;
        public String opt;
        public String opt_id;
        public String opt_name;
        public String reword_status;
        public String reword_send_pay_date;
        public String pay_total_amount;
        public String pay_status;
        public String pay_create_time;
        public String pay_out_trade_no;
        public String pay_send_pay_date;
        public String project_group_name;
        public String reword_out_trade_no;  //单位商户订单号
        public String reword_back_amount;  //单位退回奖金
        public String unit_reword_amount;  //个人领取奖金
        public String unit_reword_send_pay_date;  //个人支付时间
        public String unit_reword_status;  //个人订单状态
        /**
         * timeoutExpress is a String too, so the caller must parse it before use.
         */
        public String timeoutExpress;


        public String unit_reword_out_trade_no;
    }

}
