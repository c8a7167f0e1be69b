/*
 * Shows two reply lists in a MainViewPager, each a MyReplyFragment told apart by a type argument.
 * Two text tabs select a page, turning the chosen tab red and the other black. initView builds the
 * view, binds the widgets, fills the shared fragments list that the pager adapter reads, and only
 * then wires the tab clicks.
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
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的评论
 */
public class ICommentFragment extends BaseFragment {

    private View view;
    private TextView tv_be_reply, tv_i_reply;
    private MainViewPager mvp_reply;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private LinearLayout ll_title;


    @Override
    public View initView() {
        // bindViews must run before initViewPager and bindListener, which use the fields it sets.
        view = createViewLoad(R.layout.fragment_i_comment, R.id.ll_title, R.id.mvp_content);
        fetchIntent();
        bindViews();
        initViewPager();
        bindListener();

        return view;
    }

    private void bindListener() {
        tv_be_reply.setOnClickListener(this);
        tv_i_reply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each tab sets both colours so exactly one is red, then moves the pager to its page:
            // 0 for tv_be_reply, 1 for tv_i_reply.
            case R.id.tv_be_reply:
                tv_be_reply.setTextColor(getResources().getColor(R.color.font_red));
                tv_i_reply.setTextColor(getResources().getColor(R.color.font_black));
                mvp_reply.setCurrentItem(0);
                break;

            case R.id.tv_i_reply:
                tv_be_reply.setTextColor(getResources().getColor(R.color.font_black));
                tv_i_reply.setTextColor(getResources().getColor(R.color.font_red));
                mvp_reply.setCurrentItem(1);
                break;
        }
    }

    private void initViewPager() {
        // Page 0 gets type 1 and page 1 gets type 2; the tab handlers rely on this order of adds.
        BaseFragment beReplyFragment = new MyReplyFragment();
        Bundle beRplyBundle = new Bundle();
        beRplyBundle.putString("type", "1");
        beReplyFragment.setArguments(beRplyBundle);

        BaseFragment iReplyFragment = new MyReplyFragment();
        Bundle iRplyBundle = new Bundle();
        iRplyBundle.putString("type", "2");
        iReplyFragment.setArguments(iRplyBundle);

        fragments.add(beReplyFragment);
        fragments.add(iReplyFragment);

        // The child fragment manager is used because these pages live inside this fragment.
        mvp_reply.setAdapter(new VpContentAdapter(getChildFragmentManager()));
        mvp_reply.setCurrentItem(0);
        // Only the first tab is coloured here; tv_i_reply keeps the colour from its layout until a
        // tab is tapped.
        tv_be_reply.setTextColor(getResources().getColor(R.color.font_red));
    }

    /**
     * Serves pages straight from the fragments list by index, so the page count is the list size,
     * which is two after initViewPager.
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

    private void bindViews() {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        mvp_reply = (MainViewPager) view.findViewById(R.id.mvp_reply);
        tv_be_reply = (TextView) view.findViewById(R.id.tv_be_reply);
        tv_i_reply = (TextView) view.findViewById(R.id.tv_i_reply);

    }

    private void fetchIntent() {
    }

}
