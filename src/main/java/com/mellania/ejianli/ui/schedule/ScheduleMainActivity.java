/*
 * Shows a schedule screen with two pages, each an InternalControlFragment. Page 0 gets is_private
 * "0" (internal control) and page 1 gets "1" (shared). Two title buttons swap their selected state
 * and text colors and move the MainViewPager between the pages. onCreate runs a fixed order: read
 * the intent and stored group name, bind views, build the pager, attach listeners, then select
 * page 0. The floor row opens a selection screen, and its result changes the shown name plus
 * either project_group_id or the stored plan_project_id preference. A popup from the more icon
 * opens plan creation, the task list, delete history and discussion.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.notice.ProjectFloorSelectActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 进度计划显示的界面（内控和共享）
 */
public class ScheduleMainActivity extends BaseActivity {
    private LinearLayout ll_title;
    private LinearLayout ll_back;
    private MainViewPager mvp_share_or_internal;
    private Button btn_internal_control;

    private Button btn_share;
    private ImageView iv_more;

    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout rl_floor;
    private TextView tv_floor_name;
    private String project_group_id ;
    /**
     * Request code used when opening plan creation; REQUEST_CODE tags the floor selection, which
     * is the only request code onActivityResult acts on.
     */
    private int ADD_PLAN = 1;
    private static final int REQUEST_CODE = 2;
    private String project_group_name;
    /**
     * Page type values that callers pass to refresh.
     */
    private final int NEIKONG = 0;
    private final int GONGXIANG = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_schedule_main, R.id.tb_jihua, R.id.mvp_share_or_internal);
        // fetchIntent must run before initDatas, because initDatas writes project_group_name into
        // the floor label.
        fetchIntent();
        bindViews();
        // Needs bindViews first because it sets the adapter on mvp_share_or_internal, and it fills
        // fragments before that adapter can ask for pages.
        initViewPager();
        bindListener();
        initDatas();
    }
//刷新方法
    public void refresh(int type){
        // Casts the chosen page to InternalControlFragment and refreshes it: a type of 0 selects
        // the page at index 1, and any other value, 2 included, selects index 0.
        if(type == NEIKONG){
            ((InternalControlFragment)fragments.get(1)).refresh();
        }else if(type == 2){
            ((InternalControlFragment)fragments.get(0)).refresh();
        }else{
            ((InternalControlFragment)fragments.get(0)).refresh();
        }
    }

    /**
     * Repeats the internal-control branch of onClick so the first screen looks the same as after a
     * tap on that button.
     */
    private void initDatas() {
        btn_share.setSelected(false);
        btn_share.setTextColor(getResources().getColor(R.color.white));
        btn_internal_control.setSelected(true);
        btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
        mvp_share_or_internal.setCurrentItem(0);
        tv_floor_name.setText(project_group_name);
    }

    private void initViewPager() {
        BaseFragment baseFragment;
        baseFragment = new InternalControlFragment();
        Bundle bundle = new Bundle();
        // The only difference between the two pages is this is_private argument, read by the
        // fragment itself.
        bundle.putString("is_private", "0");
        baseFragment.setArguments(bundle);

        BaseFragment shareFragment;
        shareFragment = new InternalControlFragment();
        Bundle bundle_share = new Bundle();
        bundle_share.putString("is_private", "1");
        shareFragment.setArguments(bundle_share);
        // The add order fixes the page indices, 0 for internal and 1 for shared, which
        // setCurrentItem in onClick and the indices in refresh depend on.
        fragments.add(baseFragment);
        fragments.add(shareFragment);
        // The adapter hands out the instances already in fragments rather than creating new ones.
        mvp_share_or_internal.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
        mvp_share_or_internal.setCurrentItem(0);
    }

    private void bindListener() {
        ll_back.setOnClickListener(this);
        btn_internal_control.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_floor.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_more:
                showMorePW();
                break;
            case R.id.btn_internal_control:     //内控按钮
                btn_share.setSelected(false);
                btn_share.setTextColor(getResources().getColor(R.color.white));
                btn_internal_control.setSelected(true);
                btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
                mvp_share_or_internal.setCurrentItem(0);
                break;
            case R.id.btn_share:    //共享按钮
                btn_share.setSelected(true);
                btn_share.setTextColor(getResources().getColor(R.color.font_red));
                btn_internal_control.setSelected(false);
                btn_internal_control.setTextColor(getResources().getColor(R.color.white));
                mvp_share_or_internal.setCurrentItem(1);
                break;
            case R.id.rl_floor:
                // Starts floor selection with isExistProject true; its answer comes back in
                // onActivityResult under REQUEST_CODE.
                Intent intent = new Intent(context, ProjectFloorSelectActivity.class);
                intent.putExtra("isExistProject",true);
                startActivityForResult(intent,REQUEST_CODE);
                break;
        }
    }

    private void showMorePW() {
        // Three parallel lists: entries at the same index form one menu row, so every add to one
        // list must be matched in the same order in the other two, giving four rows here.
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        //添加计划
        list.add("添加计划");
        list.add("任务列表");
        iconList.add(R.drawable.add_schedule_plan);
        iconList.add(R.drawable.schedule_plan_list);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AddSchedulePlanActivity.class);
                // Sends the current project_group_id, which a project chosen through the floor row
                // may already have replaced.
                intent.putExtra("project_group_id",project_group_id);
                startActivityForResult(intent,ADD_PLAN);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ScheduleMyTaskMainActivity.class);
                startActivity(intent);
            }
        });
        //删除历史
        list.add("删除历史");
        iconList.add(R.drawable.bbs_delete_task_list);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,DeleteHistoryActivity.class);
                startActivity(intent);
            }
        });
        //讨论
        list.add("讨    论");
        iconList.add(R.drawable.bbs_icon);
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BbsMainActivity.class);
                startActivity(intent);
            }
        });
        BasePopWindow pw = new BasePopWindow(context, list,
                iconList, listenerList, 3, 0, 0);
        pw.setTextColor(getResources().getColor(R.color.white));
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
        pw.showPopupWindow(iv_more);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from floor selection is handled, so a cancelled selection leaves the
        // name, the id and the preference unchanged.
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK ){
            String project_name = data.getStringExtra("name");
            boolean isProject = data.getBooleanExtra("isProject", false);
            // A chosen project group replaces project_group_id and empties plan_project_id. A
            // chosen single project saves its id as plan_project_id and keeps the old
            // project_group_id.
            if (isProject) {
               project_group_id = data.getStringExtra("id");
                SpUtils.getInstance(context).save("plan_project_id", "");
            } else {
               String project_id = data.getStringExtra("id");
                SpUtils.getInstance(context).save("plan_project_id", project_id);
            }
            tv_floor_name.setText(project_name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties plan_project_id so a choice made on this screen does not stay in the preferences
        // after it closes.
        SpUtils.getInstance(context).save("plan_project_id", "");
    }

    //VP加载布局
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void bindViews() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_internal_control = (Button) findViewById(R.id.btn_internal_control);
        btn_share = (Button) findViewById(R.id.btn_share);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);
        rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);

    }

    /**
     *获取Intent
     */
    private void fetchIntent() {
        // The id comes from the starting intent, while the displayed name is read from shared
        // preferences and is null when nothing was stored.
        project_group_id = getIntent().getStringExtra("project_group_id");//连接公页面传递过来的项目Id
        project_group_name = SpUtils.getInstance(context).get("project_group_name", null);
    }
}
