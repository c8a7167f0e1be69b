/*
 * Holds a node's two ids, its name, its parent name text and its list of check items.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.util.List;

/**
 * 整改界面，填写的节点数据
 */

public class ReviewACCRecordBean {
    public String parent_name_str;
    public List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> datas;
    public int id;
    public int node_id;
    public String node_name;
}
