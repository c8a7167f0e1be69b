/*
 * Hosts three list tabs in a ViewPager, keeps a RadioGroup and the pager in step, and opens the
 * search page that matches the current tab. Tapping a radio button moves the pager and records
 * search_tab. Swiping the pager checks the matching button, which runs the same radio handler. The
 * search button starts the activity for search_tab with request code SEARCH_ONE, SEARCH_TWO or
 * SEARCH_THREE. onActivityResult then forwards each result to the child fragment for that code,
 * which filters its own list.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentTwoTabOneActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentTwoTabThreeActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentTwoTabTwoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个选项卡的子页面，搜索按钮按当前选项卡打开对应的搜索页面
 */
public class DetailTwoFragment extends BaseFragment {

    /**
     * Request codes 1 to 3 for the three search pages. onActivityResult switches on the same
     * literal values, so a change here must be matched there.
     */
    public static int SEARCH_ONE = 1;
    public static int SEARCH_TWO = 2;
    public static int SEARCH_THREE = 3;


    private View view;
    private RadioGroup rg;
    private RadioButton rb_1;
    private RadioButton rb_2;
    private RadioButton rb_3;
    private LinearLayout ll_search;
    private ImageButton ib_search;
    /**
     * The button currently shown in white; the radio handler greys it before highlighting the new
     * one.
     */
    private RadioButton rb_temp;
    private ViewPager vp;
    private List<Fragment> list = new ArrayList<Fragment>();
    DetailThreeChildOneFragment childOneFragment;
    DetailThreeChildTwoFragment childTwoFragment;
    DetailThreeChildThreeFragment childThreeFragment;

    /**
     * Index 0 to 2 of the selected tab. The radio handler keeps it equal to the pager position,
     * and it decides which search page opens.
     */
    private int search_tab = 0;

    @Override
    public View initView() {
        // The layout is inflated only once, but views are re-bound and listeners re-attached on
        // every call, and each call checks the first tab again.
        if (view == null) {
            view = createViewLoad(R.layout.detail_two_fragment,0,R.id.ll_main);
        }
        bindViews();
        bindListener();
        return view;
    }

    private void bindListener() {
        /**
         * 选项卡切换
         */
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Greying the previous button first leaves exactly one button white after each
                // change.
                rb_temp.setTextColor(getResources().getColor(R.color.grey));
                switch (checkedId) {
                    case R.id.rb_1:
                        rb_1.setTextColor(getResources().getColor(R.color.white));
                        vp.setCurrentItem(0);
                        rb_temp = rb_1;
                        search_tab = 0;
                        break;
                    case R.id.rb_2:
                        rb_2.setTextColor(getResources().getColor(R.color.white));
                        vp.setCurrentItem(1);
                        rb_temp = rb_2;
                        search_tab = 1;
                        break;
                    case R.id.rb_3:
                        rb_3.setTextColor(getResources().getColor(R.color.white));
                        vp.setCurrentItem(2);
                        rb_temp = rb_3;
                        search_tab = 2;
                        break;
                }
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button fires the radio handler above, which sets the colors and
                // search_tab for swipes exactly as it does for taps.
                switch (position) {
                    case 0:
                        rb_1.setChecked(true);
                        break;
                    case 1:
                        rb_2.setChecked(true);
                        break;
                    case 2:
                        rb_3.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ib_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (search_tab) {
                    case 0:
                        // Started from this fragment, so the result returns to this fragment's
                        // onActivityResult, which passes it down to the matching child.
                        startActivityForResult(new Intent(context, SearchInChildFragmentTwoTabOneActivity.class), SEARCH_ONE);
                        break;
                    case 1:
                        startActivityForResult(new Intent(context, SearchInChildFragmentTwoTabTwoActivity.class), SEARCH_TWO);
                        break;
                    case 2:
                        startActivityForResult(new Intent(context, SearchInChildFragmentTwoTabThreeActivity.class), SEARCH_THREE);
                        break;
                }
            }
        });
    }

    private void bindViews() {
        rg = (RadioGroup) view.findViewById(R.id.rg);
        rb_1 = (RadioButton) view.findViewById(R.id.rb_1);
        rb_2 = (RadioButton) view.findViewById(R.id.rb_2);
        rb_3 = (RadioButton) view.findViewById(R.id.rb_3);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        ib_search = (ImageButton) view.findViewById(R.id.ib_search);
        vp = (ViewPager) view.findViewById(R.id.vp);

        // The first tab starts checked and white, and rb_temp points at it so the first switch
        // greys it.
        rb_1.setChecked(true);
        rb_1.setTextColor(getResources().getColor(R.color.white));
        rb_temp = rb_1;
    }

    @Override
    public void initData() {
        // vp must already be set by bindViews, so this depends on initView having run first. The
        // children are nested through getChildFragmentManager.
        childOneFragment = new DetailThreeChildOneFragment();
        childTwoFragment = new DetailThreeChildTwoFragment();
        childThreeFragment = new DetailThreeChildThreeFragment();
        list.add(childOneFragment);
        list.add(childTwoFragment);
        list.add(childThreeFragment);
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at three to match the list and the three radio buttons.
                return 3;
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case values 1, 2 and 3 equal SEARCH_ONE, SEARCH_TWO and SEARCH_THREE, and other codes
        // are ignored. The child fields are set only in initData, so this relies on initData
        // having run.
        switch (requestCode) {
            case 1:
                childOneFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                childTwoFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 3:
                childThreeFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
