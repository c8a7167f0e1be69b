/*
 * Wraps one user's profile: name, level, picture, title, sex, unit, appraise count and score, ids
 * and a friend flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class UserInfoByPhone implements Serializable {

    public UserEntity user;

    /**
     * As a non-static inner class, each UserEntity holds a reference to its enclosing
     * UserInfoByPhone, and serializing one writes that outer object too.
     */
    public class UserEntity implements Serializable {
        public String name;
        public String level;
        public String user_pic;
        public int appraise_count;
        public String title;
        public String sex;
        public String unit_name;
        public float appraise_score;
        public int user_id;
        public String unit_type_name;
        public int unit_id;
        public int is_friend;
    }
}
