/*
 * Models a meeting-room list reply: an errcode plus a MsgEntity whose rooms list holds one Rooms
 * entry per room. The field names match the keys in the sample reply noted above errcode. The
 * fields are public with no accessors, so callers read them directly once the object is filled.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * @ des:这是会议室列表
 */

public class MeettingRoomListInfo {


    /**
     * errcode : 0
     * msg : {"rooms":[{"open_start":1465319683904,"room_name":"中山室","room_address":"政务中心","off":1,"open_end":1465319683904,"equipments":"投影仪、笔录仪、摄像机","meeting_room_id":17,"room_number":"10"},{"open_start":1466049254400,"room_name":"北京室","room_address":"nbkioijewifuweofjhfijdgbjfiab","off":1,"open_end":1466070857600,"equipments":"dffgvcfhvcdfcgvhbhnb","meeting_room_id":19,"room_number":"3"},{"open_start":1466127414400,"room_name":"上海室","room_address":"政务中心","off":0,"open_end":1466142536000,"equipments":"投影仪1","meeting_room_id":20,"room_number":"3"},{"open_start":1466127031488,"room_name":"南京室","room_address":"政务中心","off":0,"open_end":1466142136064,"equipments":"投影仪","meeting_room_id":21,"room_number":"6"}]}
     */

    public int errcode;
    /**
     * rooms : [{"open_start":1465319683904,"room_name":"中山室","room_address":"政务中心","off":1,"open_end":1465319683904,"equipments":"投影仪、笔录仪、摄像机","meeting_room_id":17,"room_number":"10"},{"open_start":1466049254400,"room_name":"北京室","room_address":"nbkioijewifuweofjhfijdgbjfiab","off":1,"open_end":1466070857600,"equipments":"dffgvcfhvcdfcgvhbhnb","meeting_room_id":19,"room_number":"3"},{"open_start":1466127414400,"room_name":"上海室","room_address":"政务中心","off":0,"open_end":1466142536000,"equipments":"投影仪1","meeting_room_id":20,"room_number":"3"},{"open_start":1466127031488,"room_name":"南京室","room_address":"政务中心","off":0,"open_end":1466142136064,"equipments":"投影仪","meeting_room_id":21,"room_number":"6"}]
     */

    public MsgEntity msg;


    public static class MsgEntity {
        public List<Rooms> rooms;

        /**
         * Rooms is an inner, non-static class, so each instance is tied to an enclosing MsgEntity;
         * code that builds one by hand must write msgEntity.new Rooms().
         */
        public class Rooms {
            /**
             * open_start : 1465319683904
             * room_name : 中山室
             * room_address : 政务中心
             * off : 1
             * open_end : 1465319683904
             * equipments : 投影仪、笔录仪、摄像机
             * meeting_room_id : 17
             * room_number : 10
             */

            public String open_start;
            public String room_name;
            public String room_address;
            /**
             * off is kept as an int code; the sample reply carries both 0 and 1 here.
             */
            public int off;
            public String open_end;
            public String equipments;
            /**
             * meeting_room_id and room_number are ints, so a key that is never set leaves them at
             * 0.
             */
            public int meeting_room_id;
            public int room_number;


        }
    }

}
