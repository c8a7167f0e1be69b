/*
 * Holds a result code and a msg with three int counters and a rewardList of rows, each giving
 * number, id, time, type name and name, with time kept as a String.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtDynamicRewardListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<RewardListBean> rewardList;

        public static class RewardListBean {

            public String reward_number;
            public int dynamic_reward_id;
            public String reward_time;
            public String reward_type_name;
            public String reward_name;
        }
    }
}
