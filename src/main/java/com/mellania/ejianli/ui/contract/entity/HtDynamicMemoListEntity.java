/*
 * Holds a result code and a msg with three int counters and a memoList of rows; memo_time is a
 * String here, so no date parsing happens in this class.
 */
package com.mellania.ejianli.ui.contract.entity;

import java.util.List;

public class HtDynamicMemoListEntity {

    public int errcode;
    public MsgBean msg;

    public static class MsgBean {

        public int totalRecorder;
        public int curPage;
        public int totalPage;
        public List<MemoListBean> memoList;

        public static class MemoListBean {

            public String memo_number;
            public int dynamic_memo_id;
            public String memo_time;
            public String memo_name;
        }
    }
}
