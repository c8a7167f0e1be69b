/*
 * Holds units, each with its own user list; units and users both carry a checked flag and an int
 * state starting at 0.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUsersOfProjectGroupByUnit implements Serializable{

    public List<Unit> units;

    public class Unit implements Serializable{
        public boolean ischecked;
        public int state = 0;
        public String unit_id;
        public String type;
        public String name;
        public List<User> users;

        /**
         * Inner class of Unit, so creating a User in code needs a Unit instance, as in unit.new
         * User().
         */
        public class User implements Serializable{
            public String level;
            public String user_type_id;
            public String unit_id;
            public String user_id;
            public String name;
            public String user_pic;
            public String title;
            public boolean ischecked;
            public String unit_name;
            public int state = 0;
        }
    }
}
