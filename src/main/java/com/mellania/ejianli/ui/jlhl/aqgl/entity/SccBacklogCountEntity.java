/*
 * Backlog counts response for checks: an errcode plus a msg with seven counters. Rectification,
 * check and all each have an unrectified count and a replied count, and there is one total.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class SccBacklogCountEntity {

    /**
     * msg : {"rectification_unrectification_count":2,"check_reply_count":2,"total_count":6,"rectification_reply_count":0,"all_unrectification_count":2,"all_reply_count":2,"check_unrectification_count":0}
     * errcode : 0
     */

    public MsgBean msg;
    public int errcode;

    public static class MsgBean {
        /**
         * rectification_unrectification_count : 2
         * check_reply_count : 2
         * total_count : 6
         * rectification_reply_count : 0
         * all_unrectification_count : 2
         * all_reply_count : 2
         * check_unrectification_count : 0
         */

        public int rectification_unrectification_count;
        public int check_reply_count;
        public int total_count;
        public int rectification_reply_count;
        /**
         * In the sample, each all_ count equals the sum of its rectification and check counts:
         * 2+0=2 for unrectified and 0+2=2 for replied.
         */
        public int all_unrectification_count;
        public int all_reply_count;
        public int check_unrectification_count;
    }
}
