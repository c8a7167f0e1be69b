/*
 * Holds the approval setting that applies to a user, under errcode and msg. It has copy,
 * added-approver and approver ids as strings, plus the project group, department, setting id,
 * send_messege_timing and is_default as plain values. Three user lists sit beside the id strings.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtApproveSettingOfUserEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public String copy_user_ids;
        public String add_approve_user_ids;
        public String approve_user_ids;
        public int project_group_id;
        public String department_name;
        public int approve_setting_id;
        public int send_messege_timing;
        public int is_default;
        /**
         * The three element classes share one four-field shape, yet they are separate types and
         * cannot be swapped for each other.
         */
        public List<CopyUserListBean> copy_user_list;
        public List<AddApproveUsersBean> add_approve_user_list;
        public List<ApproveUserListBean> approve_user_list;

        public static class CopyUserListBean {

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

        public static class ApproveUserListBean {

            public String user_pic;
            public int user_id;
            public String user_type_name;
            public String name;
        }
    }
}
