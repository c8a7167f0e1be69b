/*
 * Lists the members of a maintenance team, each with ids, member type, picture, fault types and
 * executing order count as strings.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

// 迅拍工单 获取运维队伍成员
public class WorkOrderManageBean implements Serializable {

    public List<MemberBean> members;

    public class MemberBean implements Serializable {
        public String user_type_name;
        public String member_type;
        public String work_order_member_id;
        public String user_pic;
        public String member_user;
        public String fault_type_name;
        public String name;
        public String fault_types;
        public String executing_order_count;
        /**
         * isSelect is client-side selection state and is false on each new member.
         */
        public boolean isSelect = false;
    }
}
