/*
 * Hosts two QualityJLSGInspectionFragment pages in a ViewPager: the first is built with task type
 * "1" and the second with "2", and both get the "model" extra this screen was started with. The
 * btn_left and btn_right buttons act as the page tabs. A button click moves the pager, and a swipe
 * reports back through the page-change listener; both paths give the pair the same selected state
 * and red or white text. The back, search and add icons either finish the screen or open the
 * search or new-inspection screen, forwarding model.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：驻地监理质量检查-list
 */
public class QualityJLSGInspectionActivity extends BaseActivity {

    private ViewPager view_pager;
    private Button btn_left;
    private Button btn_right;
    private ImageView iv_back;
    private ImageView iv_search;
    private ImageView iv_add;

    private QualityJLSGInspectionFragment sendFragment;
    private QualityJLSGInspectionFragment receiveFragment;
    private VpContentAdapter vpContentAdapter;

    private List<Fragment> fragments = new ArrayList<>();

    private String leader;
    private String project_group_id;
    private String model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_jlsginspection, R.id.rl_top, R.id.view_pager);

        // The order matters: fetchIntent must run before initViewPager, which passes model to both
        // pages, and bindView must run before every step that touches a view.
        fetchIntent();
        bindView();
        setListener();
        initData();
        initViewPager();

        // The add icon stays visible if Util.isCurrentUnitIsJiafang is true or a project_group_id
        // is stored; it is hidden only when both checks fail.
        if (!Util.isCurrentUnitIsJiafang(this) && TextUtils.isEmpty(project_group_id)) { //判断当前身份是否不是甲方
            iv_add.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored values from SpUtils, with "" when a key is absent, and reads model from the
     * launching intent, where it is null if the caller set no extra.
     */
    private void fetchIntent() {
        leader = SpUtils.getInstance(this).getString("leader", "");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        model = getIntent().getStringExtra("model");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        iv_search = (ImageView) findViewById(R.id.iv_search);
    }

    /**
     * Sets the starting highlight on btn_left by hand, because the page listener runs only when
     * the selected page changes and the pager already opens on page 0.
     */
    private void initData() {
        btn_left.setSelected(true);
        btn_left.setTextColor(getResources().getColor(R.color.font_red));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The list order fixes the page index: index 0 is the task type "1" page tied to btn_left, and
     * index 1 is the "2" page tied to btn_right. The list must be filled before setAdapter,
     * because VpContentAdapter reads it directly.
     */
    private void initViewPager() {
        receiveFragment = new QualityJLSGInspectionFragment("1", model);
        sendFragment = new QualityJLSGInspectionFragment("2", model);
        fragments.add(receiveFragment); // 先往list里添加receiveFragment
        fragments.add(sendFragment);                  // 再添加sendFragment
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);  // 设定默认页面
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        btn_left.setOnClickListener(this);    // 设定左边按钮的点击事件
        btn_right.setOnClickListener(this);   // 设定右边按钮的点击事件
        iv_search.setOnClickListener(this);
        // Keeps the buttons in step with swipes: position 0 gives btn_left the red text and
        // selected state, position 1 gives them to btn_right, and the other button turns white.
        view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btn_left.setSelected(position == 0);
                btn_left.setTextColor(getResources().getColor(position == 0 ? R.color.font_red : R.color.white));
                btn_right.setSelected(position == 1);
                btn_right.setTextColor(getResources().getColor(position == 1 ? R.color.font_red : R.color.white));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                // Search and add both forward this screen's model; add also sets
                // internallyPiloting to "1" and starts its screen for a result under
                // NEW_INSPECTION.
                Intent intent = new Intent(this, InspectionSearchActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
                break;
            case R.id.iv_add:
                Intent intentAdd = new Intent(this, NewQualityInspectionActivity.class);
                intentAdd.putExtra("internallyPiloting", "1");
                intentAdd.putExtra("model", model);
                startActivityForResult(intentAdd, NEW_INSPECTION);
                break;
            case R.id.btn_left:  // 左边按钮的点击事件
                btn_left.setSelected(true);
                btn_left.setTextColor(getResources().getColor(R.color.font_red));
                btn_right.setSelected(false);
                btn_right.setTextColor(getResources().getColor(R.color.white));

                view_pager.setCurrentItem(0);   // 设定当前页
                break;

            case R.id.btn_right:  // 右边按钮的点击事件
                btn_right.setSelected(true);
                btn_right.setTextColor(getResources().getColor(R.color.font_red));
                btn_left.setSelected(false);
                btn_left.setTextColor(getResources().getColor(R.color.white));

                view_pager.setCurrentItem(1);  // 设定当前页
                break;
            default:
                break;

        }
    }

    /**
     * Request code for the new-inspection screen opened from iv_add.
     */
    private static final int NEW_INSPECTION = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ViewPager适配器
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg) {
            // Returns the fragment built in initViewPager; FragmentPagerAdapter calls this only
            // when it has no fragment stored for that position.
            return fragments.get(arg);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
