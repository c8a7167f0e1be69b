/*
 * Holds two counts under msg, receivedCount and approveCount, beside the errcode.
 */
package com.mellania.ejianli.ui.contract.entity;

public class HtBacklogCountEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int receivedCount;
        public int approveCount;
    }
}
