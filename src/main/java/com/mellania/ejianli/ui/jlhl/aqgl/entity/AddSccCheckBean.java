/*
 * Response to a check submission: an errcode plus a msg whose two flags, per the Chinese comment,
 * tell whether unchecked items remain and whether rectification is needed.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class AddSccCheckBean {

    public int errcode;
    public MsgBean msg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public static class MsgBean {

        /**
         * updata_result : 0   判断是否还有待检查项（0，待检查项；1，无待检查项）
         * need_rectification : 0  判断是否需要整改（0，不需要整改；1，需要整改）
         */

        public int updata_result;
        public int need_rectification;
    }
}
