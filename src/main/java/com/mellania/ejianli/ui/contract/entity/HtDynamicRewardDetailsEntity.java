/*
 * Holds a result code and one record with text fields and a mimes list; it matches
 * HtDynamicMemoDetailsEntity field for field apart from the added reward_type_name and the
 * reward-named ids.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtDynamicRewardDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public String summary;
        public String reward_type_name;
        public int project_group_id;
        public String reward_number;
        public int dynamic_reward_id;
        public String reward_name;
        public String reward_time;
        public List<MimesBean> mimes;

        public static class MimesBean {

            public String mime;
            public String name;
            public int type;
            public int insert_user_id;
            public int insert_time;
            /**
             * Links each entry back to dynamic_reward_id of the enclosing record.
             */
            public int dynamic_reward_id;
            public int mime_id;
        }
    }
}
