/*
 * Builds one strip of status tabs for the recruitment screen and chooses the tab set from the type
 * argument. initView inflates the layout, reads type, binds the tab layout and nested pager, then
 * fills the parallel titles and fragments lists and connects the pager to the tabs. Type 1 gets
 * six TenderingFragment pages with status values 1, 3, 4, 5, 6 and 7. Any other type gets five
 * BiddingFragment pages with status 3 through 7. Each page receives its status in a Bundle under
 * the key status.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jintai.safety.SafeInControlFragment;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentMainFragment extends BaseFragment {
    private View view;
    private TabLayout tl_type;
    private ViewPager vp_content;
    /**
     * Pages of the nested pager. Entry i pairs with titles entry i, which FragmentAdapter returns
     * as that tab's text.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * 1 selects the TenderingFragment tab set. fetchIntent overwrites it from the arguments.
     */
    private int type = 1;
    private LinearLayout ll_content;


    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_recruitment_main, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        // fetchIntent runs before this check so that type holds the argument value rather than the
        // field default.
        if (type == 1) { // 招标
            inittendering();
        } else { // 投标
            initbidding();
        }


        return view;
    }

    private void bindListener() {
    }

    private void inittendering() {
        titles.add("未发布");
        titles.add("已发布");
        titles.add("已开标");
        titles.add("审核中");
        titles.add("已驳回");
        titles.add("已定标");
        // Status values skip 2, so the six tabs map in order to 1, 3, 4, 5, 6 and 7.
        TenderingFragment wfb = new TenderingFragment();
        Bundle wfbbundle = new Bundle();
        wfbbundle.putInt("status", 1);
        wfb.setArguments(wfbbundle);
        TenderingFragment yfb = new TenderingFragment();
        Bundle yfbbundle = new Bundle();
        yfbbundle.putInt("status", 3);
        yfb.setArguments(yfbbundle);
        TenderingFragment ykb = new TenderingFragment();
        Bundle ykbbundle = new Bundle();
        ykbbundle.putInt("status", 4);
        ykb.setArguments(ykbbundle);
        TenderingFragment shz = new TenderingFragment();
        Bundle shzbundle = new Bundle();
        shzbundle.putInt("status", 5);
        shz.setArguments(shzbundle);

        TenderingFragment ybh = new TenderingFragment();
        Bundle ybhbundle = new Bundle();
        ybhbundle.putInt("status", 6);
        ybh.setArguments(ybhbundle);

        TenderingFragment ydb = new TenderingFragment();
        Bundle ydbbundle = new Bundle();
        ydbbundle.putInt("status", 7);
        ydb.setArguments(ydbbundle);

        // Added in the same order as titles, so tab i shows titles.get(i) over page i.
        fragments.add(wfb);
        fragments.add(yfb);
        fragments.add(ykb);
        fragments.add(shz);
        fragments.add(ybh);
        fragments.add(ydb);
        // The child fragment manager is used because these pages live inside this fragment rather
        // than directly in the activity.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        vp_content.setAdapter(fragmentAdapter);
        // ViewPager keeps this many pages on each side of the current one. With six pages a limit
        // of 6 keeps every page once created, so switching tabs does not rebuild them.
        vp_content.setOffscreenPageLimit(6);
        // setupWithViewPager creates the tabs from the adapter's page titles, so it has to follow
        // setAdapter.
        tl_type.setupWithViewPager(vp_content);
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);
    }

    private void initbidding() {
        titles.add("已发布");
        titles.add("已开标");
        titles.add("审核中");
        titles.add("已驳回");
        titles.add("已定标");
        // The bidding set has no unpublished tab; its five pages use status 3 to 7 in title order.
        BiddingFragment yfb = new BiddingFragment();
        Bundle yfbbundle = new Bundle();
        yfbbundle.putInt("status", 3);
        yfb.setArguments(yfbbundle);
        BiddingFragment ykb = new BiddingFragment();
        Bundle ykbbundle = new Bundle();
        ykbbundle.putInt("status", 4);
        ykb.setArguments(ykbbundle);
        BiddingFragment shz = new BiddingFragment();
        Bundle shzbundle = new Bundle();
        shzbundle.putInt("status", 5);
        shz.setArguments(shzbundle);
        BiddingFragment ybh = new BiddingFragment();
        Bundle ybhbundle = new Bundle();
        ybhbundle.putInt("status", 6);
        ybh.setArguments(ybhbundle);
        BiddingFragment ydb = new BiddingFragment();
        Bundle ydbbundle = new Bundle();
        ydbbundle.putInt("status", 7);
        ydb.setArguments(ydbbundle);
        fragments.add(yfb);
        fragments.add(ykb);
        fragments.add(shz);
        fragments.add(ybh);
        fragments.add(ydb);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        vp_content.setAdapter(fragmentAdapter);
        // With five pages a limit of 5 likewise keeps all of them alive.
        vp_content.setOffscreenPageLimit(5);
        tl_type.setupWithViewPager(vp_content);
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);
    }


    private void setLayoutStyle(SafeInControlFragment.SafetyEnvir safetyEnvir) {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tl_type.getTabAt(i);
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.item_hidden_trouble_num);
            }

            TextView tv_name = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            tv_name.setText(titles.get(i));
            if (i == vp_content.getCurrentItem()) {
                tv_name.setSelected(true);
            }
            if (safetyEnvir != null) {
                int titleNum = getNumber(titles.get(i), safetyEnvir);
                if (titleNum > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    if (titleNum > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(titleNum + "");
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }

        }
    }

    private void bindViews() {
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    }

    private void fetchIntent() {
        // getInt returns 0 when type is absent, and 0 falls to the bidding branch in initView. The
        // arguments Bundle itself must be set by whoever creates the fragment, as
        // RecruitmentMainActivity does.
        type = getArguments().getInt("type");
    }

    private int getNumber(String tab_name, SafeInControlFragment.SafetyEnvir safetyEnvir) {
        if ("未处理".equals(tab_name)) {
            return safetyEnvir.backlog;
        } else {

            return 0;
        }
    }

    /**
     * 各状态列表页面的适配器
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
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

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout uses this as each tab's text, so titles needs an entry for every index in
            // fragments.
            return titles.get(position);
        }
    }

}
