/*
 * Plain data holder: a public list of PathsBean entries, each with public string fields and one
 * int field, module.
 */
package com.mellania.ejianli.ui.jlhl.task;

import java.util.List;

class PathInfo {

    public List<PathsBean> paths;

    static class PathsBean {
        public String module_id;
        public String path_id;
        public int module;
        public String project_group_id;
        public String time;
        public String user_id;
        public String location;
    }
}
