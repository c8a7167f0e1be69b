/*
 * Entry screen for process acceptance, showing tiles for partition drawing, starting an
 * application, progress and notices. onCreate loads the layout and title, then bindViews reads the
 * stored unit type and sets which tiles show and what their labels say, and bindListeners makes
 * the activity handle every tile's click. onClick maps each tile id to the activity it opens and
 * the extras it passes. A unit type matching none of the three branches leaves the layout's own
 * visibility and text.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTypeConstants;
import com.mellania.ejianli.utils.Util;

/**
 * 工序验收界面
 */
public class GxysMainActivity extends BaseActivity {

    private TextView tvStartApplication;
    private TextView tvEndApplication;
    private RelativeLayout rlStartApplication;
    private RelativeLayout rlEndApplication;
    private RelativeLayout rlDrawModel;
    private RelativeLayout rlInform;
    /**
     * Second line of the start and progress tiles, set next to the Chinese label in each branch.
     */
    private TextView tvStartApplicationEl;
    private TextView tvEndApplicationEl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_gxys_main);
        setBaseTitle("工序验收");
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        // 画分区
        rlDrawModel = (RelativeLayout) findViewById(R.id.rl_draw_model);

        // 发起验收
        rlStartApplication = (RelativeLayout) findViewById(R.id.rl_start_application);
        tvStartApplication = (TextView) findViewById(R.id.tv_start_application);
        tvStartApplicationEl = (TextView) findViewById(R.id.tv_start_application_el);

        // 验收进度
        rlEndApplication = (RelativeLayout) findViewById(R.id.rl_end_application);
        tvEndApplication = (TextView) findViewById(R.id.tv_end_application);
        tvEndApplicationEl = (TextView) findViewById(R.id.tv_end_application_el);

        // 验收通知单
        rlInform = (RelativeLayout) findViewById(R.id.rl_inform);

        /**
         * 施工单位         施工承包单位             发起报验
         * 监理单位         监理单位权限             发起验收
         * 开发公司         开发公司权限             画分区
         */

        int project_unit_type_id = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));

        // Contractors and subcontractors lose the drawing tile; the start tile reads "发起报验" and
        // progress uses the baoyan strings.
        if (project_unit_type_id == UserTypeConstants.CONSTRUCTION_CONTRACTOR || project_unit_type_id == UserTypeConstants.CONSTRUCTION_SUBCONTRACT) {

            rlDrawModel.setVisibility(View.GONE);
            tvStartApplication.setText("发起报验");
            tvStartApplicationEl.setText("Initiate  inspection");
            tvEndApplication.setText(getString(R.string.baoyan_jindu));
            tvEndApplicationEl.setText(getString(R.string.baoyan_jindu_el));
        } else if (project_unit_type_id == UserTypeConstants.SUPERVISION_COMPANY) {

            // The supervision company also loses the drawing tile, but its start and progress
            // tiles use the yanshou strings.
            rlDrawModel.setVisibility(View.GONE);
            tvStartApplication.setText(getString(R.string.start_yanshou));
            tvStartApplicationEl.setText(getString(R.string.start_yanshou_el));
            tvEndApplication.setText(getString(R.string.yanshou_jindu));
            tvEndApplicationEl.setText(getString(R.string.yanshou_jindu_el));
        } else if (project_unit_type_id == UserTypeConstants.DEVELOPER_GROUP_COMPANY || project_unit_type_id == UserTypeConstants.DEVELOPER_CITY_COMPANY || project_unit_type_id == UserTypeConstants.DEVELOPER_PROJECT_COMPANY) {

            // The three developer types are the only ones that show the drawing tile; they lose
            // the start tile and progress uses the baoyan strings.
            rlDrawModel.setVisibility(View.VISIBLE);
            rlStartApplication.setVisibility(View.GONE);
            tvEndApplication.setText(getString(R.string.baoyan_jindu));
            tvEndApplicationEl.setText(getString(R.string.baoyan_jindu_el));
        }
    }

    private void bindListeners() {
        // The activity itself is passed as the listener, so every click lands in onClick below.
        rlDrawModel.setOnClickListener(this);
        rlStartApplication.setOnClickListener(this);
        rlEndApplication.setOnClickListener(this);
        rlInform.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then the tile is chosen by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_draw_model:
                // 画分区
                Intent intent2 = new Intent(GxysMainActivity.this, GxysCengActivity.class);
                // Drawing and starting both open GxysCengActivity, told apart by pageType 2 or 3;
                // only the drawing tile also passes isjm as true.
                intent2.putExtra("pageType", 2);
                intent2.putExtra("isjm", true);
                startActivity(intent2);
                break;
            case R.id.rl_start_application:
                // 发起验收
                Intent fqys = new Intent(GxysMainActivity.this, GxysCengActivity.class);
                fqys.putExtra("pageType", 3);
                startActivity(fqys);
                break;
            case R.id.rl_end_application:
                // 验收进度
                Intent jinduIntent = new Intent(context, FirstCodeSelectListActivity.class);
                jinduIntent.putExtra("hideChangeCode", true);
                jinduIntent.putExtra("selectLevel1", true);
                startActivity(jinduIntent);
                break;
            case R.id.rl_inform:
                // 验收通知单
                Intent intent = new Intent(GxysMainActivity.this, GxysInformActivity.class);
                startActivity(intent);
                break;
        }
    }
}
