/*
 * Shows the safety patrol screen with two entries: one only shows a toast saying the module is not
 * open, and the other opens RoutinePatrolLocalActivity.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RoutinePatrolLocalActivity;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 安全巡查
 */
public class SafetyPatrolActivity extends BaseActivity {

    private LinearLayout mLl_jing_safety_patrol;
    private LinearLayout mLl_bendi_safety_patrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safety_patrol_aty);
        setBaseTitle("安全巡查");
        bindViews();
    }

    /**
     * Both click listeners are attached here, so the entries respond only after onCreate has run
     * bindViews.
     */
    private void bindViews() {
        mLl_jing_safety_patrol = (LinearLayout) findViewById(R.id.ll_jing_safety_patrol);
        mLl_bendi_safety_patrol = (LinearLayout) findViewById(R.id.ll_bendi_safety_patrol);

        mLl_jing_safety_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry opens nothing; each tap only shows the toast.
                ToastUtils.shortgmsg(context, "当前模块未开通");
            }
        });

        mLl_bendi_safety_patrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same local patrol screen as the safety-check entry on the management
                // grid.
                startActivity(new Intent(context, RoutinePatrolLocalActivity.class));
            }
        });
    }
}
