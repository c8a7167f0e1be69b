/*
 * Shows received notices as five pages in a MainViewPager, one NoticeFragment per status code,
 * with a row of buttons acting as tabs above it. initView first looks up the pager and buttons,
 * then builds the pages and the adapter. A position in typeArr is at once the pager page and the
 * tab that selects it. Clicking a button moves the pager to that position and highlights only that
 * button through selected.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知-收到的通知
 */
@SuppressLint("ValidFragment")
public class InformAllreadyReceiveFragment extends BaseFragment {

    /**
     * Root view created in bindViews and returned by initView.
     */
    View view;

    @BindView(R.id.ll_content)
    HorizontalScrollView llContent;
    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_output)
    Button btnOutput;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.btn_to_recheck)
    Button btnToRecheck;
    @BindView(R.id.btn_receive)
    Button btnReceive;

    MainViewPager vpContent;

    /**
     * Entry i is the status handed to page i, so this order must match the page indexes in
     * onClick; for example btn_reply goes to page 2, whose NoticeFragment gets status 2.
     */
    private int[] typeArr = new int[]{-10, 0, 2, 3, 1};//对应这5个标签

    private ArrayList<NoticeFragment> fragments = new ArrayList<NoticeFragment>();

    private String type;
    private String project_group_id;

    /**
     * Arguments come in through a non-default constructor rather than a Bundle, which is what the
     * ValidFragment lint suppression on the class covers.
     */
    public InformAllreadyReceiveFragment(String project_group_id, String type) {
        this.type = type;
        this.project_group_id = project_group_id;
    }

    /**
     * bindViews has to run first, because initDatas calls methods on vpContent and btnAll, which
     * bindViews assigns.
     */
    @Override
    public View initView() {
        //获取组件
        bindViews();

        //初始化数据
        initDatas();

        return view;
    }

    /**
     * 初始化数据
     */
    private void initDatas() {

        // Clearing first stops a repeated call from appending a second set, so the list always
        // holds exactly typeArr.length pages.
        fragments.clear();
        for (int i = 0; i < typeArr.length; i++) {

            NoticeFragment f = new NoticeFragment();

            Bundle args = new Bundle();
            // All pages share the same tab_type; only status differs between them.
            args.putInt("tab_type", 2);// 1，递交的 2，收到的
            args.putInt("status", typeArr[i]);// status传递
            f.setArguments(args);
            fragments.add(f);
        }

        // The pages are nested inside this fragment, so they are handed to the child fragment
        // manager.
        InformAllreadyReceiveFragment.MyFragpagerAdapter myFragpagerAdapter = new InformAllreadyReceiveFragment.MyFragpagerAdapter(getChildFragmentManager(), fragments);
        vpContent.setAdapter(myFragpagerAdapter);
        // Starting on page 0 and highlighting btnAll keeps the pager and the tab row in agreement
        // from the first display.
        vpContent.setCurrentItem(0);
        selected(btnAll);
    }

    /**
     * Both overrides read the enclosing fragments list, so page count and positions follow that
     * list.
     */
    class MyFragpagerAdapter extends FragmentPagerAdapter {

        private List<NoticeFragment> fragmentList;

        public MyFragpagerAdapter(FragmentManager fm, List<NoticeFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        public MyFragpagerAdapter(FragmentManager fm) {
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

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Resets all five buttons to unselected with black text, then marks only the given one
     * selected and red, so at most one tab looks active.
     */
    private void selected(TextView view) {


        btnAll.setSelected(false);
        btnReceive.setSelected(false);
        btnReply.setSelected(false);
        btnToRecheck.setSelected(false);
        btnOutput.setSelected(false);

        btnAll.setTextColor(getResources().getColor(R.color.font_black));
        btnReceive.setTextColor(getResources().getColor(R.color.font_black));
        btnReply.setTextColor(getResources().getColor(R.color.font_black));
        btnToRecheck.setTextColor(getResources().getColor(R.color.font_black));
        btnOutput.setTextColor(getResources().getColor(R.color.font_black));


        view.setSelected(true);
        view.setTextColor(getResources().getColor(R.color.font_red));

    }

    /**
     * 获取组件
     */
    private void bindViews() {
        view = createViewLoad(R.layout.fragment_notice_receive, R.id.ll_content, R.id.vp_content);

        // Fields are set by lookup in the new root view, so they are usable by the time initDatas
        // runs.
        vpContent = (MainViewPager) view.findViewById(R.id.vp_content);
        btnReceive = (Button) view.findViewById(R.id.btn_receive);
        btnToRecheck = (Button) view.findViewById(R.id.btn_to_recheck);
        btnReply = (Button) view.findViewById(R.id.btn_reply);
        btnOutput = (Button) view.findViewById(R.id.btn_output);
        btnAll = (Button) view.findViewById(R.id.btn_all);


    }

    @Override
    @OnClick({R.id.btn_all, R.id.btn_receive, R.id.btn_reply, R.id.btn_to_recheck, R.id.btn_output})
    public void onClick(View v) {
        // Each case pairs a button with a fixed page index; setCurrentItem and selected are
        // independent, so their order inside a case does not matter.
        switch (v.getId()) {
            case R.id.btn_all: // 全部
                vpContent.setCurrentItem(0);
                selected(btnAll);

                break;
            case R.id.btn_receive: // 待接收
                selected(btnReceive);
                vpContent.setCurrentItem(1);
                break;
            case R.id.btn_reply:// 已回复
                selected(btnReply);
                vpContent.setCurrentItem(2);
                break;
            case R.id.btn_to_recheck: // 待复查
                selected(btnToRecheck);
                vpContent.setCurrentItem(3);
                break;
            case R.id.btn_output: // 已收到输出
                selected(btnOutput);
                vpContent.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the annotated fields and the onClick mapping to the view returned by the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }
}
