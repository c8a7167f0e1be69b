/*
 * Hosts two pages in a MainViewPager under two header buttons. Page 0 is InformMeetingDataFragment
 * and page 1 is IndependenceDataFragment, and both get the same Bundle of ids taken from the
 * launching intent. The first button's label depends on is_meeting and name. Clicking a button
 * highlights it and moves the pager, and the search icon opens NoticeSearchActivity with the same
 * extras. fetchIntent has to run before initViewPager because the Bundle is built from those
 * fields.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.NoticeSearchActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：会议通知或者会议纪要的模板
 */

public class InformMeetingDataActivity extends BaseActivity {
    /**
     * Index order matches the buttons: 0 for btn_task, 1 for btn_independence.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView iv_back;
    private ImageView iv_search;
    private String originated;
    private Button btn_task;
    private Button btn_independence;
    private MainViewPager vp_data;
    private VpContentAdapter vpContentAdapter;
    private String template_type_id;
    private String project_id;
    private String project_group_id;
    private String taskmodle;
    private String is_meeting;// "1"
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_dependece_data);
        fetchIntent();//获取从上一个界面传递过来的数据
        bindView();
        setListener();
        initViewPager();
        // These checks run in order, so a later name match overrides is_meeting: with is_meeting
        // "1" and name "监理通知", the label ends as "通知资料".
        if("1".equals(is_meeting)){
            btn_task.setText("会议资料");
        }
        if("监理通知回复单".equals(name)){
            btn_task.setText("通知文件");
        }
        if("监理通知".equals(name)){
            btn_task.setText("通知资料");
        }
        // Highlights btn_task to match page 0, which initViewPager selected.
        initData(btn_task);
    }


    /**
     * 设置选中按钮的状态
     */
    private void initData(Button btn) {
        // Both buttons are cleared before the chosen one is marked selected and given red text, so
        // exactly one stays highlighted.
        btn_task.setSelected(false);
        btn_task.setTextColor(getResources().getColor(R.color.white));
        btn_independence.setSelected(false);
        btn_independence.setTextColor(getResources().getColor(R.color.white));
        btn.setSelected(true);
        btn.setTextColor(getResources().getColor(R.color.font_red));
    }


    private void initViewPager() {
        InformMeetingDataFragment informMeetingDataFragment = new InformMeetingDataFragment();
        // A single Bundle instance is shared by both fragments; IndependenceDataFragment reads
        // only template_type_id and project_id from it.
        Bundle bundle = new Bundle();
        bundle.putString("project_id", project_id);
        bundle.putString("template_type_id", template_type_id);
        bundle.putString("taskmodle", taskmodle);
        bundle.putString("is_meeting", is_meeting);
        bundle.putString("project_group_id", project_group_id);

        informMeetingDataFragment.setArguments(bundle);
        IndependenceDataFragment independenceDataFragment = new IndependenceDataFragment();
        independenceDataFragment.setArguments(bundle);
        fragments.add(informMeetingDataFragment);
        fragments.add(independenceDataFragment);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        vp_data.setAdapter(vpContentAdapter);
        vp_data.setCurrentItem(0);
    }

    /**
     * Serves the two fragments from the fragments list, in list order.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        btn_task.setOnClickListener(this);
        btn_independence.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_task = (Button) findViewById(R.id.btn_task);
        btn_independence = (Button) findViewById(R.id.btn_independence);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        vp_data = (MainViewPager) findViewById(R.id.vp_data);
    }

    /**
     * 获取从上一个界面传递过来的数据
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        originated = intent.getStringExtra("originated");
        project_group_id = intent.getStringExtra("project_group_id");
        template_type_id = intent.getStringExtra("template_type_id");
        name = intent.getStringExtra("name");
        taskmodle = intent.getStringExtra("taskmodle");
        is_meeting = intent.getStringExtra("is_meeting");
    }

    /**
     * 控件点击事件的监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(InformMeetingDataActivity.this, NoticeSearchActivity.class);
                intent.putExtra("taskmodle", taskmodle);
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("template_type_id", template_type_id);
                // Concatenation turns a missing is_meeting into the text "null".
                intent.putExtra("is_meeting", "" + is_meeting);
                intent.putExtra("name", name);
                startActivity(intent);
                break;
            case R.id.btn_task:
                // Each button first updates the highlight, then shows its matching page.
                initData(btn_task);
                vp_data.setCurrentItem(0);
                break;
            case R.id.btn_independence:
                initData(btn_independence);
                vp_data.setCurrentItem(1);
                break;

            default:
                break;
        }
    }
}
