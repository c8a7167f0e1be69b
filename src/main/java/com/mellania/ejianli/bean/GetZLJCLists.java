/*
 * Holds one page of patrol tasks with paging counters; each task has patrol, rectification and
 * signing times, descriptions, status and the patrolled user.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：质量检查任务列表实体返回数据
 */

public class GetZLJCLists implements Serializable {

    public int totalRecorder;
    public int curPage;
    public int totalPage;
    public List<TaskInfo> taskLists;

    public class TaskInfo implements Serializable{
        public String finish_time;
        public String rectification_describe;
        public String status;
        public String rectification_sign_time;
        public String patrol_date;
        public String be_patrol_user_name;
        public String be_patrol_user;
        public String rectification_time;
        public String describe;
        /**
         * is_my is a string flag, so callers compare its text rather than test a boolean.
         */
        public String is_my;
        public String titile;
        public String sign_time;
        public String rectification_titile;
        public String patrol_id;
    }
}
