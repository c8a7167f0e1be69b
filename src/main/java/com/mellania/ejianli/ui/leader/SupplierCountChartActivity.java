/*
 * Shows two pages, SupplierCountInformFragment and SupplierCountMeetingFragment, in a ViewPager
 * that has a button for each page. A button click selects its page, and a swipe recolours the
 * buttons, so both paths leave the selected button with red text and the other with white text.
 * The meeting fragment is built with -1 when the stored unit_type is 2 or 3, and with 0 for any
 * other value.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商统计
 */
public class SupplierCountChartActivity extends BaseActivity {

    private ImageView iv_back;
    private Button btn_inform;
    private Button btn_meeting;
    private ViewPager view_pager;
    /**
     * List order fixes page indexes: 0 is the inform page and 1 the meeting page; the adapter,
     * onPageSelected and onClick all depend on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private SupplierCountInformFragment supplierCountInformFragment;
    private SupplierCountMeetingFragment supplierCountMeetingFragment;
    private VpContentAdapter vpContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_supplier_count_chart, R.id.rl_top, R.id.xlv_base);
        bindView();
        setListener();
        initDatas();
        initViewPager();
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_inform = (Button) findViewById(R.id.btn_inform);
        btn_meeting = (Button) findViewById(R.id.btn_meeting);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void initDatas() {
        // Sets the button state for page 0, the page the pager opens on.
        btn_inform.setSelected(true);
        btn_inform.setTextColor(getResources().getColor(R.color.font_red));
        btn_meeting.setSelected(false);
        btn_meeting.setTextColor(getResources().getColor(R.color.white));
    }

    private void initViewPager() {
        supplierCountInformFragment = new SupplierCountInformFragment();
        // unit_type is stored as a string and parsed here; an empty or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int mySingleType = Integer.parseInt(SpUtils.getInstance(context).get("unit_type", ""));
        if (mySingleType == 3||mySingleType==2){
            supplierCountMeetingFragment = new SupplierCountMeetingFragment(-1);
        }else{
            supplierCountMeetingFragment = new SupplierCountMeetingFragment(0);

        }
        fragments.add(supplierCountInformFragment);
        fragments.add(supplierCountMeetingFragment);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        // Keeps the buttons in step with swipes: position 0 selects inform and position 1 selects
        // meeting, and each gets red text when selected and white text otherwise.
        view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btn_inform.setSelected(position == 0);
                btn_inform.setTextColor(getResources().getColor(position == 0 ? R.color.font_red : R.color.white));
                btn_meeting.setSelected(position == 1);
                btn_meeting.setTextColor(getResources().getColor(position == 1 ? R.color.font_red : R.color.white));
            }
        });
        view_pager.setCurrentItem(0);

    }

    private void setListener() {
        // The activity itself handles all three clicks, and onClick dispatches on the view id.
        iv_back.setOnClickListener(this);
        btn_inform.setOnClickListener(this);
        btn_meeting.setOnClickListener(this);
    }


    /**
     * Button clicks set the selection and colours directly and then move the pager; the page
     * listener then applies the same state again.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_inform:
                btn_inform.setSelected(true);
                btn_inform.setTextColor(getResources().getColor(R.color.font_red));
                btn_meeting.setSelected(false);
                btn_meeting.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_meeting:
                btn_meeting.setSelected(true);
                btn_meeting.setTextColor(getResources().getColor(R.color.font_red));
                btn_inform.setSelected(false);
                btn_inform.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Serves pages straight from the fragments list, so getCount and the page indexes follow that
     * list's order and size.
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
