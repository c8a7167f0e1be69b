/*
 * Entry menu for process checks: the back area finishes, "find problem" opens
 * ProcessCheckSelectActivity and "problem change" opens ProblemChangeActivity. The chart image
 * only shows a toast saying the module is not open yet.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;

public class NewProcessCheckActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private ImageView iv_find_problem;
    private ImageView iv_count_chart;
    private ImageView iv_problem_change;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setViewLoad receives the layout plus the ids of the header and the scroll view, and
        // bindView must follow it so findViewById sees the inflated layout.
        setViewLoad(R.layout.activity_new_process_check, R.id.rl_top, R.id.scroll_view);
        bindView();
        setListener();
    }

    private void bindView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_find_problem = (ImageView) findViewById(R.id.iv_find_problem);
        iv_problem_change = (ImageView) findViewById(R.id.iv_problem_change);
        iv_count_chart = (ImageView) findViewById(R.id.iv_count_chart);
    }

    private void setListener() {
        // The activity itself is the listener; BaseActivity supplies the OnClickListener type, and
        // onClick below calls super first before switching on the view id.
        rl_back.setOnClickListener(this);
        iv_find_problem.setOnClickListener(this);
        iv_problem_change.setOnClickListener(this);
        iv_count_chart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_find_problem:
                Intent intent = new Intent(this, ProcessCheckSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_problem_change:
                Intent intentPC=new Intent(context,ProblemChangeActivity.class);
                startActivity(intentPC);
                break;

            case R.id.iv_count_chart:
                // No screen is opened for the chart; only a short message is shown.
                ToastUtils.shortgmsg(this, "该模块暂未开通！");
                break;

        }
    }
}
