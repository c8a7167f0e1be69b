/*
 * Models a project's members grouped by unit: an error code plus a msg object whose units list
 * holds each unit's id, name, type name and users. Each user adds a local isChecked flag beside
 * the received title, name, id and picture, so a list screen can mark selections on the same
 * objects it displays. All nested types are static and Serializable, so the whole tree can be
 * serialized as one.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class UserOfProject implements Serializable {
    private MsgEntity msg;
    /**
     * errcode is an int and reads 0 when it was never set.
     */
    private int errcode;

    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public MsgEntity getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public static class MsgEntity implements Serializable {
        /**
         * units stays null until it is set, so callers need a null check before iterating.
         */
        private List<UnitsEntity> units;

        public void setUnits(List<UnitsEntity> units) {
            this.units = units;
        }

        public List<UnitsEntity> getUnits() {
            return units;
        }

        public static class UnitsEntity implements Serializable {
            private String name;
            private String unit_type_name;
            private int unit_id;
            /**
             * users can be null or empty for a unit; nothing in this class fills it.
             */
            private List<UsersEntity> users;

            public void setName(String name) {
                this.name = name;
            }

            public void setUnit_type_name(String unit_type_name) {
                this.unit_type_name = unit_type_name;
            }

            public void setUnit_id(int unit_id) {
                this.unit_id = unit_id;
            }

            public void setUsers(List<UsersEntity> users) {
                this.users = users;
            }

            public String getName() {
                return name;
            }

            public String getUnit_type_name() {
                return unit_type_name;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public List<UsersEntity> getUsers() {
                return users;
            }

            public static class UsersEntity implements Serializable {
                private String title;
                private String name;
                /**
                 * user_id is an int here, while UsersOfProjectGroupInfo keeps it as a string, so
                 * matching users across the two needs a conversion.
                 */
                private int user_id;
                private String user_pic;
                /**
                 * isChecked is local selection state, false by default, read and written through
                 * getIsChecked and setIsChecked.
                 */
                private boolean isChecked;

                public boolean getIsChecked() {
                    return isChecked;
                }

                public void setIsChecked(boolean isChecked) {
                    this.isChecked = isChecked;
                }


                public void setTitle(String title) {
                    this.title = title;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setUser_pic(String user_pic) {
                    this.user_pic = user_pic;
                }

                public String getTitle() {
                    return title;
                }

                public String getName() {
                    return name;
                }

                public int getUser_id() {
                    return user_id;
                }

                public String getUser_pic() {
                    return user_pic;
                }
            }
        }
    }
}
