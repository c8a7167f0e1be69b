/*
 * Holds a notice's header and its list of history records, each with its signers, flags and
 * attached files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class InformHistoryResult implements Serializable{

    public Notice notice;
    public List<Record> records;

    public class Notice implements Serializable{
        public String project_group_name;
        public String num;
        public int notice_type;
    }

    /**
     * A non-static inner class whose File is nested one level deeper. Constructing a File needs a
     * Record, which in turn needs an InformHistoryResult.
     */
    public class Record implements Serializable{
        public String notice_record_id;
        public String record_unit_name;
        public String record_user_name;
        public String record_user;
        public String leader_name;
        public String leader;
        public String reply_work;
        /**
         * is_reject, is_history and record_type are ints that read 0 when absent.
         */
        public int is_reject;
        public int is_history;
        public int record_type;
        public String record_time;
        public String sign_leader;
        public String sign;
        public String content;
        public List<File> mimes;

        public class File implements Serializable{
            public String notice_mime_id;
            public String mime;
            public String name;
            public int type;
        }
    }
}
