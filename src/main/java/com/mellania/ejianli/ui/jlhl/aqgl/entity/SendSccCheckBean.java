/*
 * Gson target that reads only the msg text from the submit reply.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

/**
 * 提交整改/验收的回复：msg 为提示文字
 */
public class SendSccCheckBean {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
