/*
 * Holds a two-level list of nodes. Each DangerousNodeBean carries a nodeSons list of
 * DangerousNodeSonBean entries with the same four String fields. Both levels are inner classes, so
 * a child needs a parent instance, which in turn needs the outer bean.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新增危险源节点和子节点
 */
public class DangerousNodeListBean implements Serializable {

    public List<DangerousNodeBean> nodes;

    public class DangerousNodeBean implements Serializable {

        public String node_name;
        public String danger_type;
        public String danger_node_item_id;
        public String parent_node_itme_id;
        /**
         * Starts false and belongs to this node only. Changing it does not touch the isSelect of
         * any entry in nodeSons.
         */
        public boolean isSelect = false;
        public List<DangerousNodeSonBean> nodeSons;

        public class DangerousNodeSonBean implements Serializable {

            public String node_name;
            public String danger_type;
            public String danger_node_item_id;
            public String parent_node_itme_id;
            public boolean isSelect = false;

        }
    }
}
