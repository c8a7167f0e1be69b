/*
 * Holds one page of integral records with paging counters; each record ties a user and unit to a
 * task, module, project group, weight and time.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：获取个人积分列表
 */

public class GetUserIntegrals implements Serializable{

    public int totalRecorder;
    public List<Integral> integrals;
    public int totalPage;
    public int curPage;
    public class Integral implements Serializable{
        public boolean selected;
        public String insert_time;
        public String modular_name;
        public String weight_name;
        /**
         * weight is a string, so any sum over records needs parsing first.
         */
        public String weight;
        public String task_name;
        public String type;
        public String unit_id;
        public String user_id;
        public String integral_record_id;
        public String project_group_id;
        public String project_group_name;
        public String task_id;
    }
}
