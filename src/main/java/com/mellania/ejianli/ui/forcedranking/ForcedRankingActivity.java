/*
 * Shows two swipeable ranking pages, one for people and one for units, in a pager under a two-tab
 * strip, and sends each filter result back to the page that asked for it. onCreate finds the
 * views, wires the clicks, builds the shared fragments list and its adapter, and then sets the
 * starting tab colours. The filter text opens a filter screen that depends on the current page.
 * onActivityResult uses the request code to pick the fragment at index 0 or 1 and calls its
 * refresh with the returned time range and either a type or a unit type id.
 */
package com.mellania.ejianli.ui.forcedranking;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 强排排名
 */

public class ForcedRankingActivity extends BaseActivity {

    private LinearLayout ll_content;
    private TextView tv_people;
    private TextView tv_unit;
    private View v_people;
    private View v_unit;
    private LinearLayout ll_back;
    private TextView tv_score_filter;
    private LinearLayout ll_title;
    private MainViewPager vp_forced_ranking;
    /**
     * Index 0 holds the people page and index 1 the unit page; ForcedAdapter, onActivityResult and
     * the tab clicks all depend on this order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private View v_top;
    private PopupWindow pw_filter;
    private View v_base_infobar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        setViewLoad(R.layout.activity_forced_ranking, R.id.ll_title, R.id.vp_forced_ranking);
        // The views are looked up before the listeners, the pager and the data setup use them,
        // because each of those steps dereferences the view fields and would hit null if run
        // earlier.
        fetchIntent();
        bindViews();
        bindListener();
        initViewPager();
        initData();
    }

    private void initData() {
        setBaseTitle("绩效排名");
        setRight1Text("筛选");
        setRight2ResouceId(R.drawable.score_filter);
        // The people tab starts highlighted and the unit tab greyed, matching pager item 0;
        // onClick applies the same colour pairs whenever the tab changes.
        tv_people.setTextColor(getResources().getColor(R.color.font_red));
        v_people.setBackgroundColor(getResources().getColor(R.color.bg_red));
        tv_unit.setTextColor(getResources().getColor(R.color.font_black));
        v_unit.setBackgroundColor(getResources().getColor(R.color.font_gray));
        vp_forced_ranking.setCurrentItem(0);
        // The info bar is shown only from API 21 on, the same level at which onCreate makes the
        // status bar transparent, and is hidden below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            v_base_infobar.setVisibility(View.GONE);
        }
    }

    /**
     * These request codes are passed to startActivityForResult in onClick and matched in
     * onActivityResult, so the two values must stay distinct.
     */
    private final int TO_USER_FILTER = 1;
    private final int TO_UNIT_FILTER = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UtilLog.e("tag", resultCode + "--" + requestCode);
        String type;
        // A refresh happens only on RESULT_OK with non-null data, so a cancelled filter screen
        // leaves the page's current results in place.
        if (resultCode == RESULT_OK && requestCode == TO_USER_FILTER) {
            if (data != null) {
                String start_time = data.getStringExtra("start_time");
                String end_time = data.getStringExtra("end_time");
                type = data.getStringExtra("type");
                // The instanceof check guards the cast in case the slot holds some other
                // BaseFragment.
                if (fragments.get(0) instanceof PeopleRankFagment) {
                    PeopleRankFagment peopleRankFagment = (PeopleRankFagment) fragments.get(0);
                    peopleRankFagment.refresh(start_time, end_time, type);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == TO_UNIT_FILTER) {
            if (data != null) {
                String start_time = data.getStringExtra("start_time");
                String end_time = data.getStringExtra("end_time");
                // The unit filter returns unit_type_id where the people filter returns type, and
                // it is passed as the third refresh argument.
                String unit_type_id = data.getStringExtra("unit_type_id");
                if (fragments.get(1) instanceof UnitRankFragment) {
                    UnitRankFragment peopleRankFagment = (UnitRankFragment) fragments.get(1);
                    peopleRankFagment.refresh(start_time, end_time, unit_type_id);
                }
            }
        }
    }

    private void initViewPager() {
        // Reuse the page fragments the FragmentManager restored, so the list holds the ones shown.
        Fragment savedPeople = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp_forced_ranking.getId() + ":" + 0);
        Fragment savedUnit = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp_forced_ranking.getId() + ":" + 1);
        // A new instance is used when no restored fragment carries the adapter's tag or the
        // restored one has another type, as on a first launch.
        PeopleRankFagment peopleRankFagment = savedPeople instanceof PeopleRankFagment ? (PeopleRankFagment) savedPeople : new PeopleRankFagment();
        UnitRankFragment unitRankFragment = savedUnit instanceof UnitRankFragment ? (UnitRankFragment) savedUnit : new UnitRankFragment();
        fragments.add(peopleRankFagment);
        fragments.add(unitRankFragment);
        ForcedAdapter forcedAdapter = new ForcedAdapter(getSupportFragmentManager());
        vp_forced_ranking.setAdapter(forcedAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while swiping, so neither
        // page loses its loaded data when off screen.
        vp_forced_ranking.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_people:
                tv_people.setTextColor(getResources().getColor(R.color.font_red));
                v_people.setBackgroundColor(getResources().getColor(R.color.bg_red));
                tv_unit.setTextColor(getResources().getColor(R.color.font_black));
                v_unit.setBackgroundColor(getResources().getColor(R.color.font_gray));
                vp_forced_ranking.setCurrentItem(0);
                break;
            case R.id.tv_unit:
                tv_people.setTextColor(getResources().getColor(R.color.font_black));
                v_people.setBackgroundColor(getResources().getColor(R.color.font_gray));
                tv_unit.setTextColor(getResources().getColor(R.color.font_red));
                v_unit.setBackgroundColor(getResources().getColor(R.color.bg_red));
                vp_forced_ranking.setCurrentItem(1);
                break;
            case R.id.tv_score_filter:
                // The visible page decides the filter: page 0 opens RankFilterActivity with code
                // 1, and any other page opens UnitFilterActivity with code 2.
                if(vp_forced_ranking.getCurrentItem() == 0){
                    Intent intent = new Intent(context,RankFilterActivity.class);
                    startActivityForResult(intent,TO_USER_FILTER);
                } else {
                    Intent intent = new Intent(context,UnitFilterActivity.class);
                    startActivityForResult(intent,TO_UNIT_FILTER);
                }
                break;
        }
    }

    private void bindViews() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        v_people = findViewById(R.id.v_people);
        v_unit = findViewById(R.id.v_unit);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_score_filter = (TextView) findViewById(R.id.tv_score_filter);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        vp_forced_ranking = (MainViewPager) findViewById(R.id.vp_forced_ranking);
        v_top = findViewById(R.id.v_top);
        v_base_infobar = findViewById(R.id.v_base_infobar);
    }

    private void bindListener() {
        tv_people.setOnClickListener(this);
        tv_unit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_score_filter.setOnClickListener(this);
    }

    private void fetchIntent() {
    }

    /**
     * FragmentPagerAdapter stores its fragments under tags built from the pager id and the
     * position, which is the tag initViewPager searches for. getItem is called only when no
     * fragment with that tag exists yet.
     */
    class ForcedAdapter extends FragmentPagerAdapter {

        public ForcedAdapter(FragmentManager fm) {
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
