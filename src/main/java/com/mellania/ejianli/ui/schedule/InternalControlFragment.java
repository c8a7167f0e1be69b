/*
 * Builds a screen of four schedule task lists in a tabbed pager and shows a badge with the count
 * of delayed tasks fetched from the server. initView reads is_private from the fragment arguments
 * before it builds the pager, because every child ScheduleTaskListFragment gets that flag plus its
 * own type code in its bundle. The badge is fetched again on each onResume with a GET request. The
 * two image buttons open other activities, and refresh() passes a reload on to every child list.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmDelayTask;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.InProjectBigEvents;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalControlFragment extends BaseFragment {

    private LinearLayout ll_title;
    private TextView tv_year;
    private TextView tv_season;
    private TextView tv_month;
    private TextView tv_week;
    private TextView tv_other;
    private String type;
    private View view;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> types = new ArrayList<String>();
    public List<String> tabTitles = new ArrayList<String>();

    private MainViewPager mvp_internal;
    private TabLayout tb_jihua;
    private ImageView iv_xingxiangjindu;
    private ImageView iv_yanshijingbao;
    private TextView tv_smdelay_num;
    private TextView tv_year_half;
    private String is_private;

    @Override
    public View initView() {
        // Every later findViewById goes through this field, so it must be set before bindViews
        // runs. fetchIntent must also run before initViewPager, which copies is_private into the
        // child bundles.
        view = createViewLoad(R.layout.fragment_internal_control, R.id.tb_jihua, R.id.mvp_internal);
        fetchIntent();
        bindViews();
        bindListener();
        initViewPager();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is requested on every resume, so coming back from the activities opened in
        // onClick shows the current count again.
        getSmDelayTask();
    }

    private void getSmDelayTask() {
        String token = SpUtils.getInstance(context).get("token", "");
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        String url = ConstantUtils.getSmDelayTask;
        HttpUtils httpUtils = new HttpUtils();
        // Both the default and the per-request cache expiry are set to the same small value, so a
        // repeated resume does not reuse an old response for long.
        httpUtils.configDefaultHttpCacheExpiry(5);
        httpUtils.configCurrentHttpCacheExpiry(5);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("is_private", is_private);
        // Only the first page of 20 rows is asked for. The badge reads totalRecorder rather than
        // the row count, so the page size does not limit the number shown.
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "getSmDelayTask:" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string. msg holds a JSON string of its own, which
                    // is parsed into GetSmDelayTask.
                    if (errcode.equals("200")) {
                        GetSmDelayTask getSmDelayTask = JsonUtils.ToGson(msg, GetSmDelayTask.class);
                        int smdelay_num = getSmDelayTask.totalRecorder;
                        // 1 to 99 shows the number as it is, above 99 shows "99+", and 0 or a
                        // negative value hides the badge. For example, 150 goes to the second
                        // branch and shows "99+".
                        if (smdelay_num > 0 && smdelay_num <= 99) {
                            tv_smdelay_num.setVisibility(View.VISIBLE);
                            tv_smdelay_num.setText(smdelay_num + "");
                        } else if (smdelay_num > 99) {
                            tv_smdelay_num.setVisibility(View.VISIBLE);
                            tv_smdelay_num.setText("99+");
                        } else {
                            tv_smdelay_num.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A non-200 code hides the badge, so an old count does not stay on screen.
                        tv_smdelay_num.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    // If parsing fails, the error is only printed and the badge keeps whatever
                    // state it had before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "getSmDelayTask:" + s.toString());
                tv_smdelay_num.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void bindListener() {
        iv_xingxiangjindu.setOnClickListener(this);
        iv_yanshijingbao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Ids other than the two image buttons fall
        // through the switch and do nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_xingxiangjindu:
                // 大事件
                Intent intent = new Intent(context, InProjectBigEvents.class);
                startActivity(intent);
                break;
            case R.id.iv_yanshijingbao:
                Intent intent2 = new Intent(context, YanShiJingBaoActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * The cast holds because initViewPager creates every entry as a ScheduleTaskListFragment. If
     * this is called before initViewPager, the list is empty and the loop does nothing.
     */
    public void refresh() {
        for (int i = 0; i < fragments.size(); i++) {
            ((ScheduleTaskListFragment) fragments.get(i)).refresh();
        }
    }

    private void fetchIntent() {
        // getArguments() must not be null here. If is_private was not supplied it is null, and
        // null is passed on unchanged to the query and to every child bundle.
        is_private = getArguments().getString("is_private");
    }

    private void initViewPager() {

        // tabTitles and types are parallel lists. Page i gets title i and type i, so page 0 gets
        // "8" and page 3 gets "6". The loop runs over tabTitles.size() and calls types.get(i), so
        // both lists must have the same length.
        tabTitles.add("总控计划");
        tabTitles.add("关键工序计划");
        tabTitles.add("合约招采计划");
        tabTitles.add("其他计划");

        types.add("8");
        types.add("9");
        types.add("10");
        types.add("6");

        for (int i = 0; i < tabTitles.size(); i++) {
            ScheduleTaskListFragment fragment = new ScheduleTaskListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types.get(i));
            bundle.putString("is_private", is_private);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        // setupWithViewPager builds the tabs from the adapter's getPageTitle, which is how
        // tabTitles reach the TabLayout.
        mvp_internal.setAdapter(new VpContentAdapter(getChildFragmentManager()));
        tb_jihua.setupWithViewPager(mvp_internal);
        // With the limit equal to the page count, no page is destroyed, so each child keeps its
        // loaded list while the user switches tabs.
        mvp_internal.setOffscreenPageLimit(fragments.size());
    }

    private void bindViews() {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_year = (TextView) view.findViewById(R.id.tv_year);
        tv_season = (TextView) view.findViewById(R.id.tv_season);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_week = (TextView) view.findViewById(R.id.tv_week);
        tv_other = (TextView) view.findViewById(R.id.tv_other);
        mvp_internal = (MainViewPager) view.findViewById(R.id.mvp_internal);
        tb_jihua = (TabLayout) view.findViewById(R.id.tb_jihua);
        iv_xingxiangjindu = (ImageView) view.findViewById(R.id.iv_xingxiangjindu);
        tv_smdelay_num = (TextView) view.findViewById(R.id.tv_smdelay_num);
        iv_yanshijingbao = (ImageView) view.findViewById(R.id.iv_yanshijingbao);
    }

    /**
     * Serves the shared fragments list by position, in the same order as tabTitles.
     */
    private class VpContentAdapter extends FragmentPagerAdapter {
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

        @Override
        public CharSequence getPageTitle(int position) {
            UtilLog.e("tag", tabTitles.get(position));
            return tabTitles.get(position);
        }

    }

}
