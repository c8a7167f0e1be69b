/*
 * Paged list of bidding records stored in tenderings; each Bidding keeps its status, type and
 * every time field as a string.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class GetBids implements Serializable{
    public int totalRecorder;
    public int totalPage;
    public int curPage;
    public List<Bidding> tenderings;

    public class Bidding implements Serializable{
        public String tendering_id;
        public String title;
        public String status;
        public String type;
        public String insert_time;
        public String open_time;
        public String zgtj_time;
        public String auditor_time;
    }
}
