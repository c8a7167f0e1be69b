/*
 * Response model: an errcode plus a msg holding a list of floors, each with a string id and a
 * floor name.
 */
package com.mellania.ejianli.bean.floorinfo;

import java.util.List;

public class ProjectFloor {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<FloorsBean> floors;

        public static class FloorsBean {

            public String house_delivery_floor_id;
            public String floor_name;
        }
    }
}
