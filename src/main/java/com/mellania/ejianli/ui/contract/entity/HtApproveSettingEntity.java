/*
 * Holds one approval setting, with errcode and msg at the top; msg wraps a single SettingBean. The
 * setting keeps each group of users twice. Once is as a string of ids (approve_user_ids,
 * copy_user_ids, add_approve_user_ids and the two default_ forms), and once is as a list of user
 * objects. Alongside these are unit, project group and department fields, and the ids of the users
 * who inserted and updated the setting.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtApproveSettingEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public SettingBean setting;

        public static class SettingBean {

            public String add_approve_user_ids;
            public int send_messege_timing;
            public int unit_id;
            public int update_user_id;
            public String department_name;
            /**
             * update_time and insert_time are ints, while the user id groups above are strings.
             */
            public int update_time;
            public int project_group_id;
            public int insert_user_id;
            public int insert_time;
            public String default_approve_user_ids;
            public String default_copy_user_ids;
            public String copy_user_ids;
            public int approve_setting_id;
            public String approve_user_ids;
            /**
             * The five user list classes below have the same four fields but are distinct types. A
             * list of one type cannot be assigned to a field of another, so moving users between
             * them means copying each field.
             */
            public List<DefaultCopyUsersBean> default_copy_users;
            public List<CopyUsersBean> copy_users;
            public List<AddApproveUsersBean> add_approve_users;
            public List<ApproveUsersBean> approve_users;
            public List<DefaultApproveUsersBean> default_approve_users;


            /**
             * Each user entry carries a picture string, the user id, a type name and a display
             * name.
             */
            public static class DefaultCopyUsersBean {

                public String user_pic;
                public int user_id;
                public String user_type_name;
                public String name;

            }

            public static class CopyUsersBean {

                public String user_pic;
                public int user_id;
                public String user_type_name;
                public String name;
            }

            public static class AddApproveUsersBean {

                public String user_pic;
                public int user_id;
                public String user_type_name;
                public String name;
            }

            public static class ApproveUsersBean {

                public String user_pic;
                public int user_id;
                public String user_type_name;
                public String name;
            }

            public static class DefaultApproveUsersBean {

                public String user_pic;
                public int user_id;
                public String user_type_name;
                public String name;
            }
        }
    }
}
