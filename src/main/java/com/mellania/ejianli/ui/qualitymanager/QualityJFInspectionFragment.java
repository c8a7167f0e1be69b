/*
 * Shows quality inspection records in nine tabs, one per record status, each page a
 * QualityInspectionFragment filtered by model and my_task_range. The argument constructor also
 * saves both values in the arguments Bundle, and initView reads them back with the stored token.
 * initData builds the pages and wires the TabLayout to the MainViewPager. Each onResume requests
 * backlog counts and passes the parsed InspectionNumBean to setLayoutStyle, which draws each tab's
 * custom view with its title, selected colour and count badge. Tabs are matched by index between
 * fragments and tabTitles and by title in getNumber, so those three must change together.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InspectionNumBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because state arrives through a constructor with
 * arguments; the constructor keeps them in the arguments Bundle too, for a re-created fragment.
 */
@SuppressLint("ValidFragment")
public class QualityJFInspectionFragment extends BaseFragment {
    private View view;
    private MainViewPager view_pager;
    /**
     * Page i of the pager, kept in step with tabTitles index i. The adapter serves these same
     * instances.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tab_layout;
    /**
     * Tab labels. setLayoutStyle writes them into custom views, and getNumber uses them as keys to
     * pick count fields.
     */
    private List<String> tabTitles = new ArrayList<>();
    private String token;
    /**
     * Handle of the most recent counts request, kept so onDestroy can cancel it.
     */
    private HttpHandler<String> handler;
    private String unit_type;
    private static final int NEW_INSPECTION = 1;
    private String my_task_range;
    private String model;


    /**
     * Used when the system re-creates the fragment. The fields are then filled only from
     * getArguments in fetchIntent.
     */
    public QualityJFInspectionFragment() {
    }

