/*
 * Holds one page of tendering records: the list plus paging counters. Each record gives its id,
 * status, type codes, title and several time values, all as strings, in a Serializable inner class
 * that needs an enclosing instance when built in plain Java.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class SearchTenderings implements Serializable {

    public List<Tendering> tenderings;


    public int totalRecorder;
    public int curPage;
    public int totalPage;


    public class Tendering implements Serializable{
        public String tendering_id;
        public String status;
        public String type;
        public String tendering_type;
        public String title;
        public String open_time;
        public String insert_time;
        public String auditor_time;
        public String zgtj_time;



    }
}
