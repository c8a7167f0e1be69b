/*
 * Holds one page of the user's own submitted tasks: paging counters and a list of TaskBean entries
 * whose fields are all Strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 技术岗填报流程，获取自己填报的流程:质量巡检/安全巡检，常规上报
 */
public class CommissionQQBean implements Serializable {


    /**
     * totalRecorder : 1
     * totalPage : 1
     * curPage : 1
     * tasks : [{"confirm_time":null,"finish_time":null,"code_name":"3--守护人库房上传","assign_time":"2017-06-07 13:46","name":"质量求助","reject_time":"","app_const_task_id":"2","expect_time":"2017-06-07 13:45","task_status":"WAITING_CONFIRM"}]
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskBean> tasks;

    /**
     * Non-static inner class. The sample shows confirm_time and finish_time as null while
     * reject_time is empty, so check for both.
     */
    public class TaskBean implements Serializable {
        public String confirm_time;
        public String finish_time;
        public String code_name;
        public String assign_time;
        public String name;
        public String reject_time;
        public String app_const_task_id; //常规任务ID（常规任务表自增主键; 对应表app_v2_construct_tasks）
        public String expect_time;
        public String task_status;
    }
}
