/*
 * Lists units, each with the users that belong to it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndividualAcceptanJoinUsers implements Serializable {

    public List<Unit> units;


    public class Unit implements Serializable {

        public String unit_id;

        public String name;

        public String type;

        public List<User> users;

        public class User implements Serializable {

                public String user_id;

                public String name;

                public String level;

                public String user_pic;
                public String title;

                public String user_type_id;
            /**
             * The only initialized field and the only boolean: every new User starts unchecked,
             * and since the flag lives on the User object, toggling it changes that instance
             * wherever it is referenced.
             */
            public boolean isChecked = false;
            }
    }
}
