/*
 * Shows a screen of four tabs, each made of a row layout, a label and an indicator view, above a
 * pager that holds four fragments in the same order. onCreate looks up the views, builds the
 * fragment list and gives it to the pager adapter, then hooks the click listeners. A tap on a tab
 * row or its label calls clearTextSelect to reset every tab, colours the chosen label and
 * indicator red, and moves the pager to the matching index from 0 to 3. The fragments list is the
 * shared state that ties the tab indices to the pages.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：BBS讨论
 */
public class MyBBSMainActivity extends BaseActivity{

    /**
     * Row containers for the four tabs; they and their labels are both click targets, so a tap on
     * the padding around a label still switches tabs.
     */
    private LinearLayout ll_bbs_my_msg;
    private TextView tv_bbs_my_msg;
    private LinearLayout ll_bbs_my_publish;
    private TextView tv_bbs_my_publish;
    private LinearLayout ll_bbs_recent_browsing;
    private TextView tv_bbs_recent_browsing;
    private LinearLayout ll_bbs_my_collection;
    private TextView tv_bbs_my_collection;
    private MainViewPager mvp_my_bbs;
    /**
     * Indicator views under each tab; their background is red when selected and white otherwise.
     */
    private View v_bbs_my_msg;
    private View v_bbs_my_publish;
    private View v_bbs_recent_browsing;
    private View v_bbs_my_collection;