    public QualityJFInspectionFragment(String my_task_range, String model) {
        this.my_task_range = my_task_range;
        this.model = model;
        Bundle args = new Bundle();
        args.putString("my_task_range", my_task_range);
        args.putString("model", model);
        setArguments(args);
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_quality_jlsg_inspection, 0, 0);
        fetchIntent();
        bindView();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
        setListener();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", "");
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        // Arguments win over the constructor fields, so a re-created fragment gets the same filter
        // as the first one.
        if (getArguments() != null) {
            my_task_range = getArguments().getString("my_task_range");
            model = getArguments().getString("model");
        }
    }

    private void bindView() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
    }

    private void setListener() {
        // Selecting a tab moves the pager and turns its label red, and unselecting turns it gray.
        // The custom views these callbacks use already exist, because initViewPager runs
        // setLayoutStyle(null) before this listener is set.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
                TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.bg_red));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.font_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Every page gets first argument "0". The second argument is the status filter, per the
     * comments: "0" all, "-1" editing, then 1, 2, 4, 5, 6, 7, 8. No page uses status 3.
     */
    private void initViewPager() {
        //全部
        QualityInspectionFragment fragment1 = new QualityInspectionFragment("0", "0", model, my_task_range);
        //编辑中
        QualityInspectionFragment fragment2 = new QualityInspectionFragment("0", "-1", model, my_task_range);
        //待检查
        QualityInspectionFragment fragment3 = new QualityInspectionFragment("0", "1", model, my_task_range);
        //检查待确认
        QualityInspectionFragment fragment4 = new QualityInspectionFragment("0", "2", model, my_task_range);
        //待处理
        QualityInspectionFragment fragment5 = new QualityInspectionFragment("0", "4", model, my_task_range);
        //待整改
        QualityInspectionFragment fragment6 = new QualityInspectionFragment("0", "5", model, my_task_range);
        //整改待确认
        QualityInspectionFragment fragment7 = new QualityInspectionFragment("0", "6", model, my_task_range);
        //待复查
        QualityInspectionFragment fragment8 = new QualityInspectionFragment("0", "7", model, my_task_range);
        //已销项
        QualityInspectionFragment fragment9 = new QualityInspectionFragment("0", "8", model, my_task_range);


        tabTitles.add("全部");
        tabTitles.add("编辑中");
        tabTitles.add("待检查");
        tabTitles.add("检查待确认");
        tabTitles.add("待处理");
        tabTitles.add("待整改");
        tabTitles.add("整改待确认");
        tabTitles.add("待复查");
        tabTitles.add("已销项");
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        fragments.add(fragment6);
        fragments.add(fragment7);
        fragments.add(fragment8);
        fragments.add(fragment9);

        InspectionAdapter adapter = new InspectionAdapter(getChildFragmentManager());
        view_pager.setAdapter(adapter);//给ViewPager设置适配器
        view_pager.setCurrentItem(0);//设置起始位置
        // Keeps up to three pages on each side of the current one alive, so nearby tabs keep their
        // loaded lists when the user switches back.
        view_pager.setOffscreenPageLimit(3);
        // The adapter has no getPageTitle, so the tabs built here start without text.
        // setLayoutStyle supplies the labels.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // With null only titles and the selected colour are drawn, and the badges stay as the
        // layout defines them.
        setLayoutStyle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested again each time the fragment resumes, so the badges follow changes
        // made on other screens.
        getTypeNum();
    }

    private void getTypeNum() {
        // Reads the token again with a null default, separately from the token field set in
        // fetchIntent.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolBacklogCount;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("model", model);
        params.addQueryStringParameter("task_type", "0");
        params.addQueryStringParameter("my_task_range", my_task_range);
        HttpUtils httpUtils = new HttpUtils();
        handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // A non-"200" errcode, a bad JSON body or an unparseable msg leaves the badges
                    // as they were.
                    if (errcode.equals("200")) {

                        InspectionNumBean countBean = JsonUtils.ToGson(msg, InspectionNumBean.class);
                        if (countBean != null) {
                            setLayoutStyle(countBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    private void setLayoutStyle(InspectionNumBean countBean) {

        // Walks fragments.size() tabs, so the TabLayout must hold one tab per page, as
        // setupWithViewPager makes it.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab te = tab_layout.getTabAt(i);

            // The tab_item_add view is inflated once per tab and reused on every later count
            // refresh.
            if (te.getCustomView() == null) {
                te.setCustomView(R.layout.tab_item_add);
            }
            TextView tv_name = (TextView) te.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) te.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) te.getCustomView().findViewById(R.id.tv_count);
            tv_name.setText(tabTitles.get(i));
            // Only the current tab is set red here. The others keep the colours the selection
            // listener gave them.
            if (i == view_pager.getCurrentItem()) {
                tv_name.setTextColor(getResources().getColor(R.color.bg_red));
            }

            if (countBean != null) {
                String numStr = getNumber(tabTitles.get(i), countBean);
                // getNumber returns either "" or a positive number. For example "7" shows 7, "150"
                // shows "99+", and "" hides the badge.
                if (!TextUtils.isEmpty(numStr) && Integer.parseInt(numStr) > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(numStr) > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(numStr);
                    }

                } else {
                    rl_count.setVisibility(View.GONE);
                }

            }
        }
    }

    private String getNumber(String tab_name, InspectionNumBean countBean) {
        // Returns the count field for the named tab only when it is non-empty and above zero,
        // otherwise "". For example "待整改" with status_5 "3" gives "3", and status_5 "0" gives "".
        // "全部" matches no branch, so its badge is hidden whenever counts arrive.
        return "编辑中".equals(tab_name) && !TextUtils.isEmpty(countBean.status_) && Integer.parseInt(countBean.status_) > 0 ? countBean.status_ :
                "待检查".equals(tab_name) && !TextUtils.isEmpty(countBean.status_1) && Integer.parseInt(countBean.status_1) > 0 ? countBean.status_1 :
                        "检查待确认".equals(tab_name) && !TextUtils.isEmpty(countBean.status_2) && Integer.parseInt(countBean.status_2) > 0 ? countBean.status_2 :
                                "待处理".equals(tab_name) && !TextUtils.isEmpty(countBean.status_4) && Integer.parseInt(countBean.status_4) > 0 ? countBean.status_4 :
                                        "待整改".equals(tab_name) && !TextUtils.isEmpty(countBean.status_5) && Integer.parseInt(countBean.status_5) > 0 ? countBean.status_5 :
                                                "整改待确认".equals(tab_name) && !TextUtils.isEmpty(countBean.status_6) && Integer.parseInt(countBean.status_6) > 0 ? countBean.status_6 :
                                                        "待复查".equals(tab_name) && !TextUtils.isEmpty(countBean.status_7) && Integer.parseInt(countBean.status_7) > 0 ? countBean.status_7 :
                                                                "已销项".equals(tab_name) && !TextUtils.isEmpty(countBean.status_8) && Integer.parseInt(countBean.status_8) > 0 ? countBean.status_8 :
                                                                        "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels an in-flight counts request so its callback does not update tabs after the
        // fragment is gone.
        handler.cancel();
    }

    /**
     * Pages are served from the shared fragments list, with the page count equal to its size.
     */
    class InspectionAdapter extends FragmentPagerAdapter {
        public InspectionAdapter(FragmentManager fm) {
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
