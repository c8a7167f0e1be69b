/*
 * Hosts four fragments in a ViewPager with a row of tab buttons and keeps the tab highlight in
 * step with the current page. The int "authorization" extra, 0 when absent, decides in initDatas
 * which of the first two tabs are visible and which page opens first. Clicking a tab moves the
 * pager and recolors the tabs. Swiping fires onPageSelected, which recolors them the same way. The
 * first onPageScrolled call recolors once for whatever page was set initially. Each tab child is
 * cast as a LinearLayout holding an ImageView at index 0 and a TextView at index 1.
 */
package com.mellania.ejianli.ui.fhys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.fragment.FhysMyAssignFragment;
import com.mellania.ejianli.fragment.FhysTaskExcuteFragment;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FhysMainActivity extends BaseActivity {

    private ViewPager vp;
    public LinearLayout ll_tab;

    private List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Cleared on the first onPageScrolled, so the highlight for the starting page is applied there
     * only once.
     */
    private boolean isFirst = true;
    //权限。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。start
    private int authorization;
    //权限。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fhys_main);

        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();
    }

    private void fetchIntent() {
        authorization = getIntent().getIntExtra("authorization",0);

    }

    private void bindViews() {
        vp = (ViewPager) findViewById(R.id.vp);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
    }

    private void bindListeners() {

        // One listener per tab child; index is copied into a final local so each click handler
        // keeps its own tab position.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
            final int index = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager moves first, then every tab is recolored: the chosen one gets a
                    // selected icon and bg_red text, the rest font_black text and an unselected
                    // icon. Moving to a different page also fires onPageSelected, which applies
                    // the same colors.
                    vp.setCurrentItem(index);
                    for (int i = 0; i < ll_tab.getChildCount(); i++) {
                        LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
                        ImageView iv = (ImageView) ll.getChildAt(0);
                        TextView tv = (TextView) ll.getChildAt(1);
                        if (i == index) {
                            iv.setSelected(true);
                            tv.setTextColor(context.getResources().getColor(R.color.bg_red));
                        } else {
                            tv.setTextColor(context.getResources().getColor(R.color.font_black));
                            iv.setSelected(false);
                        }
                    }

                }
            });

        }

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("tag", "onPageScrolled");
                // Uses the pager's current item rather than the position argument, which during a
                // drag can be the page left of the one in view.
                int currentPostion = vp.getCurrentItem();

                if (isFirst) {
                    isFirst = false;
                    for (int i = 0; i < ll_tab.getChildCount(); i++) {
                        LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
                        ImageView iv = (ImageView) ll.getChildAt(0);
                        TextView tv = (TextView) ll.getChildAt(1);
                        if (i == currentPostion) {
                            iv.setSelected(true);
                            tv.setTextColor(context.getResources().getColor(R.color.bg_red));
                        } else {
                            tv.setTextColor(context.getResources().getColor(R.color.font_black));
                            iv.setSelected(false);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Same highlighting as a tab click, but driven by the selected page, so swiping
                // and clicking end in the same state.
                for (int i = 0; i < ll_tab.getChildCount(); i++) {
                    LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
                    ImageView iv = (ImageView) ll.getChildAt(0);
                    TextView tv = (TextView) ll.getChildAt(1);
                    if (i == position) {
                        iv.setSelected(true);
                        tv.setTextColor(context.getResources().getColor(R.color.bg_red));
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.font_black));
                        iv.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("tag", "onPageScrollStateChanged");
            }
        });
    }

    private void initDatas() {

        // This order fixes the page indexes: 0 and 1 match the first two tab children that
        // authorization may hide below, and the code below never hides tabs 2 and 3.
        fragmentList.add(new FhysMyAssignFragment());
        fragmentList.add(new FhysTaskExcuteFragment());
        fragmentList.add(new HouseholdAcceptanceFragment());
        fragmentList.add(new GroupHouseHoldFragment());

        MyFragpagerAdapter adapter = new MyFragpagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps all four fragments alive once created,
        // instead of destroying them when they scroll far off.
        vp.setOffscreenPageLimit(fragmentList.size());

        //权限。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。start
        // 按权限显示前两个 tab 并选定初始页
        LinearLayout ll_myassign = (LinearLayout) ll_tab.getChildAt(0);
        LinearLayout ll_myexcute = (LinearLayout) ll_tab.getChildAt(1);
        // Mapping: 0 and 7 hide both tabs and open page 2. 1 and 2 hide only the first tab and
        // open page 1. 3 to 6 show both tabs and open page 0. Any other value leaves both tabs as
        // the layout defines them and the pager on page 0.
        if (authorization == 0) {
            ll_myassign.setVisibility(View.GONE);
            ll_myexcute.setVisibility(View.GONE);
            vp.setCurrentItem(2);
        } else if (authorization == 1) {
            ll_myassign.setVisibility(View.GONE);
            ll_myexcute.setVisibility(View.VISIBLE);
            vp.setCurrentItem(1);
        } else if (authorization == 2) {
            ll_myassign.setVisibility(View.GONE);
            ll_myexcute.setVisibility(View.VISIBLE);
            vp.setCurrentItem(1);
        } else if (authorization == 3) {
            ll_myassign.setVisibility(View.VISIBLE);
            ll_myexcute.setVisibility(View.VISIBLE);
            vp.setCurrentItem(0);
        } else if (authorization == 4) {
            ll_myassign.setVisibility(View.VISIBLE);
            ll_myexcute.setVisibility(View.VISIBLE);
            vp.setCurrentItem(0);
        } else if (authorization == 5) {
            ll_myassign.setVisibility(View.VISIBLE);
            ll_myexcute.setVisibility(View.VISIBLE);
            vp.setCurrentItem(0);
        } else if (authorization == 6) {
            ll_myassign.setVisibility(View.VISIBLE);
            ll_myexcute.setVisibility(View.VISIBLE);
            vp.setCurrentItem(0);
        } else if (authorization == 7) {
            ll_myassign.setVisibility(View.GONE);
            ll_myexcute.setVisibility(View.GONE);
            vp.setCurrentItem(2);
        }
        //权限。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。end

    }

    private void changeTab(int index) {

    }


    /**
     * Serves fragments straight from fragmentList, so the list must be filled before setAdapter is
     * called, as initDatas does.
     */
    class MyFragpagerAdapter extends FragmentPagerAdapter {
        public MyFragpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    //权限。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。start
    public void setAuthorization(int authorization) {
        this.authorization = authorization;
    }

    public int getAuthorization() {
        return authorization;
    }

    //权限。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。end

}
