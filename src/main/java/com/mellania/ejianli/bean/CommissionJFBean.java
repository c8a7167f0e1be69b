/*
 * Holds one page of pending delivery tasks: the three paging counters and the task list for the
 * current page, all as public fields without accessors.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

//管理人员：获取待处理的交付任务列表
public class CommissionJFBean implements Serializable {

    /**
     * totalRecorder : 3   总数
     * totalPage : 1
     * curPage : 1
     * tasks : [{"house_delivery_task_id":"1",
     "name":"待申请",
     "assigner":2,
     "task_status":"to_apply",
     "assign_dt":"2017-06-07 09:05:52",
     "confirmed_dt":null,
     "expected_dt":"2017-06-07 09:05:00",
     "finished_dt":null,
     "rectification_dt":null,
     "reject_reason":null,
     "reject_time":null,
     "isfinished":false,
     "code_name":"11111",
     "house_delivery_room_id":"1",
     "house_delivery_task_member_id":"1"}
     ]

     *
     */

    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<TaskBean> tasks;

    /**
     * Non-static inner class, so a TaskBean is tied to an enclosing CommissionJFBean instance and
     * is serialized along with it.
     */
    public class TaskBean implements Serializable {
        public String house_delivery_task_id;
        public String name;
        public String assigner;
        public String task_status;
        public String assign_dt;
        public String confirmed_dt;
        public String expected_dt;
        public String finished_dt;
        public String reject_reason;
        public String reject_time;
        /**
         * Every task field is a String, including isfinished and the ids, which the sample shows
         * as a boolean and numbers; callers convert them before testing or comparing.
         */
        public String isfinished;
        public String code_name;
        public String assigner_name;
        public String house_delivery_room_id;
        public String keyperson_name;
        public String keyperson_id;
        public String house_delivery_task_member_id;
    }
}
