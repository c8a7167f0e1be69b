/*
 * Models a reply with an int error code and a message block holding two int values, support and
 * canReport.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

public class IsSupportBjEntity {

    private int errcode;
    private MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    public static class MsgBean {

        private int support;
        private int canReport;

        /**
         * Returns canReport under the name getCanRepor. This field has no setter, unlike support.
         */
        public int getCanRepor() {
            return canReport;
        }

        public int getSupport() {
            return support;
        }

        public void setSupport(int support) {
            this.support = support;
        }
    }
}
