/*
 * Holds a list of NodeBean entries plus two top-level Strings, wclTotal and sign. Each node also
 * has its own wcl String, and nothing in this class sums or checks the nodes' wcl values against
 * wclTotal.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上报危险源节点
 */
public class DangerousTaskNodeBean implements Serializable {

    public String wclTotal;
    public String sign;
    public List<NodeBean> nodes;

    public static class NodeBean implements Serializable {

        public String danger_type;
        public String dangerous_task_node_id;
        public String node_name;
        public String parent_node_name;
        public String parent_remark_name;
        public String remark_name;
        public String wcl;
        public String project_name;
        public String project_id;
    }
}
