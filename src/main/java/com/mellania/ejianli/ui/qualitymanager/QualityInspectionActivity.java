/*
 * Shows two inspection lists as pages of a pager, with a left/right button pair acting as tabs,
 * plus back, search and new-inspection actions. onCreate runs a fixed order: it reads the stored
 * token and unit_type and the incoming model, binds the views, points every click at this
 * activity, sets the initial tab look, and then builds the pager. The model value is passed
 * unchanged to both pages and to the search and new-inspection screens. The button highlight and
 * the pager page are kept in step by the two tab branches of onClick, each of which restyles both
 * buttons and then moves the pager.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class QualityInspectionActivity extends BaseActivity {

    private ImageView iv_back, iv_add;
    private MainViewPager view_pager;
    private String token;
    private ImageView iv_search;
    private String model;
    private Button btn_left;
    private Button btn_right;
    private VpContentAdapter vpContentAdapter;
    private QualityJFInspectionFragment myFragment;
    private QualityJFInspectionFragment allFragment;
    private String unit_type;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private final static int NEW_INSPECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_inspection, R.id.rl_top, R.id.view_pager);
        // The order matters: model must be read before initViewPager hands it to the fragments,
        // and the views must be bound before setListener and initData touch them.
        fetchIntent();
        bindView();
        setListener();
        initData();
        initViewPager();
    }

    private void fetchIntent() {
        // Both preference reads fall back to an empty string when nothing is stored.
        token = SpUtils.getInstance(this).getString("token", "");
        unit_type = SpUtils.getInstance(QualityInspectionActivity.this).getString("unit_type", "");
        // This is null when the starting intent has no "model" extra, and it is forwarded as is.
        model = getIntent().getStringExtra("model");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
    }

    private void setListener() {
        // Every click lands in onClick below, so this activity must be usable as a click listener
        // through BaseActivity.
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void initData() {
        // The starting look matches page 0: the left button is selected with red text and the
        // right one is unselected with white text.
        btn_left.setSelected(true);
        btn_left.setTextColor(getResources().getColor(R.color.font_red));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        // The base class handles each click first, before the id switch below runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent1 = new Intent(this, InspectionSearchActivity.class);
                intent1.putExtra("model", model);
                // Search always opens with task type "0", together with the current model.
                intent1.putExtra("task_type", "0");
                startActivity(intent1);
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, NewQualityInspectionActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("internallyPiloting", "1");
                intent.putExtra("task_type", "0");
                // The new-inspection screen opens with internallyPiloting "1" and task type "0",
                // under request code NEW_INSPECTION.
                startActivityForResult(intent, NEW_INSPECTION);
                break;
            case R.id.btn_left:
                // The left tab selects page 0; the right tab does the mirror image for page 1.
                // Both restyle both buttons, so exactly one is selected at a time.
                btn_left.setSelected(true);
                btn_left.setTextColor(getResources().getColor(R.color.font_red));
                btn_right.setSelected(false);
                btn_right.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_right:
                btn_right.setSelected(true);
                btn_right.setTextColor(getResources().getColor(R.color.font_red));
                btn_left.setSelected(false);
                btn_left.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the new-inspection screen get only the base handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViewPager() {
        // The list order sets the page index: the "1" fragment is page 0 (left button) and the "2"
        // fragment is page 1 (right button).
        myFragment = new QualityJFInspectionFragment("1", model);
        allFragment = new QualityJFInspectionFragment("2", model);
        fragments.add(myFragment);
        fragments.add(allFragment);

        // The fragments list must already be filled at this point, because the adapter reads it
        // directly for its pages and its count (two).
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);
    }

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
