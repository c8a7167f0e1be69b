/*
 * Shows the acceptance-details screen from its layout under the title 验收详情, then runs the view
 * binding, listener and data setup steps in that order.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

public class ItemAcceptanceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_item_acceptance);
        setBaseTitle("验收详情");
        // 初始化views
        bindViews();
        // 监听事件
        setListener();
        // 初始化数据
        initDatas();

    }

    private void bindViews() {
    }

    private void setListener() {

    }

    private void initDatas() {
    }
}
