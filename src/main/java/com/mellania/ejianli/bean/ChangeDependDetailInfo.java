/*
 * Holds one change record with its project, publishing unit, handling result and timestamps, plus
 * the files attached to it. Every field is a String, including status, type and is_finish_file.
 * The nested classes are static, so they need no enclosing instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ChangeDependDetailInfo implements Serializable {
    public ChangeBean change;

    public static class ChangeBean implements Serializable {
        public String change_id;
        public String project_id;
        public String create_user_id;
        public String title;
        public String desc;
        public String status;
        public String handle_result;
        public String handle_comment;
        public String finish_time;
        public String insert_time;
        public String handle_time;
        public String project_group_id;
        public String publish_unit_id;
        public String project_name;
        public String publish_unit_name;
        /**
         * Null until assigned; each FileBean also carries change_id.
         */
        public List<FileBean> files;

        public static class FileBean implements Serializable{
            public String change_mime_id;
            public String name;
            public String insert_time;
            public String user_id;
            public String mime;
            public String type;
            public String is_finish_file;
            public String change_id;
        }

    }
}
