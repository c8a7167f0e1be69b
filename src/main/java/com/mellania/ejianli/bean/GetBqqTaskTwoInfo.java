/*
 * Holds one task in full: apply data and files, a second file list, four numbered post slots each
 * with value, description, name, time and unit id, an account record and the executing user's
 * assignment. Unlike the holder in GetBqqSeq1Task, task_assign, is_assign, critical and status are
 * ints here, so code moving values between the two must convert. Every nested type is an inner
 * class, so a TaskExcuter.File needs a TaskExcuter, which needs a Task, which needs a
 * GetBqqTaskTwoInfo.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBqqTaskTwoInfo implements Serializable{
    public Task task;

    public class Task implements Serializable {
        public int critical;
        public String name;
        /**
         * applyFiles and files use two nested classes with identical fields, yet items of one list
         * cannot go into the other without copying.
         */
        public List<ApplyFile> applyFiles;
        public List<File> files;
        public String apply_comment;
        public String applicant;
        public String applicant_name;
        public String apply_time;
        /**
         * An int, so it reads 0 when unset.
         */
        public int has_history;
        public String result;

        public String task_post1;
        public String task_post1_name;
        public String task_post2;
        public String task_post2_name;

        public String task_post3;
        public String task_post3_name;
        public String task_post4;
        public String task_post4_name;


        /**
         * Both are ints and default to 0 when unset.
         */
        public int finish_post;
        public int status;
        //任务类型 task_assign: 6:未编制，拒绝专监编制或修改资料。可编辑;5:专监新增或修改，待指派部门甲方审核.可编辑或取消;-4:修改后，专监同意修改。可编辑或取消;-3:拒绝修改，修改专监同意。可编辑或取消;4：提报编制，已无可用编制通道.不可编辑不可取消;3：提报编制，分配通道.不可编辑不可取消，可重派;2：部分编制，待其他通道编制。不可编辑不可取消，可重派;1：编制完成，等待专监评核。不可编辑不可取消，可重派。
        public int task_assign;
        public String apply_finish;
        public String applicant_unit_name;
        public String item_seq;
        /**
         * Null until assigned, so check it before reading account fields.
         */
        public Account account;
        public String bqq_task_id;
        public String is_hide;
        //1:新增 2：修改资料
        public int is_assign;
        public String bqq_main_task_id;
        /**
         * The executing user's assignment, held as an inner TaskExcuter; null until assigned.
         */
        public TaskExcuter taskUser;

        //经费申请  提报后显示
        public String apply_money;
        public String apply_cost_name;

        //任务评核结果  评核后显示
        public String web_finish;

        //0:未提报 1:已提报 2：已编制 3：已评核
        public String post1;
        public String post1_desc;
        public String post1_name;
        public String post1_time;
        public String post1_unit_id;
        public String post2;
        public String post2_desc;
        public String post2_name;
        public String post2_time;
        public String post2_unit_id;
        public String post3;
        public String post3_desc;
        public String post3_name;
        public String post3_time;
        public String post3_unit_id;
        public String post4;
        public String post4_desc;
        public String post4_name;
        public String post4_time;
        public String post4_unit_id;

        /**
         * Named File, so inside Task it hides java.io.File. TaskExcuter declares its own File, and
         * inside TaskExcuter that name means TaskExcuter.File, so TaskExcuter.files never holds
         * this class.
         */
        public class File implements Serializable{
            public String bqq_task_mime_id;
            public String mime;
            public String name;
            public String sign1;
            public String sign2;
            public String sign3;
            public int type;
            public String user_id;
            public String insert_time;
            public String bqq_task_id;
        }
        public class ApplyFile implements Serializable{
            public String bqq_task_mime_id;
            public String mime;
            public String name;
            public String sign1;
            public String sign2;
            public String sign3;
            public int type;
            public String user_id;
            public String insert_time;
            public String bqq_task_id;
        }
        /**
         * Amounts such as estimated_amount and settlement_amount are strings and must be parsed
         * before any arithmetic.
         */
        public class Account implements Serializable{
            public String number;
            public String insert_time;
            public String time;
            public String estimated_amount;
            public String summary;
            public String settlement_amount;
            public String main_name;
            public String bqq_account_id;
            public String bqq_task_id;
            public String page_size;
            public String insert_user;
            public String specialty1_name;
            public String specialty1_num;
            public String specialty2_name;
            public String specialty2_num;
            public String unit_name;
            public String unit_id;
            public String cause;
        }
        /**
         * executor_type, item_seq, critical and is_finish are ints, while Task.item_seq is a
         * String, so comparing the two needs a conversion.
         */
        public class TaskExcuter implements Serializable{
            public List<File> files;
            public String executor_unit;
            public String finish_time;
            public String except_time;
            public String assign_desc;
            public String bqq_task_id;
            public Assingner assigner;
            public int executor_type;
            public int item_seq;
            public String user_id;
            public String desc;
            public String bqq_task_user_id;
            public String task_name;
            public String executor_level;
            public String result;
            public String content;
            public String executor_name;
            public String executor_id;
            public String assign_time;
            public String parent_task_user_id;
            public String executor_title;
            public String reject_reason;
            public String reject_time;
            public int critical;
            public int is_finish;
            public String main_name;
            /**
             * Spelled Assingner; the assigner field above uses this name as it stands.
             */
            public class Assingner implements Serializable{
                public String user_name;
                public String user_title;
                public String user_id;
                public String user_unit;
            }
            /**
             * Unlike Task.File, this one adds bqq_task_user_id and holds checked, kind and type as
             * ints that default to 0.
             */
            public class File implements Serializable{
                public String mime;
                public String name;
                public int checked;
                public int kind;
                public int type;
                public String user_id;
                public String insert_time;
                public String bqq_task_mime_id;
                public String bqq_task_id;
                public String bqq_task_user_id;
            }

        }

    }
}
