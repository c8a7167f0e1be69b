/*
 * Groups users under units: each AssignUser lists its Users, and each User carries an is_checked
 * flag that starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetAssignUser implements Serializable{
    public List<AssignUser> assignUsers;

    public class AssignUser implements Serializable{
        public String unit_id;
        public String name;
        public List<User> users;

        public class User implements Serializable{
            public String user_id;
            public String user_type;
            public String user_name;
            public String user_pic;
            public boolean is_checked;
        }
    }
}
