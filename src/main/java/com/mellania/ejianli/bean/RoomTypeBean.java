/*
 * Serializable room entry with a name, an int type and count, and a selection flag that starts
 * false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class RoomTypeBean implements Serializable {
    public String room_name;//房间名称
    public int room_type;
    //给当前房间添加标记，是否选中
    public boolean room_checked;//房间是否选中

    public int room_num;

}
