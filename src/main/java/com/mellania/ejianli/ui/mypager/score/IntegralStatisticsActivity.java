/*
 * Shows a two-page statistics screen: a ranking fragment and an analysis fragment inside a view
 * pager, switched by two tab labels, each with an underline view. onCreate binds the views first,
 * then attaches click listeners, paints the initial tab state and finally builds the pager,
 * because every later step reads the fields that bindViews fills. The fragments list is shared
 * with the inner adapter, so its order defines the page indexes: 0 is ranking and 1 is analysis,
 * matching the setCurrentItem calls in onClick.
 */
package com.mellania.ejianli.ui.mypager.score;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分统计
 */
public class IntegralStatisticsActivity extends BaseActivity {

    /**
     * Backing list for StatisticsAdapter, filled once in initViewPager; the adapter reads this
     * field directly, so the order of the add calls is the page order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private MainViewPager vp_integral;
    private TextView tv_analysis, tv_ranking;
    private View v_ranking, v_analysis;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_integral_statistics);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        initViewPager();
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        IntegralRankFragment integralRankFragment = new IntegralRankFragment();
        IntegralAnalysisFragment integralAnalysisFragment = new IntegralAnalysisFragment();

        fragments.add(integralRankFragment);
        fragments.add(integralAnalysisFragment);

        StatisticsAdapter safetyAdapter = new StatisticsAdapter(getSupportFragmentManager());
        vp_integral.setAdapter(safetyAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either page.
        vp_integral.setOffscreenPageLimit(2);// 设置预加载页面数量
    }

    /**
     * 集成fragment的适配器(fragment相当于子页面)
     */
    class StatisticsAdapter extends FragmentPagerAdapter {

        public StatisticsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // arg0 is the page index and is used directly as the list index, so it stays in range
            // only while getCount returns the list size.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch highlights the tapped tab with red text and a red underline, resets the
        // other tab to black text with a gray underline, and moves the pager to the matching
        // index.
        switch (v.getId()) {
            case R.id.tv_ranking:
                tv_ranking.setTextColor(getResources().getColor(R.color.font_red));
                v_ranking.setBackgroundColor(getResources().getColor(R.color.bg_red));
                tv_analysis.setTextColor(getResources().getColor(R.color.font_black));
                v_analysis.setBackgroundColor(getResources().getColor(R.color.font_gray));
                vp_integral.setCurrentItem(0);
                break;
            case R.id.tv_analysis:
                tv_ranking.setTextColor(getResources().getColor(R.color.font_black));
                v_ranking.setBackgroundColor(getResources().getColor(R.color.font_gray));
                tv_analysis.setTextColor(getResources().getColor(R.color.font_red));
                v_analysis.setBackgroundColor(getResources().getColor(R.color.bg_red));
                vp_integral.setCurrentItem(1);
                break;
        }
    }

    private void bindListener() {
        tv_ranking.setOnClickListener(this);
        tv_analysis.setOnClickListener(this);
    }

    private void initData() {
        setBaseTitle("积分统计");
        tv_ranking.setTextColor(getResources().getColor(R.color.font_red));
        v_ranking.setBackgroundColor(getResources().getColor(R.color.bg_red));
        tv_analysis.setTextColor(getResources().getColor(R.color.font_black));
        v_analysis.setBackgroundColor(getResources().getColor(R.color.font_gray));
        // Paints the same state as tapping the ranking tab, so the highlighted tab agrees with
        // page 0 when the screen opens.
        vp_integral.setCurrentItem(0);
    }

    private void bindViews() {
        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_analysis = (TextView) findViewById(R.id.tv_analysis);
        v_ranking = findViewById(R.id.v_ranking);
        v_analysis = findViewById(R.id.v_analysis);
        vp_integral = (MainViewPager) findViewById(R.id.vp_integral);
    }

    private void fetchIntent() {
    }
}
