/*
 * Shows two fragments in a NoScrollViewPager, switched by a radio group whose selected button and
 * underline are highlighted in red. The title bar's date button opens the date popup of the
 * fragment on the current page. rb_temp and view_temp track the highlighted button and underline,
 * and bindViews sets them before bindListener first checks the income button.
 */
package com.mellania.ejianli.ui.mypager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.topupaward.view.redfragment.RedIncomeFrament;
import com.mellania.ejianli.ui.topupaward.view.redfragment.RedPayOffFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 红包明细(收入明细 收入支出，支出明细)
 */
public class RedDetailsActivity extends BaseActivity {

    /**
     * The order here fixes the page indexes that the radio handler and onRight1Click depend on: 0
     * is income and 1 is payout.
     */
    private List<Fragment> list=new ArrayList<>();
    private NoScrollViewPager vp_red;
    private RadioGroup rg_income;
    private RadioButton rb_income_details;//收入明细
    private RadioButton rb_income_expenses_details;//收入支出明细
    private RadioButton rb_expenses_details;//支出明细
    private FragAdapter fragAdapter;

    private RadioButton rb_temp;
    //收入支出明细横线
    private View view_1;
    //收入明细横线
    private View view_2;
    //支出明细横线
    private View view_3;
    private View view_temp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.red_details_activity);
        setBaseTitle("明细");
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        setRight1ResouceId(R.drawable.red_date);
    }
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The casts rely on the list order set in bindViews.
        if(vp_red.getCurrentItem()==0){
            ((RedIncomeFrament)list.get(0)).showTimewPw();
        }else if(vp_red.getCurrentItem()==1){
            ((RedPayOffFragment)list.get(1)).showTimewPw();
        }

    }

    private void bindListener() {
                rg_income.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {/** 点击切换item的时候改变title 的样式用rb_temp记录 */
                // Skips the update when the checked button is already the highlighted one.
                if (rb_temp.getId() != checkedId){
                switch (checkedId) {
                    case R.id.rb_income_details:
                        changeTitle(rb_income_details, view_2);
                        vp_red.setCurrentItem(0);
                        break;
                    case R.id.rb_expenses_details:
                        changeTitle(rb_expenses_details,view_3);
                        vp_red.setCurrentItem(1);
                        break;
                    default:
                            break;
                }

            }
        }
    });
                // When this button was not already checked, checking it fires the listener above.
                // That highlights it and moves the pager to page 0.
                rb_income_details.setChecked(true);
    }

    /**
     * The parameters shadow the fields of the same names. The previous button and underline are
     * grayed out before rb_temp and view_temp are moved to the new ones, and doing it in the other
     * order would gray out the new selection.
     */
    private void changeTitle(RadioButton rb_income_details, View view_1) {
        rb_income_details.setTextColor(this.getResources().getColor(R.color.font_red));
        view_1.setBackgroundColor(this.getResources().getColor(R.color.font_red));
        view_temp.setBackgroundColor(this.getResources().getColor(R.color.bg_gray));
        rb_temp.setTextColor(this.getResources().getColor(R.color.gray_normal));
        rb_temp = rb_income_details;
        view_temp=view_1;
    }

    private void bindViews() {
       rg_income= (RadioGroup)findViewById(R.id.rg_income);
       rb_income_details= (RadioButton)findViewById(R.id.rb_income_details);
       rb_income_expenses_details= (RadioButton)findViewById(R.id.rb_income_expenses_details);
       rb_expenses_details= (RadioButton)findViewById(R.id.rb_expenses_details);
       vp_red=(NoScrollViewPager)findViewById(R.id.vp_red);
       // Starts tracking the income-expenses button and view_1, so the first check of the income
       // button differs from rb_temp and resets those two to gray.
       rb_temp = rb_income_expenses_details;
       view_1 = findViewById(R.id.view_1);
       view_2 = findViewById(R.id.view_2);
       view_3 = findViewById(R.id.view_3);
       view_temp = view_1;
       list.add(new RedIncomeFrament());
       list.add(new RedPayOffFragment());
       fragAdapter=new FragAdapter(getSupportFragmentManager(),list);
       vp_red.setAdapter(fragAdapter);
       vp_red.setCurrentItem(0);
}
}
