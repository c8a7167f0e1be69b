/*
 * Shows the statistics report menu, where each row opens a different report screen. Most rows
 * forward the project group id and name taken from the launching intent. A saved int under the key
 * "sytem" decides whether the measurement, per-household and handover rows and their separators
 * are shown. The engineering-state row keeps one chosen project per user and project group in
 * SpUtils, under keys built from user_id + project_group_id + suffix. With no saved name it opens
 * a floor picker through startActivityForResult, and onActivityResult stores the pick under the
 * same keys before opening EngineeringState.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.base.project.MeetTonjiActivity;
import com.mellania.ejianli.releaseManagement.QianqiTongjiActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.InformConditionTimeActivity;
import com.mellania.ejianli.ui.MeasureFilteStatisticalFormActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptanceReportActivity;
import com.mellania.ejianli.ui.finalacceptance.FinalReportViewActivity;
import com.mellania.ejianli.ui.house.StatisticalReportActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;

public class JiafangLeaderManageActivity extends BaseActivity {
    private LinearLayout ll_measure;
    private LinearLayout ll_fenhu;
    private LinearLayout ll_jiaofang;
    private LinearLayout ll_qianqigongzuo;
    private LinearLayout ll_jungongyanshou;
    private LinearLayout ll_gongchengzhuagntai;
    private LinearLayout ll_tongzhiqingkuang;
    private LinearLayout ll_huiyitongji;
    private LinearLayout ll_bqq;
    private LinearLayout ll_ydjj;

    /**
     * Filled once by fetchIntent and passed on to the report screens. The engineering-state row
     * ignores this field and reads its own group id from SpUtils.
     */
    private String project_group_id;
    private String project_group_name;
    private View view_one;
    private View view_two;
    private View view_three;
    /**
     * String form of the saved int, so that initData can compare it with "0".
     */
    private String system;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fetchIntent must set system and bindViews must find the views before
        // initData hides any of them, and bindListeners needs the bound views.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_leader_manage);
        fetchIntent();
        bindViews();
        bindListeners();
        initData();
    }

    private void initData() {
        setBaseTitle("统计报表");
        // 非 0 系统时隐藏实测、分户和交房三项统计入口
        if (!"0".equals(system)) {
            ll_measure.setVisibility(View.GONE);
            view_one.setVisibility(View.GONE);
            ll_fenhu.setVisibility(View.GONE);
            view_two.setVisibility(View.GONE);
            ll_jiaofang.setVisibility(View.GONE);
            view_three.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        project_group_name = intent.getStringExtra("project_group_name");
        // The int is turned into a string by concatenation. When nothing is saved, the default -1
        // gives "-1", which is not "0", so the three entries are hidden.
        system = "" + SpUtils.getInstance(this).getInt("sytem", -1);

    }

    private void bindViews() {
        ll_measure = (LinearLayout) findViewById(R.id.ll_measure);
        ll_fenhu = (LinearLayout) findViewById(R.id.ll_fenhu);
        ll_jiaofang = (LinearLayout) findViewById(R.id.ll_jiaofang);
        ll_gongchengzhuagntai = (LinearLayout) findViewById(R.id.ll_gongchengzhuagntai);
        ll_tongzhiqingkuang = (LinearLayout) findViewById(R.id.ll_tongzhiqingkuang);
        ll_huiyitongji = (LinearLayout) findViewById(R.id.ll_huiyitongji);
        ll_qianqigongzuo = (LinearLayout) findViewById(R.id.ll_qianqigongzuo);
        ll_jungongyanshou = (LinearLayout) findViewById(R.id.ll_jungongyanshou);
        ll_bqq = (LinearLayout) findViewById(R.id.ll_bqq);
        ll_ydjj = (LinearLayout) findViewById(R.id.ll_ydjj);
        view_one = findViewById(R.id.view_one);
        view_two = findViewById(R.id.view_two);
        view_three = findViewById(R.id.view_three);

    }

    private void bindListeners() {
        // Opens the measurement statistics screen with curentTabState 0 and isTongjibaobiao set to
        // true, and passes no project group.
        ll_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeasureFilteStatisticalFormActivity.class);
                int curentTabState = 0;
                intent.putExtra("curentTabState", curentTabState);
                intent.putExtra("isTongjibaobiao", true);
                startActivity(intent);
            }
        });
        ll_fenhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report_intent = new Intent(context, HouseAcceptanceReportActivity.class);
                report_intent.putExtra("project_group_id", project_group_id);
                report_intent.putExtra("project_group_name", project_group_name);
                startActivity(report_intent);
            }
        });
        ll_jiaofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report_intent = new Intent(context, StatisticalReportActivity.class);
                report_intent.putExtra("project_group_id", project_group_id);
                report_intent.putExtra("project_group_name", project_group_name);
                startActivity(report_intent);
            }
        });
        // Uses the project last chosen for this user and project group. If there is none yet, it
        // asks the user to pick one and finishes the flow in onActivityResult.
        ll_gongchengzhuagntai.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 获取保存的用户Id
                String user_id = SpUtils.getInstance(context)
                        .getString("user_id", "");
                // 获取保存的项目组id
                String project_group_id = SpUtils.getInstance(context)
                        .getString("project_group_id", "");
                // If either saved id is empty the click does nothing, since no per-user keys can
                // be built.
                if (!StringUtil.isNullOrEmpty(user_id)
                        && !StringUtil.isNullOrEmpty(project_group_id)) {
                    // The key is the plain concatenation, so user "u1" in group "g2" reads
                    // "u1g2projectid". onActivityResult writes these same three keys.
                    String project_id = SpUtils.getInstance(context).getString(
                            user_id + project_group_id + "projectid", null);
                    String project_name = SpUtils.getInstance(context)
                            .getString(
                                    user_id + project_group_id + "project_name",
                                    null);
                    String project_or_goup = SpUtils.getInstance(context)
                            .getString(
                                    user_id + project_group_id
                                            + "project_or_group", "");

                    // Only the saved name decides the branch, so a saved name with a null
                    // project_id still opens EngineeringState directly.
                    if (!StringUtil.isNullOrEmpty(project_name)) {
                        Intent intent = new Intent(context, EngineeringState.class);
                        intent.putExtra("projectId", project_id);// 项目id
                        intent.putExtra("project_name", project_name);// 楼层名称
                        intent.putExtra("floor_name", project_name);// 楼层名称
                        intent.putExtra("project_or_group", project_or_goup);
                        intent.putExtra("boolean", "1");
                        startActivity(intent);

                    } else {
                        // The picker's answer comes back to onActivityResult under the request
                        // code TO_SELECT_FLOOR.
                        Intent intent = new Intent(context, BaseSelectFloorActivity.class);
                        intent.putExtra("isExistProject", true);
                        startActivityForResult(intent, TO_SELECT_FLOOR);
                    }
                }
            }
        });
        ll_qianqigongzuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen and FinalReportViewActivity receive only the group id, without the
                // group name.
                Intent intent = new Intent(context, QianqiTongjiActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });
        ll_jungongyanshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent report_intent = new Intent(context, FinalReportViewActivity.class);
                report_intent.putExtra("project_group_id", project_group_id);
                startActivity(report_intent);
            }
        });
        ll_tongzhiqingkuang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InformConditionTimeActivity.class);
                startActivity(intent);
            }
        });
        ll_huiyitongji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeetTonjiActivity.class);
                // Reads the saved unit_type as a string and parses it. Values 3 and 2 send
                // meeting_belong -1, and every other value sends 0.
                int unit_type = Integer.parseInt(SpUtils.getInstance(context).get("unit_type", ""));
                if (unit_type == 3 || unit_type == 2) {
                    intent.putExtra("meeting_belong", -1);
                } else {
                    intent.putExtra("meeting_belong", 0);
                }

                startActivity(intent);
            }
        });
        ll_bqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, jiafangBqqHuizongTongjiActivity.class);
                startActivity(intent);
            }
        });
        ll_ydjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, jiafangYdjjHuizongTongjiActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Request code for the floor picker, matched in onActivityResult so that other results are
     * ignored.
     */
    private final int TO_SELECT_FLOOR = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing data intent does nothing, so the saved choice stays
        // unchanged.
        if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_OK) {
            if (null != data) {
                String project_id = data.getStringExtra("id");
                String project_name = data.getStringExtra("name");
                boolean isProject = data.getBooleanExtra("isProject", false);
                String project_or_goup;
                // Stored as the string "1" or "0", because the click handler reads
                // project_or_group back with getString.
                if (isProject) {
                    project_or_goup = "1";
                } else {
                    project_or_goup = "0";
                }
                // 获取保存的用户Id
                String user_id = SpUtils.getInstance(context).getString(
                        "user_id", "");
                // 获取保存的项目组id
                String project_group_id = SpUtils.getInstance(context)
                        .getString("project_group_id", "");
                // 通过用户id和项目组Id 保存该账号该项目组下的 工程状态工程id
                SpUtils.getInstance(context).save(
                        user_id + project_group_id + "projectid", project_id);
                // After these saves, the next click on the engineering-state row finds a non-empty
                // project_name and skips the picker.
                SpUtils.getInstance(context).save(
                        user_id + project_group_id + "project_name",
                        project_name);
                SpUtils.getInstance(context).save(
                        user_id + project_group_id + "project_or_group",
                        project_or_goup);
                // Sends the same extras as the direct branch of the click handler, so both paths
                // open EngineeringState in the same way.
                Intent intent = new Intent(context, EngineeringState.class);
                intent.putExtra("projectId", project_id);// 项目id
                intent.putExtra("project_name", project_name);// 楼层名称
                intent.putExtra("floor_name", project_name);// 楼层名称
                intent.putExtra("project_or_group", project_or_goup);
                intent.putExtra("boolean", "1");
                startActivity(intent);
            }
        }
    }
}
