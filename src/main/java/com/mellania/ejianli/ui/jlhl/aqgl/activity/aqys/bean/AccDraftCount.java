/*
 * Holds a response's error code and a message carrying one total count.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

/**
 * 安全验收未读取任务
 */

public class AccDraftCount {

    public int errcode;
    public MsgBean msg;


    public static class MsgBean {

        public int total_count;

    }
}
