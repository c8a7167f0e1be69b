/*
 * Holds one page of rectification notices with paging counters; each notice has issuer, receiver,
 * several times, a level and task and rectification ids.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：质量验收数据返回实体
 */

public class GetindividualNotices implements Serializable{

    public int totalRecorder;
    public List<Notice> notices;
    public int curPage;
    public int totalPage;

    public class Notice implements Serializable{
        public String receive_name;
        public String issuance_name;
        public String acceptance_time;
        public String title;
        public String responsible_time;
        public String issuance_time;
        public String insert_time;
        public String individual_acceptan_rectification_id;
        /**
         * level and rectification_type are strings; any ordering by level needs parsing first,
         * since text order puts "10" before "9".
         */
        public String level;
        public String receive_time;
        public String individual_acceptan_task_id;
        public String rectification_type;

    }
}
