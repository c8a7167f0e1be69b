/*
 * Shows two report fragments in a pager that cannot be swiped: my reports on page 0 and all
 * reports on page 1. A two-button radio group switches between them. The rb field tracks the
 * highlighted button. On a change to a different button, the old one is unselected and set to
 * white text, rb moves, the pager page changes, and the new button is selected with red text.
 * bindView must run before setListenter, because the listener setup reads rb and the views that
 * bindView assigns.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.AllReportFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.MyReportFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SafetyReportFragmentListActivity extends BaseActivity {
    private RadioGroup rg_file;
    private RadioButton rb_all_file;
    private RadioButton rb_my_file;
    private RadioButton rb;
    private ImageView iv_back;
    private List<Fragment> list = new ArrayList<Fragment>();
    private FragAdapter fragAdapter;
    private NoScrollViewPager vp_report;
    private final int SELECT_UNIT=222;
    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_safety_report_list,R.id.rl_head, 0);
        setBaseTitle("安全巡查报告");
        bindView();
        setListenter();

    }

    private void setListenter() {

        rg_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Ignores a check event for the button that is already highlighted.
                if (rb.getId() != i) {
                    rb.setSelected(false);
                    rb.setTextColor(getResources().getColor(R.color.white));
                    switch (i) {

                        case R.id.rb_my_file:
                            rb = rb_my_file;
                            vp_report.setCurrentItem(0);
                            break;
                        case R.id.rb_all_file:
                            rb = rb_all_file;
                            vp_report.setCurrentItem(1);
                            break;
                        // An unknown id leaves rb as it was, so the old button is highlighted
                        // again and the page does not change.
                        default:
                            break;
                    }

                    rb.setSelected(true);
                    rb.setTextColor(getResources().getColor(R.color.red));
                }

            }
        });
        // Marks the starting button, rb_my_file, to match page 0. Only the selected state is set
        // here, not the red text.
        rb.setSelected(true);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void bindView() {
        vp_report= (NoScrollViewPager) findViewById(R.id.vp_report);
        rg_file= (RadioGroup) findViewById(R.id.rg_file);
        rb_all_file= (RadioButton) findViewById(R.id.rb_all_file);
        rb_my_file= (RadioButton) findViewById(R.id.rb_my_file);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        // rb starts on the my-reports button so it matches page 0, which is set below.
        rb=rb_my_file;
        onTitleLeftClick();
        // The order of this list fixes the page indexes used in the radio listener: 0 is my
        // reports, 1 is all reports.
        list.add(new MyReportFragment());
        list.add(new AllReportFragment());
        fragAdapter=new FragAdapter(getSupportFragmentManager(),list);
        vp_report.setAdapter(fragAdapter);
        vp_report.setCurrentItem(0);

    }



}
