/*
 * Maps a response holding an errcode and a msg object whose floors list gives each floor's name,
 * id and a selection flag.
 */
package com.mellania.ejianli.bean;

import java.util.List;

// JavaBean的作用:域对象,用于表示一个数据模型
//一个bean对象代表JSON的一个有{}包含的集合
public class SynchFloorInfoBean {


    public int errcode;
    public MsgBean msg;

    public static class MsgBean {
        public List<FloorsBean> floors;

        public static class FloorsBean {
            public String floor_name;
            public boolean isSelect;
            public int house_delivery_floor_id;
        }
    }
}
