/*
 * Response model: an errcode plus a msg holding a list of rooms, each with a string id and a room
 * code.
 */
package com.mellania.ejianli.bean.floorinfo;

import java.util.List;

public class ProjectRoom {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<RoomsBean> rooms;

        public static class RoomsBean {

            public String house_delivery_room_id;
            public String room_code;
        }
    }
}
