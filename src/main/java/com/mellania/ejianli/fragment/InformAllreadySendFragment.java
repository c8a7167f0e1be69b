/*
 * Shows submitted notices as seven pages in a MainViewPager, one NoticeFragment per status code,
 * with a row of buttons acting as tabs. initView looks up the pager and buttons first, then builds
 * one page per typeArr entry and installs the adapter. The index into typeArr is the pager page,
 * and onClick maps each button to an explicit page index. When a page is chosen, selected
 * highlights the matching button and resets the rest.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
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
 * 通知-递交的通知
 */
@SuppressLint("ValidFragment")
public class InformAllreadySendFragment extends BaseFragment {

    /**
     * Root view created in bindViews and returned by initView.
     */
    View view;
    MainViewPager vpContent;

    @BindView(R.id.ll_content)
    HorizontalScrollView llContent;
    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_output)
    Button btnOutput;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.btn_unconfirmed)
    Button btnUnconfirmed;
    @BindView(R.id.btn_to_recheck)
    Button btnToRecheck;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.btn_reject)
    Button btnReject;

    // 对应这7个标签
    private int[] typeArr = new int[]{-10, -1, 0, 2, 3, 1, -2};
    /**
     * Filled by initDatas in typeArr order, so page i carries status typeArr[i].
     */
    private ArrayList<NoticeFragment> fragments = new ArrayList<NoticeFragment>();


    private String type;
    private String project_group_id;

    /**
     * Values arrive through a non-default constructor, which is what the ValidFragment lint
     * suppression covers.
     */
    public InformAllreadySendFragment(String project_group_id, String type) {
        this.type = type;
        this.project_group_id = project_group_id;
    }

    /**
     * bindViews must come before initDatas, which uses vpContent and btnAll.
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

        // Cleared first so that a repeated call rebuilds the seven pages instead of adding seven
        // more.
        fragments.clear();
        for (int i = 0; i < typeArr.length; i++) {

            NoticeFragment f = new NoticeFragment();

            Bundle args = new Bundle();
            // Every page shares the same tab_type; only status tells them apart.
            args.putInt("tab_type", 1);// 1，递交的 2，收到的
            args.putInt("status", typeArr[i]);// status传递

            f.setArguments(args);
            fragments.add(f);
        }
        // Logs the built page list at error level under the tag "tag".
        Log.e("tag", fragments.toString());


        // Pages are nested fragments, so the child fragment manager owns them.
        MyFragpagerAdapter myFragpagerAdapter = new MyFragpagerAdapter(getChildFragmentManager(), fragments);
        vpContent.setAdapter(myFragpagerAdapter);
        // Page 0 and btnAll start together so the tab highlight matches the visible page.
        vpContent.setCurrentItem(0);
        selected(btnAll);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Resets all seven buttons to unselected black text, then marks only the given button selected
     * and red.
     */
    private void selected(TextView view) {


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
     * 获取组件
     */
    private void bindViews() {
        view = createViewLoad(R.layout.fragment_notice_send, R.id.ll_content, R.id.vp_content);

        // Fields are looked up in the new root view here, so they are set before initDatas uses
        // them.
        vpContent = (MainViewPager) view.findViewById(R.id.vp_content);

        btnSend = (Button) view.findViewById(R.id.btn_send);
        btnUnconfirmed = (Button) view.findViewById(R.id.btn_unconfirmed);
        btnToRecheck = (Button) view.findViewById(R.id.btn_to_recheck);
        btnReply = (Button) view.findViewById(R.id.btn_reply);
        btnOutput = (Button) view.findViewById(R.id.btn_output);
        btnAll = (Button) view.findViewById(R.id.btn_all);
        btnReject = (Button) view.findViewById(R.id.btn_reject);


    }

    /**
     * Binds the annotated fields and the click mapping to the view returned by the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @OnClick({R.id.btn_all, R.id.btn_unconfirmed, R.id.btn_send, R.id.btn_reject, R.id.btn_reply, R.id.btn_to_recheck, R.id.btn_output})
    public void onClick(View v) {
        // Cases are not listed in page order; each page index must match the button's position in
        // typeArr. For example, btn_send goes to page 2 (status 0) and btn_reject to page 6
        // (status -2).
        switch (v.getId()) {
            case R.id.btn_reject: // 已驳回
                selected(btnReject);
                vpContent.setCurrentItem(6);
                break;
            case R.id.btn_all: // 全部
                vpContent.setCurrentItem(0);
                selected(btnAll);

                break;
            case R.id.btn_send: // 草稿状态
                selected(btnSend);
                vpContent.setCurrentItem(2);
                break;
            case R.id.btn_reply:// 待回复
                selected(btnReply);
                vpContent.setCurrentItem(3);
                break;
            case R.id.btn_to_recheck:// 待复查
                selected(btnToRecheck);
                vpContent.setCurrentItem(4);
                break;
            case R.id.btn_output:// 待输出
                selected(btnOutput);
                vpContent.setCurrentItem(5);
                break;
            case R.id.btn_unconfirmed: // 待签发
                vpContent.setCurrentItem(1);
                selected(btnUnconfirmed);
                break;
            default:
                break;
        }
    }

    /**
     * Both overrides read the enclosing fragments list, so the pager shows exactly the pages built
     * in initDatas.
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

}
