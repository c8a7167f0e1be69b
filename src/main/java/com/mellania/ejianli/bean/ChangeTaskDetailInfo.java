/*
 * Holds one change keyed by bqq_main_task_id with its name, description, finish time, project
 * names and attached files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ChangeTaskDetailInfo implements Serializable {
    public ChangeBean change;

    public static class ChangeBean implements Serializable {
        public String bqq_main_task_id;
        public String name;
        public String desc;
        public String finish_time;
        public String project_names;
        public List<FileBean> files;

        /**
         * FileBean here carries bqq_task ids and a String type, unlike
         * ChangeDependDetailInfo.FileBean, which uses change ids.
         */
        public static class FileBean implements Serializable {
            public String bqq_task_id;
            public String bqq_task_mime_id;
            public String name;
            public String insert_time;
            public String user_id;
            public String mime;
            public String type;
        }
    }
}
