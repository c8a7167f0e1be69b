/*
 * Shows the "received" notices as a row of status buttons above a pager of five
 * ProceedNoticeFragment pages. Every page gets tab_type 2, plus one status from typeArr. A button
 * click moves the pager to the page whose index matches that status's position in typeArr. It also
 * calls selected, so exactly one button is highlighted.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：进展通知收到
 */
@SuppressLint("ValidFragment")
public class ProceedNotifationReciveFragment extends BaseFragment {

    private Button btnReceive;
    private Button btnToRecheck;
    private Button btnReply;
    private Button btnOutput;
    private Button btnAll;
    private HorizontalScrollView llContent;
    private String type;
    private MainViewPager vpContent;
    private View view;
    private String project_group_id;
    /**
     * The array order fixes the page order: 0 is -10, 1 is 0, 2 is 2, 3 is 3 and 4 is 1. The
     * indices used in onClick must follow this order.
     */
    private int[] typeArr = {-10, 0, 2, 3, 1};//0:已接收.1:已销项，2:已回复，3:已复检, -10 所有,
    private ArrayList<ProceedNoticeFragment> fragments = new ArrayList<>();

    public ProceedNotifationReciveFragment(String project_group_id, String type) {
        this.type = type;
        this.project_group_id = project_group_id;
    }

    @Override
    public View initView() {

        bindViews();
        initDatas();
        return view;
    }

    private void bindViews() {
        view = createViewLoad(R.layout.fragment_notice_receive, R.id.ll_content, R.id.vp_content);
        vpContent = (MainViewPager) view.findViewById(R.id.vp_content);
        btnReceive = (Button) view.findViewById(R.id.btn_receive);//已接收
        btnToRecheck = (Button) view.findViewById(R.id.btn_to_recheck);//已复检
        btnReply = (Button) view.findViewById(R.id.btn_reply);//已回复
        btnOutput = (Button) view.findViewById(R.id.btn_output);//已销项
        btnAll = (Button) view.findViewById(R.id.btn_all);//所有

        // Every button sends its clicks to onClick below.
        btnReceive.setOnClickListener(this);
        btnToRecheck.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        btnOutput.setOnClickListener(this);
        btnAll.setOnClickListener(this);
    }

    /**
     * Builds one child page per status, in typeArr order. tab_type 2 makes each page use the
     * received-side labels and red-packet code.
     */
    private void initDatas() {
        //初始化fragment
        for (int i = 0; i < typeArr.length; i++) {
            ProceedNoticeFragment fragment = new ProceedNoticeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tab_type", 2);
            bundle.putInt("status", typeArr[i]);//0:已接收.1:已销项，2:已回复，3:已复检, -10 所有
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The child fragment manager is used because the pages live inside this fragment.
        MyFragpagerAdapter myFragpagerAdapter = new MyFragpagerAdapter(getChildFragmentManager(), fragments);
        vpContent.setAdapter(myFragpagerAdapter);
        // Starts on page 0 (status -10) and highlights btnAll so the buttons match the page.
        vpContent.setCurrentItem(0);
        selected(btnAll);

    }

    /**
     * Clears the selection and black-colors all five buttons first, then marks the given one
     * selected in red, so only one button stays highlighted.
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
     * getItem and getCount read the outer fragments list, which is the same list given to the
     * constructor.
     */
    class MyFragpagerAdapter extends FragmentPagerAdapter {
        private List<ProceedNoticeFragment> fragmentList;

        public MyFragpagerAdapter(FragmentManager fm, List<ProceedNoticeFragment> fragmentList) {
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
    public void onClick(View v) {
        // For example, tapping btn_reply selects page 2, which holds status 2.
        switch (v.getId()) {
            case R.id.btn_all:
                vpContent.setCurrentItem(0);
                selected(btnAll);
                break;
            case R.id.btn_receive:
                selected(btnReceive);
                vpContent.setCurrentItem(1);
                break;
            case R.id.btn_reply:
                selected(btnReply);
                vpContent.setCurrentItem(2);
                break;
            case R.id.btn_to_recheck:
                selected(btnToRecheck);
                vpContent.setCurrentItem(3);
                break;
            case R.id.btn_output:
                selected(btnOutput);
                vpContent.setCurrentItem(4);
                break;

        }
    }
}
