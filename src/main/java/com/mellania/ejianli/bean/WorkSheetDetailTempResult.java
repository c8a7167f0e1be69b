/*
 * Models one work order from a template with its site, area, section, method, mileage and time
 * fields, plus a single process under process. The process holds its executor, review and
 * acceptance results and a list of media files. Status and type codes are ints, while ids and
 * times are strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工单模版详情
 */
public class WorkSheetDetailTempResult implements Serializable {
    /**
     * order_status defaults to 0 when it was never set, so a 0 cannot be told apart from a missing
     * value.
     */
    public int order_status;
    public String bzmc;//班组名称
    public String gdmc;//工点名称
    public String mileage_end;
    public String gxxhid; //工区ID
    public String gdid; //标段ID
    public String work_order_id;//工单ID 工单ID GUON
    public String order_name;
    public String num;//工单编号
    public int order_type;//设计施工指令=1、日检普检工单=2、专检工单=3
    public String creater;
    public String start_time;
    public String end_time;
    public String comment;
    public String gxxhmc; //工区名称
    public String mileage_start;
    public String expect_end_time;
    public String jzdid;//工作点ID
    public String wyid;//委办单位ID
    public int sfgj; //是否关键工序 0否 1是
    public String sgffid; //施工方法工艺ID
    public String jzdmc; //工作点名称
    public String wymc; //委办单位名称
    public String sgbwid;
    public String expect_start_time;
    public String project_name;//项目名称
    public String sgffmc; //施工方法工艺名称
    public String sgbwmc;
    /**
     * Only a single Process is held here, unlike the processes list in
     * WorkSheetDetailTemplateResult.
     */
    public Process process;

    public static class Process implements Serializable {
        public String start_time;
        public String real_time;
        public String end_time;
        public String gxmc; //工序名称
        public String zx_name;//执行人姓名
        public String seq; //工序顺序
        public String create_time;
        public String zxrid; //执行人ID
        public String work_order_id; //工单ID GUON
        public String reward_money;
        public String expect_start_time;
        public String expect_time;
        public String review_time;
        public String review_suggestion;
        public String review_user_name;
        /**
         * accept_status and process_status are int codes that read 0 when unset.
         */
        public int accept_status; //审核
        public String accept_user_name; //验收人员姓名
        public String accept_user;
        public int process_status; //驳回
        public String gxjcgz;
        public String accept_time;
        public String work_order_process_id; //工序ID GUON
        public String review_user;
        public String accept_suggestion; //审核意见
        public List<File> mimes;

        /**
         * File has int kind and type codes, and both read 0 when unset.
         */
        public static class File implements Serializable {
            public String mime;
            public String comment;
            public int kind;
            public int type;
            public String work_order_mime_id;
        }
    }
}
