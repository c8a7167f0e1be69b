/*
 * Holds one page of process results: paging counters plus two separate lists, tasks and notices,
 * whose row types share most of their fields.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProcessTaskBean implements Serializable {
    /**
     * The paging counters are ints that read 0 when absent.
     */
    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<TaskBean> tasks;
    public List<NoticeBean> notices;

    public static class TaskBean implements Serializable{
        public String process_type;
        public String project_name;
        public String floor_name;
        public String room_code;
        public String p1_name;
        public String jl_user;
        public String jl_name;
        public String status;
        public String jl_time;
        public String process_room_id;
        public String p2_name;
        public String p3_name;
        public String p4_name;
        /**
         * A String here, while ProcessDetailInfo.ProcessBean holds diff_technology as an int.
         * Values moved between the two beans need converting.
         */
        public String diff_technology;
        public String sg_user;
        public String sg_name;
        public String sg_time;
    }

    /**
     * Compared with TaskBean, NoticeBean adds process_notice_id and p5_name and has no
     * process_room_id, so code that handles both row types cannot rely on those three fields.
     */
    public static class NoticeBean implements Serializable{
        public String process_notice_id;
        public String project_name;
        public String floor_name;
        public String room_code;
        public String p1_name;
        public String jl_name;
        public String status;
        public String process_type;
        public String jl_user;
        public String jl_time;
        public String p2_name;
        public String p3_name;
        public String p4_name;
        public String diff_technology;
        public String sg_user;
        public String sg_name;
        public String sg_time;
        public String p5_name;
    }
}
