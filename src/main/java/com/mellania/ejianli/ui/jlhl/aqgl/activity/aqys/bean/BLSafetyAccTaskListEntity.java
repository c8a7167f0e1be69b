/*
 * Mirrors a paged task list response with public fields: an error code, then record and page
 * counts and task entries, each entry holding node, user, time, status and rectification values.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.util.List;

/**
 * 不利安全验收未读取任务
 */

public class BLSafetyAccTaskListEntity {

    public int errcode;
    public MsgBean msg;


    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<TasksBean> tasks;


        public static class TasksBean {

            public String first_level_node_name;
            public int insert_time;
            public int insert_user;
            public int safety_acceptance_id;
            public int node_id;
            /**
             * Typed Object, unlike the int time fields beside it, so it can hold null or a
             * non-numeric value.
             */
            public Object output_time;
            public int send_time;
            public String insert_user_name;
            public String node_name;
            public int status;
            public int rectification_deadline;
            public String rectification_units;
            public String rectification_idea;
            public int rectification_time;
            public int rectification_finish_time;
        }
    }
}
