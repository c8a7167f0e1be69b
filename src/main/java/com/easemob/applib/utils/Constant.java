/*
 * Holds the string keys and integer codes shared across screens: broadcast action names, intent
 * extra keys, a request header name, and launch codes grouped under StartAct, all added on top of
 * the constants inherited from EaseConstant.
 */
package com.easemob.applib.utils;

import com.hyphenate.easeui.EaseConstant;

/**
 * 环信的常量
 */
public class Constant extends EaseConstant {
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";
    /**
     * Same value 0x05 as StartAct.TO_COMPANY_LIST, so code that receives either one cannot tell
     * them apart by value alone.
     */
    public static final int TO_SELECT_CENG = 0X05;

    // 接收到的群组有变动的广播
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    // 接收到的联系人有变动的广播
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    // 账号在别处登录
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    /**
     * intent flags
     */
    public static final String INTO_TYPE = "INTO_TYPE";
    public static final String SELECT_BEAN = "select_bean";
    public static final String UNIT_ID = "unit_id";
    public static final String PROJECT_ID = "project_id";
    public static final String STOREY_ID = "storey_id";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static class RequestHeader {
        public static final String AUTHORIZATION = "Authorization";
    }

    public static class StartAct {
        /**
         * Differs from the outer INTO_TYPE key ("INTO_TYPE"), so an extra written with one of the
         * two keys is not found when it is read with the other.
         */
        public static final String INTO_TYPE = "into_type";
        public static final String SELECT_CENG_HU = "select_ceng";
        public static final String FROM_MEASURE_HUIZONG = "from_measure_huizong";

        public static final String FROM_INFORM_REPORT = "from_inform_report";// 通知报告页面


        public static final String TO_GXYS = "to_gxys";// 上传影像
        /**
         * These integer codes run 0x01 to 0x05 and are distinct from one another within StartAct.
         */
        public static final int TO_PROAPPLY_LIST = 0X01;// 去项目申报
        public static final int TO_ADJUST_POST = 0X02;// 去调岗申请
        public static final int TO_BASE_TITLE = 0X03;// 去改变基本抬头
        public static final int TO_UNITLIST = 0X04;//去标准版中项目的首页
        public static final int TO_COMPANY_LIST = 0X05;//去选择公司名字
    }
}
