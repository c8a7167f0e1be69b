/*
 * Holds one page of unfinished assigned tasks: totalRecorder, totalPage and curPage give the
 * paging, and tasks holds the current page's entries. Each TaskBean keeps every value as a String,
 * including flags such as is_start and is_finish, so checks compare against text such as "0" and
 * "1".
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 *项目经理：获取未完成的交办任务（移动巡场任务）
 */
public class CommissionJLBYBean implements Serializable {


    /**
     * totalRecorder : 18
     * totalPage : 2
     * curPage : 1
     * tasks : [{
     "user_task_id":"27",--用户任务id
     "assign_user":"",--执行人
     "assign_type":"1",--
     "expected_end_time":"2017/05/17 16:30",--预计完成时间
     "real_finish_time":"",--实际完成时间
     "code_name":"GG",--部位名称
     "name":"唯一任务_r",--任务名称
     "unit_name":"",--施工单位名称
     "project_name":"唯一项目_r",--项目名称
     "project_task_id":"3",--项目任务id
     "is_start":"0",--是否开始本次任务-0，未开始1已开始
     "is_finish":"0",--是否完成本次任务（0,未完成 1已完成）
     "manager_confirmed":"0",--确认状态（0：未提交 1：已提交 2：项目经理已确认 3：确认未通过 4：均确认）
     "confirmed_time":"",--通过时间——当执行人点击通过的时候记录
     "required_doc_status":"none",--文档要求状态
     "speciaty_code_id":"0"--对应专业编码id
     }]
     */

    public int totalRecorder;
    /**
     * The page counters stay 0 until filled.
     */
    public int totalPage;
    public int curPage;
    public List<TaskBean> tasks;

    /**
     * Non-static inner class tied to an enclosing CommissionJLBYBean; it also carries
     * inspection_time and project_id, which the sample above does not show.
     */
    public class TaskBean implements Serializable {
        public String user_task_id;
        public String assign_user;
        public String assign_type;
        public String expected_end_time;
        public String real_finish_time;
        public String code_name;
        public String name;
        public String inspection_time;
        public String unit_name;
        public String project_id;
        public String project_name;
        public String project_task_id;
        public String is_start;
        public String is_finish;
        public String manager_confirmed;
        public String confirmed_time;
        public String required_doc_status;
        public String speciaty_code_id;
    }
}
