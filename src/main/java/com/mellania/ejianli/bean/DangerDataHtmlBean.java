/*
 * Holds a list of MimeBean file records tied to a dangerous_task_id. Every field, including the
 * ids, type and number, is a String, so any numeric use needs parsing by the caller.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 危险源模块现场资料html
 */
public class DangerDataHtmlBean implements Serializable {
    public List<MimeBean> mimes;

    /**
     * Static, so entries can be created without an outer instance.
     */
    public static class MimeBean implements Serializable {

        public String user_name;
        public String dangerous_task_id;
        public String mime;
        public String name;
        public String type;
        public String dangerous_task_mime_id;
        public String user_id;
        public String insert_time;
        public String number;
    }
}
