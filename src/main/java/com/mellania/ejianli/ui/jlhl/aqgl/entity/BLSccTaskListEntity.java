/*
 * Page of check tasks as returned with an errcode: msg carries the paging counts and the task
 * list, and each task holds its times, ids, status and rectification details as public fields.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

import java.util.List;

public class BLSccTaskListEntity {

    public MsgBean msg;
    public int errcode;

    public static class MsgBean {

        public int totalPage;
        public int totalRecorder;
        public int curPage;
        public List<TasksBean> tasks;

        public static class TasksBean {
            /**
             * insert_time : 1509258883
             * output_time : 2017-10-29
             * insert_user : 55
             * send_time : 1509242091
             * safety_common_check_id : 83
             * status : 4
             * rectification_finish_time : 2017-10-29
             * rectification_deadline : 1509181691
             * rectification_time : 1509242294
             * rectification_idea : 下水道堵塞清淤
             * rectification_units : 1
             */

            public int insert_time;
            /**
             * Times come in two forms: the int fields such as insert_time and
             * rectification_deadline hold epoch seconds in the sample above, while output_time and
             * rectification_finish_time are date strings.
             */
            public String output_time;
            public int insert_user;
            public int send_time;
            public int safety_common_check_id;
            public String insert_user_name;
            public int status;
            public String rectification_finish_time;
            public int rectification_deadline;
            public int rectification_time;
            public String rectification_idea;
            /**
             * Held as a string although the sample value is numeric; AddSccRectificationBean also
             * treats units as a string.
             */
            public String rectification_units;
        }
    }
}
