/*
 * Holds the counts returned after uploading archives: how many were sent, how many succeeded and
 * how many failed.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.bean;

/**
 * 上传归档的结果 {"errcode":200,"msg":{"total":n,"success":n,"fail":n}}
 */
public class ReportTemplateMimesEntity {

    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int total;// 上传归档数量
        /**
         * Nothing here checks that success plus fail equals total.
         */
        private int success;
        private int fail;

        public int getTotal() {
            return total;
        }

        public int getSuccess() {
            return success;
        }

        public int getFail() {
            return fail;
        }
    }
}
