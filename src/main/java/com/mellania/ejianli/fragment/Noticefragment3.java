/*
 * Passes its layout, list id and notice type 2 to NoticeTypeFragment, which does all the loading.
 */
package com.mellania.ejianli.fragment;

import com.mellania.R;

/**
 * 通知碎片：监理通知（notice_type 2）
 */
public class Noticefragment3 extends NoticeTypeFragment {

    public Noticefragment3() {
        super(R.layout.notice_fragment3, R.id.notice_fragment_listView3, 2);
    }
}
