/*
 * Passes its layout, list id and notice type 1 to NoticeTypeFragment, which does all the loading.
 */
package com.mellania.ejianli.fragment;

import com.mellania.R;

/**
 * 通知碎片：工作联系函（notice_type 1）
 */
public class Noticefragment4 extends NoticeTypeFragment {

    public Noticefragment4() {
        super(R.layout.notice_fragment4, R.id.notice_fragment_listView4, 1);
    }
}
