/*
 * Hosts a row of tabs above a pager with one ShigongBaoyanTaskFragment per tab child of ll_tab. It
 * reads the current project from preferences through keys built from the user id and project group
 * id, copies it into global preference keys, and shows its name. Each page gets its own
 * constructor_visible value by tab index. onRefreshFragment re-reads the same preferences and
 * pushes the project id, that value and condition to every page through OnFragmentRefreshListener.
 * Clicking a tab switches the pager and restyles the tab row.
 */
package com.mellania.ejianli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/*************
 *
 * 资料签确认书 首页
 ********/
public class SgbyZiliaoqianqueFragment extends BaseFragment  implements OnFragmentRefreshListener {

    private View view;

    private TextView tv_floor_name;
    private LinearLayout ll_tab;
    private MainViewPager vp;

    /**
     * Indexed by tab position: tab 0 gets -1, tab 1 gets 1, tab 2 gets 2, tab 3 gets 4, tab 4 gets
     * 5, both when pages are created and when they are refreshed.
     */
    private int[]  constructorArr = {-1, 1, 2, 4, 5};



    private int selectTabIndex = 0;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Holds the same page fragments as fragmentList in the same order, so refreshData can pair
     * entry i with constructorArr[i].
     */
    private List<OnFragmentRefreshListener> freshList = new ArrayList<>();

    /**
     * Passed to the host activity's startActivityForResult, so the floor-selection result goes to
     * the activity rather than this fragment.
     */
    private final int TO_SELECT_FLOOR = 0;
    private final int TO_ADD = 1;
    private String all;
    private int condition;
    private String projectId;
    private String projectName;





    @Override
    public View initView() {
        // The order matters: fetchIntent fills all and condition, and bindViews finds the views,
        // before bindListeners and initDatas use them.
        view = createViewLoad(R.layout.fragment_sgby_ziliaoqianque,0,R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();




        return view;
    }


    private void fetchIntent() {
        Bundle arguments = getArguments();
        all = arguments.getString("all", "");
        // getInt returns 0 when condition is absent.
        condition = arguments.getInt("condition");

    }

    @Override
    public void onResume() {
        super.onResume();

    }




    @Override
    public void onReloadClick() {
        super.onReloadClick();

    }

    private void bindViews() {
        tv_floor_name= (TextView) view.findViewById(R.id.tv_floor_name);
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_tab);
        vp =  (MainViewPager) view.findViewById(R.id.vp);

    }

    private void initDatas() {
        //获取项目组名称
        String projectGroupName = SpUtils.getInstance(context).getString("proname", "");
        setBaseTitle(projectGroupName);

        //获取分栋id
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        // Example: user id "7" and group id "3" read keys "73projectid", "73project_name" and
        // "73project_or_group". If either id is empty, nothing is read and projectId and
        // projectName keep their earlier values.
        if(!StringUtil.isNullOrEmpty(userId)&&!StringUtil.isNullOrEmpty(project_group_id)){
            projectId = SpUtils.getInstance(context).getString(userId + project_group_id +"projectid", null);
            //分栋地点
            projectName = SpUtils.getInstance(context).getString(userId+project_group_id+"project_name",null);
            String project_or_goup = SpUtils.getInstance(context).getString(userId+project_group_id+"project_or_group","");

            // Copies the group-specific values into the plain project_id, project_name and
            // project_or_group keys.
            SpUtils.getInstance(context).save("project_id", projectId);
            SpUtils.getInstance(context).save("project_name", projectName);
            SpUtils.getInstance(context).save("project_or_group", project_or_goup);

        }
        tv_floor_name.setText(projectName);

        // The number of tab children in the layout sets how many pages are created, and each
        // page's arguments carry its tab's constructorArr entry.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ShigongBaoyanTaskFragment fragment = new ShigongBaoyanTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putString("all", all);
            bundle.putString("projectId", projectId);
            bundle.putInt("constructor_visible", constructorArr[i]);
            bundle.putInt("condition", condition);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);

            freshList.add(fragment);
        }
        vp.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        // A limit of one less than the page count keeps every page alive; with 5 pages the limit
        // is 4.
        vp.setOffscreenPageLimit(fragmentList.size()-1);

        initTabState(0);
    }



    private void bindListeners() {
        tv_floor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,BaseSelectFloorActivity.class);
                activity.startActivityForResult(intent,TO_SELECT_FLOOR);

            }
        });

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);
            // A per-iteration copy of i is taken for each tab's click handler to capture.
            int index = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTabState(index);
                }
            });
        }
    }

    private void refreshData() {
        // Each page receives [projectId, constructor value, condition]; example: page 3 gets
        // [projectId, 4, condition].
        for (int i = 0; i < freshList.size(); i++) {
            OnFragmentRefreshListener listener = freshList.get(i);
            List<Object> dataList = new ArrayList<>();

            dataList.add(projectId);
            dataList.add(constructorArr[i]);
            dataList.add(condition);


            listener.onRefreshFragment(dataList);
        }
    }



    @Override
    public void onRefreshFragment(List<Object> list) {
        //获取项目组名称
        String projectGroupName = SpUtils.getInstance(context).getString("proname", "");
        setBaseTitle(projectGroupName);

        //获取分栋id
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        if(!StringUtil.isNullOrEmpty(userId)&&!StringUtil.isNullOrEmpty(project_group_id)){
            projectId = SpUtils.getInstance(context).getString(userId + project_group_id +"projectid", null);
            //分栋地点
            projectName = SpUtils.getInstance(context).getString(userId+project_group_id+"project_name",null);
            String project_or_goup = SpUtils.getInstance(context).getString(userId+project_group_id+"project_or_group","");

            SpUtils.getInstance(context).save("project_id", projectId);
            SpUtils.getInstance(context).save("project_name", projectName);
            SpUtils.getInstance(context).save("project_or_group", project_or_goup);

        }
        tv_floor_name.setText(projectName);

        refreshData();

    }



    /**
     * Each tab child is a layout whose child 0 is the label and child 1 the underline; the
     * selected tab turns red with its underline visible, and the rest turn black with the
     * underline hidden but still taking space.
     */
    private void initTabState(int index) {
        vp.setCurrentItem(index);
        selectTabIndex = index;
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            ViewGroup vg = (LinearLayout) ll_tab.getChildAt(i);
            TextView tv = (TextView) vg.getChildAt(0);
            View v_line = vg.getChildAt(1);
            if(selectTabIndex == i){
                tv.setTextColor(getResources().getColor(R.color.font_red));
                v_line.setVisibility(View.VISIBLE);
            }else{
                tv.setTextColor(getResources().getColor(R.color.font_black));
                v_line.setVisibility(View.INVISIBLE);
            }

        }
    }







}
