/*
 * A page of replies; each ReplyList holds its own attachments in reply_mimes and nested replies in
 * reply_replys, and both element types are classes declared inside ReplyList.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSReplyLists implements Serializable {

    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<ReplyList> replyLists;

    public class ReplyList implements Serializable {
        public String bbs_reply_id;
        public String reply_content;
        public String reply_time;
        public String floor_number;
        public int reply_number;
        public int viewed_number;
        public int tread_number;
        public int prais_number;
        /**
         * An int here, though other BBS beans keep mime_number as a String.
         */
        public int mime_number;
        public String user_id;
        public String user_name;
        public String user_pic;
        public List<Mime> reply_mimes;
        public List<ReplyReply> reply_replys;

        public class Mime implements Serializable {
            public String mime;
            public String type;
            public String mime_name;
            public String insert_time;
        }

        /**
         * Each entry pairs the user who replied with the user replied to, and holds only names,
         * ids and text, with no time or counters.
         */
        public class ReplyReply implements Serializable {
            public String reply_user_id;
            public String reply_user_name;
            public String be_repled_user_id;
            public String be_repled_user_name;
            public String reply_content;
        }
    }
}
