/*
 * A page of tendering summaries with paging counters; each Tender keeps its dates and status as
 * strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetTenderings implements Serializable {

    public int totalRecorder;//总条数
    public int totalPage;//总页数
    public int curPage;//当前页码
    public List<Tender> tenderings;

    public class Tender implements Serializable {
        public String tendering_id;
        public String title;
        public String type;
        public String insert_time;
        public String open_time;
        /**
         * String status, so filtering compares text.
         */
        public String status;
        public String auditor_time;
        public String zgtj_time;
    }
}
