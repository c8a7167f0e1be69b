/*
 * A page of replies; each item holds both the reply and the reply it answers, with a user id, name
 * and picture for each side.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSReplyToMe implements Serializable {
    /**
     * These int paging fields default to 0 if never assigned.
     */
    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<ReplyToMeList> replyToMeLists;

    public class ReplyToMeList implements Serializable {
        public String bbs_reply_id;
        public String reply_time;
        public String reply_user_id;
        public String reply_user_pic;
        public String reply_user_name;
        public String reply_content;
        public String bbs_id;
        public String is_host;
        public String be_reply_content;
        public String be_reply_time;
        public String be_reply_user_id;
        public String be_reply_user_pic;
        public String be_reply_user_name;
        public String project_group_id;
        public String post_name;
        public String post_content;
        public String be_bbs_reply_id;
    }
}
