/*
 * Shows a rejection reason passed in through the Intent extra reject_reason, and closes when the
 * back area is tapped.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 验收驳回原因查看活动
 */

public class RejectReasonActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_reject_reason;
    private RelativeLayout rl_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_reject_reason, 0, 0);

        // bindViews must run before fetchIntent, because fetchIntent writes into tv_reject_reason.
        bindViews();
        fetchIntent();
        bindListeners();

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        String reject_reason = intent.getStringExtra("reject_reason");

        // Null or empty text leaves the text view showing whatever the layout gives it.
        if (reject_reason != null && !reject_reason.equals("")){
            tv_reject_reason.setText(reject_reason);
        }
    }

    private void bindViews() {
        tv_reject_reason = (TextView) findViewById(R.id.tv_reject_reason);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);

    }

    private void bindListeners() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

            case R.id.rl_back:
                //上一个页面
                finish();

                break;

        }

    }
}
