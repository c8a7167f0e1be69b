/*
 * Describes one main task as seen by one user: an assigner, executor fields, timing, string
 * completion flags and two file lists. File and TaskFile differ in two fields each: File has
 * bqq_main_task_user_id and checked, while TaskFile has bqq_task_user_id and is_public. The two
 * lists therefore cannot share items without copying.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBqqMainTaskUser implements Serializable{
    public MtUser mtUser;

    public class MtUser implements Serializable {
        public Assigner assigner;
        /**
         * is_finish and is_end are strings, so these flags are compared as text.
         */
        public String is_finish;
        public String assign_desc;
        public String bqq_main_task_id;
        public String bqq_main_task_user_id;
        public String except_time;
        public String task_name;
        public String content;
        public String critical;
        public String executor_name;
        public String executor_id;
        public String assign_time;
        public String executor_title;
        public String finish_time;
        public String executor_unit;
        public String executor_unit_id;
        public String executor_pic;
        public String is_end;
        public List<File> files;
        public List<TaskFile> taskFiles;

        public class Assigner implements Serializable{
            public String user_name;
            public String user_pic;
            public String user_title;
            public String user_id;
            public String user_unit;
        }
        /**
         * Named File, so inside this class it hides java.io.File; code here that needs the library
         * type must write its full name.
         */
        public class File implements Serializable{
            public String bqq_main_task_user_id;
            public String bqq_main_task_id;
            public String bqq_main_task_mime_id;
            public String checked;
            public String name;
            public String mime;
            public String type;
            public String user_id;
            public String kind;
            public String insert_time;
        }
        public class TaskFile implements Serializable{
            public String bqq_task_user_id;
            public String bqq_main_task_id;
            public String bqq_main_task_mime_id;
            public String is_public;
            public String name;
            public String mime;
            public String type;
            public String user_id;
            public String kind;
            public String insert_time;
        }
    }
}
