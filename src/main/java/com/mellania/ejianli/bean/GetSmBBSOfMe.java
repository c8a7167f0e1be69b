/*
 * A page of post summaries with paging counters; each PostList item carries counts, author data, a
 * browse time and its own Mime attachments.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSOfMe implements Serializable {

    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<PostList> postLists;

    public class PostList implements Serializable {
        public String bbs_id;//发帖id
        public String post_name;//发帖名
        public String post_content;
        public String insert_time;//发帖创建时间
        public String user_id;//发帖人id
        public String user_name;//发帖人名字
        public String user_pic;//发帖人头像
        public String project_group_id;
        public String sm_id;
        public String file_name;//关联文件名
        public String file_id;//关联的文件的id
        public String node_name;//关联的节点名
        /**
         * These four counters are ints, while mime_number below is a String, so only the counters
         * support arithmetic directly.
         */
        public int viewed_number;//帖子浏览数
        public int prais_number;
        public int reply_number;
        public int tread_number;
        public String unit_name;
        public String mime_number;
        public String browser_time;//人员浏览帖子时间
        public List<Mime> mimes;

        /**
         * A separate type from the other BBS Mime classes despite matching fields, so a list of
         * one cannot hold the other.
         */
        public class Mime implements Serializable {
            public String mime;
            public String type;
            public String mime_name;
            public String insert_time;
        }
    }
}
