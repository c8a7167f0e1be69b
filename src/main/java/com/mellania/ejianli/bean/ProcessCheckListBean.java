/*
 * One page of a patrol list: paging counters plus the rows on that page, as public Serializable
 * fields read and written directly, with no accessors.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

public class ProcessCheckListBean implements Serializable {
    public int curPage;
    public int totalPage;
    public int totalRecorder;
    public List<PatrolBean> patrols;

    public static class PatrolBean implements Serializable {
        public String deadline;
        public String create_users;
        public String project_name;
        public String status;
        public String manager_names;
        public String title;
        public String floor_name;
        public String patrol_number;
        public String patrol_third_id;
    }
}
