/*
 * Groups a node's name, its node_id, a separate id and the node's check items.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean;

import java.util.List;

/**
 * 验收记录界面的数据集合
 */

public class NodeACCRecordBean {

    public int id;
    public String node_name;
    public List<NodeACCBean.MsgBean.NodeListsBean.CheckListsBean> datas;
    public int node_id;
}
