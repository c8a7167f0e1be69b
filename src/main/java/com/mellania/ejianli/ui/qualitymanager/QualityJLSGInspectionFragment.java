/*
 * Shows one task type's quality inspections as nine list pages, each a QualityInspectionFragment
 * with its own status code, under a scrollable TabLayout whose tabs carry custom views with a
 * title and a count badge. The tabTitles and fragments lists are filled in the same order and read
 * by the same index, so setLayoutStyle pairs title i with page i, and getNumber finds a count by
 * title. initViewPager first installs the tab views without counts. After that, every onResume
 * requests the counts for this model and task_type and redraws the badges when the errcode is
 * "200".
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

@SuppressLint("ValidFragment")
public class QualityJLSGInspectionFragment extends BaseFragment {

    private View view;
    private TabLayout tab_layout;
    private MainViewPager view_pager;
    private String token;
    private String unit_type;

    private String task_type;
    private String model;
    /**
     * Page i of the pager is fragments.get(i), and its tab title is tabTitles.get(i); both lists
     * are filled only in initViewPager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    private static final int NEW_INSPECTION = 1;
    /**
     * Holds the most recent count request from getTypeNum so onDestroy can cancel it.
     */
    private HttpHandler<String> handler;

    /**
     * Used when the system re-creates the fragment; task_type and model then come from the
     * arguments in fetchIntent.
     */
    public QualityJLSGInspectionFragment() {
    }

    /**
     * task_type and model come through this constructor, which keeps them in the arguments too
     * for a re-created fragment. They are passed unchanged to every child list and to the count
     * request.
     */
    public QualityJLSGInspectionFragment(String task_type, String model) {
        this.task_type = task_type;
        this.model = model;
        Bundle args = new Bundle();
        args.putString("task_type", task_type);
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

    /**
     * When arguments exist, their values replace the fields; a missing key yields null.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", "");
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        if (getArguments() != null) {
            task_type = getArguments().getString("task_type");
            model = getArguments().getString("model");
        }
    }

    private void bindView() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
    }

    private void setListener() {
        // The listener moves the pager itself and recolors the tv_name inside each tab's custom
        // view. setLayoutStyle installs those views in initViewPager, before this listener is set.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
                TextView tabSelect = ((TextView) tab.getCustomView().findViewById(R.id.tv_name));
                tabSelect.setTextColor(getResources().getColor(R.color.bg_red));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.font_gray));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // ViewPager适配器
    class InspectionAdapter extends FragmentPagerAdapter {
        public InspectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg) {
            return fragments.get(arg);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void initViewPager() {
        // Status codes in page order are "0", "-1", "1", "2", "4", "5", "6", "7", "8"; no page
        // uses "3". Each page gets this fragment's task_type and model and an empty last argument.
        final QualityInspectionFragment qualityAll = new QualityInspectionFragment(task_type, "0", model,"");
        final QualityInspectionFragment qualityEditing = new QualityInspectionFragment(task_type, "-1", model,"");
        final QualityInspectionFragment qualityUnchecked = new QualityInspectionFragment(task_type, "1", model,"");
        final QualityInspectionFragment qualityCheckPending = new QualityInspectionFragment(task_type, "2", model,"");
        final QualityInspectionFragment qualityToHandle = new QualityInspectionFragment(task_type, "4", model,"");
        final QualityInspectionFragment qualityToRectify = new QualityInspectionFragment(task_type, "5", model,"");
        final QualityInspectionFragment qualityRectifyPending = new QualityInspectionFragment(task_type, "6", model,"");
        final QualityInspectionFragment qualityToReinspect = new QualityInspectionFragment(task_type, "7", model,"");
        final QualityInspectionFragment qualityCancelled = new QualityInspectionFragment(task_type, "8", model,"");

        // Titles are added in the same order as the pages below. Moving one without the other
        // mislabels a tab and gives it another status's badge count, since getNumber looks counts
        // up by title.
        tabTitles.add("全部");
        tabTitles.add("编辑中");
        tabTitles.add("待检查");
        tabTitles.add("检查待确认");
        tabTitles.add("待处理");
        tabTitles.add("待整改");
        tabTitles.add("整改待确认");
        tabTitles.add("待复查");
        tabTitles.add("已销项");

        fragments.add(qualityAll);
        fragments.add(qualityEditing);
        fragments.add(qualityUnchecked);
        fragments.add(qualityCheckPending);
        fragments.add(qualityToHandle);
        fragments.add(qualityToRectify);
        fragments.add(qualityRectifyPending);
        fragments.add(qualityToReinspect);
        fragments.add(qualityCancelled);

        InspectionAdapter inspectionAdapter = new InspectionAdapter(getChildFragmentManager());
        view_pager.setAdapter(inspectionAdapter);
        view_pager.setCurrentItem(0);

        // Keeps up to three pages on each side of the current one alive, so nearby lists are not
        // rebuilt on every swipe.
        view_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Passing null creates the custom tab views and titles at once, while badge visibility is
        // left untouched until counts arrive.
        setLayoutStyle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTypeNum();
    }

    private void getTypeNum() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolBacklogCount;
        RequestParams params = new RequestParams();
        // The token goes into the Authorization header exactly as stored; model and task_type are
        // the query parameters.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("model", model);
        params.addQueryStringParameter("task_type", task_type);
        HttpUtils httpUtils = new HttpUtils();
        handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // loadSuccess runs before parsing, so it runs for any HTTP success, including a
                // bad errcode or a malformed body.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string, and msg holds a JSON string that
                    // JsonUtils.ToGson turns into the counts. Any other errcode, or a
                    // JSONException, leaves the badges as they were.
                    if (errcode.equals("200")) {
                        InspectionNumBean inspectionNumBean = JsonUtils.ToGson(msg, InspectionNumBean.class);
                        if (inspectionNumBean != null) {
                            setLayoutStyle(inspectionNumBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request does nothing, so the badges keep their last values.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Walks every tab by index: it adds the tab_item_add view if the tab has none, sets the title
     * and paints the current page's title red. It touches the badge only with a non-null bean: a
     * count of "7" shows "7", "150" shows "99+", and "0" or "" hides the badge.
     */
    private void setLayoutStyle(InspectionNumBean inspectionNumBean) {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.tab_item_add);
            }
            TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);

            textView.setText(tabTitles.get(i));
            if (i == view_pager.getCurrentItem()) {
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }

            if (inspectionNumBean != null) {
                String count = getNumber(tabTitles.get(i), inspectionNumBean);
                if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(count) > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(count);
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Matches the tab title against eight titles and returns the paired status field only when
     * that field is non-empty and above zero; otherwise it returns "". The second title maps to
     * status_, and each later title maps to status_N for its page's status code. The first title
     * matches no branch, so its badge is always hidden once counts arrive. Example: status_5 "12"
     * on the sixth tab returns "12", while "0" returns "".
     */
    private String getNumber(String tab_name, InspectionNumBean countBean) {
        return "编辑中".equals(tab_name) && !TextUtils.isEmpty(countBean.status_) && Integer.parseInt(countBean.status_) > 0 ? countBean.status_
                : "待检查".equals(tab_name) && !TextUtils.isEmpty(countBean.status_1) && Integer.parseInt(countBean.status_1) > 0 ? countBean.status_1
                : "检查待确认".equals(tab_name) && !TextUtils.isEmpty(countBean.status_2) && Integer.parseInt(countBean.status_2) > 0 ? countBean.status_2
                : "待处理".equals(tab_name) && !TextUtils.isEmpty(countBean.status_4) && Integer.parseInt(countBean.status_4) > 0 ? countBean.status_4
                : "待整改".equals(tab_name) && !TextUtils.isEmpty(countBean.status_5) && Integer.parseInt(countBean.status_5) > 0 ? countBean.status_5
                : "整改待确认".equals(tab_name) && !TextUtils.isEmpty(countBean.status_6) && Integer.parseInt(countBean.status_6) > 0 ? countBean.status_6
                : "待复查".equals(tab_name) && !TextUtils.isEmpty(countBean.status_7) && Integer.parseInt(countBean.status_7) > 0 ? countBean.status_7
                : "已销项".equals(tab_name) && !TextUtils.isEmpty(countBean.status_8) && Integer.parseInt(countBean.status_8) > 0 ? countBean.status_8
                : "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the count request started by the latest onResume so its callback does not update
        // this destroyed fragment's tabs.
        handler.cancel();
    }
}
