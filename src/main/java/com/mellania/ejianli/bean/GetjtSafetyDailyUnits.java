/*
 * Holds units, each with a name, type, parent unit id and its own list of users with level,
 * picture, title and a checked flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：人员数据实体
 */

public class GetjtSafetyDailyUnits  implements Serializable{

    public List<Unit> units;

    public class Unit implements Serializable{
        public String unit_name;
        /**
         * Only the parent's id is kept, so finding the parent unit means searching units for a
         * matching unit_id.
         */
        public String parent_unit_id;
        public List<User> users;
        public String unit_id;
        public String unit_type;


        public class User implements Serializable{
            public String level;
            public String user_type_id;
            public String user_id;
            public String name;
            public String user_pic;
            public String title;
            public boolean ischecked;
        }
    }
}
