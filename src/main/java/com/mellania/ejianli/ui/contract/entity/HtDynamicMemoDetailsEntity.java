/*
 * Holds a result code and a single record whose mimes list nests MimesBean entries; every field is
 * public, unset references stay null and unset ints stay 0.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtDynamicMemoDetailsEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public String summary;
        public String memo_time;
        public int dynamic_memo_id;
        public String memo_number;
        public String memo_name;
        public int project_group_id;
        public List<MimesBean> mimes;

        public static class MimesBean {

            public String mime;
            public String name;
            public int type;
            public int insert_user_id;
            public int insert_time;
            /**
             * Repeats the parent's dynamic_memo_id, so an entry can be matched back to its record.
             */
            public int dynamic_memo_id;
            public int mime_id;
        }
    }
}
