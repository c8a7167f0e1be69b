/*
 * Holds one task's details: String names and flags, one sign_user record and a mimes list of file
 * records. The flags is_generality, is_sign, is_repeat and is_checked are Strings, not booleans,
 * so any test of them compares text. sign_user and mimes stay null until set.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 危险源上报任务详情
 */
public class DangerousTaskDetailBean implements Serializable {

    public String remark;
    /**
     * A single record, not a list. Its own dangerous_task_id is not checked against the outer one.
     */
    public SignUserBean sign_user;
    public List<MimeBean> mimes;
    public String dangerous_task_node_id;
    public String dangerous_design_item;
    public String remark_name;
    public String node_name;
    public String parent_remark_name;
    public String parent_node_name;
    public String super_danger;
    public String project_group_id;
    public String status;
    public String dangerous_task_id;
    public String task_name;
    public String is_generality;
    public String is_sign;
    public String is_repeat;
    public String is_checked;

    public static class MimeBean implements Serializable {

        public String dangerous_task_id;
        public String dangerous_design_item_id;
        public String name;
        public String user_id;
        public String mime;
        public String insert_time;
        public String dangerous_task_mime_id;
        public String type;
        public String user_name;
        /**
         * mime_type and type are separate String fields. Nothing here ties one to the other.
         */
        public String mime_type;
        public String dangerous_template_id;
    }

    public static class SignUserBean implements Serializable {

        public String dangerous_task_sign_id;
        public String dangerous_task_id;
        public String user_id;
        public String status;
    }
}
