/*
 * Holds a list of users, each with identity, unit and title strings, int type and privilege
 * values, and an isSelect flag that starts false; all fields are public.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FhysOpereateUserResult implements Serializable{

    public List<User> taskCanAssignUsers;

    public static class User implements Serializable{
        public String user_id;
        public String name;
        public String title;
        public String user_pic;
        public String unitName;
        public String unit_id;
        public int type;
        public int privilege;
        public String individual_acceptan_team_id;
        public String tag;

        public boolean isSelect;

    }
}
