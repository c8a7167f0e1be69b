/*
 * Holds a page of notice attachments as a list of File entries. Every count and field is kept as
 * String, including the paging totals, so any numeric use needs parsing first.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeMimeBean implements Serializable {

    public List<File> mimes;
    public String totalRecorder;
    public String curPage;
    public String totalPage;


    /**
     * Inner class, so creating one needs a NoticeMimeBean instance.
     */
    public class File implements Serializable {
        public String type;
        public String mime;
        public String name;
        public String num;
        public String notice_id;
        public String notice_mime_id;
        public String user_id;
        public String user_name;
        public String insert_time;
        public String is_reply_notice;

        public String code_name;

        public String status;
    }
}
