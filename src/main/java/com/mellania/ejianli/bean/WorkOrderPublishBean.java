/*
 * Holds one page of work orders for the publish and transfer lists: int paging values and a list
 * of orders whose fields are strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 迅拍工单 获取待我发布 已发布 我转交 他转交
public class WorkOrderPublishBean implements Serializable {

    public int totalPage;

    public int totalRecorder;

    public int curPage;

    public List<OrderBean> orders;

    public static class OrderBean implements Serializable {
        public String ou_type;
        public String work_order_user_id;
        public String level;
        public String ou_status;
        public String work_order_id;
        public String address;
        public String insert_user;
        public String project_name;
        public String appraise_status;
        public String title;
        public String insert_time;
        public String assign_type;
        public String order_status;
        public String rework_count;
        /**
         * is_selected is client-side selection state and starts false on every new order.
         */
        public boolean is_selected;
    }

}
