/*
 * One page of posts: paging counters at the top, then Post entries, each with its own attached
 * Mime list.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetSmBBSLists implements Serializable {

    /**
     * These int paging fields default to 0 when never set, so an empty page reads as zero records
     * and zero pages.
     */
    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<Post> posts;

    public class Post implements Serializable {
        public String file_id;
        public String file_name;
        public String node_name;
        public String unit_name;
        public String post_name;
        public int viewed_number;
        public int prais_number;
        public int reply_number;
        public int tread_number;
        public String bbs_id;
        public String sm_id;
        public String project_group_id;
        public String post_content;
        public String insert_time;
        public String user_id;
        public String user_name;
        public String user_pic;
        public List<Mime> mimes;

        /**
         * Nested two levels deep as non-static inner classes, so each Mime references its Post,
         * which in turn references the page object.
         */
        public class Mime implements Serializable {
            public String mime;
            public String type;
            public String mime_name;
            public String insert_time;
        }
    }
}
