/*
 * Holds one page of pending rectification tasks: paging counters plus a list of TaskBean entries
 * whose fields are all Strings, including repeat_time and the ids.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

//管理人员：获取待处理的整改任务列表
public class CommissionJGBean implements Serializable {

    /**
     * totalRecorder : 3
     * totalPage : 1
     * curPage : 1
     * tasks : [{"com_acceptance_task_id":"14","repeat_time":"2","status":"due_to_rectification","task_name":"1111111验收任务111111","plan_end_time":"2017-05-15 07:00:59","finish_time":"","confirm_time":"","com_acceptance_task_user_id":"9"}]
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskBean> tasks;

    /**
     * Non-static inner class; each TaskBean keeps a hidden link to the CommissionJGBean it was
     * created through.
     */
    public class TaskBean implements Serializable {
        public String com_acceptance_task_id;
        public String repeat_time;
        public String status;
        public String task_name;
        public String assign_name;
        public String leader_name;
        public String plan_end_time;
        public String finish_time;
        public String confirm_time;
        public String com_acceptance_task_user_id;
    }
}
