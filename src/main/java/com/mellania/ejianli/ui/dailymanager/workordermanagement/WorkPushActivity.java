/*
 * Shows a pushed work-order message with two buttons: the right one opens WorkOrderRobbingActivity
 * for that order when its status is "0", and either button then closes this page.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 推送消息提示页 不满足跳转条件时 直接finish掉
 */
public class WorkPushActivity extends BaseActivity {

    private String title;
    private String work_order_id;
    private String order_status;
    private TextView tv_left;
    private TextView tv_message;
    private TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_push);
        // Extras are read first, and views are bound before the listeners and the message text use
        // them.
        fetchIntent();
        bindView();
        setListener();
        tv_message.setText(title);
    }

    /**
     * 解析意图
     */
    private void fetchIntent() {
        //1、title    2、work_order_id 3、order_status
        title = getIntent().getStringExtra("title");
        work_order_id = getIntent().getStringExtra("work_order_id");
        order_status = getIntent().getStringExtra("order_status");
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * 绑定控件
     */
    private void bindView() {
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right:
                // Only status "0" opens the robbing screen, passing work_order_id and order_status
                // on; any other or missing status just closes the prompt.
                if ("0".equals(order_status)) {
                    Intent intent = new Intent(context, WorkOrderRobbingActivity.class);
                    intent.putExtra("work_order_id", work_order_id);
                    intent.putExtra("order_status", order_status);
                    startActivity(intent);
                } else if ("1".equals(order_status)) {
                }
                // finish runs for every status, so the prompt is not left on the back stack behind
                // the opened screen.
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
