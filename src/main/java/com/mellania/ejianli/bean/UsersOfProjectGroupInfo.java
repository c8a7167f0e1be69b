/*
 * Holds the users of a project group, each with a type id, title, level, name, user id, picture,
 * unit name and unit id, all as strings. The fields are public and also wrapped by getters and
 * setters, so both routes see the same data. Each user carries an isChecked flag, false by
 * default, for marking selections on the client.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分组中的 用户
 */
public class UsersOfProjectGroupInfo implements Serializable {


    /**
     * user_type_id : 9
     * title :
     * level :
     * user_id : 34
     */

    public List<UsersEntity> users;

    public void setUsers(List<UsersEntity> users) {
        this.users = users;
    }

    public List<UsersEntity> getUsers() {
        return users;
    }

    public static class UsersEntity implements Serializable {
        /**
         * The ids are strings here, so comparisons need equals rather than ==; for example a
         * user_id of "34" matches only the string "34", not the number 34.
         */
        public String user_type_id;
        public String title;
        public String level;
        public String name;
        public String user_id;
        public String user_pic;
        public String unit_name;
        public String unit_id;

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        /**
         * isChecked sits among the received fields but starts false on every new entity, so newly
         * built objects carry no earlier selection.
         */
        public boolean isChecked = false;

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public void setUser_type_id(String user_type_id) {
            this.user_type_id = user_type_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_pic(String user_pic) {
            this.user_pic = user_pic;
        }

        public String getUser_type_id() {
            return user_type_id;
        }

        public String getTitle() {
            return title;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_pic() {
            return user_pic;
        }
    }
}
