/*
 * Hosts two pages of the delayed-task list in a swipeable pager, with two toggle buttons to switch
 * between them. initViewPager creates two YanShiJingBaoFragment instances that differ only in the
 * is_private argument: "0" on page 0 and "1" on page 1. initData then marks the first button
 * selected and shows page 0. A tap on either button updates both buttons' selected state and text
 * colour and moves the pager. The back row finishes the activity.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class YanShiJingBaoActivity extends BaseActivity {
    private LinearLayout ll_title;
    private LinearLayout ll_back;




    private Button btn_internal_control;

    private Button btn_share;
    private ImageView iv_more;
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Page indices that hold only while fragments are added in the order used in initViewPager,
     * internal-control first and share second.
     */
    private final int NEIKONG = 0;
    private final int GONGXIANG = 1;

    private MainViewPager mvp_share_or_internal;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_yanshijingbao,R.id.ll_title,R.id.mvp_share_or_internal);
        fetchIntent();
        bindViews();
        bindListener();
        initViewPager();
        initData();

    }

    /**
     * Both fragments are created here and stored in fragments, which VpContentAdapter reads by
     * position. The adapter must be set before initData calls setCurrentItem.
     */
    private void initViewPager() {
        BaseFragment internalControl = new YanShiJingBaoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("is_private", "0");
        internalControl.setArguments(bundle);

        BaseFragment shareFragment = new YanShiJingBaoFragment();
        Bundle bundle_share = new Bundle();
        bundle_share.putString("is_private", "1");
        shareFragment.setArguments(bundle_share);

        fragments.add(internalControl);
        fragments.add(shareFragment);
        mvp_share_or_internal.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
        mvp_share_or_internal.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs first. Here only the back row and the two tab buttons are
        // handled, so the iv_more click, also routed to this method, falls to default.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Each tab case sets both buttons, so one is selected and coloured red while the other
            // reverts to white.
            case R.id.btn_internal_control:
                btn_share.setSelected(false);
                btn_share.setTextColor(getResources().getColor(R.color.white));
                btn_internal_control.setSelected(true);
                btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
                mvp_share_or_internal.setCurrentItem(NEIKONG);
                break;
            case R.id.btn_share:
                btn_share.setSelected(true);
                btn_share.setTextColor(getResources().getColor(R.color.font_red));
                btn_internal_control.setSelected(false);
                btn_internal_control.setTextColor(getResources().getColor(R.color.white));
                mvp_share_or_internal.setCurrentItem(GONGXIANG);
                break;

            default:
                break;

        }
    }


    private void bindListener() {
        ll_back.setOnClickListener(this);
        btn_internal_control.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        iv_more.setOnClickListener(this);


    }

    /**
     * Applies the same state as a tap on the internal-control button, so the screen opens on page
     * 0 with that button highlighted.
     */
    private void initData() {
        btn_share.setSelected(false);
        btn_share.setTextColor(getResources().getColor(R.color.white));

        btn_internal_control.setSelected(true);
        btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
        mvp_share_or_internal.setCurrentItem(NEIKONG);
    }

    private void bindViews() {
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_internal_control = (Button) findViewById(R.id.btn_internal_control);

        btn_share = (Button) findViewById(R.id.btn_share);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);
    }

    private void fetchIntent() {

    }

    /**
     * Serves pages straight from fragments; getCount is 2, matching the two pages added in
     * initViewPager.
     */
    class VpContentAdapter extends FragmentPagerAdapter{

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
}
