/*
 * Lists floors, each with its rooms. floors starts null, while each new Floor starts with an empty
 * rooms list ready to be filled.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 楼层及房间初始化实体类
 */
public class InitFoors implements Serializable{
    public List<Floor> floors;

    public class Floor implements Serializable{
        public String floor_type;
        public String floor_name;
        public List<Room> rooms = new ArrayList<InitFoors.Floor.Room>();

        public class Room implements Serializable{
            public String room_code;
            public int room_type;
        }
    }
}
