/*
 * Holds a group detail reply: an int errcode and a msg wrapping one group, which holds counts,
 * ids, a comment and its member list. Fields are private and reached only through getters and
 * setters. The nested classes are static, so each can be created without an outer instance. Unlike
 * most holders shown, none of these classes implements Serializable.
 */
package com.mellania.ejianli.bean;

import java.util.List;

/**
 * 群详情实体类
 */
public class GroupDetailInfo {

    private MsgEntity msg;
    private int errcode;

    /**
     * Stores the given object itself, so later changes to it show through getMsg.
     */
    public void setMsg(MsgEntity msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Returns null until setMsg is called.
     */
    public MsgEntity getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public static class MsgEntity {

        private GroupEntity group;

        public void setGroup(GroupEntity group) {
            this.group = group;
        }

        public GroupEntity getGroup() {
            return group;
        }

        public static class GroupEntity {
            private String group_name;
            /**
             * Nothing here keeps users_count within max_users_count or equal to the size of users;
             * each value is set on its own.
             */
            private int max_users_count;
            private int users_count;
            /**
             * is_show is an int, not a boolean; no code here limits its values.
             */
            private int is_show;
            private int user_id;
            private String comment;
            private List<UsersEntity> users;
            /**
             * create_time is an int, so a value above 2147483647 cannot be stored.
             */
            private int create_time;
            /**
             * em_group_id is a string while group_id is an int; the two are separate ids.
             */
            private String em_group_id;
            private int group_id;

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public void setIs_show(int is_show) {
                this.is_show = is_show;
            }

            public void setEm_group_id(String em_group_id) {
                this.em_group_id = em_group_id;
            }

            public void setMax_users_count(int max_users_count) {
                this.max_users_count = max_users_count;
            }

            public void setCreate_time(int create_time) {
                this.create_time = create_time;
            }

            public void setGroup_id(int group_id) {
                this.group_id = group_id;
            }

            public void setUsers_count(int users_count) {
                this.users_count = users_count;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            /**
             * Keeps the caller's list, not a copy, so edits to that list change the group's
             * members.
             */
            public void setUsers(List<UsersEntity> users) {
                this.users = users;
            }

            public String getGroup_name() {
                return group_name;
            }

            public int getIs_show() {
                return is_show;
            }

            public String getEm_group_id() {
                return em_group_id;
            }

            public int getMax_users_count() {
                return max_users_count;
            }

            public int getCreate_time() {
                return create_time;
            }

            public int getGroup_id() {
                return group_id;
            }

            public int getUsers_count() {
                return users_count;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getComment() {
                return comment;
            }

            /**
             * Returns the stored list itself, or null if setUsers was never called.
             */
            public List<UsersEntity> getUsers() {
                return users;
            }

            /**
             * Static, so new UsersEntity() needs no GroupEntity instance and is filled through its
             * setters.
             */
            public static class UsersEntity {

                private String name;
                private int user_id;
                private String user_pic;

                public void setName(String name) {
                    this.name = name;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public void setUser_pic(String user_pic) {
                    this.user_pic = user_pic;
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
