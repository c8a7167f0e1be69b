/*
 * Hosts two SafeHazardFragment pages in a ViewPager with two tab buttons; the pages are built with
 * "1" and "2" and the same unit id. The unit id and name start from preferences. Tapping the unit
 * row opens HazardUnitActivity, and the unit it returns replaces unit_id and refreshes both
 * fragments. The add button opens a two-choice dialog that starts AddHazardActivity with
 * hazards_type "1" or "2", and a RESULT_OK from it refreshes both fragments with the current unit
 * id. Tab clicks and pager swipes keep the selected button and text colours in step.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SafeHazardActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int NEW_HAZARD=1;
    private static final int SELECT_UNIT=2;
    private ImageView iv_back;
    private Button btn_left;
    private Button btn_right;
    private ViewPager view_pager;
    private VpContentAdapter vpContentAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ImageView iv_add;
    private SafeHazardFragment safeHazardFragment1;
    private SafeHazardFragment safeHazardFragment2;
    private ImageView iv_party;
    private RelativeLayout rl_unit;
    /**
     * Starts from preferences and is overwritten by the unit picked in HazardUnitActivity; both
     * fragments are refreshed with it.
     */
    private String unit_id;
    private String unit_name;
    private TextView tv_unit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_hazard, R.id.rl_top, R.id.xlv_base);
        fetchIntent();
        bindView();
        setListener();
        initDatas();
        initViewPager();
        // Shows the stored unit name, or an empty string if none was saved.
        tv_unit_name.setText(unit_name);
        // The unit picker row is shown only when Util.isCurrentUnitIsJiafang returns true.
        if(Util.isCurrentUnitIsJiafang(this)){
            rl_unit.setVisibility(View.VISIBLE);
        }else {
            rl_unit.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the unit id and name from SpUtils preferences, defaulting to empty strings; the
     * launching Intent is not read.
     */
    private void fetchIntent() {
        unit_id = SpUtils.getInstance(this).getString("unit_id", "");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
    }


    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_party = (ImageView) findViewById(R.id.iv_party);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
    }

    /**
     * Initial tab state matches page 0, which initViewPager selects.
     */
    private void initDatas() {
        btn_left.setSelected(true);
        btn_left.setTextColor(getResources().getColor(R.color.font_red));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));

    }

    private void initViewPager() {
        // Both fragments get the same unit_id; only the first argument differs between them.
        safeHazardFragment1 = new SafeHazardFragment( "1",unit_id);
        safeHazardFragment2 = new SafeHazardFragment( "2",unit_id);

        fragments.add(safeHazardFragment1);
        fragments.add(safeHazardFragment2);

        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        // Swipes update the buttons the same way the tab clicks do, so the buttons and the pager
        // stay in sync.
        view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btn_left.setSelected(position == 0);
                btn_left.setTextColor(getResources().getColor(position == 0 ? R.color.font_red : R.color.white));
                btn_right.setSelected(position == 1);
                btn_right.setTextColor(getResources().getColor(position == 1 ? R.color.font_red : R.color.white));
            }
        });
        view_pager.setCurrentItem(0);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_party.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rl_unit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Each dialog choice starts AddHazardActivity with its own hazards_type; both use
                // NEW_HAZARD, so either result refreshes both lists.
                Util.showDialog(context, "选择类型", "辨识评价", "辨识评价审核", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, AddHazardActivity.class);
                        intent1.putExtra("hazards_type", "1");
                        startActivityForResult(intent1,NEW_HAZARD);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(context, AddHazardActivity.class);
                        intent1.putExtra("hazards_type", "2");
                        startActivityForResult(intent1,NEW_HAZARD);
                    }
                });

                break;

            case R.id.iv_party:
                intent = new Intent(this, HazardPollingListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_left:
                btn_left.setSelected(true);
                btn_left.setTextColor(getResources().getColor(R.color.font_red));
                btn_right.setSelected(false);
                btn_right.setTextColor(getResources().getColor(R.color.white));

                // When the page actually changes, onPageSelected also runs and sets the same
                // button state.
                view_pager.setCurrentItem(0);

                break;

            case R.id.btn_right:
                btn_right.setSelected(true);
                btn_right.setTextColor(getResources().getColor(R.color.font_red));
                btn_left.setSelected(false);
                btn_left.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);

                break;

            case R.id.rl_unit:

                intent = new Intent(this, HazardUnitActivity.class);
                startActivityForResult(intent, SELECT_UNIT);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new hazard may belong to either page, so both fragments reload with the current
        // unit_id.
        if (requestCode == NEW_HAZARD && resultCode == RESULT_OK) {
            safeHazardFragment1.refresh(unit_id);
            safeHazardFragment2.refresh(unit_id);
        }

        if (requestCode == SELECT_UNIT && resultCode == RESULT_OK) {
            // The picked unit replaces unit_id for later refreshes too, including those after
            // NEW_HAZARD, but it is not written back to preferences here.
            unit_id = data.getStringExtra("unit_id");
            String name = data.getStringExtra("name");
            tv_unit_name.setText(name);
            safeHazardFragment1.refresh(unit_id);
            safeHazardFragment2.refresh(unit_id);
        }
    }


    /**
     * Serves the fixed fragments list by position, so the pager has exactly two pages.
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
