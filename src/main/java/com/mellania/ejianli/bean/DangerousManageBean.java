/*
 * Holds a list of User entries, with String fields for identity, unit, level and leader.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DangerousManageBean implements Serializable {
    public List<User> users;

    /**
     * Inner class, so each User needs an enclosing DangerousManageBean instance.
     */
    public class User implements Serializable {

        public String user_pic;
        public String user_type_name;
        public String leader;
        public String level;
        public String dangerous_member_id;
        public String unit_id;
        public String user_id;
        public String user_name;
        public String unit_name;
        public String project_group_id;
        public String insert_time;
        /**
         * Explicitly false at construction. The explicit initialiser gives the same value as the
         * default.
         */
        public boolean isSelect = false;
    }
}
