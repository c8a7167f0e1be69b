/*
 * Holds a flat list of hazards, each with name, id, level and parent_id; building any tree is left
 * to callers.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述： 隐患点名称类型
 */

public class HazardTypeListBean implements Serializable {

    public List<HazardBean> hazardsLists;

    public static class HazardBean implements Serializable{
        public String parent_id;
        public String name;
        public String hazards_id;
        public String level;
    }

}
