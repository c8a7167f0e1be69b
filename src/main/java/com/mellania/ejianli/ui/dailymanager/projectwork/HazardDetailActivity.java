/*
 * Shows one hazard source's time and content, both taken from the launching Intent, with no
 * network call. onCreate must read the extras and bind the views before setData fills them.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;

/**
 * 危险源详情：时间和内容由列表页传入
 */
public class HazardDetailActivity extends BaseActivity {

    private TextView tv_hazard_time;
    private TextView tv_hazard_content;
    private String create_time;
    private String hs_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_hazard_source_detail);
        setBaseTitle("危险源详情");
        fetchIntent();
        bindViews();
        setData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        create_time = intent.getStringExtra("create_time");
        hs_content = intent.getStringExtra("hs_content");
    }

    private void bindViews() {
        tv_hazard_time = (TextView) findViewById(R.id.tv_hazard_time);
        tv_hazard_content = (TextView) findViewById(R.id.tv_hazard_content);
    }

    private void setData() {
        // 与列表页相同：取毫秒时间的前 10 位（秒）
        if (!TextUtils.isEmpty(create_time) && create_time.length() >= 10) {
            tv_hazard_time.setText(TimeTools.parseTimeYMDHM(create_time.substring(0, 10)));
        } else {
            tv_hazard_time.setText(create_time);
        }
        tv_hazard_content.setText(hs_content);
    }
}
