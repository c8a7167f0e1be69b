/*
 * Holds a list of users with a selection flag.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class CameraShareUserResult implements Serializable {

    public List<User> users;

    /**
     * Static nested, so a User can be created without a CameraShareUserResult instance; isSelect
     * starts false.
     */
    public static class User implements Serializable {
        public String user_id;
        public String user_pic;
        public String name;
        public String title;
        public boolean isSelect;
    }
}
