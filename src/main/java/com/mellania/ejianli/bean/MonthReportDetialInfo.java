/*
 * Holds one report detail: a Report with its ids, year, month and week, grouping type, content,
 * completion flag and a list of Mimes attachments. Every value, including ids and flags, is kept
 * as a String. Every class here is Serializable, so the whole tree can be written out together.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class MonthReportDetialInfo implements Serializable {
    public Report report;

    public class Report implements Serializable {

        public String type;// 分组方式 1按周 2按月
        public String user_id;// 记录者id
        public String unit_id;// 记录单位id
        public String insert_time;// 添加时间
        public String update_time;// 更新时间
        public String report_id;// id
        public String month;// 第几月
        public String year;// 第几年
        public String project_group_id;// 颜色组
        public String week;// 第几周
        public String report_projectowner_id;//甲方上传，第三方不显示
        public String content;//内容
        public String is_verified;//是否完成
        public List<Mimes> mimes;//附件


        public class Mimes implements Serializable {
            // report_projectowner_mime_id 外键
            public String report_projectowner_mime_id;
            public String report_mime_id;
            public String type;
            public String mime;
        }
    }
}
