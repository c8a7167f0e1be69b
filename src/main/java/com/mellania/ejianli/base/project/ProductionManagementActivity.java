/*
 * Shows a production-management menu of six tiles arranged in two rows. onCreate loads the layout
 * through the base activity, looks up each tile and registers the activity as the click listener
 * for all six. Every tile tap shows the same short toast and opens no other screen.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;

public class ProductionManagementActivity extends BaseActivity {

    /**
     * Each section holds three tiles, and each tile is a RelativeLayout with its own icon; only
     * the RelativeLayouts receive click listeners.
     */
    private LinearLayout ll_item_1;//第一部分
    private RelativeLayout rl_temporary_management;//临建管理
    private ImageView iv_temporary_management;

    private RelativeLayout rl_construction_schedule;//进度计划
    private ImageView iv_construction_schedule;

    private RelativeLayout rl_labor_management;//劳务管理
    private ImageView iv_labor_management;

    private LinearLayout ll_item_2;//第二部分
    private RelativeLayout rl_man_machine_material;//人机料管理
    private ImageView iv_man_machine_material;

    private RelativeLayout rl_task_allocation;//任务分配
    private ImageView iv_task_allocation;

    private RelativeLayout rl_team_personnel_management;//班组人员管理
    private ImageView iv_team_personnel_management;

    /**
     * bindViews must run before bindListener, because the tile fields stay null until findViewById
     * assigns them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_production_management);
        setBaseTitle("生产管理");

        fetchIntent();
        bindViews();
        bindListener();
    }

    /**
     * The listener is the activity itself, so it relies on the base activity accepting this as a
     * View.OnClickListener; the taps arrive in onClick below.
     */
    private void bindListener() {
        rl_temporary_management.setOnClickListener(this);
        rl_construction_schedule.setOnClickListener(this);
        rl_labor_management.setOnClickListener(this);
        rl_man_machine_material.setOnClickListener(this);
        rl_task_allocation.setOnClickListener(this);
        rl_team_personnel_management.setOnClickListener(this);
    }

    /**
     * super.onClick runs first so the base activity can react to its own views; the switch then
     * matches the ids of the six tiles, and any other id falls through without effect.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_temporary_management://临建管理
                ToastUtils.shortgmsg(context, "此功能暂未开通");
                break;
            case R.id.rl_construction_schedule://进度计划
                ToastUtils.shortgmsg(context, "此功能暂未开通");
                break;
            case R.id.rl_labor_management://劳务管理
                ToastUtils.shortgmsg(context, "此功能暂未开通");
                break;
            case R.id.rl_man_machine_material://人机料管理
                ToastUtils.shortgmsg(context, "此功能暂未开通");
                break;
            case R.id.rl_task_allocation://任务分配
                ToastUtils.shortgmsg(context, "此功能暂未开通");
                break;
            case R.id.rl_team_personnel_management://班组人员管理
                ToastUtils.shortgmsg(context, "此功能暂未开通");
                break;
        }
    }

    /**
     * Looks up both section containers, the six tiles and their icons from the layout loaded in
     * onCreate.
     */
    private void bindViews() {
        ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
        rl_temporary_management = (RelativeLayout) findViewById(R.id.rl_temporary_management);
        iv_temporary_management = (ImageView) findViewById(R.id.iv_temporary_management);
        rl_construction_schedule = (RelativeLayout) findViewById(R.id.rl_construction_schedule);
        iv_construction_schedule = (ImageView) findViewById(R.id.iv_construction_schedule);
        rl_labor_management = (RelativeLayout) findViewById(R.id.rl_labor_management);
        iv_labor_management = (ImageView) findViewById(R.id.iv_labor_management);

        ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
        rl_man_machine_material = (RelativeLayout) findViewById(R.id.rl_man_machine_material);
        iv_man_machine_material = (ImageView) findViewById(R.id.iv_man_machine_material);
        rl_task_allocation = (RelativeLayout) findViewById(R.id.rl_task_allocation);
        iv_task_allocation = (ImageView) findViewById(R.id.iv_task_allocation);
        rl_team_personnel_management = (RelativeLayout) findViewById(R.id.rl_team_personnel_management);
        iv_team_personnel_management = (ImageView) findViewById(R.id.iv_team_personnel_management);

    }

    private void fetchIntent() {

    }
}
