/*
 * Mirrors the response sample below: an error code plus a MsgBean whose items list holds entries
 * with a String process_id and name and int level, floor_type and process_type.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 工序环节
 */
public class CodeBean {


    /**
     * msg : {"items":[{"process_id":"15","name":"测试12验收","level":2,"floor_type":0,"process_type":0}]}
     * errcode : 200
     */

    public MsgBean msg;
    public int errcode;

    public static class MsgBean {
        /**
         * process_id : 15
         * name : 测试12验收
         * level : 2
         * floor_type : 0
         * process_type : 0
         */

        public List<ItemsBean> items;

        public static class ItemsBean {
            public String process_id;
            public String name;
            public int level;
            public int floor_type;
            public int process_type;
        }
    }

}
