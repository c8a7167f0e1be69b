/*
 * Loads measurement statistics for one measure item and shows them on two pager pages: a details
 * page and a trend page. onCreate reads the query and display values from the launching Intent,
 * binds the views and tab listeners, then getData sends an authorized GET built from those values.
 * On errcode 200 the returned nodes are stored and initPage builds both fragments from one shared
 * argument Bundle. A request failure, a non-200 code or a JSONException switches the screen to the
 * no-network state, and onReloadClick repeats the request from there. The tab labels and
 * underlines follow the selected page, and tapping a label switches the page.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureStatisticalNodeResult;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.fragment.MeasureStatisticalDetailsFragment;
import com.mellania.ejianli.fragment.MeasureStatisticalQushituFragment;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureStatisticalFormDetailsActivity extends BaseActivity {


    private String project_id;
    private String actual_measure_item_id;
    private String startTime;
    private String endTime;
    /**
     * Defaults to -1 when the extra is absent; it is sent to the server as text, so a missing
     * value goes out as "-1".
     */
    private int unitKind;
    private String floorName;
    private String celiangfang;
    /**
     * Not used by this screen itself; it is passed to both fragments, and is -1 when the caller
     * did not supply it.
     */
    private int curentTabState;

    private TextView tv_tongjixiangqing;
    private View v_tongjixiangqing_line;
    private TextView tv_qushitu;
    private View v_qushitu_line;
    private ViewPager vp;

    /**
     * Nodes from the most recent successful response; null until the first one arrives, and both
     * fragments receive this same list.
     */
    private List<MeasureStatisticalNodeResult.Node> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_statistical_form_details);
        // fetchIntent must run before getData because the request reads these fields, and
        // bindViews must run before bindListeners, which attaches listeners to the bound views.
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
        getData();
    }

    private void bindViews() {
        tv_tongjixiangqing = (TextView) findViewById(R.id.tv_tongjixiangqing_measure_statistical_form_details);
        v_tongjixiangqing_line = findViewById(R.id.v_tongjixiangqing_line_measure_statistical_form_details);
        tv_qushitu = (TextView) findViewById(R.id.tv_qushitu_measure_statistical_form_details);
        v_qushitu_line = findViewById(R.id.v_qushitu_line_measure_statistical_form_details);
        vp = (ViewPager) findViewById(R.id.vp_measure_statistical_form_details);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        actual_measure_item_id = intent.getStringExtra("actual_measure_item_id");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        unitKind = intent.getIntExtra("unitKind", -1);
        floorName = intent.getStringExtra("floorName");
        celiangfang = intent.getStringExtra("celiangfang");
        curentTabState = intent.getIntExtra("curentTabState", -1);
    }

    private void bindListeners() {
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only two pages exist, so page 0 highlights the details tab and any other index
                // highlights the trend tab: red text and a visible underline for the selected tab,
                // black text and a hidden underline for the other.
                if (i == 0) {
                    tv_tongjixiangqing.setTextColor(getResources().getColor(R.color.bg_red));
                    tv_qushitu.setTextColor(getResources().getColor(R.color.font_black));
                    v_tongjixiangqing_line.setVisibility(View.VISIBLE);
                    v_qushitu_line.setVisibility(View.INVISIBLE);
                } else {
                    tv_tongjixiangqing.setTextColor(getResources().getColor(R.color.font_black));
                    tv_qushitu.setTextColor(getResources().getColor(R.color.bg_red));
                    v_tongjixiangqing_line.setVisibility(View.INVISIBLE);
                    v_qushitu_line.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        tv_tongjixiangqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(0);
            }
        });
        tv_qushitu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vp.setCurrentItem(1);
            }
        });
    }

    private void initDatas() {
        setBaseTitle("成果趋势");
    }

    @Override
    public void onReloadClick() {
        // The base class reacts to the reload first, then the whole request is sent again with the
        // same Intent values.
        super.onReloadClick();
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(this).get("token", null);
        // Puts the screen into its loading state; every path through the callbacks below leaves it
        // through loadSuccess or loadNonet.
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("actual_measure_item_id", actual_measure_item_id);
        params.addQueryStringParameter("startTime", startTime);
        params.addQueryStringParameter("endTime", endTime);
        params.addQueryStringParameter("unitKind", unitKind + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureConfirmedNodes, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                Toast toast = Toast.makeText(context, "请检查网络是否连接，然后重试", 2000);
                toast.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    // On success msg carries the JSON payload that is parsed into nodes; otherwise
                    // it carries the server's error text, which is shown as the toast.
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(errcode) == 200) {
                        loadSuccess();
                        MeasureStatisticalNodeResult noderesult = JsonUtils.ToGson(msg, MeasureStatisticalNodeResult.class);
                        // Each successful load replaces the list and initPage sets a new adapter,
                        // so a reload rebuilds both pages instead of updating the old fragments.
                        list = noderesult.nodes;
                        initPage();
                    } else {
                        loadNonet();
                        Toast toast = Toast.makeText(context, msg, 2000);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void initPage() {
        ArrayList<BaseFragment> list1 = new ArrayList<>();
        MeasureStatisticalDetailsFragment fragment1 = new MeasureStatisticalDetailsFragment();
        Bundle bundle = new Bundle();
        // The same Bundle is given to both fragments, so both read one identical list, floor name,
        // party, time range and tab state.
        bundle.putSerializable("list", (Serializable) list);
        bundle.putString("floorName", floorName);
        bundle.putString("celiangfang", celiangfang);
        // The times arrive as strings and are parsed here, for example "1500" becomes 1500L; a
        // null or non-numeric value makes Long.parseLong throw a NumberFormatException.
        bundle.putLong("startTime", Long.parseLong(startTime));
        bundle.putLong("endTime", Long.parseLong(endTime));
        bundle.putInt("curentTabState", curentTabState);
        fragment1.setArguments(bundle);
        list1.add(fragment1);

        MeasureStatisticalQushituFragment fragment2 = new MeasureStatisticalQushituFragment();
        fragment2.setArguments(bundle);
        list1.add(fragment2);
        vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list1));
        // Always opens on the details page; the listener then applies the page-0 tab styling.
        vp.setCurrentItem(0);
    }

    /**
     * Serves a fixed list of fragments by position, so the page count is the list size, which
     * initPage sets to two.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        ArrayList<BaseFragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }
    }
}
