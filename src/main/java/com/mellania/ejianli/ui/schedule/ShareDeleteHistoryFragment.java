/*
 * Builds a tabbed pager of DeleteHistoryFragment pages, one page for each child of the title bar.
 * Each page gets a type code from a fixed list plus the is_private argument this fragment was
 * created with. Tapping a title child moves the pager to that index and colours that child red and
 * every other child black; the first child starts out selected.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShareDeleteHistoryFragment extends BaseFragment {

    private View view;
    private LinearLayout ll_title;
    private TextView tv_key_step;
    private TextView tv_contract;
    private TextView tv_other;

    private MainViewPager mvp_internal;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> types = new ArrayList<String>();
    private String type;
    private String is_private;

    @Override
    public View initView() {
        // Order matters: arguments are read before the pages are built, views are bound before the
        // pager is filled, and the tab listeners are attached after that.
        view = createViewLoad(R.layout.fragment_share_delete_history, R.id.ll_title, R.id.mvp_internal);
        fetchIntent();
        bindViews();
        initViewPager();
        bindListner();
        initDatas();
        return view;
    }

    private void fetchIntent() {
        // getArguments must be non-null, so this fragment has to be created with a bundle.
        is_private = getArguments().getString("is_private");
    }

    private void initDatas() {
    }


    private void initViewPager() {
        // 每个标签页对应的type
        types.add("8");
        types.add("9");
        types.add("10");
        types.add("4");
        // Pages are created per title child and each one reads types.get(i), so the title bar may
        // hold at most four children.
        for (int i = 0; i < ll_title.getChildCount(); i++) {
            BaseFragment listFragment = new DeleteHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types.get(i));
            bundle.putString("is_private", is_private);
            listFragment.setArguments(bundle);
            fragments.add(listFragment);
        }
        //给viewpager设置适配器
        mvp_internal.setAdapter(new VpContentAdapter(getChildFragmentManager()));
        mvp_internal.setCurrentItem(0);

    }

    private void bindListner() {
        chooseTab();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    /**
     * Marks only the first child as selected during setup; later selection changes come from the
     * click listeners below.
     */
    private void chooseTab() {
        if (ll_title.getChildCount() > 0) {
            TextView child = (TextView) ll_title.getChildAt(0);
            child.setSelected(true); //选择当前的位置
            child.setTextColor(getResources().getColor(R.color.font_red));
        }


        for (int i = 0; i < ll_title.getChildCount(); i++) {
            TextView child = (TextView) ll_title.getChildAt(i);
            // Captured as a final copy so each listener keeps its own tab position.
            final int index = i;
            Log.i("index1", index + "");
            //viewPager跳转
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mvp_internal.setCurrentItem(index); //index角标
                    // Every child is recoloured on each tap, so afterwards exactly one tab is
                    // selected and red.
                    for (int i2 = 0; i2 < ll_title.getChildCount(); i2++) {

                        TextView chil = (TextView) ll_title.getChildAt(i2);
                        Log.i("index", index + "" + i2);
                        if (i2 == index) {
                            chil.setSelected(true);
                            chil.setTextColor(getResources().getColor(R.color.font_red));
                        } else {
                            chil.setSelected(false);
                            chil.setTextColor(getResources().getColor(R.color.font_black));
                        }

                    }


                }
            });
        }

    }

    private void bindViews() {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_key_step = (TextView) view.findViewById(R.id.tv_key_step);
        tv_contract = (TextView) view.findViewById(R.id.tv_contract);
        tv_other = (TextView) view.findViewById(R.id.tv_other);
        mvp_internal = (MainViewPager) view.findViewById(R.id.mvp_internal);
    }

    /**
     * Serves the prebuilt fragments list. It is built with the child fragment manager, so the
     * pages are owned by this fragment.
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
