/*
 * Holds one task-user record as a tree of plain Serializable objects: the outer object wraps a
 * single TaskUser, which owns one Assigner and two lists of file rows. There are no methods or
 * checks, so every field is a public mutable value that stays null until something assigns it. The
 * nested classes are non-static inner classes, so each instance keeps a hidden reference to its
 * enclosing instance, and Java serialization writes that enclosing object along with it.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;


/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field makes copies serialized earlier unreadable.
 */
public class GetBqqTaskUserInfo implements Serializable {


    /**
     * Null until assigned, so readers must check it before reaching into the nested fields.
     */
    public TaskUser taskUser;

    /**
     * Almost every value, flags, times and money amounts included, is a String, so callers compare
     * or parse text and must treat null as absent.
     */
    public class TaskUser implements Serializable {
        public String bqq_task_user_id;
        public String bqq_task_id;
        public String executor_id;
        public String content;
        public String executor_type;
        public String is_finish;
        public String finish_time;
        public Assigner assigner;
        public String except_time;
        public String reasonable;
        public String parent_task_user_id;
        public String is_end;
        public String executor_name;
        public String executor_title;
        public String executor_level;
        public String executor_unit_id;
        public String executor_unit;
        public String critical;
        public String item_seq;
        public String has_child;
        public String task_name;
        public String main_name;
        public String applicant_unit_name;
        public String applicant;
        public String apply_comment;
        public String apply_time;
        public String apply_money;
        public String apply_cost_name;
        public String apply_finish;
        public String reject_reason;
        public String reject_time;
        public String assign_time;
        public String assign_desc;
        public String approval_request;
        public String desc;
        public String status;
        /**
         * File and TaskFiles share the same ten leading fields, but File adds checked1 and
         * checked2 and the two are separate types, so one list cannot be passed where the other is
         * expected.
         */
        public List<File> files;
        public List<TaskFiles> taskFiles;

        /**
         * As an inner class of TaskUser, an Assigner can only be created through an existing
         * TaskUser instance.
         */
        public class Assigner implements Serializable {
            public String user_id;
            public String user_title;
            public String user_unit;
            public String user_name;
            public String insert_time;
        }


        public class File implements Serializable {
            public String type;
            public String kind;
            public String mime;
            public String bqq_task_id;
            public String bqq_task_mime_id;
            public String bqq_task_user_id;
            public String insert_time;
            public String name;
            public String user_id;
            public String checked;

            public String checked1;
            public String checked2;
        }


        public class TaskFiles implements Serializable {
            public String type;
            public String kind;
            public String mime;
            public String bqq_task_id;
            public String bqq_task_mime_id;
            public String bqq_task_user_id;
            public String insert_time;
            public String name;
            public String user_id;
            public String checked;
        }
    }
}
