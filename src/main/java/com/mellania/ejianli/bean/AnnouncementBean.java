/*
 * Holds one announcement in full: its text fields, validity period and publishing unit, plus three
 * lists for the projects it is forwarded to, the units it is forwarded to and its attachments. All
 * fields are public Strings or lists. Every class is static and Serializable, so nested entries
 * can be built and serialized on their own.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AnnouncementBean implements Serializable{

    public AnnounceBean announcement;

    public static class AnnounceBean implements Serializable{
        public String jt_announcement_id;//通知id
        public String insert_time;//发布时间
        public String title;//标题
        /**
         * The period bounds are kept as raw Strings, and nothing here checks them against
         * valid_period_type.
         */
        public String valid_period_end;//有效期截止
        public String valid_period_start;//有效期开始
        public String valid_period_type;//有效期类型 0表示永久 1为期限
        public String content;//内容
        public String unit_id;//发布单位id
        public String unit_name;//发布单位name

        public List<ProjectBean> pgs;//转发项目
        public List<UnitBean> units;//转发单位
        public List<MimeBean> mimes;//附件列表

        public static class ProjectBean implements Serializable{
            public String pg_name;//项目名称
            public String unit_name;//单位名称
            public String project_group_id;//项目id
            public String unit_id;//单位id
        }

        public static class UnitBean implements Serializable{
            public String name;//单位名称
            public String unit_id;//单位id
        }

        public static class MimeBean implements Serializable{
            public String jt_announcement_mime_id;//附件id
            public String type;//类型
            public String name;//原始名称
            public String insert_time;//创建时间
            public String mime;//链接
        }
    }
}
