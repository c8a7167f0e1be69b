/*
 * Holds one patrol item's details: its name, comment and last updater, plus attached files that
 * each carry their own id, the parent item id and insert data as Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProcessItemDetail implements Serializable {

    public ProcessItemBean itemDetails;

    public static class ProcessItemBean implements Serializable {
        public String patrol_third_item_id;
        public String item_name;
        public String item_comment;
        public String update_user;
        public List<MimeBean> mimes;

        public static class MimeBean implements Serializable {
            public String patrol_third_item_mime_id;
            public String patrol_third_item_id;
            public String mime;
            public String name;
            public String type;
            public String inser_user;
            public String inser_time;
        }
    }
}
