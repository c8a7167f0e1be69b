/*
 * Report screen that holds two report pages in a NoScrollViewPager and switches between them with
 * a radio group, with the personal report at index 0 and the full report at index 1. The field rb
 * remembers the highlighted button, so a check change can reset it to white text and mark the new
 * one in red before moving the pager. bindView must run before setListenter, because the listener
 * code reads rb and the views that bindView looks up.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.AllReportFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.MyReportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全验收/统计报表界面/
 */

public class SafetyAcceptanceReportActivity extends BaseActivity {
    private ImageView iv_back;
    private NoScrollViewPager vp_report;
    private RadioGroup rg_file;
    private RadioButton rb_all_file;
    private RadioButton rb_my_file;
    private List<Fragment> list = new ArrayList<>();
    private FragAdapter fragAdapter;
    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;
    private RadioButton rb;
    private final int SELECT_UNIT = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safety_report_list, R.id.rl_head, 0);
        setBaseTitle("安全验收报告");
        bindView();
        setListenter();
    }

    private void setListenter() {
        rg_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Ignores a check on the button that is already highlighted. Otherwise the old
                // button is reset before rb is moved.
                if (rb.getId() != i) {
                    rb.setSelected(false);
                    rb.setTextColor(getResources().getColor(R.color.white));
                    // The page index follows the order in which bindView adds the fragments:
                    // rb_my_file maps to 0 and rb_all_file to 1. An id matching neither case
                    // leaves rb and the page unchanged.
                    switch (i) {
                        case R.id.rb_my_file:
                            rb = rb_my_file;
                            vp_report.setCurrentItem(0);
                            break;
                        case R.id.rb_all_file:
                            rb = rb_all_file;
                            vp_report.setCurrentItem(1);
                            break;
                    }
                    rb.setSelected(true);
                    rb.setTextColor(getResources().getColor(R.color.red));

                }
            }
        });
        // Marks the initial button, rb_my_file, as selected to match page 0 shown at start.
        rb.setSelected(true);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindView() {
        vp_report = (NoScrollViewPager) findViewById(R.id.vp_report);
        rg_file = (RadioGroup) findViewById(R.id.rg_file);
        rb_all_file = (RadioButton) findViewById(R.id.rb_all_file);
        rb_my_file = (RadioButton) findViewById(R.id.rb_my_file);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        rb = rb_my_file;
        onTitleLeftClick();
        // This list order fixes the page index that the radio listener relies on.
        list.add(new MyReportFragment());
        list.add(new AllReportFragment());
        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        vp_report.setAdapter(fragAdapter);
        vp_report.setCurrentItem(0);
    }

}
