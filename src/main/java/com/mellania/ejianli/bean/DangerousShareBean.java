/*
 * Groups users by unit: each UnitBean has a name, a unit_id and a users list of UserBean entries.
 * Both nested classes are static.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class DangerousShareBean implements Serializable {

    public List<UnitBean> units;


    public static class UnitBean implements Serializable {

        public String name;
        public String unit_id;
        public List<UserBean> users;

        public static class UserBean implements Serializable {
            /**
             * Starts false. Each UserBean also has its own unit_id and unit_name, which are
             * separate from those of its UnitBean.
             */
            public boolean isCheck;
            public String user_id;
            public String insert_time;
            public String user_name;
            public String level;
            public String project_group_id;
            public String unit_id;
            public String user_type_name;
            public String unit_name;
            public String dangerous_member_id;
            public String user_pic;
        }
    }
}
