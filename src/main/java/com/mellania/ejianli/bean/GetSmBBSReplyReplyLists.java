/*
 * A flat page of nested replies, not a tree: each entry names both the replier and the user
 * replied to.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSReplyReplyLists implements Serializable {

    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<ReplyReplyList> replyReplyLists;

    public class ReplyReplyList implements Serializable {
        public String reply_content;
        public String reply_time;
        public String reply_user_id;
        public String reply_user_name;
        public String be_repled_user_id;
        public String be_repled_user_name;
        public String bbs_id;
        /**
         * A String here, unlike the int prais_number in the other reply beans.
         */
        public String prais_number;//点赞数
        public String is_host;
        public String user_pic;
    }
}
