/*
 * Read-only holder for the recharge-order reply; its field names must match the reply's JSON keys
 * to be filled.
 */
package com.mellania.ejianli.ui.topupaward.entity;

/**
 * 创建钱包充值订单 {"errcode":200,"msg":{"result":1,"orderString":"..."}}，result为1时订单可用
 */
public class CreateRewordWalletRechargeEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Check this equals 1 before handing orderString to payment.
         */
        private int result;
        private String orderString;// 支付宝订单串

        public int getResult() {
            return result;
        }

        public String getOrderString() {
            return orderString;
        }
    }
}
