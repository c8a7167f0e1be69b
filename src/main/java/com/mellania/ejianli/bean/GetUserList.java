/*
 * Holds users with type, level, picture, party fields and a checked flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUserList implements Serializable{

    public List<User> users;

    public class User implements Serializable{
        public int party_member_id;
        public String type_name;
        /**
         * user_id and party_member_id are ints, so code that passes them where a string id is
         * expected must convert them.
         */
        public int user_id;

        public String user_name;
        public int level;
        public boolean ischecked;
        public String user_pic;
        public String party_time;
        public String party_age;

    }
}
