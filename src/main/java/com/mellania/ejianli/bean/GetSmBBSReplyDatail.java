/*
 * Detail of one reply, with the post it belongs to, its counters and its attached Mime entries.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSReplyDatail implements Serializable {

    public String post_name;
    public String reply_content; //发帖时回复内容
    public String bbs_reply_id;
    public String bbs_id;
    public String post_content; //关联帖子
    public String insert_time; //发帖时间
    public int viewed_number; //浏览次数
    public int prais_number; //点赞数
    public int tread_number; //踩次数
    public String user_name; //发帖人姓名
    public String user_id;
    public String user_pic; //发帖人头像
    public int reply_number; //回复数
    /**
     * Held as a String flag, not a boolean.
     */
    public String is_host;
    /**
     * Text here, while reply_number above is an int, so code that mixes the two counts must
     * convert one of them.
     */
    public String mime_number;
    public List<Mime> mimes;

    public class Mime implements Serializable {
        public String mime;
        public String type;
        public String mime_name;
        public String insert_time;
    }
}
