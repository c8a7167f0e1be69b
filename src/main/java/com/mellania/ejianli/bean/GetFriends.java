/*
 * Wraps a list of friend rows; user_id is an int and is_checked a boolean that starts false, so
 * neither ever reads null.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetFriends implements Serializable {

    public List<Friend> friends;
    public class Friend implements Serializable{

        public int user_id;
        public String title;
        public String name;
        public boolean is_checked;
        public String user_pic;
    }
}
