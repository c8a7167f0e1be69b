/*
 * Holds a process list for a room: errcode plus msg, whose items list carries one ItemsBean per
 * step. Each item has its level, name, String id, int room id, process type and status. Fields are
 * public with no accessors or checks.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class RoomProcessBean {

    /**
     * errcode : 0
     * msg : {"items":[{"level":1,"name":"人防地下室2","process_id":"402881a7567247a2","process_room_id":1,"process_type":0,"status":0},{"level":2,"name":"房间录入","process_id":"402881a7567247a3","process_room_id":1,"process_type":3,"status":0},{"level":2,"name":"量房","process_id":"402881a7567247a4","process_room_id":1,"process_type":1,"status":0},{"level":2,"name":"户型方案编辑","process_id":"402881aa567247fe","process_room_id":1,"process_type":4,"status":0},{"level":2,"name":"户型方案确认","process_id":"402881aa5672487c","process_room_id":1,"process_type":5,"status":0}]}
     */

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<ItemsBean> items;

        /**
         * process_id is a String while process_room_id is an int. level, process_type and status
         * are raw ints, so an unset one cannot be told apart from an explicit 0.
         */
        public static class ItemsBean {
            /**
             * level : 1
             * name : 人防地下室2
             * process_id : 402881a7567247a2
             * process_room_id : 1
             * process_type : 0
             * status : 0
             */

            public int level;
            public String name;
            public String process_id;
            public int process_room_id;
            public int process_type;
            public int status;

        }
    }
}
