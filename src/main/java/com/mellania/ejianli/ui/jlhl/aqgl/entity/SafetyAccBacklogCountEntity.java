/*
 * Backlog counts response: an errcode plus a msg holding the unrectified count, the check reply
 * count and the total.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class SafetyAccBacklogCountEntity {

    /**
     * msg : {"rectification_unrectification_count":1,"check_reply_count":0,"total_count":12}
     * errcode : 0
     */

    public MsgBean msg;
    public int errcode;

    public static class MsgBean {
        /**
         * rectification_unrectification_count : 1
         * check_reply_count : 0
         * total_count : 12
         */

        public int rectification_unrectification_count;
        public int check_reply_count;
        /**
         * In the sample, a total of 12 against counts of 1 and 0 shows the total is not their sum.
         */
        public int total_count;
    }
}
