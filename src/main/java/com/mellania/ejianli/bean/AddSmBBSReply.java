/*
 * Holds one forum reply as public Serializable fields: its counters, the poster and the user being
 * replied to, nested replies and attachments. Counts such as prais_number are ints here, while the
 * ids and floor_number are Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AddSmBBSReply implements Serializable {

    public int mime_number;
    public String reply_content;

    public String bbs_id;
    public String is_host;
    public int prais_number;
    public String reply_time;
    public String user_id;
    // 楼层
    public String floor_number;
    public int viewed_number;
    public String user_name;
    public int tread_number;
    public int reply_number;
    public String bbs_reply_id;
    public String be_repled_user_id;
    public String be_repled_user_name;
    public String user_pic;

    public List<ReplyReply> reply_replys;

    public List<Mime> mimes;

    /**
     * ReplyReply and Mime are non-static inner classes. Each needs an enclosing AddSmBBSReply to
     * be created, and serializing one also writes out that enclosing reply.
     */
    public class ReplyReply implements Serializable {
        public String reply_user_id;
        public String be_repled_user_name;
        public String reply_user_name;
        public String be_repled_user_id;
        public String reply_content;
    }
    public class Mime implements Serializable {
        public String mime_name;
        public String insert_time;
        public String mime;
        /**
         * 0或为空代表 图片 <br/>
         * 1代表 mp3 文件<br/>
         * 2代表 Word 文件<br/>
         * 3代表 txt 文件
         */
        public String type;
    }
}
