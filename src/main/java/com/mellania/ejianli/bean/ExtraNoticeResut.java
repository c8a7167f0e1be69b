/*
 * Holds one page of notice records plus paging counters, all as public fields with no accessors.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ExtraNoticeResut implements Serializable {

    public int curPage;
    public int totalPage;
    public int totalRecorder;

    public List<ExtraNoticesBean> extraNotices;

    /**
     * Mixes types: the id, level, type and status are ints while num, reply_num and all times are
     * strings, so a missing int reads as 0.
     */
    public static class ExtraNoticesBean implements Serializable {
        public int extra_notice_id;
        public String num;
        public String title;
        public int level;
        public String insert_time;
        public String reply_time;
        public int type;
        public String reply_num;
        public String end_time;
        public String marksStr;
        public int status;
    }
}
