/*
 * Hosts five tabbed pages of danger records, one HiddenTroubleFragment for each status "1" to "5",
 * and gives each page the internal_control flag from this fragment's arguments. initView builds
 * the layout, reads the flag, creates the pager and tabs, wires tab selection and then requests
 * the danger type list, which is handed to every page when it arrives. Each onResume requests
 * per-status counts and redraws the tab custom views with a badge. titles and fragments are
 * parallel lists: index i of one matches tab i and index i of the other, and getNumber maps a
 * title back to its count field.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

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
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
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

/**
 * 内控隐患
 */
public class InternalControlFragment extends BaseFragment {

    private TabLayout tl_type;
    private ViewPager vp_content;


    private View view;
    /**
     * Read from the arguments with a default of 0; it is sent to the counts endpoint and copied
     * into each page's arguments.
     */
    private int internal_control;
    /**
     * Page instances kept here so that setTypeFragment can reach them; the pager adapter returns
     * these same objects.
     */
    private List<HiddenTroubleFragment> fragments = new ArrayList<HiddenTroubleFragment>();
    private List<String> titles = new ArrayList<String>();
    private LinearLayout ll_content;


    @Override
    public View initView() {
        // fetchIntent must run before initViewPager because the page bundles copy
        // internal_control, and bindViews must run before anything touches the tabs or pager.
        view = createViewLoad(R.layout.fragment_internal_control_trouble, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        //设置ViewPager
        initViewPager();
        bindListener();
        getjtSafetyDangerTypes();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counts are requested again on every resume, so the badges refresh each time the fragment
        // comes back into view.
        getTypeNum();
    }

    //设置TabLayout样式
    private void setLayoutStyle(HiddenTrouble hiddenTrouble) {
        UtilLog.e("tag", JsonUtils.toJSonStr(hiddenTrouble));
        // Assumes a tab exists for each page index, which holds once setupWithViewPager has built
        // the tabs from the adapter.
        for (int i = 0; i < fragments.size(); i++) {
            final TabLayout.Tab tabAt = tl_type.getTabAt(i);
            // The custom view is set once per tab and then reused on later redraws.
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.item_hidden_trouble_num);
            }
            TextView tv_name = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            tv_name.setText(titles.get(i));
            // Only the current tab is marked selected here; clearing the mark is left to
            // onTabUnselected.
            if (i == vp_content.getCurrentItem()) {
                tv_name.setSelected(true);

            }
            // With null, the badges are left as they were; otherwise 150 shows "99+", 7 shows "7",
            // and 0 or less hides the badge.
            if (hiddenTrouble != null) {
                int titleNum = getNumber(titles.get(i), hiddenTrouble);
                if (titleNum > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    if (titleNum > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText("" + titleNum);
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }
        }


    }

    private void initViewPager() {
        titles.add("待处理");
        titles.add("已发送");
        titles.add("已回复");
        titles.add("已复查");
        titles.add("已销项");
        //初始化样式
        setLayoutStyle(null);

        // Each page is told its status code, "1" for the first tab through "5" for the last, in
        // the same order as titles.
        HiddenTroubleFragment dclfragment = new HiddenTroubleFragment();
        Bundle dclbundle = new Bundle();
        dclbundle.putString("status", "1");
        dclbundle.putInt("internal_control", internal_control);
        dclfragment.setArguments(dclbundle);

        HiddenTroubleFragment yfsfragment = new HiddenTroubleFragment();
        Bundle yfsbundle = new Bundle();
        yfsbundle.putString("status", "2");
        yfsbundle.putInt("internal_control", internal_control);
        yfsfragment.setArguments(yfsbundle);

        HiddenTroubleFragment yhffragment = new HiddenTroubleFragment();
        Bundle yhfbundle = new Bundle();
        yhfbundle.putString("status", "3");
        yhfbundle.putInt("internal_control", internal_control);
        yhffragment.setArguments(yhfbundle);

        HiddenTroubleFragment yfcfragment = new HiddenTroubleFragment();
        Bundle yfcbundle = new Bundle();
        yfcbundle.putString("status", "4");
        yfcbundle.putInt("internal_control", internal_control);
        yfcfragment.setArguments(yfcbundle);

        HiddenTroubleFragment yxxfragment = new HiddenTroubleFragment();
        Bundle yxxbundle = new Bundle();
        yxxbundle.putString("status", "5");
        yxxbundle.putInt("internal_control", internal_control);
        yxxfragment.setArguments(yxxbundle);

        fragments.add(dclfragment);
        fragments.add(yfsfragment);
        fragments.add(yhffragment);
        fragments.add(yfcfragment);
        fragments.add(yxxfragment);
        HiddenTroubleAdapter hiddenTroubleAdapter = new HiddenTroubleAdapter(getChildFragmentManager());
        vp_content.setAdapter(hiddenTroubleAdapter);
        // A limit of five keeps every one of the five pages alive once created, so none is
        // destroyed when the user swipes away.
        vp_content.setOffscreenPageLimit(5);
        // The adapter has no getPageTitle, so tab names come from the custom views filled in
        // setLayoutStyle.
        tl_type.setupWithViewPager(vp_content);
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);


    }


