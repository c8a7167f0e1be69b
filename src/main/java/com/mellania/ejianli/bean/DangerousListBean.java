/*
 * Holds a list of NodeBean entries, each with name, remark, status, owner and unit Strings plus
 * its own projects list of FloorBean entries. Every value is a String. Both nested classes are
 * static, so either can be created without an outer instance.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 危险源列表
 */
public class DangerousListBean implements Serializable {
    public List<NodeBean> nodes;

    public static class NodeBean implements Serializable {

        public String parent_node_name;
        public String remark_name;
        public String node_name;
        public String dangerous_task_node_id;
        public String parent_remark_name;

        public String status;
        public String danger_type;
        public String unit_name;
        public String user_id;
        public String insert_time;
        public String project_group_id;

        public String unit_id;
        public String user_type_name;
        public String project_name;
        public String user_name;
        /**
         * Null until set. This FloorBean is a different type from DangerProjectBean.FloorBean
         * despite the shared name, so the two cannot be mixed in one list.
         */
        public List<FloorBean> projects;

        public static class FloorBean implements Serializable {
            public String project_name;
            /**
             * Each project entry also carries its own dangerous_task_node_id. Nothing here checks
             * that it matches the enclosing node's id.
             */
            public String dangerous_task_node_id;
            public String user_name;
            public String dangerous_task_node_project_id;
            public String user_id;
            public String unit_name;
            public String unit_id;
            public String project_id;
            public String insert_time;
        }
    }
}
