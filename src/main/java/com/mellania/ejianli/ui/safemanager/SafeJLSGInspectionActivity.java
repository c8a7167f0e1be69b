/*
 * Hosts two SafeInspectionFragment pages in a ViewPager, with two buttons whose selected state and
 * text colour track the current page both when a button is tapped and when the user swipes. The
 * add icon is shown only when the stored leader value is "1". It opens NewSafeInspectionActivity
 * with internallyPiloting "1", and an OK result refreshes both pages. The safe extra is passed to
 * both fragments and to the new-inspection screen.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class SafeJLSGInspectionActivity extends BaseActivity {

    private ImageView iv_back, iv_add;
    private Button btn_left, btn_right;
    private ViewPager view_pager;
    private List<Fragment> fragments = new ArrayList<>();
    private SafeInspectionFragment receiveFragment;
    private SafeInspectionFragment sendFragment;
    private VpContentAdapter vpContentAdapter;
    /**
     * The request code that onActivityResult matches against.
     */
    private static final int NEW_INSPECTION = 1;
    /**
     * Read from SpUtils, not from the intent.
     */
    private String leader;  // 为"1"时显示新增按钮
    /**
     * Null when the launching intent has no safe extra; it is forwarded as it is.
     */
    private String safe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_jlsginspection);
        fetchIntent();
        bindView();
        setListener();
        // Must come after bindView, and it gives the left button the page-0 styling so it matches
        // the default page.
        initData();
        initViewPager();
        if ("1".equals(leader)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        leader = SpUtils.getInstance(this).getString("leader", "");
        safe = getIntent().getStringExtra("safe");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initData() {
        btn_left.setSelected(true);
        btn_left.setTextColor(getResources().getColor(R.color.font_red));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));
    }

    private void initViewPager() {
        // The first argument is the only thing that differs between the two pages; the fragment at
        // index 0 pairs with btn_left and the one at index 1 with btn_right.
        receiveFragment = new SafeInspectionFragment("1", safe);
        sendFragment = new SafeInspectionFragment("2", safe);
        // Adding them in this order fixes their positions in the pager, and the buttons and
        // onActivityResult rely on that order.
        fragments.add(receiveFragment);
        fragments.add(sendFragment);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);  //默认显示第一页
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        // Keeps the buttons in step when the page changes by swiping: the button for the selected
        // position gets red text and the other gets white.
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
            case R.id.iv_add:
                Intent intent0 = new Intent(SafeJLSGInspectionActivity.this, NewSafeInspectionActivity.class);
                intent0.putExtra("internallyPiloting", "1");
                intent0.putExtra("safe", safe);
                startActivityForResult(intent0, NEW_INSPECTION);
                break;
            case R.id.btn_left:
                // Sets the same styling onPageSelected would, so the buttons are right even if the
                // page is already current and no page-change event fires.
                btn_left.setSelected(true);
                btn_left.setTextColor(getResources().getColor(R.color.font_red));
                btn_right.setSelected(false);
                btn_right.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_right:
                btn_right.setSelected(true);
                btn_right.setTextColor(getResources().getColor(R.color.font_red));
                btn_left.setSelected(false);
                btn_left.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes both pages after a successful new inspection; a cancelled screen or any other
        // request code changes nothing.
        if (requestCode == NEW_INSPECTION && resultCode == RESULT_OK) {
            receiveFragment.refresh();
            sendFragment.refresh();
        }
    }

    /**
     * Serves fragments by position, so the page count equals the list size, which is two once
     * initViewPager has run.
     */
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
}
