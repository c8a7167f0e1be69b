/*
 * Wraps one group together with its member list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetGroup implements Serializable {

    public Group group;
    public class Group implements Serializable{
        public String group_name;
        public String comment;
        public String users_count;
        public String user_id;
        public String title;
        public String em_group_id;
        public String create_time;
        public String max_users_count;
        /**
         * group_id and is_show are ints that read 0 when unset, while the other ids and the counts
         * users_count and max_users_count are Strings that read null.
         */
        public int group_id;
        public int is_show;
        public List<User> users;
        public class User implements Serializable{

            public String user_id;
            public String name;
            /**
             * Starts false on each new User and lives on that object, so changing it shows
             * wherever the same User is referenced.
             */
            public boolean ischecked;
            public String user_pic;
        }
    }
}
