/*
 * Shows the in-project big-event screen: two BigEventFragment pages in a MainViewPager, switched
 * by a pair of tab buttons, with a title bar naming the current project group. onCreate reads the
 * edit flag, binds views and listeners, then builds one fragment per entry of typeArr. Each
 * fragment gets the type, group id, project id and edit flag in its arguments. The plus icon
 * starts CreateBigEventActivity for the current tab's type, and the unit bar starts
 * ProjectFloorSelectActivity. Both results come back to onActivityResult, which calls refresh on
 * every fragment with the ids this activity holds, while currentTabIndex, kept by initTab, ties
 * the visible tab to the type sent when creating.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.BigEventFragment;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.ui.notice.ProjectFloorSelectActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目中大事记界面
 */
public class InProjectBigEvents extends BaseActivity {
    /**
     * Request code for the project or group picker; its result updates the ids and the title
     * before the pages are refreshed.
     */
    private static final int REQUEST_CODE = 1;//请求码
    /**
     * Request code for creating an event; its result only triggers a refresh of both pages.
     */
    private static final int NEW_TASK = 2;//请求码
    private RelativeLayout rl_top;
    private View view_top;
    private LinearLayout ll_title;
    private LinearLayout ll_back;
    /**
     * 是否具备编辑权限
     */
    private boolean isCanEdit = true;
    private Button bt_left;
    private Button bt_right;
    private MainViewPager vp;
    /**
     * Event types by tab position: tab 0 is type "2" and tab 1 is type "1". The same index picks
     * the type for the fragment arguments and for a new event.
     */
    String[] typeArr = new String[]{"2", "1"};
    /**
     * Holds the fragments in tab order; onActivityResult casts each one back to BigEventFragment,
     * so only that class may be added.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Set by initTab and read by the plus-icon click to choose the typeArr entry.
     */
    private int currentTabIndex;
    private ImageView iv_right;
    private TextView tv_floor_name;
    private RelativeLayout rl_unit;
    /**
     * 项目楼栋的id
     */
    private String project_group_id;
    /**
     * 项目楼栋的名称
     */
    private String project_group_name;
    /**
     * 项目的id
     */
    private String project_id;
    /**
     * 项目的name
     */
    private String project_name;

    /**
     * fetchIntent must run before initDatas, because the fragment arguments copy isCanEdit at the
     * moment they are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        setContentView(R.layout.activity_in_project_new_big_events);

        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    /**
     * 接受意图传来的数据
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        // When the caller sends no flag, the field's initial true is kept, so editing is allowed
        // by default.
        isCanEdit = intent.getBooleanExtra("isCanEdit", isCanEdit);
    }

    private void bindViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        view_top = findViewById(R.id.view_top);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        bt_left = (Button) findViewById(R.id.bt_left);
        bt_right = (Button) findViewById(R.id.bt_right);
        vp = (MainViewPager) findViewById(R.id.vp);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
    }

    private void initDatas() {
        // 获取保存的项目组(楼栋)id
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // Both saved values fall back to an empty string when nothing was saved, which leaves the
        // floor label empty.
        project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        tv_floor_name.setText(project_group_name);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The top bar is shown only on Lollipop and later, the same versions for which onCreate
        // makes the status bar transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
        // One fragment per type, in the same order as the tabs.
        for (int i = 0; i < typeArr.length; i++) {
            BigEventFragment fragment = new BigEventFragment();
            // activity与fragment传递值
            Bundle bundle = new Bundle();
            bundle.putString("type", typeArr[i]);
            // The fragments receive the ids only once, here; later changes reach them through
            // refresh.
            bundle.putString("project_group_id", project_group_id);
            bundle.putString("project_id", project_id);
            bundle.putBoolean("isCanEdit", isCanEdit);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        // A limit of 2 covers both pages, so the pager keeps them within its offscreen range
        // instead of rebuilding one on each switch.
        vp.setOffscreenPageLimit(2);
        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Starts on tab 0, so the first page shown is type "2" and a new event defaults to that
        // type.
        initTab(0);

        // 初始化加号符号
        String level = SpUtils.getInstance(InProjectBigEvents.this).getString("level", "");
        // The plus icon is visible in only three cases: unit_type "8" with level "1",
        // Util.isCurrentUnitIsJianli with level "2", or Util.isCurrentUnitIsShigongfang with level
        // "1". For example, level "2" with unit_type "8" and no Jianli unit passes all three
        // negated checks and ends GONE.
        String unit_type = SpUtils.getInstance(InProjectBigEvents.this).getString("unit_type", "");
        if (!"8".equals(unit_type) || !"1".equals(level)) {
            if (!Util.isCurrentUnitIsJianli(context) || !"2".equals(level)) {
                if (!Util.isCurrentUnitIsShigongfang(context) || !"1".equals(level)) {
                    iv_right.setVisibility(View.GONE);
                } else {
                    iv_right.setVisibility(View.VISIBLE);
                }
            } else {
                iv_right.setVisibility(View.VISIBLE);
            }
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tab button only calls initTab, which both restyles the buttons and moves the pager.
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(0);
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initTab(1);
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateBigEventActivity.class);
                // Sends the type of the visible tab, so a new event is created as the kind of list
                // the user is looking at.
                intent.putExtra("type", typeArr[currentTabIndex]);
                startActivityForResult(intent, NEW_TASK);
            }
        });
        //点击打开界面切换项目或者项目分组
        rl_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick made in this screen comes back to onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(context, ProjectFloorSelectActivity.class);
                intent.putExtra("isExistProject", true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so the ids, title and pages keep their previous
        // state.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE://切换项目或者楼栋
                    String project_name = data.getStringExtra("name");
                    String project_id = data.getStringExtra("id");
                    // The picked id goes into exactly one of the two fields and the other is
                    // cleared to an empty string, so each refresh gets one id and one blank.
                    boolean isProject = data.getBooleanExtra("isProject", false);
                    if (isProject) {// 项目
                        project_group_id = project_id;
                        this.project_id = "";
                    } else {// 楼栋
                        project_group_id = "";
                        this.project_id = project_id;
                    }
                    // Both pages reload, not just the visible one, so switching tabs afterwards
                    // shows data for the new choice.
                    for (int i = 0; i < fragmentList.size(); i++) {
                        ((BigEventFragment) fragmentList.get(i)).refresh(project_group_id, this.project_id);
                    }
                    tv_floor_name.setText(project_name);
                    break;
                case NEW_TASK:// 新建大事记
                    // Refreshes every page with the unchanged ids so the lists pick up the newly
                    // created event.
                    for (int i = 0; i < fragmentList.size(); i++) {
                        ((BigEventFragment) fragmentList.get(i)).refresh(project_group_id, this.project_id);
                    }
                    break;
            }
        }
    }

    /**
     * 初始化tab标签栏
     */
    private void initTab(int index) {
        // Stores the index first so the plus-icon click reads the tab being shown. Any index other
        // than 0 is styled as tab 1.
        currentTabIndex = index;
        if (index == 0) {
            bt_left.setSelected(true);
            bt_left.setTextColor(getResources().getColor(R.color.font_red));
            bt_right.setSelected(false);
            bt_right.setTextColor(getResources().getColor(R.color.white));
        } else {
            bt_left.setSelected(false);
            bt_left.setTextColor(getResources().getColor(R.color.white));
            bt_right.setSelected(true);
            bt_right.setTextColor(getResources().getColor(R.color.font_red));
        }
        // The selected button gets font_red text and the other white; moving the pager here keeps
        // the page matched to that styling.
        vp.setCurrentItem(index);
    }


}
