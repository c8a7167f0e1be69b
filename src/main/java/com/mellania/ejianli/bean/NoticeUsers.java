/*
 * Holds a list of users tied to a notice, each with a name, a type name, a picture string and two
 * long times. The wrapper and its User type only store these values and render them through
 * toString.
 */
package com.mellania.ejianli.bean;

import java.util.List;

public class NoticeUsers {

    /**
     * Null until setNoticeUsers is called. The getter returns the same list reference, so changes
     * made to it show here.
     */
    private List<User> noticeUsers;

    public List<User> getNoticeUsers()
    {
        return noticeUsers;
    }

    public void setNoticeUsers(List<User> noticeUsers)
    {
        this.noticeUsers = noticeUsers;
    }

    @Override
    public String toString() {
        return "NoticeUsers{" +
                "noticeUsers=" + noticeUsers +
                '}';
    }

    /**
     * Non-static inner class: outside NoticeUsers an instance is made as noticeUsers.new
     * User(...), and it keeps a reference to that wrapper.
     */
    public class User
    {
        private String user_name;

        /**
         * insert_time and confirm_time are long and read 0 when unset. No unit or conversion is
         * applied here.
         */
        private long insert_time;

        private String type_name;

        private String user_pic;
        private long confirm_time;

        public User()
        {

        }

        public User(String user_name, long insert_time, String type_name,
                    String user_pic, long confirm_time)
        {
            this.user_name = user_name;
            this.insert_time = insert_time;
            this.type_name = type_name;
            this.user_pic = user_pic;
            this.confirm_time = confirm_time;
        }

        public String getUser_name()
        {
            return user_name;
        }

        public void setUser_name(String user_name)
        {
            this.user_name = user_name;
        }

        public long getInsert_time()
        {
            return insert_time;
        }

        public void setInsert_time(long insert_time)
        {
            this.insert_time = insert_time;
        }

        public String getType_name()
        {
            return type_name;
        }

        public void setType_name(String type_name)
        {
            this.type_name = type_name;
        }

        public String getUser_pic()
        {
            return user_pic;
        }

        public void setUser_pic(String user_pic)
        {
            this.user_pic = user_pic;
        }

        public long getConfirm_time()
        {
            return confirm_time;
        }

        public void setConfirm_time(long confirm_time)
        {
            this.confirm_time = confirm_time;
        }

        /**
         * String fields are wrapped in single quotes and longs printed bare, for example
         * User{user_name='a', insert_time=0, ...}. A null string prints as 'null'.
         */
        @Override
        public String toString() {
            return "User{" +
                    "user_name='" + user_name + '\'' +
                    ", insert_time=" + insert_time +
                    ", type_name='" + type_name + '\'' +
                    ", user_pic='" + user_pic + '\'' +
                    ", confirm_time=" + confirm_time +
                    '}';
        }
    }
}
