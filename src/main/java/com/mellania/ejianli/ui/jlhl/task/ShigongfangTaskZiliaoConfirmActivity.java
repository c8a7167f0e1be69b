/*
 * Shows the task list for the currently stored project, filtered to tasks that are missing
 * documents. It does this as a single-page pager holding one ZongjianZiliaoTaskListFragment with
 * its arguments set before the fragment is attached.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.ZongjianZiliaoTaskListFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ShigongfangTaskZiliaoConfirmActivity extends BaseActivity {
    private ViewPager vp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_vp);
        bindViews();
        initDatas();
    }

    private void bindViews() {
        vp = (ViewPager) findViewById(R.id.vp_base_vp);
    }

    private void initDatas() {
        setBaseTitle("资料欠缺");
        List<Fragment> fragmentList = new ArrayList<>();
        // "project_id" is written by ShigongfangTaskManageActivity.initDatas; an empty string is
        // passed when nothing has been stored.
        String projectId = SpUtils.getInstance(context).getString("project_id", "");

        ZongjianZiliaoTaskListFragment rightFragement = new ZongjianZiliaoTaskListFragment();
        Bundle rightBundle = new Bundle();
        rightBundle.putString("projectId", projectId);
        // This flag tells the fragment to run in its missing-documents mode.
        rightBundle.putBoolean("isZiliaoQianque", true);
        rightFragement.setArguments(rightBundle);
        fragmentList.add(rightFragement);

        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // The pager holds just one fragment, so index 0 is the only page.
        vp.setCurrentItem(0);
    }
}
