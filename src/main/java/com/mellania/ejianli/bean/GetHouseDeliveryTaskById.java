/*
 * Holds one task with its text fields, status values, room and project names, and three lists:
 * attached mimes, users and reply mimes. Mine and ReplyMime have the same nine fields in the same
 * order yet are separate inner types, so code handling both needs two paths or a field-by-field
 * copy. Every value is a String or list that is null until set, and nothing here computes or
 * checks anything.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetHouseDeliveryTaskById implements Serializable {


    public Task task;


    public class Task implements Serializable {
        public String house_delivery_task_id;

        public String task_name;

        public String comments;

        public String executor_comment;

        public String task_status;

        public String reject_reason;

        public String expected_dt;

        public String executor_finish;

        public String room_code;

        public String unit_name;

        public String project_name;

        public String applied_to;

        public String need_rectification;

        public String house_delivery_room_id;

        public String extra_notice_id;

        public List<Mine> mimes;

        /**
         * Each User has its own is_start, is_finish and is_keyperson Strings, separate from the
         * task-level task_status and executor_finish.
         */
        public List<User> users;

        /**
         * Mine rows hold is_reply too, so both lists carry the flag and nothing in these classes
         * keeps it in step with the list a row is in.
         */
        public List<ReplyMime> reply_mimes;

        public class Mine implements Serializable {
            public String house_delivery_task_mime_id;

            public String name;

            public String mime;

            public String type;

            public String house_delivery_task_id;

            public String insert_time;

            public String user_id;

            public String is_reply;

            public String user_name;

        }

        public class User implements Serializable {
            public String house_delivery_task_member_id;

            public String name;

            /**
             * is_finish and finish_time are independent Strings, and nothing here keeps them
             * consistent.
             */
            public String is_finish;

            public String finish_time;

            public String assign_time;

            public String executor_comment;

            public String update_time;

            public String is_start;

            public String is_keyperson;

            public String house_delivery_team_id;

            public String house_delivery_task_id;

            public String user_id;
        }

        public class ReplyMime implements Serializable {
            public String house_delivery_task_mime_id;

            public String name;

            public String mime;

            public String type;

            public String house_delivery_task_id;

            public String insert_time;

            public String user_id;

            public String is_reply;

            public String user_name;

        }
    }

}