    private void bindListener() {
        // Keeps the pager page and each tab's tv_name selected state in step with the tab that is
        // chosen.
        tl_type.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vp_content.setCurrentItem(tab.getPosition());
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_name)).setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_name)).setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void bindViews() {
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    }

    private void fetchIntent() {
        internal_control = getArguments().getInt("internal_control", 0);
    }

    class HiddenTroubleAdapter extends FragmentPagerAdapter {

        public HiddenTroubleAdapter(FragmentManager fm) {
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


    public class HiddenTrouble {

        public int backlog;//代办数量
        public int send;//已发送数量
        public int reply;//回复数量
        public int review;//复查数量
        public int output;//销项数量

    }

    private int getNumber(String tab_name, HiddenTrouble hiddenTrouble) {
        // Maps a tab title to its count field; a title outside the five known ones gives 0.
        return "待处理".equals(tab_name) ? hiddenTrouble.backlog : "已发送".equals(tab_name) ? hiddenTrouble.send : "已回复".equals(tab_name) ? hiddenTrouble.reply : "已复查".equals(tab_name) ? hiddenTrouble.review : "已销项".equals(tab_name) ? hiddenTrouble.output : 0;
    }


    /**
     * Passes the same type list to every page; the pages already exist because initViewPager runs
     * before the request is sent.
     */
    private void setTypeFragment(List<GetjtSafetyDangerTypes.TypeInfo> types) {
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).setTypes(types);
            }
        }
    }

    private void getTypeNum() {


        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtSafetyDangerBacklogNumber;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Counts are scoped by the same flag the pages receive.
        params.addQueryStringParameter("internal_control", internal_control + "");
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
                        // msg carries a nested JSON document that is parsed into the counts bean;
                        // a null result, an error code, a parse error or a network failure each
                        // redraw the tabs without changing the badges.
                        HiddenTrouble hiddenTrouble = JsonUtils.ToGson(msg, HiddenTrouble.class);
                        if (hiddenTrouble != null) {
                            setLayoutStyle(hiddenTrouble);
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


    private void getjtSafetyDangerTypes() {

        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtSafetyDangerTypes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", "1");
        // Shows the loading state before the request; a successful reply clears it through
        // loadSuccess, while a failure is only logged.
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
                        GetjtSafetyDangerTypes getjtSafetyDangerTypes = JsonUtils.ToGson(msg, GetjtSafetyDangerTypes.class);
                        // A missing or empty type list leaves the pages untouched.
                        if (getjtSafetyDangerTypes.types != null && getjtSafetyDangerTypes.types.size() > 0) {
                            setTypeFragment(getjtSafetyDangerTypes.types);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", e.toString());
            }
        });
    }
}
