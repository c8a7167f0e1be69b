/*
 * Holds the list of payment methods under errcode and msg, each method a pay_method_id paired with
 * its display name.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtApprovePayMehotdEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<MethodsBean> methods;

        public static class MethodsBean {

            public int pay_method_id;
            public String pay_method_name;
        }
    }
}
