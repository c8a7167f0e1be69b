/*
 * Serializable tree for one risk item. rm holds its scalar fields plus lists of reply attachments,
 * attachments and users. All fields are public with no accessors, so nothing checks or copies what
 * is assigned.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class RiskTaskInfo implements Serializable {
    public RmEntity rm;

    /**
     * Non-static inner class, so creating one needs an enclosing instance, for example info.new
     * RmEntity(). Serializing it also writes that enclosing RiskTaskInfo. The three classes nested
     * below depend on RmEntity the same way.
     */
    public class RmEntity implements Serializable{

        public List<ReplyMimesEntity> replyMimes;
        public int is_finish;
        public List<UsersEntity> users;
        public String name;
        public String real_finish_time;
        public int risk_management_id;
        public int expected_end_time;
        public String result;
        public List<MimesEntity> mimes;
        public String comment;
        public int is_start;


        /**
         * Same five fields as MimesEntity but a distinct type, so the replyMimes and mimes lists
         * cannot hold each other's records.
         */
        public class ReplyMimesEntity implements Serializable{
            public int checked;
            public int type;
            public int risk_management_mime_id;
            public String mime;
            public int user_id;
        }

        public class MimesEntity implements Serializable{
            public int checked;
            public int type;
            public int risk_management_mime_id;
            public String mime;
            public int user_id;
        }

        public class UsersEntity implements Serializable{
            public String user_pic;
            public String loginid;
            public String name;
            public int is_start;
            public int type;
            public int user_id;
            public int risk_management_user_id;
        }
    }
}
