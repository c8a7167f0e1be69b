/*
 * Shows a paged list of accident-handling records for the project id passed in the intent, and
 * opens AccidentDetail for a tapped row. onCreate binds the views, adds a loading footer and calls
 * initData for the first page before it creates the adapter over the shared accidents list. This
 * relies on the asynchronous callback arriving after onCreate has finished. Each page is appended
 * to that list and the adapter is notified. Another page is requested only when the list is idle
 * at the footer, no request is in flight, and the footer spinner is still showing.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AccidentAdapter;
import com.mellania.ejianli.bean.AccidentInfo;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事故处理的界面
 */
public class AccidentTreatment extends com.mellania.ejianli.ui.BaseActivity {
    //返回图标
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;
    //title
    @ViewInject(R.id.iv_title_project)
    private ImageView iv_title_project;
    //标题
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    //listview
    @ViewInject(R.id.lv_accident)
    private ListView lv_accident;
    //请求网络的接口
    private String url;
    //token
    private String token;
    //接口部分的信息
    private AccidentInfo accidentInfo;
    //list
    private List<AccidentInfo.MsgEntity.AccidentsEntity> accidents = new ArrayList<>();
    /**
     * The adapter wraps the same accidents list that every response appends to, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private AccidentAdapter accidentAdapter;
    /**
     * The page number is derived from how many rows have already loaded.
     */
    private int pageIndex;

    //加载更多
    private ProgressBar pb_foot_loading;
    private TextView tv_foot_loading;

    /**
     * Set when a request starts and cleared when it finishes, whatever the result, so the
     * scroll listener can start the next load.
     */
    private boolean loading;
    /**
     * A new HttpUtils is made for each page request.
     */
    private HttpUtils httpUtils;
    //floor_id
    private String floorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_accident_treatment);
        ViewUtils.inject(this, this);
        // The screen is registered with ActivityCollector here and removed in onDestroy, so the
        // two calls stay paired.
        ActivityCollector.addActivity(this);
        initView();
        //得到数据
        initData();
        //listview点击事件
        initListener();
        //listview加载
        accidentAdapter = new AccidentAdapter(this, accidents);
        lv_accident.setAdapter(accidentAdapter);
    }

    //点击事件与加载更多
    private void initListener() {
        lv_accident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position accidents.size(), so this check makes taps on it do
                // nothing.
                if (position < accidents.size()) {
                    Intent intent = new Intent(AccidentTreatment.this, AccidentDetail.class);
                    intent.putExtra("car_id", accidents.get(position).getAccident_treatment_id() + "");
                    intent.putExtra("car_title", accidents.get(position).getName());
                    Log.i("car_id", accidents.get(position).getAccident_treatment_id() + "");
                    startActivity(intent);
                }
            }
        });
        lv_accident.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loading) {
                        // The last visible position equals accidents.size() only when the footer
                        // is on screen. The spinner check stops loading after a short page has
                        // hidden it.
                        if (lv_accident.getLastVisiblePosition() == accidents.size()) {
                            if (pb_foot_loading.isShown()) {
                                Log.i("meet", "加载更多");
                                initData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initView() {
        tv_title.setText("事故处理");
        setBaseTitle("事故处理");
        iv_back_main.setVisibility(View.INVISIBLE);
        //加载更多
        View foot_view = View.inflate(getApplicationContext(), R.layout.foot_view, null);
        pb_foot_loading = (ProgressBar) foot_view.findViewById(R.id.pb_foot_loading);
        tv_foot_loading = (TextView) foot_view.findViewById(R.id.tv_foot_loading);
        lv_accident.addFooterView(foot_view);
    }

    private void initData() {
        // loading is set before the request goes out, so the scroll listener cannot start a second
        // overlapping request.
        loading = true;
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        floorId = getIntent().getStringExtra("floorId");
        url = ConstantUtils.getAccidentTreatments;
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", floorId);
        //加载更多
        pageIndex = accidents.size() / 20 + 1;
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", "20");

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // Clearing the flag on failure lets a later idle scroll at the footer retry the
                // same page.
                loading = false;
                ToastUtils.shortgmsg(context, "加载失败");
                UtilLog.e("tag", message.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    if (errcode.equals("200")) {
                        accidentInfo = JsonUtils.ToGson(responseInfo.result, AccidentInfo.class);
                        // An empty page shows "无数据". It is also shorter than 20, so the footer
                        // below switches to its end state.
                        if (accidentInfo.getMsg().getAccidents().size() == 0) {
                            ToastUtils.shortgmsg(context, "无数据");
                        }
                        accidents.addAll(accidentInfo.getMsg().getAccidents());
                        // A page with fewer than 20 rows is taken as the last one. Hiding the
                        // spinner makes isShown false, which blocks further loads, and the footer
                        // text then says there is no more data.
                        if (accidentInfo.getMsg().getAccidents().size() < 20) {
                            pb_foot_loading.setVisibility(View.GONE);
                            tv_foot_loading.setText("没有更多数据了");
                        }

                        accidentAdapter.notifyDataSetChanged();
                        loading = false;
                    } else {
                        // A non-200 code clears loading and shows the same failure toast, without
                        // changing the list.
                        loading = false;
                        ToastUtils.shortgmsg(context, "加载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also clears loading, so that a later scroll can try again.
                    loading = false;
                    ToastUtils.shortgmsg(context, "加载失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removal pairs with the addActivity call made in onCreate.
        ActivityCollector.removeActivity(this);
    }


}
