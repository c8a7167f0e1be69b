/*
 * Shows an inspection summary as five tabs, each page being a DataBaoyanTaskFragment in a
 * ViewPager. Every page gets the same inspection_status and its own constructor_visible value from
 * constructorVisibleArr. Tapping a tab header switches the page and restyles the headers through
 * initTab. Each onResume fetches counts and turns them into badges on tabs 0 to 4: total, cv1,
 * cv2, cv4, cv5. A badge is hidden for zero or less and capped at "99+".
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 验收汇总fragment 包括5个小的fragment
 */
public class DataBaoyanHuizongFragment extends BaseFragment {
    private View view;
    private LinearLayout ll_content;
    private LinearLayout ll_title;
    private LinearLayout ll_tab0;
    private RelativeLayout rl_number0;
    private LinearLayout ll_tab1;
    private RelativeLayout rl_number1;
    private LinearLayout ll_tab2;
    private RelativeLayout rl_number2;
    private LinearLayout ll_tab3;
    private RelativeLayout rl_number3;
    private LinearLayout ll_tab4;
    private RelativeLayout rl_number4;
    private MainViewPager vp;

    /**
     * Read from the arguments and used twice: handed to every child page and sent with the count
     * request.
     */
    public int inspection_status;
    /**
     * One entry per tab in order; its length sets both the number of pages and the offscreen
     * limit. The badge order total, cv1, cv2, cv4, cv5 follows the same positions.
     */
    private int[] constructorVisibleArr = {-1, 1, 2, 4, 5};
    /**
     * Badge containers by tab index, filled in initData.
     */
    private List<RelativeLayout> rlNumberList = new ArrayList<RelativeLayout>();
    /**
     * Tab header layouts by tab index, filled in bindViews.
     */
    private List<LinearLayout> llTabList = new ArrayList<LinearLayout>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_data_baoyan_huizong, 0, R.id.ll_content);

        fetchIntent();

        // bindViews comes first because initData and initTab read llTabList, the badges and vp.
        bindViews();

        initData();

        bindListeners();

        return view;
    }

    private void fetchIntent() {
        // Needs arguments to be set; Bundle.getInt returns 0 if the key is absent.
        inspection_status = getArguments().getInt("inspection_status");
    }

    private void bindViews() {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        ll_tab0 = (LinearLayout) view.findViewById(R.id.ll_tab0);
        rl_number0 = (RelativeLayout) view.findViewById(R.id.rl_number0);
        ll_tab1 = (LinearLayout) view.findViewById(R.id.ll_tab1);
        rl_number1 = (RelativeLayout) view.findViewById(R.id.rl_number1);
        ll_tab2 = (LinearLayout) view.findViewById(R.id.ll_tab2);
        rl_number2 = (RelativeLayout) view.findViewById(R.id.rl_number2);
        ll_tab3 = (LinearLayout) view.findViewById(R.id.ll_tab3);
        rl_number3 = (RelativeLayout) view.findViewById(R.id.rl_number3);
        ll_tab4 = (LinearLayout) view.findViewById(R.id.ll_tab4);
        rl_number4 = (RelativeLayout) view.findViewById(R.id.rl_number4);
        vp = (MainViewPager) view.findViewById(R.id.vp);

        llTabList.add(ll_tab0);
        llTabList.add(ll_tab1);
        llTabList.add(ll_tab2);
        llTabList.add(ll_tab3);
        llTabList.add(ll_tab4);
    }

    private void bindListeners() {
        for (int i = 0; i < llTabList.size(); i++) {
            LinearLayout ll = llTabList.get(i);
            final int index = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initTab(index);
                }
            });
        }
    }

    @Override
    public void initData() {
        rlNumberList.add(rl_number0);
        rlNumberList.add(rl_number1);
        rlNumberList.add(rl_number2);
        rlNumberList.add(rl_number3);
        rlNumberList.add(rl_number4);
        // All badges stay hidden until a count response arrives.
        for (RelativeLayout rl : rlNumberList) {
            rl.setVisibility(View.INVISIBLE);
        }

        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < constructorVisibleArr.length; i++) {
            DataBaoyanTaskFragment fragment = new DataBaoyanTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("inspection_status", inspection_status);
            bundle.putInt("constructor_visible", constructorVisibleArr[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        vp.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        // A limit equal to the page count keeps all five child pages alive instead of recreating
        // them on swipe.
        vp.setOffscreenPageLimit(constructorVisibleArr.length);
        initTab(0);
    }

    /**
     * Expects each tab layout to have its TextView at child 0 and its underline at child 1; the
     * selected tab turns red with its underline shown.
     */
    private void initTab(int index) {
        vp.setCurrentItem(index);
        int number = llTabList.size();
        for (int i = 0; i < number; i++) {
            LinearLayout ll = llTabList.get(i);
            TextView tv = (TextView) ll.getChildAt(0);
            View viewLine = ll.getChildAt(1);
            if (index == i) {
                tv.setTextColor(getResources().getColor(R.color.bg_red));
                viewLine.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(getResources().getColor(R.color.font_black));
                viewLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are fetched again on every resume, so badges reflect changes made on other
        // screens.
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // Token defaults to null when none is stored.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("inspection_status", "" + inspection_status);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getGeneralInspectionCount, params,
                new RequestCallBack<String>() {

                    // Failures are ignored, and the badges keep whatever state they had.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", msg);
                            if (errcode.equals("200")) {
                                // msg is a JSON string and its count field is another JSON string,
                                // so it is parsed twice; an empty count leaves the badges
                                // unchanged.
                                JSONObject jsonmsg = new JSONObject(msg);
                                String countStr = jsonmsg.getString("count");
                                if (!StringUtil.isNullOrEmpty(countStr)) {
                                    RequstResult.Count count = JsonUtils.ToGson(countStr, RequstResult.Count.class);
                                    // Positions match the tabs: total on tab 0, then cv1, cv2, cv4
                                    // and cv5.
                                    int[] numberArr = new int[]{count.total, count.cv1, count.cv2, count.cv4, count.cv5};
                                    for (int i = 0; i < numberArr.length; i++) {
                                        RelativeLayout rl = rlNumberList.get(i);
                                        // The badge's second child is the number text.
                                        TextView numberTv = (TextView) rl.getChildAt(1);
                                        // For example, 0 hides the badge, 42 shows "42", and 99 or
                                        // more shows "99+".
                                        if (numberArr[i] <= 0) {
                                            rl.setVisibility(View.INVISIBLE);
                                        } else if (numberArr[i] < 99) {
                                            rl.setVisibility(View.VISIBLE);
                                            numberTv.setText("" + numberArr[i]);
                                        } else {
                                            rl.setVisibility(View.VISIBLE);
                                            numberTv.setText("99+");
                                        }
                                    }
                                }
                            } else {
                                // A non-200 errcode only shows the network error toast.
                                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    class RequstResult implements Serializable {
        public Count count;

        /**
         * Target type for the count string; field names must match its JSON keys.
         */
        class Count implements Serializable {
            public int total;
            public int cv1;
            public int cv2;
            public int cv4;
            public int cv5;
        }
    }
}
