/*
 * Holds the detail of one notice: its header fields, the recipient and copied units, the attached
 * files, and each unit's reply with its own files.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 告知单详情实体类
 */
public class InformDetailsResult implements Serializable{
    public String unit_id;
    public String user_id;
    public String project_group_id;
    public String title;
    public String name;
    public String type;
    /**
     * status and level are ints that default to 0 when unset, while the ids are strings.
     */
    public int status;
    public int level;
    public String insert_time;
    public String content;
    public String extra_notice_id;
    public String com_acceptance_task_id;
    public String house_delivery_task_id;

    public List<SendToPerson> receives;
    public List<CopyToPerson> ccs;
    public List<File> mimes;
    public List<Reply> replyUnits;

    /**
     * This and the other nested types are non-static inner classes. Creating one needs an
     * enclosing InformDetailsResult, and serializing one also writes that outer object.
     */
    public class SendToPerson implements Serializable{
        public String unit_id;
        public String name;
    }

    public class CopyToPerson implements Serializable{
        public String unit_id;
        public String name;
    }

    public class File implements Serializable{
        public int type;
        public String insert_time;
        public String name;
        public String extra_notice_mime_id;
        public String extra_notice_id;
        public int is_reply;
        public String mime;
        public String unit_id;
        public String user_id;
    }

    public class Reply implements Serializable{
    	public String unit_id;
    	public String name;
    	/**
    	 * is_cc and has_reply are int flags; an unset value reads as 0.
    	 */
    	public int is_cc;
    	public String extra_notice_id;
    	public String reply_time;
    	public String reply_content;
    	public int has_reply;
    	public String extra_notice_unit_id;
    	public String user_id;
    	public List<ReplyFile> replyMimes;
    }
}
