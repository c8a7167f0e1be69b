/*
 * Holds one auth entry with four numbered post slots, each described by a value, name, description
 * and title field (spelled tilte), plus a type int and ids.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetBqqAuthInfo implements Serializable{
    public AuthEntity auth;
    /**
     * Static nested, unlike most holders here, so it can be built without a GetBqqAuthInfo
     * instance.
     */
    public static class AuthEntity implements Serializable {
        public String name;
        public String post1_name;
        public String post1_desc;
        public String post1_tilte;
        public String monthly_price_auth_id;
        public String post3_desc;
        public String post4_desc;
        public String post2;
        public String post2_name;
        public String post3_name;
        public String post3_tilte;
        public String post2_desc;
        public String post1;
        public String post3;
        public String post4;
        public int type;
        public String project_group_id;
        public String post2_tilte;
        public String post4_name;
        public String post4_tilte;
        public String bqq_auth_id;
    }
}
