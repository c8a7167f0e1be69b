/*
 * Shows the "sent" notices as a row of status buttons above a pager of six ProceedNoticeFragment
 * pages. Every page gets tab_type 1, plus one status from typeArr. A button click moves the pager
 * to the page at that status's position in typeArr and highlights only that button. The
 * "unconfirmed" button is hidden, and no page or click case belongs to it.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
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
 * 功能：进展通知发出
 */
@SuppressLint("ValidFragment")
public class ProceedNotifationSendFragment extends BaseFragment {

    private Button btnAll;
    private Button btnSend;
    private Button btnUnconfirmed;//待确认
    private Button btnToRecheck;//已复检
    private Button btnReply;//已回复
    private Button btnOutput;//已销项
    private HorizontalScrollView llContent;
    private String type;
    private MainViewPager vpContent;
    private View view;
    private String project_group_id;
    private Button btnReject; //已拒绝
    /**
     * The array order fixes the page order: 0 is -10, 1 is 0, 2 is 2, 3 is 3, 4 is 1 and 5 is -2.
     * The onClick indices must follow this order.
     */
    private int[] typeArr = {-10, 0, 2, 3, 1, -2};//0:已发送.1:已销项，2:已回复，3:已复检, -10 所有, -2：已拒绝
    private ArrayList<ProceedNoticeFragment> fragments = new ArrayList<>();

    public ProceedNotifationSendFragment(String project_group_id, String type) {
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
        view = createViewLoad(R.layout.fragment_notice_send, R.id.ll_content, R.id.vp_content);
        vpContent = (MainViewPager) view.findViewById(R.id.vp_content);
        btnSend = (Button) view.findViewById(R.id.btn_send);
        btnUnconfirmed = (Button) view.findViewById(R.id.btn_unconfirmed);
        // This button is hidden as soon as it is found, though it still gets a click listener and
        // is reset in selected.
        btnUnconfirmed.setVisibility(View.GONE);
        btnToRecheck = (Button) view.findViewById(R.id.btn_to_recheck);//已复检
        btnReply = (Button) view.findViewById(R.id.btn_reply);//已回复
        btnOutput = (Button) view.findViewById(R.id.btn_output);//已销项
        btnAll = (Button) view.findViewById(R.id.btn_all);//所有
        btnReject = (Button) view.findViewById(R.id.btn_reject);//已拒绝

        // Every button sends its clicks to onClick below.
        btnSend.setOnClickListener(this);
        btnUnconfirmed.setOnClickListener(this);
        btnToRecheck.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        btnOutput.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnReject.setOnClickListener(this);
    }

    /**
     * Builds one child page per status, in typeArr order. tab_type 1 makes each page use the
     * sent-side labels, which include -1 and -2.
     */
    private void initDatas() {
        //初始化fragment
        for (int i = 0; i < typeArr.length; i++) {
            ProceedNoticeFragment fragment = new ProceedNoticeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tab_type", 1);
            bundle.putInt("status", typeArr[i]);//0:已发送.1:已销项，2:已回复，3:已复检, -10 所有 -2：已拒绝
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        Log.e("tag", fragments.toString());
        // The child fragment manager is used because the pages live inside this fragment.
        MyFragpagerAdapter myFragpagerAdapter = new MyFragpagerAdapter(getChildFragmentManager(), fragments);
        vpContent.setAdapter(myFragpagerAdapter);
        // Starts on page 0 (status -10) and highlights btnAll so the buttons match the page.
        vpContent.setCurrentItem(0);
        selected(btnAll);

    }

    /**
     * 设置选中和颜色
     */
    private void selected(TextView view) {
        // Clears the selection and black-colors all seven buttons, then marks the given one
        // selected in red.
        btnAll.setSelected(false);
        btnReply.setSelected(false);
        btnToRecheck.setSelected(false);
        btnOutput.setSelected(false);
        btnReject.setSelected(false);
        btnUnconfirmed.setSelected(false);
        btnSend.setSelected(false);

        btnAll.setTextColor(getResources().getColor(R.color.font_black));
        btnOutput.setTextColor(getResources().getColor(R.color.font_black));
        btnReply.setTextColor(getResources().getColor(R.color.font_black));
        btnToRecheck.setTextColor(getResources().getColor(R.color.font_black));
        btnReject.setTextColor(getResources().getColor(R.color.font_black));
        btnUnconfirmed.setTextColor(getResources().getColor(R.color.font_black));
        btnSend.setTextColor(getResources().getColor(R.color.font_black));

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
        // For example, btn_reject selects page 5, which holds status -2. btn_unconfirmed has no
        // case here, so a click on it changes nothing.
        switch (v.getId()) {
            case R.id.btn_reject://已拒绝
                selected(btnReject);
                vpContent.setCurrentItem(5);
                break;
            case R.id.btn_all://所有
                vpContent.setCurrentItem(0);
                selected(btnAll);
                break;
            case R.id.btn_send:
                selected(btnSend);
                vpContent.setCurrentItem(1);
                break;
            case R.id.btn_reply://已回复
                selected(btnReply);
                vpContent.setCurrentItem(2);
                break;
            case R.id.btn_to_recheck://已复检
                selected(btnToRecheck);
                vpContent.setCurrentItem(3);
                break;
            case R.id.btn_output://已销项
                selected(btnOutput);
                vpContent.setCurrentItem(4);
                break;

        }
    }
}
