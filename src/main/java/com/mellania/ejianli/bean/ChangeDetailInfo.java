/*
 * Holds one main task with its approver, images, files, checked files and child tasks, each child
 * task listing its executors and viewers. MainTaskEntity, Image and FilesEntity carry both
 * bqq_main_task and monthly_price_main_task ids, so a record can hold either kind of id. Approver
 * and Image are inner (non-static) classes while the rest are static, so only those two need an
 * enclosing MainTaskEntity and bring it along under Java serialization.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ChangeDetailInfo implements Serializable {
    public MainTaskEntity mainTask;

    public static class MainTaskEntity implements Serializable {
        public String all_projects;
        public String bqq_main_task_id;
        public String monthly_price_main_task_id;
        public String cause;
        public String desc;

        /**
         * Approver is an inner class, so building one needs a MainTaskEntity instance.
         */
        public Approver approver;

        public String application;
        public String name;
        public String num;
        public String approver_assign;
        /**
         * checkedFiles and files hold different element types: CheckedFilesEntity has no
         * bqq_main_task ids, only the monthly_price ones.
         */
        public List<CheckedFilesEntity> checkedFiles;

        public String sponsor_id;
        public String editor_id;
        public String sponsor_name;
        public String approve_time;
        public String sponsor_unit;
        public String edit_finish_time;
        public String sponsor_time;
        public String end_time;
        public String status;
        public String start_time;
        public String approver_id;
        public String type;
        public String specialty;
        public String specialty1_name;
        public String specialty1_num;
        public String specialty2_name;
        public String specialty2_num;
        public String critical;
        public String finish_time;
        public String except_time;
        public String unit_name;
        public String sponsor_unit_kind;
        public String project_group_id;
        public String projects;
        public String project_names;
        public List<FilesEntity> files;
        public List<TasksEntity> tasks;
        /**
         * finish_post and imgs have no initializer, so they read 0 and null until set.
         */
        public int finish_post;
        public List<Image> imgs;

        public class Approver implements Serializable{
            public String user_id;
            public String user_name;
            public String user_title;
            public String user_unit;
            public String user_pic;
        }

        public class Image implements Serializable{
            public String bqq_main_task_mime_id;
            public String bqq_main_task_id;
            public String name;
            public String insert_time;
            public String type;
            public String mime;
            public String user_id;
            public String monthly_price_main_task_id;  //月报任务id
            public String monthly_price_main_task_mime_id;  //月报任务文件id
        }

        /**
         * Mixes int fields (item_seq, status, finish_post, apply_finish) that read 0 when unset
         * with String fields for flags such as in_executing and is_assign.
         */
        public static class TasksEntity implements Serializable {
            public String bqq_main_task_id;
            public String applicant;
            public String bqq_task_id;
            public String name;
            public List<Executor> executors;
            public String applicant_unit_id;
            public String in_executing;
            public String all_view;
            public String is_assign;
            public String critical;
            public String approval_request;
            public String is_executor;
            public int item_seq;
            public int status;
            public List<ViewersEntity> viewers;
            public int finish_post;
            /**
             * post1 to post4 each come with _desc and _unit_id fields, while task_post1 to
             * task_post4 stand alone.
             */
            public String post1;
            public String post1_desc;
            public String post1_unit_id;
            public String post2;
            public String post2_desc;
            public String post2_unit_id;
            public String post3;
            public String post3_desc;
            public String post3_unit_id;
            public String post4;
            public String post4_desc;
            public String post4_unit_id;
            public String task_post1;
            public String task_post2;
            public String task_post3;
            public String task_post4;
            public String bqq_item_id;
            public int apply_finish;
            /**
             * The three monthly_price ids sit beside the bqq ids, so a task can carry either kind
             * of id.
             */
            public String monthly_price_task_user_id;
            public String monthly_price_main_task_id;
            public String monthly_price_task_id;

            /**
             * Executor and ViewersEntity each wrap a single id, so executors and viewers are lists
             * of ids held in objects.
             */
            public static class Executor implements Serializable{
                public String executor_id;
            }

            public static class ViewersEntity implements Serializable{
                public String user_id;
            }
        }

        public static class FilesEntity  implements Serializable{
            public String bqq_main_task_id;
            public String name;
            public String insert_time;
            public String type;
            public String mime;
            public String user_id;
            /**
             * is_public is a String, not a boolean or int.
             */
            public String is_public;
            public String bqq_main_task_mime_id;
            public String monthly_price_main_task_id;  //月报任务id
            public String monthly_price_main_task_mime_id;  //月报任务文件id
        }

        /**
         * Same shape as FilesEntity without the bqq_main_task_id and bqq_main_task_mime_id fields.
         */
        public static class CheckedFilesEntity implements Serializable  {
            public String monthly_price_main_task_id;
            public String name;
            public String insert_time;
            public String type;
            public String mime;
            public String user_id;
            public String is_public;
            public String monthly_price_main_task_mime_id;
        }
    }
}
