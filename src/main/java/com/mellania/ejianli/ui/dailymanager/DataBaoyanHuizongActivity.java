/*
 * Hosts a two-tab screen where each tab is a separate DataBaoyanHuizongFragment shown in a
 * MainViewPager. onCreate first looks up the views, then builds the pager and selects the first
 * tab, and finally attaches the click listeners. The left and right buttons act as tabs: both go
 * through initTab, which moves the pager and swaps the selected state and text colors of the
 * buttons. The back image closes the activity.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.DataBaoyanHuizongFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class DataBaoyanHuizongActivity extends FragmentActivity {
    private RelativeLayout rl_top;
    private View view_top;
    private ImageView iv_back;
    private Button bt_left, bt_right;
    private MainViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使状态栏颜色和title颜色图片一致
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            // This runs before setContentView, so the status bar is adjusted before any layout is
            // attached.
            StatusBarUtil.setImgTransparent(this);
        }
        setContentView(R.layout.activity_data_baoyan_huizong);
        // The order matters: initDatas and bindListeners use the view fields, so they are null
        // until bindViews has run.
        bindViews();
        initDatas();
        bindListeners();
    }

    private void bindViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        view_top = findViewById(R.id.view_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_left = (Button) findViewById(R.id.bt_left);
        bt_right = (Button) findViewById(R.id.bt_right);
        vp = (MainViewPager) findViewById(R.id.vp);

    }


    private void bindListeners() {
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page index 0 is the left tab. initTab keeps the pager and the button highlight
                // in step.
                initTab(0);
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(1);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void initDatas() {
        // The top bar is shown only on API 21 and up, the same condition under which onCreate
        // adjusts the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
        List<Fragment> fragmentList = new ArrayList<>();
        DataBaoyanHuizongFragment baoyanzhongFragment = new DataBaoyanHuizongFragment();
        Bundle baoyanzhongBundle = new Bundle();
        // Both pages use the same fragment class and differ only by this argument. Page 0 gets
        // status 1 and page 1 gets status 2.
        baoyanzhongBundle.putInt("inspection_status", 1);
        baoyanzhongFragment.setArguments(baoyanzhongBundle);
        fragmentList.add(baoyanzhongFragment);
        DataBaoyanHuizongFragment yibaoyanFragment = new DataBaoyanHuizongFragment();
        Bundle yibaoyanBundle = new Bundle();
        yibaoyanBundle.putInt("inspection_status", 2);
        yibaoyanFragment.setArguments(yibaoyanBundle);
        fragmentList.add(yibaoyanFragment);
        // The list order sets the page index: index 0 is the first fragment and index 1 the
        // second, which matches the button indices passed to initTab.
        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp.setOffscreenPageLimit(2);//防止页面销毁
        // Without this call, neither button would show as selected when the screen first opens.
        initTab(0);
    }


    /**
     * Only 0 picks the left button. Any other value picks the right one, but that value is still
     * passed to setCurrentItem. For example, initTab(1) shows page 1, sets the right button as
     * selected with bg_red text, and gives the left button white text.
     */
    private void initTab(int i) {
        vp.setCurrentItem(i);
        if (i == 0) {
            bt_left.setSelected(true);
            bt_right.setSelected(false);
            bt_left.setTextColor(getResources().getColor(R.color.bg_red));
            bt_right.setTextColor(getResources().getColor(R.color.white));
        } else {
            bt_left.setSelected(false);
            bt_right.setSelected(true);
            bt_left.setTextColor(getResources().getColor(R.color.white));
            bt_right.setTextColor(getResources().getColor(R.color.bg_red));
        }
    }

}
