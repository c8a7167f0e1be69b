/*
 * Settings menu that opens either the reward mode list or the amount range editor, and shows the
 * currently stored range. onResume reads both bounds from SpUtils every time the screen comes to
 * the front, so a range saved in BounsMoneyActivity appears once that screen closes. The label is
 * written only when both bounds are non-empty; otherwise it keeps the text it already had.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

public class BounsSetActivity extends BaseActivity {

    private LinearLayout ll_bonus_model_set;
    private LinearLayout ll_bonus_money_set;
    private TextView tv_money_show;
    /**
     * Filled from SpUtils in onResume; an empty string means no bound is stored.
     */
    private String min_money = "";
    private String max_money = "";


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.bonus_set_activity);
        setBaseTitle("奖励设置");

        fetchIntent();
        bindViews();
        bindListener();
    }

    private void fetchIntent() {
    }

    private void bindListener() {
        ll_bonus_model_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BounsModeSetListActivity.class));
            }
        });
        ll_bonus_money_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, BounsMoneyActivity.class));
            }
        });
    }

    private void bindViews() {
        ll_bonus_model_set = (LinearLayout) findViewById(R.id.ll_bonus_model_set);
        ll_bonus_money_set = (LinearLayout) findViewById(R.id.ll_bonus_money_set);
        tv_money_show = (TextView) findViewById(R.id.tv_money_show);

        if (!min_money.isEmpty() && !max_money.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("当前奖励区间：");
            sb.append(min_money);
            sb.append(" - ");
            sb.append(max_money);
            sb.append("元");
            tv_money_show.setText(sb.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default stands for "not set". Example: stored "5" and "10.5" give the label
        // text with "5 - 10.5" between the prefix and the unit.
        min_money = SpUtils.getInstance(context).get("公司奖励设置最小区间", "");  //最小值
        max_money = SpUtils.getInstance(context).get("公司奖励设置最大区间", "");  //最大值
        if (!min_money.isEmpty() && !max_money.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("当前奖励区间：");
            sb.append(min_money);
            sb.append(" - ");
            sb.append(max_money);
            sb.append("元");
            tv_money_show.setText(sb.toString());
        }
    }
}
