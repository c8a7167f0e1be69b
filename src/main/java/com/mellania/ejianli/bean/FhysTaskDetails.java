/*
 * Holds the detail of one task: scalar task fields, a template, and lists of copy templates, sign
 * files, reply files, users, files and buildings. Most nested classes are inner (non-static), so
 * creating one needs an enclosing FhysTaskDetails instance. File is static and can be built alone.
 * Template declares its own inner File, which differs from the outer static File and lacks its
 * is_reply, user_id and user_name fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class FhysTaskDetails implements Serializable {

    public String assigner_name;
    public String expected_dt;
    public String task_name;

    public Template template;
    public String assigner_pic;
    public String individual_acceptan_task_id;
    public String comments;
    public String applied_buildings;
    public int task_status;
    public int applied_to;
    public String room_code;
    public String assigner;
    public String project_name;
    public String executor_comment;
    public int executor_finish;
    public String unit_name;
    public int unit_type;
    public String house_delivery_room_id;
    public String task_comment;
    public String floor_name;
    public String extra_notice_id;
    public String reject_reason;
    public List<CopyTemplate> copy_template;
    public int need_rectification;

    public List<SignFile> signMimes;

    public List<ReplyFile> replyMimes;

    public List<User> users;

    public List<File> mimes;

    public List<Building> buildings;


    /**
     * Non-static, so each instance keeps a reference to its enclosing FhysTaskDetails. Because the
     * outer class is Serializable, that enclosing object is serialized along with it.
     */
    public  class CopyTemplate implements  Serializable{
        public String copy_template;
        public String individual_acceptan_rectification_id;
    }

    public  class SignFile implements  Serializable{
        public int unit_type;
        public String user_type_id;
        public String mime;
        public String user_name;
        public String unit_name;
        public String insert_time;
        public String user_id;

    }

    public  class ReplyFile implements  Serializable{

        public String name;
        public String individual_acceptan_task_id;
        public String insert_time;
        public String individual_acceptan_task_mime_id;
        public String mime;
        public int type;
        public int is_reply;
        public String user_id;
        public String user_name;

    }


    public  class User implements  Serializable{

        public int is_start;
        public String individual_acceptan_task_member_id;
        public String title;
        public String name;
        public int is_keyperson;
        public String finish_time;
        public String user_pic;
        public String update_time;
        public String individual_acceptan_task_id;
        public String executor_comment;
        public String unitName;
        public int is_finish;
        public String user_id;
        public int unit_type;

        /**
         * Starts false whenever a User is created.
         */
        public boolean isAssigner;
    }

    public class Building implements Serializable {
        public int project_id;
        public String name;
        public int type;
        public int status;
    }


    /**
     * Static, unlike its sibling classes, so new FhysTaskDetails.File() works without an outer
     * instance.
     */
    public static class File implements Serializable {
        public String individual_acceptan_task_id;
        public String individual_acceptan_task_mime_id;
        public String name;
        public int type;
        public String mime;
        public String insert_time;

        /**
         * Field initializers run on construction, so a new File has isSelect false and fromType 1
         * rather than 0.
         */
        public boolean isSelect=false;
        public int fromType=1;
        public int is_reply;
        public String user_id;
        public String user_name;



    }


    public class Template implements Serializable {
        public String name;
        public String mime;

        /**
         * Inside Template, the name File resolves to Template.File below, not to the outer static
         * FhysTaskDetails.File, so the two types are not assignable to each other.
         */
        public File file;

        public class File implements Serializable {
            public String individual_acceptan_task_id;
            public String individual_acceptan_task_mime_id;
            public String name;
            public int type;
            public String mime;
            public String insert_time;

            /**
             * Starts with fromType 1 and isSelect false, the same values the outer File uses.
             */
            public int fromType=1;
            public boolean isSelect=false;

        }
    }
}
