/*
 * Detail of one post, with its counters, flags and a list of attached Mime entries.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSDetails implements Serializable {

    public String post_name;
    public String sm_name;
    public String file_name;
    public String project_group_name;
    public String user_id;
    public String post_content;
    public String insert_time;
    public String bbs_id;
    public int viewed_number;//浏览次数
    public int prais_number;//点赞次数
    /**
     * A String, unlike the int view and praise counts beside it, so it needs parsing before any
     * arithmetic.
     */
    public String tread_number;//采踩次数
    public String user_name;
    public String user_pic;
    public String is_praise;//是否点过赞
    public String is_collect;//是否收藏
    public String reply_number;//回复次数
    public String mime_number;
    public List<Mime> mimes;

    /**
     * Distinct from the identically shaped Mime classes in the other BBS beans, so instances
     * cannot be used in place of each other.
     */
    public class Mime implements Serializable {
        public String mime;
        public String type;
        public String mime_name;
        public String insert_time;
    }
}
