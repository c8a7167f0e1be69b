/*
 * Lists floors, each with its rooms, beside going, not_start, ending and msg values kept as
 * Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndividualRooms implements Serializable {


    /**
     * Starts with a capital letter, unlike the other fields, so by-name or reflective access must
     * use IndividualRooms exactly.
     */
    public List<Floor> IndividualRooms;
    public String going;
    public String not_start;
    public String ending;
    public String msg;
    public class Floor implements Serializable {
        public String floor_name;
        public String house_delivery_floor_id;
        public String img;

        public List<Room> rooms;



        public class Room implements Serializable {


            public String ia_room_end_dt;
            public String ia_room_start_dt;
            public String room_code;
            public String ia_room_status;
            public String room_comment;
            public String room_type;
            public String house_delivery_room_id;

            /**
             * Every Room starts unchecked, and the flag sits on the Room, so any list sharing the
             * same Room objects shares the selection too.
             */
            public boolean is_checked=false;
        }

    }
}
