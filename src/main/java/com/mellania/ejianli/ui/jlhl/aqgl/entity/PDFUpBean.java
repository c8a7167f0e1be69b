/*
 * Gson target that reads only errcode from the reply to a signed PDF upload.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

/**
 * 上传签名后的报表PDF的回复
 */
public class PDFUpBean {

    private int errcode;

    public int getErrcode() {
        return errcode;
    }
}
