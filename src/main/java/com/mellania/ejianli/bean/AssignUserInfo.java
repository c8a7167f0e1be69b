/*
 * Holds the people who can be assigned, grouped two ways under the errcode-and-msg wrapper: users
 * listed by unit, and a separate list of managers. Each person carries an isSelect flag that
 * starts false and is changed through setSelect. Every nested class is a non-static inner class,
 * so building one needs an instance of each enclosing class. Since all are Serializable, writing
 * out a Users object also writes its AssignUser, Msg and AssignUserInfo. Fields are public and
 * also have getters and setters, and both paths read the same value.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AssignUserInfo implements Serializable {

    public int errcode;

    public Msg msg;

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }

    /**
     * Both lists stay null until set. The unit groups and managers are independent, so a person
     * can appear in both, and nothing ties their selection flags together.
     */
    public class Msg implements Serializable {

        public List<AssignUser> assignUser;

        public List<Managers> managers;

        public void setManagers(List<Managers> managers) {
            this.managers = managers;
        }

        public List<Managers> getManagers() {
            return managers;
        }

        public void setAssignUser(List<AssignUser> assignUser) {
            this.assignUser = assignUser;
        }

        public List<AssignUser> getAssignUser() {
            return assignUser;
        }

        public class AssignUser implements Serializable {

            public String unit_name;
            public int unit_id;

            public List<Users> users;

            public void setUnit_name(String unit_name) {
                this.unit_name = unit_name;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public void setUsers(List<Users> users) {
                this.users = users;
            }

            public List<Users> getUsers() {
                return users;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public class Users implements Serializable {

                /**
                 * The getter is isSelect() and the setter is setSelect. The public field can also
                 * be written directly, skipping the setter.
                 */
                public boolean isSelect;

                /**
                 * Each user repeats unit_name, set separately from the group's unit_name, so the
                 * two can differ.
                 */
                public String unit_name;

                public String user_pic;

                public int user_id;

                public String user_type;

                public String user_name;

                public boolean isSelect() {
                    return isSelect;
                }

                public void setSelect(boolean select) {
                    isSelect = select;
                }

                public String getUnit_name() {
                    return unit_name;
                }

                public void setUnit_name(String unit_name) {
                    this.unit_name = unit_name;
                }

                public void setUser_type(String user_type) {
                    this.user_type = user_type;
                }

                public String getUser_type() {
                    return user_type;
                }

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_pic(String user_pic) {
                    this.user_pic = user_pic;
                }

                public String getUser_pic() {
                    return user_pic;
                }
            }
        }

        /**
         * Managers have name where unit users have user_name, and they carry no unit_name, so code
         * handling both must read different fields.
         */
        public class Managers implements Serializable {

            public boolean isSelect;

            public String user_pic;

            public int user_id;

            public String user_type;

            public String name;


            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setUser_type(String user_type) {
                this.user_type = user_type;
            }

            public String getUser_type() {
                return user_type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_pic(String user_pic) {
                this.user_pic = user_pic;
            }

            public String getUser_pic() {
                return user_pic;
            }
        }
    }

}
