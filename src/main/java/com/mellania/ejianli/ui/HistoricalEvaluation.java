/*
 * Shows two tabs of evaluations for the user whose id comes in the "otheruserid" extra, each tab a
 * fragment in a ViewPager that gets the same id as an argument. The title reads "我的评价" when that
 * id matches the stored user_id. The radio buttons and pager are kept in step both ways: a button
 * click calls setSelect, which restyles the tabs and moves the pager, and a swipe restyles the
 * tabs and checks the matching button.
 */
package com.mellania.ejianli.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.mellania.R;
import com.mellania.ejianli.adapter.HistoryFragmentPageAdapter;
import com.mellania.ejianli.fragment.HistoryEvaluationFragment1;
import com.mellania.ejianli.fragment.HistoryEvaluationFragment2;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;

public class HistoricalEvaluation extends BaseActivity implements
        View.OnClickListener {

    private RadioButton rb_receive;
    private RadioButton rb_send;
    private ViewPager vp;
    /**
     * Rebuilt in InitViewPage; index 0 and 1 match the tab indices used by setSelect and setTab.
     */
    private ArrayList<Fragment> list = new ArrayList<Fragment>();
    private String otheruserid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.history_evaluation);
        // Must come before initData and InitViewPage, which both read otheruserid.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        InitViewPage();
        // Styles the first tab directly, since the pager is already on page 0 and its listener has
        // not repainted anything.
        setSelect(0);
    }

    private void initData() {
        // The stored user_id is read with a null default, so without a stored id the plain title
        // "评价" is shown.
        if(otheruserid.equals(SpUtils.getInstance(context).get("user_id", null))){
            setBaseTitle("我的评价");
        }else {
            setBaseTitle("评价");
        }
    }

    private void bindListener() {
        rb_receive.setOnClickListener(this);
        rb_send.setOnClickListener(this);
    }

    private void bindViews() {
        rb_receive = (RadioButton) findViewById(R.id.rb_receive);
        rb_send = (RadioButton) findViewById(R.id.rb_send);
        vp = (ViewPager) findViewById(R.id.history_evaluation_vp);
    }

    private void fetchIntent() {
        otheruserid = getIntent().getStringExtra("otheruserid");
    }

    private void InitViewPage() {
        list = new ArrayList<Fragment>();
        Fragment f1 = new HistoryEvaluationFragment1();
        Fragment f2 = new HistoryEvaluationFragment2();
        Bundle b1 = new Bundle();
        b1.putString("otheruserid",otheruserid);
        f1.setArguments(b1);
        Bundle b2 = new Bundle();
        b2.putString("otheruserid",otheruserid);
        f2.setArguments(b2);
        list.add(f1);
        list.add(f2);
        vp.setAdapter(new HistoryFragmentPageAdapter(
                getSupportFragmentManager(), list));
        vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Runs on swipes and also after setSelect moves the pager, so setTab may run twice
                // for one click with the same index.
                setTab(position);
                (position == 0 ? rb_receive : rb_send).setChecked(true);
            }
        });
        vp.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_receive:
                setSelect(0);
                break;
            case R.id.rb_send:
                setSelect(1);
                break;
            default:
                break;
        }
    }

    /**
     * Called for button clicks and the initial state; index 0 is the receive tab, 1 the send tab.
     */
    private void setSelect(int index) {
        setTab(index);
        vp.setCurrentItem(index);
    }

    private void reSetTextColor() {
        rb_receive.setTextColor(Color.GRAY);
        rb_send.setTextColor(Color.GRAY);
    }

    private void resetImg() {
        rb_receive.setBackgroundResource(R.drawable.com_tab_normal);
        rb_send.setBackgroundResource(R.drawable.com_tab_normal);
    }

    /**
     * Both tabs go back to grey and normal first, then only the selected one turns red; an index
     * other than 0 or 1 leaves both grey.
     */
    private void setTab(int currentItem) {
        reSetTextColor();
        resetImg();
        switch (currentItem) {
            case 0:
                rb_receive.setTextColor(Color.RED);
                rb_receive.setBackgroundResource(R.drawable.com_tab);
                break;
            case 1:
                rb_send.setTextColor(Color.RED);
                rb_send.setBackgroundResource(R.drawable.com_tab);
                break;
        }
    }

}
