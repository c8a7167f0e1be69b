/*
 * Holds the detail of one schedule item inside a response wrapper: an error code plus a message
 * object that holds the schedule. The schedule carries its timing fields, its template, two file
 * lists (files and reply files) and the assigned users. Every nested class is an inner
 * (non-static) class with public fields and no logic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleInfo implements Serializable{

    /**
     * Error code returned alongside msg. Nothing here reads it to decide whether msg holds data.
     */
    public int errcode;
    public MsgEntity msg;


    /**
     * Inner classes at every level mean each nested instance is tied to an enclosing instance of
     * the level above it when built in plain Java.
     */
    public class  MsgEntity implements Serializable {
        public ScheduleEntity schedule;


        public class ScheduleEntity implements Serializable {
			public String result;//非空则，任务被驳回
			public String unit_name;
			/**
			 * Time values here are ints, while SchedulesInfo holds the same names as strings.
			 * Converting between the two views needs explicit parsing.
			 */
			public int real_finish_time;
			public int schedule_id;
			public int expected_end_time;
			public int month_or_week;
			public String name;
			public int delay;
			public int year;
			public int is_finish;
			public int is_start;
			public String week;
			public int month;
			public TemplateEntity template;
			public List<ReplyFilesEntity> replyFiles;
			public List<FilesEntity> files;
			public List<UsersEntity> users;

			public class TemplateEntity implements Serializable {
                public String name;
                public int schedule_mime_id;
                public String mime;
            }
			/**
			 * Reply files and files have identical fields but are separate types. Their type int
			 * follows the code list noted beside it.
			 */
			public class ReplyFilesEntity implements Serializable {
				public String mime;
				public int schedule_mime_id;
				public int type;//0文档1语音2视频3图片
				public int checked;
				public int user_id;
			}
			public class FilesEntity implements Serializable {
				public String mime;
				public int schedule_mime_id;
				public int type;//0文档1语音2视频3图片
				public int checked;
				public int user_id;
			}
			/**
			 * One assigned user. Its own is_start and is_finish track that user's progress
			 * separately from the schedule-level flags.
			 */
			public class UsersEntity implements Serializable {
				public int user_id;
				public int schedule_user_id;
				public String name;
				public String user_pic;
				public String loginid;
				public int type;
				public int is_start;    //是否已开始
				public int is_finish;   //是否已完成
			}
        }
    }

}
