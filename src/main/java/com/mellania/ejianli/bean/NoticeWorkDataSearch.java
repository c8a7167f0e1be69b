/*
 * Holds one page of archive entries as a list of File items, with the paging totals and every
 * entry field kept as String.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeWorkDataSearch implements Serializable {
    public String totalRecorder;
    public String curPage;
    public String totalPage;
    public List<File> archives;

    /**
     * Inner class, so constructing one needs a NoticeWorkDataSearch instance.
     */
    public class File implements Serializable {
        public String notice_mime_id;
        public String mime;
        public String name;
        public String insert_time;
        public String user_name;
        public String title;
        public String  notice_id;
        public String reply_num;
        public String num;
    }
}
