package com.mellania.ejianli.bean;

import java.util.List;

/**
 * @ des:这是一条空闲时间段
 */

public class MeettingRoomFreetimeInfo {
    /**
     * errcode : 0
     * msg : {"frees":[{"end":"x","start":"x","minutes":0}]}
     */

    public int errcode;
    /**
     * frees : [{"end":"x","start":"x","minutes":0}]
     */

    public MsgBean msg;

    /**
     * frees is null until assigned. Check it and its size before reading a slot.
     */
    public static class MsgBean {
        /**
         * An int minutes reads 0 when missing.
         */
        public List<FreesBean> frees;

        /**
         * end : x
         * start : x
         * minutes : 0
         */
        public static class FreesBean {
            // 结束时间
            public String end;
            // 开始
            public String start;
            // 持续的分钟时间
            public int minutes;
        }
    }
}
