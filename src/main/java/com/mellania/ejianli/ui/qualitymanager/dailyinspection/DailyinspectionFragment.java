/*
 * Shows daily quality inspection records in six tabs, one DailyListFragment per status code (-1
 * and 1 to 5), each given the same internal_control and myall arguments. initView reads the
 * arguments, binds the TabLayout and ViewPager, builds the pages, wires tab selection and requests
 * the inspection types, which are then passed to every page. Each onResume requests per-status
 * counts, and setLayoutStyle shows them as badges on the tabs' custom views, matching each count
 * to its tab by title text. Both requests send the stored token as the Authorization header and
 * treat errcode "200" as success, with the payload as a JSON string in msg.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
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

public class DailyinspectionFragment extends BaseFragment {
    private View view;
    private TabLayout tl_type;
    private ViewPager vp_content;
    /**
     * Pages in tab order; index i here matches index i in titles, which setLayoutStyle and
     * getNumber rely on.
     */
    private List<DailyListFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private LinearLayout ll_content;
    /**
     * Read from the arguments, forwarded to every page and sent as is_all in the count request.
     */
    private int myall = 0;

    private int internal_control;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_safe_incontrol, 0, R.id.ll_content);
        // fetchIntent has to come before initViewPager, which copies internal_control and myall
        // into each page's arguments.
        fetchIntent();
        bindViews();
        initViewPager();
        bindListener();
        getjtSafetyEnvironmentInspectionTypes();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested on every resume, so the badges refresh each time this screen comes
        // back into view.
        getTypeNum();
    }

    /**
     * Loops over as many tabs as there are pages and fills in each tab's name and badge. With null
     * counts it sets only the titles and the current tab's highlight, and each badge keeps
     * whatever visibility it already had.
     */
    private void setLayoutStyle(SafetyEnvir safetyEnvir) {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tl_type.getTabAt(i);

            if (tabAt.getCustomView() == null) {
                // The custom view is attached only once, so later calls update the same views.
                tabAt.setCustomView(R.layout.item_hidden_trouble_num);
            }

            TextView tv_name = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            tv_name.setText(titles.get(i));
            if (i == vp_content.getCurrentItem()) {
                // This only ever sets the highlight; onTabUnselected is what clears it.
                tv_name.setSelected(true);
            }
            if (safetyEnvir != null) {
                int titleNum = getNumber(titles.get(i), safetyEnvir);

                if (titleNum > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    // Counts above 99 are capped: 150 shows "99+" and 42 shows "42", while zero or
                    // less hides the badge.
                    if (titleNum > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(titleNum + "");
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        titles.add("编辑中");
        titles.add("未处理");
        titles.add("已发送");
        titles.add("已回复");
        titles.add("已复查");
        titles.add("已销项");
        // fragments is still empty here, so this call loops zero times; the call after
        // setupWithViewPager is the one that decorates the tabs.
        setLayoutStyle(null);
        UtilLog.e("tag", internal_control + "infragment");
        // Each page gets the same internal_control and myall and differs only in its status
        // string.
        DailyListFragment bjz = new DailyListFragment();
        Bundle bjzbundle = new Bundle();
        bjzbundle.putString("status", "-1"); //状态：-1：编辑中；1：待处理 ；2：已发送；3：已回复；4：已复查；5：已销项；
        bjzbundle.putInt("internal_control", internal_control);
        bjzbundle.putInt("myall", myall);
        bjz.setArguments(bjzbundle);

        DailyListFragment dcl = new DailyListFragment();
        Bundle dclbundle = new Bundle();
        dclbundle.putString("status", "1");//状态：-1：编辑中；1：待处理 ；2：已发送；3：已回复；4：已复查；5：已销项；
        dclbundle.putInt("internal_control", internal_control);
        dclbundle.putInt("myall", myall);
        dcl.setArguments(dclbundle);

        DailyListFragment yfs = new DailyListFragment();
        Bundle yfsbundle = new Bundle();
        yfsbundle.putString("status", "2");//状态：-1：编辑中；1：待处理 ；2：已发送；3：已回复；4：已复查；5：已销项；
        yfsbundle.putInt("internal_control", internal_control);
        yfsbundle.putInt("myall", myall);
        yfs.setArguments(yfsbundle);

        DailyListFragment yhf = new DailyListFragment();
        Bundle yhfbundle = new Bundle();
        yhfbundle.putString("status", "3");//状态：-1：编辑中；1：待处理 ；2：已发送；3：已回复；4：已复查；5：已销项；
        yhfbundle.putInt("internal_control", internal_control);
        yhfbundle.putInt("myall", myall);
        yhf.setArguments(yhfbundle);

        DailyListFragment yfc = new DailyListFragment();
        Bundle yfcbundle = new Bundle();
        yfcbundle.putString("status", "4");//状态：-1：编辑中；1：待处理 ；2：已发送；3：已回复；4：已复查；5：已销项；
        yfcbundle.putInt("internal_control", internal_control);
        yfcbundle.putInt("myall", myall);
        yfc.setArguments(yfcbundle);

        DailyListFragment yxx = new DailyListFragment();
        Bundle yxxbundle = new Bundle();
        yxxbundle.putString("status", "5");//状态：-1：编辑中；1：待处理 ；2：已发送；3：已回复；4：已复查；5：已销项；
        yxxbundle.putInt("internal_control", internal_control);
        yxxbundle.putInt("myall", myall);
        yxx.setArguments(yxxbundle);
        // This order must match the titles list, because each tab takes its name by index.
        fragments.add(bjz);
        fragments.add(dcl);
        fragments.add(yfs);
        fragments.add(yhf);
        fragments.add(yfc);
        fragments.add(yxx);

        SafetyAdapter safetyAdapter = new SafetyAdapter(getChildFragmentManager());
        vp_content.setAdapter(safetyAdapter);
        // A limit of 6 keeps every page's view in memory, so none of the six is torn down when the
        // user swipes between them.
        vp_content.setOffscreenPageLimit(6);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views have to be
        // applied after it, by the second setLayoutStyle call.
        tl_type.setupWithViewPager(vp_content);
        setLayoutStyle(null);
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);

    }

    /**
     * 绑定监听
     */
    private void bindListener() {
        // Selection moves the highlight between the custom name views. This assumes setLayoutStyle
        // has already given every tab a custom view.
        tl_type.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_content.setCurrentItem(tab.getPosition());
                ((TextView) tab.getCustomView().findViewById(R.id.tv_name)).setSelected(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_name)).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        ll_content = ((LinearLayout) view.findViewById(R.id.ll_content));


    }


    private void fetchIntent() {

        // Both values default to 0 when missing; the fragment must have an arguments bundle.
        internal_control = getArguments().getInt("internal_control", 0);

        myall = getArguments().getInt("myall", 0);
    }


    class SafetyAdapter extends FragmentPagerAdapter {

        public SafetyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from fragments instead of creating new pages.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private int getNumber(String tab_name, SafetyEnvir safetyEnvir) {
        // Maps a tab title to its SafetyEnvir field; each of the six titles maps to one count
        // field, and any other title yields 0, which hides the badge.
        return "未处理".equals(tab_name) ? safetyEnvir.backlog : "已发送".equals(tab_name) ? safetyEnvir.send : "已回复".equals(tab_name) ? safetyEnvir.reply : "已复查".equals(tab_name) ? safetyEnvir.review : "已销项".equals(tab_name) ? safetyEnvir.output : "编辑中".equals(tab_name) ?

                safetyEnvir.editors : 0;
    }


    /**
     * Passes the same types list to every page; with no pages it does nothing.
     */
    private void setTypeFragment(List<GetjtSafetyEnvironmentType.TypeInfo> types) {
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).setTypes(types);
            }
        }
    }

    // 获取待处理的事件：
    private void getTypeNum() {
        // Requests the badge counts, filtered by internal_control and is_all. HTTP errors, JSON
        // errors, non-200 codes and a null parse all fall back to setLayoutStyle(null), which
        // keeps the titles and leaves existing badges as they were.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtQualityDailyBacklogNumber;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("internal_control", internal_control + "");
        params.addQueryStringParameter("is_all", myall + "");
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());

                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        SafetyEnvir safetyEnvir = JsonUtils.ToGson(msg, SafetyEnvir.class);

                        if (safetyEnvir != null) {
                            setLayoutStyle(safetyEnvir);
                        } else {
                            setLayoutStyle(null);
                        }
                    } else {
                        setLayoutStyle(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setLayoutStyle(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                setLayoutStyle(null);
            }
        });

    }

    // 获取事件类型
    private void getjtSafetyEnvironmentInspectionTypes() {

        // Requests the inspection types with type fixed to "1" while showing the loading state. An
        // empty list or a non-200 code shows the no-data state, and a transport failure shows the
        // no-network state.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtQualityDailyTypes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", "1");
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();


                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        GetjtSafetyEnvironmentType getjtSafetyEnvironmentType = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentType.class);

                        if (getjtSafetyEnvironmentType.types != null && getjtSafetyEnvironmentType.types.size() > 0) {
                            setTypeFragment(getjtSafetyEnvironmentType.types);
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged, so the loaded state set by loadSuccess stays on
                    // screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }


    /**
     * One count per status, filled from the msg payload and read only through getNumber.
     */
    public class SafetyEnvir {
        public int backlog;
        public int send;
        public int reply;
        public int review;
        public int output;
        public int editors;
    }


}
