/*
 * Holds one page of inspection tasks with paging counters; TaskBean fields are all Strings, flags
 * and times included.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class QualityTaskBean implements Serializable {


    public List<TaskBean> taskLists;
    /**
     * Paging counters are plain ints and stay 0 when never set.
     */
    public int curPage;
    public int totalPage;
    public int totalRecorder;


    /**
     * TaskBean is inner, not static, so creating one needs an enclosing QualityTaskBean, as in
     * outer.new TaskBean().
     */
    public class TaskBean implements Serializable {
        public String status;
        public String output_time;
        public String patrol_type;
        public String patrol_id;
        public String describe;
        public String titile;
        public String be_patrol_user;

        //巡检完成时间;
        public String finish_time;
        public String rectification_titile;
        //整改简述:
        public String rectification_describe;
        //我的待办;
        public String my_backlog;
        //是否是我执行
        public String is_my;
        public String sign_time;
        //被巡查人名称
        public String be_patrol_user_name;
        //整改完成时间:
        public String rectification_time;
        public String rectification_sign_time;
        //巡查日期;
        public String patrol_date;
    }
}
