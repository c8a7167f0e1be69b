/*
 * Holds one page of reword orders with paging counts; each order is a narrower form of
 * GetRewordOrder.Order, lacking among others timeoutExpress and project_group_name.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetRewordOrderLists implements Serializable {


    /**
     * curPage : 1
     * totalRecorder : 7
     */

    public int curPage;
    public int totalRecorder;
    /**
     * totalPage is absent from the sample above, so it stays 0 unless set.
     */
    public int totalPage;
    public List<Order> orderLists;

    public class Order implements Serializable {
        /**
         * reword_out_trade_no : 1537924814675_1538038118982_0
         * opt : staff_training
         * model : 培训人才
         * reword_order_id : 133
         * reword_status : S
         * pay_status : S
         * opt_id : 4
         * reword_send_pay_date : 2018-09-26 10:01:58
         * pay_out_trade_no : 1537924814675_1538038118982_0
         */

        public String reword_out_trade_no;  //公司订单号
        public String opt;
        public String model;
        public String reword_order_id;

        public String unit_reword_status;  //个人订单状态

        public String unit_reword_amount;  //个人领取奖金

        public String reword_back_amount;  //单位退回奖金
        public String reword_status;  //单位订单状态

        /**
         * pay_status and reword_status both read S in the sample but are separate Strings, with no
         * link kept between them here.
         */
        public String pay_status;
        public String opt_id;
        public String opt_name;
        public String reword_send_pay_date;

        public String unit_reword_send_pay_date;

        public String pay_total_amount;  //单位订单总金额
        /**
         * The sample gives the same value for pay_out_trade_no and reword_out_trade_no; nothing
         * here keeps them equal.
         */
        public String pay_out_trade_no;
        public String pay_create_time;  //单位订单创建时间
    }
}
