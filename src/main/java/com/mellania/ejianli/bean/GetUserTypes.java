/*
 * Holds user types, each with a name, id, level, an int leader value and a checked flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetUserTypes implements Serializable{

    public List<UserType> userTypes;

    public class UserType implements Serializable{
        public String name;
        public String level;
        public boolean is_checked;
        public int leader;
        public String user_type_id;
    }
}
