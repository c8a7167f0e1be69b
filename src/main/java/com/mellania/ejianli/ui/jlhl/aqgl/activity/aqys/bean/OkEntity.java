/*
 * Gson target for a reply where only the numeric errcode is read and every other key is ignored.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

/**
 * 只看errcode的回复
 */
public class OkEntity {

    private int errcode;

    public int getErrcode() {
        return errcode;
    }
}
