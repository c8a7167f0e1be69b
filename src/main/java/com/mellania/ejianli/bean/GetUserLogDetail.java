/*
 * Holds one log entry: its date parts, timestamps, status, content, owner, project group and a
 * list of attached files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：日志详情
 */

public class GetUserLogDetail implements Serializable{

    public Log log;

    public class Log implements Serializable{
        public String day;
        public String project_group_id;
        public String log_status;
        public List<File> files;
        public String user_id;
        public String year;
        public String update_time;
        public String log_dt;
        public String month;
        public String user_log_id;
        public String log_content;


        /**
         * Inner class of Log, so each File instance needs an enclosing Log; inside this class,
         * File means this type, not java.io.File.
         */
        public class File implements Serializable{
            public String type;
            public String mime;
            public String time;
            public String user_id;
            public String user_log_id;
            public String user_log_mime_id;
            public String user_log_supervision_id;
            public String from;
            public String name;
        }
    }
}
