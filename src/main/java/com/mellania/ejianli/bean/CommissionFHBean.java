/*
 * Holds one page of pending tasks from a paged response. totalRecorder, totalPage and curPage
 * describe the paging, and tasks holds the entries for the current page. All fields are public,
 * with no accessors or checks.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

//管理人员：获取待处理的交付任务列表
public class CommissionFHBean implements Serializable {

    /**
     * totalRecorder : 3   总数
     * totalPage : 1
     * curPage : 1
     * tasks : [{"individual_acceptan_task_id":2,
     "name":"待整改",
     "assigner":2,
     "task_status":"to_rectify",
     "applied_to":2,
     "assign_dt":"2017-06-06 14:47:17",
     "confirmed_dt":null,
     "expected_dt":"2017-06-08 18:00:00",
     "finished_dt":null,
     "rectification_dt":null,
     "reject_reason":"是发生的安防撒",
     "reject_time":"2017-06-08 14:49:25",
     "isfinished":false,
     "individual_acceptan_task_member_id":3,
     "room_code":"1-1-01-1",
     "house_delivery_room_id":2,
     "code_name":"1-1",
     "unit_name":"1期0号楼",
     "keyperson_id":2}

     *
     */

    public int totalRecorder;
    /**
     * The page counters stay 0 until filled.
     */
    public int totalPage;
    public int curPage;
    public List<TaskBean> tasks;

    /**
     * Non-static inner class, so each TaskBean keeps a reference to its enclosing CommissionFHBean
     * and can only be created through one; serializing a TaskBean also serializes that outer
     * object.
     */
    public class TaskBean implements Serializable {
        public String individual_acceptan_task_id;
        public String name;
        public String assigner;
        public String task_status;
        public String applied_to;
        public String assign_dt;
        public String confirmed_dt;
        public String expected_dt;
        public String finished_dt;
        public String reject_reason;
        public String reject_time;
        /**
         * Kept as a String although the sample shows a boolean false, so compare the text instead
         * of using it as a flag.
         */
        public String isfinished;
        public String project_name;
        public String assigner_name;
        public String room_code;
        public String house_delivery_room_id;
        public String code_name;// 1-1号楼
        public String unit_name;//1期0号楼
        public String keyperson_name;//评估负责人
        public String keyperson_id;
        public String individual_acceptan_task_member_id;
    }
}
