/*
 * Holds a result code and a single int authority value inside msg.
 */
package com.mellania.ejianli.ui.contract.entity;

public class HtUserAuthorityEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int authority;
    }
}
