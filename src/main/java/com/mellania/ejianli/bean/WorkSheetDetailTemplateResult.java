/*
 * Models one work order from a template with its site, area, section, method, mileage and time
 * fields, a list of processes and a list of team users.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工单模版详情
 */
public class WorkSheetDetailTemplateResult implements Serializable {
    public int order_status;
    public String gdmc; // 工点名称
    public String creater; // 创建人姓名
    public String start_time; // 开始时间
    public String end_time; // 结束时间
    public String order_name; // 工单名称
    public String num; // 工单编号
    public String work_order_id; // 工单ID
    /**
     * order_type defaults to 0 when unset, which is none of the three listed codes, so a missing
     * type can be detected.
     */
    public int order_type; // 1 设计施工指令 2日检普检 3专检
    public String mileage_start; // 里程起始
    public String mileage_end; // 里程结束
    public String comment;
    public List<Processe> processes;
    public String gdid;
    public String bzmc; // 班组名称
    public String jzdid;
    public String wyid; // 委办单位ID
    public int sfgj; // 是否关键工序 0否、1是
    public String jzdmc; // 工作点名称
    public String gxxhid; // 工区ID
    public String sgbwid;
    public String gxxhmc; // 工区名称
    public String wymc; // 委办单位名称
    public String expect_start_time;
    public String expect_end_time;
    public String sgffmc; // 施工方法工艺名称
    public String sgffid;
    public String project_name; // 项目名称
    public String sgbwmc;
    public List<User> users;

    /**
     * Processe and User are non-static inner classes, so each instance holds a reference to its
     * enclosing result, and serializing one writes that object too.
     */
    public class Processe implements Serializable {
        public String gxmc; // 工序名称
        public String zxrid;
        public String seq; // 顺序
        public String work_order_process_id;
        public String realname;// 执行人姓名
        public int process_status;
        public int accept_status; // 0未开始、1 进行中、2已结束
        public String work_order_id;
    }

    public class User implements Serializable {
        public String name;// 班组人员姓名
        public String user_id;//  班组人员ID
    }
}
