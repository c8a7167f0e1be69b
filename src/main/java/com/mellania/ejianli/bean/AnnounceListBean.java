/*
 * Holds one page of announcement summaries together with the current page, the page count and the
 * total record count. The summaries carry no content or attachments.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class AnnounceListBean implements Serializable {
    public List<AnnounceBean> announcements;
    public int curPage;
    public int totalPage;
    public int totalRecorder;

    public static class AnnounceBean implements Serializable {
        public String jt_announcement_id;
        public String title;
        public String valid_period_end;
        public String valid_period_start;
        public String insert_time;
        public String valid_period_type;
    }
}
