/*
 * Groups users under units: the result lists units, each unit lists its users, and isSelect on
 * each user starts false.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectUserResult {

    public List<Unit> units;

    /**
     * Unit and User are inner, not static, classes, so creating one needs an enclosing instance.
     */
    public class Unit implements Serializable {

        public int type;
        public String unit_id;
        public String name;
        public List<User> users;

        public class User implements Serializable {

            public String title;
            public String user_id;
            public int user_type_id;
            public String user_pic;
            public String name;
            public int level;
            public boolean isSelect = false;
        }

    }
}