    /**
     * Backs VpContentAdapter, so index i here is page i of the pager and must match the
     * setCurrentItem index used for each tab in onClick.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before bindViews, because findViewById looks ids up in it.
        setViewTitleAndLoad(R.layout.activity_my_bbs_main);

        fetchIntent();
        // Must come before initViewPager and bindListener, which both use the fields this fills.
        bindViews();
        initViewPager();
        bindListener();
        initData();
    }

    private void initViewPager() {
        // Page 0 gets an empty arguments bundle with no "type" key, unlike the three pages that
        // follow.
        BaseFragment tagFragment = new ICommentFragment();
        Bundle bundle = new Bundle();
        tagFragment.setArguments(bundle);

        // Pages 1 to 3 are instances of one fragment class that differ only by the "type"
        // argument, "1", "2" or "3".
        BaseFragment bbsMyPublishFragment = new MyBbsMSgFragment();
        Bundle bbsMyPublishBundle = new Bundle();
        bbsMyPublishBundle.putString("type", "1");
        bbsMyPublishFragment.setArguments(bbsMyPublishBundle);

        BaseFragment bbsRecentBrowsingFragment = new MyBbsMSgFragment();
        Bundle bbsRecentBrowsingBundle = new Bundle();
        bbsRecentBrowsingBundle.putString("type", "2");
        bbsRecentBrowsingFragment.setArguments(bbsRecentBrowsingBundle);


        BaseFragment bbsMyCollectionFragment = new MyBbsMSgFragment();
        Bundle bbsMyCollectionBundle = new Bundle();
        bbsMyCollectionBundle.putString("type", "3");
        bbsMyCollectionFragment.setArguments(bbsMyCollectionBundle);

        // Order of these adds fixes the page index: 0 message, 1 publish, 2 recent browsing, 3
        // collection.
        fragments.add(tagFragment);
        fragments.add(bbsMyPublishFragment);
        fragments.add(bbsRecentBrowsingFragment);
        fragments.add(bbsMyCollectionFragment);

        // The list is filled before the adapter is set, since getCount reads its size; adding to
        // it afterwards would leave the pager unaware without a notify call.
        mvp_my_bbs.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
        // The first tab is drawn as selected by hand here, because no click has run
        // clearTextSelect yet.
        mvp_my_bbs.setCurrentItem(0);
        tv_bbs_my_msg.setTextColor(getResources().getColor(R.color.font_red));
        v_bbs_my_msg.setBackgroundColor(getResources().getColor(R.color.font_red));
    }

    private void fetchIntent() {

    }

    private void initData() {
        setBaseTitle("我的");
    }

    /**
     * Passing this works because the activity acts as the click listener; the row and its label
     * share one handler case set.
     */
    private void bindListener() {
        ll_bbs_my_msg.setOnClickListener(this);
        ll_bbs_my_publish.setOnClickListener(this);
        ll_bbs_recent_browsing.setOnClickListener(this);
        ll_bbs_my_collection.setOnClickListener(this);
        tv_bbs_my_msg.setOnClickListener(this);
        tv_bbs_my_publish.setOnClickListener(this);
        tv_bbs_recent_browsing.setOnClickListener(this);
        tv_bbs_my_collection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first, so its own ids are handled before the tab switch
        // below.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_bbs_my_msg:
                // Resetting all four tabs first means only the one coloured next stays red,
                // whatever was selected before.
                clearTextSelect();
                tv_bbs_my_msg.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_my_msg.setBackgroundColor(getResources().getColor(R.color.font_red));
                // For example, a tap on ll_bbs_recent_browsing resets every tab, turns
                // tv_bbs_recent_browsing and v_bbs_recent_browsing red and shows page 2, the
                // fragment built with type "2".
                mvp_my_bbs.setCurrentItem(0);
                break;
            case R.id.tv_bbs_my_msg:
                clearTextSelect();
                tv_bbs_my_msg.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_my_msg.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(0);
                break;
            case R.id.ll_bbs_my_publish:
                clearTextSelect();
                tv_bbs_my_publish.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_my_publish.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(1);
                break;
            case R.id.tv_bbs_my_publish:
                clearTextSelect();
                tv_bbs_my_publish.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_my_publish.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(1);
                break;
            case R.id.ll_bbs_recent_browsing:
                clearTextSelect();
                tv_bbs_recent_browsing.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_recent_browsing.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(2);
                break;
            case R.id.tv_bbs_recent_browsing:
                clearTextSelect();
                tv_bbs_recent_browsing.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_recent_browsing.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(2);
                break;
            case R.id.ll_bbs_my_collection:
                clearTextSelect();
                tv_bbs_my_collection.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_my_collection.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(3);
                break;
            case R.id.tv_bbs_my_collection:
                clearTextSelect();
                tv_bbs_my_collection.setTextColor(getResources().getColor(R.color.font_red));
                v_bbs_my_collection.setBackgroundColor(getResources().getColor(R.color.font_red));
                mvp_my_bbs.setCurrentItem(3);
                break;
            // Ids not listed here, such as those left to the base class, change no tab.
            default:
                break;
        }
    }

    /**
     * Sets every label to black and every indicator to white; callers then highlight one tab.
     */
    private void clearTextSelect() {
        tv_bbs_my_msg.setTextColor(getResources().getColor(R.color.font_black));
        tv_bbs_my_publish.setTextColor(getResources().getColor(R.color.font_black));
        tv_bbs_recent_browsing.setTextColor(getResources().getColor(R.color.font_black));
        tv_bbs_my_collection.setTextColor(getResources().getColor(R.color.font_black));

        v_bbs_my_msg.setBackgroundColor(getResources().getColor(R.color.white));
        v_bbs_my_publish.setBackgroundColor(getResources().getColor(R.color.white));
        v_bbs_recent_browsing.setBackgroundColor(getResources().getColor(R.color.white));
        v_bbs_my_collection.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The casts assume each id in the layout has the matching widget type, or a ClassCastException
     * is thrown.
     */
    private void bindViews() {
        ll_bbs_my_msg = (LinearLayout) findViewById(R.id.ll_bbs_my_msg);
        tv_bbs_my_msg = (TextView) findViewById(R.id.tv_bbs_my_msg);
        ll_bbs_my_publish = (LinearLayout) findViewById(R.id.ll_bbs_my_publish);
        tv_bbs_my_publish = (TextView) findViewById(R.id.tv_bbs_my_publish);
        ll_bbs_recent_browsing = (LinearLayout) findViewById(R.id.ll_bbs_recent_browsing);
        tv_bbs_recent_browsing = (TextView) findViewById(R.id.tv_bbs_recent_browsing);
        ll_bbs_my_collection = (LinearLayout) findViewById(R.id.ll_bbs_my_collection);
        tv_bbs_my_collection = (TextView) findViewById(R.id.tv_bbs_my_collection);
        mvp_my_bbs = (MainViewPager) findViewById(R.id.mvp_my_bbs);
        v_bbs_my_msg = findViewById(R.id.v_bbs_my_msg);
        v_bbs_my_publish = findViewById(R.id.v_bbs_my_publish);
        v_bbs_recent_browsing = findViewById(R.id.v_bbs_recent_browsing);
        v_bbs_my_collection = findViewById(R.id.v_bbs_my_collection);
    }

    /**
     * Inner class so it can read the activity's fragments list directly.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // the position yet, so the list entry is the instance used the first time a page is
            // created.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Four after initViewPager has run; zero before, which leaves the pager empty.
            return fragments.size();
        }
    }
}
