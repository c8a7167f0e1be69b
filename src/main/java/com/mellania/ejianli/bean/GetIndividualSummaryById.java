/*
 * Holds one task summary with its text, status and assignment fields plus two lists, signature
 * mimes and users. Task and User are static nested classes, so they can be created and serialized
 * without an enclosing instance, but SignMime is a non-static inner class of Task, needing a Task
 * to be created and carrying a reference to it. Values are Strings that read null when unset,
 * apart from the isAssigner boolean on User.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetIndividualSummaryById implements Serializable {


    public Task task;


    /**
     * Static, so new GetIndividualSummaryById.Task() works on its own and serializing a Task does
     * not pull in an outer object.
     */
    public static class Task implements Serializable {
        public String individual_acceptan_task_id;
        public String task_name;
        public String is_extra;
        public String task_comment;
        public String task_status;
        public String project_name;
        public String assigner;
        public String reject_reason;
        public String expected_dt;
        public String finished_dt;
        public String room_code;
        public String unit_name;
        public String applied_to;
        public String need_rectification;
        public String house_delivery_room_id;
        public String extra_notice_id;
        public String qualified;
        public String inspection_lot;
        public String assigner_name;
        public String assigner_pic;
        public String individual_acceptan_pred_task_id;
        public String confirmed_dt;
        public String comments;
        public String applied_buildings;
        public String unit_type;
        public List<SignMime> signMimes;
        public List<User> users;

        /**
         * Non-static, so building one needs task.new SignMime(), and serializing a SignMime also
         * writes its enclosing Task.
         */
        public class SignMime implements Serializable{

            public String mime;
            public String unit_type;
            public String insert_time;
            public String user_name;
            public String user_id;
            public String user_type_id;
            public String unit_name;
        }

        public static class User implements Serializable {

            public String individual_acceptan_task_id;
            public String finish_time;
            public String is_keyperson;
            public String executor_comment;
            public String is_finish;
            public String is_start;
            public String name;
            public String update_time;
            public String user_id;
            public String user_pic;
            /**
             * Starts false for every User and is the only non-String value in the class.
             */
            public boolean isAssigner = false;
            public String unit_type;
            public String individual_acceptan_task_member_id;
        }
    }
}
