/*
 * Models one work order in full: its status, causes, times and appraisal, the users linked to it,
 * dispatch and score fields, device and location data, and three media lists. All nested types are
 * static and Serializable, so the order can be serialized as one tree. The three media types have
 * the same fields but are distinct classes, so a list of one cannot be assigned to a field of
 * another without copying.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 迅拍工单 随手拍 工单对象
public class WorkOrderRobbingBean implements Serializable {

    /**
     * order stays null until it is set, and every nested list has no default, so each may also be
     * null.
     */
    public OrderRobbingBean order;

    public static class OrderRobbingBean implements Serializable {
        public String work_order_id;
        public String project_name;
        public String title;
        public String order_status;
        public String suspend_cause;
        public String rework_cause;
        public String rework_count;
        public String insert_user;
        public String insert_time;
        public String assign_time;
        public String check_time;
        public String finish_time;
        public String appraise_status;
        public String appraise_content;
        public String appraise_time;
        /**
         * UserBean is declared inside OrderRobbingBean, so outside code refers to it as
         * WorkOrderRobbingBean.OrderRobbingBean.UserBean.
         */
        public List<UserBean> users;

        public static class UserBean implements Serializable {
            public String work_order_user_id;
            public String ou_type;
            public String work_order_id;
            public String ou_status;
            public String loginid;
            public String assign_type;
            public String user_type_name;
            public String insert_user;
            public String order_user;
            public String insert_time;
            public String user_pic;
            public String name;
            public String assign_user;
            public String assign_comment;
        }

        /**
         * The fields after UserBean still belong to OrderRobbingBean; declaring the nested class
         * between them does not change that.
         */
        public String fault_type_id;

        public String fault_type_name;

        public String project_group_id;

        public String executor_id;

        // 派工
        public String pg_name;

        public String hourly_rate;

        // 评分
        public String comment;
        /**
         * The scores are strings, so averaging or comparing them needs parsing first.
         */
        public String service_score;
        public String professional_score;
        public String speed_score;

        public String executor_assign_time;
        public String device_name;
        public String device_model;
        public String matters;
        public String level;
        public String address;

        /**
         * mimes holds media entries on the order; each entry's type and mime are strings.
         */
        public List<MimeBean> mimes;
        // 随手拍
        public static class MimeBean implements Serializable {
            public String work_order_mime_id;
            public String type;
            public String name;
            public String mime;
            public String user_id;
            public String insert_time;
        }

        public List<AppraiseMimeBean> appraiseMimes;
        /**
         * AppraiseMimeBean has the same fields as MimeBean, but the two types are unrelated, so
         * code that handles both must be written once for each.
         */
        public static class AppraiseMimeBean implements Serializable {
            public String work_order_mime_id;
            public String type;
            public String name;
            public String mime;
            public String user_id;
            public String insert_time;
        }

        // 返修
        public List<RepairMimeBean> repairMimes;
        public static class RepairMimeBean implements Serializable {
            public String work_order_mime_id;
            public String type;
            public String name;
            public String mime;
            public String user_id;
            public String insert_time;
        }
    }
}
