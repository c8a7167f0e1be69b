/*
 * Shows a paged list of schedule tasks for one project, fetched from the server over HTTP GET,
 * with pull-to-refresh and load-more driven by XListView. onCreate reads the project ids from the
 * intent and the auth token from preferences, binds the list, and calls getData for the first
 * page. getData works out the page from how many items are already held and tags each request with
 * a sequence number so that late responses are dropped. Page 1 replaces the list and builds a new
 * adapter, later pages append to it. Tapping a row opens SchedulesDetail with that schedule's id
 * and name.
 */
package com.mellania.ejianli.base.project;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.adapter.SchedulesAdapter;
import com.mellania.ejianli.bean.SchedulesInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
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

public class Schedules extends BaseActivity implements XListView.IXListViewListener {

    private String url;
    private XListView xlv_schedules;
    private SchedulesInfo schedulesInfo;
    private List<SchedulesInfo.MsgEntity.SchedulesEntity> schedules = new ArrayList<>();
    private String floorId;
    private String token;
    private SchedulesAdapter schedulesadapter;
    private int pageIndex = 1;
    private int pageSize = 20;
    private String project_group_id;
    /**
     * Raised by one on every getData call; each callback compares its captured value with this
     * field and ignores itself if a newer request has started since, for example a refresh fired
     * while a load-more is still in flight.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_schedules);
        ActivityCollector.addActivity(Schedules.this);
        setBaseTitle("进度任务");
        fetchIntent();
        bindViews();
        bindListener();
        getData();
    }

    private void bindListener() {
        xlv_schedules.setXListViewListener(this);
        xlv_schedules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Schedules.this, SchedulesDetail.class);
                // List positions are one ahead of indexes into schedules, so position 1 reads
                // schedules.get(0); the id is turned into a String because SchedulesDetail reads
                // it with getStringExtra.
                intent.putExtra("car_id", "" + schedules.get(position - 1).getSchedule_id());
                intent.putExtra("car_title", schedules.get(position - 1).getName());
                startActivity(intent);
            }
        });
    }

    /**
     * 从网络获取数据
     */
    private void getData() {
        // The page is derived from the rows already held, using the literal 20 as the page size: 0
        // rows gives page 1, 20 rows gives page 2, and 35 rows gives 35/20+1 = 2, which requests
        // page 2 again.
        pageIndex = schedules.size() / 20 + 1;
        // Captured in a final local so the anonymous callback can compare it against requestSeq
        // when the response arrives.
        final int request = ++requestSeq;
        url = ConstantUtils.getPhoneSchedules;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", floorId);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("project_or_group", "1");
        params.addQueryStringParameter("project_group_id", project_group_id);
        Log.i("params", floorId + "--" + project_group_id);
        // A dialog is created on every call but only shown for pages after the first; the
        // callbacks still dismiss it on the stale and later-page paths.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载");
        /**
         * 加载动画
         */
        if (pageIndex == 1) {
            // The first page uses the activity's full-screen loading state, while later pages keep
            // the list visible and show the progress dialog instead.
            loadStart();
        } else {
            dialog.show();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("schedule", arg1.toString());
                // A superseded response only closes its own dialog and leaves the list, the paging
                // and the load state alone, because a newer request now owns them.
                if (request != requestSeq) {
                    dialog.dismiss();
                    return;
                }
                // pageIndex is a field read when the response arrives; the sequence check above
                // ensures no later getData has recomputed it since this request was sent.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    dialog.dismiss();
                }
                xlv_schedules.stopLoadMore();
                xlv_schedules.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("schedule", arg0.result.toString());
                if (request != requestSeq) {
                    dialog.dismiss();
                    return;
                }
                if (pageIndex == 1) {
                    loadSuccess();
                } else {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    // The errcode is compared as a string, so a numeric 200 in the JSON still
                    // matches once getString converts it.
                    if (errcode.equals("200")) {
                        schedulesInfo = JsonUtils.ToGson(arg0.result, SchedulesInfo.class);
                        if (schedulesInfo.getMsg().getSchedules() != null && schedulesInfo.getMsg().getSchedules().size() > 0) {
                            if (pageIndex == 1) {
                                schedules.clear();
                                schedules.addAll(schedulesInfo.getMsg().getSchedules());
                                // A new adapter is built over the same schedules list, so later
                                // pages only need notifyDataSetChanged after they append.
                                schedulesadapter = new SchedulesAdapter(Schedules.this, schedules);
                                xlv_schedules.setAdapter(schedulesadapter);
                            } else {
                                schedules.addAll(schedulesInfo.getMsg().getSchedules());
                                schedulesadapter.notifyDataSetChanged();
                            }
                            xlv_schedules.stopLoadMore();
                            xlv_schedules.stopRefresh();
                        } else {
                            // An empty first page clears the list and shows the no-data state,
                            // while an empty later page just ends the footer and header
                            // animations.
                            if (pageIndex == 1) {
                                schedules.clear();
                                loadNoData();
                            } else {
                                xlv_schedules.stopLoadMore();
                                xlv_schedules.stopRefresh();
                            }

                        }
                        // This also runs after an empty page. Once the rows held reach the
                        // server's total, load-more is switched off until onRefresh turns it back
                        // on.
                        if (schedules.size() >= schedulesInfo.getMsg().getTotalRecorder()) {
                            xlv_schedules.stopLoadMore();
                            xlv_schedules.stopRefresh();
                            xlv_schedules.setPullLoadEnable(false);
                        }
                    } else {
                        // Any errcode other than 200 is shown as the no-network state on the first
                        // page, and only stops the list animations on later pages.
                        if (pageIndex == 1) {
                            schedules.clear();
                            loadNonet();
                        } else {
                            xlv_schedules.stopLoadMore();
                            xlv_schedules.stopRefresh();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void bindViews() {

        xlv_schedules = (XListView) findViewById(R.id.xlv_schedules);

    }

    private void fetchIntent() {
        // floorId is sent to the server as project_id, and project_group_id is passed through
        // unchanged; the token may be null if none is stored under "token".
        floorId = getIntent().getStringExtra("floorId");
        project_group_id = getIntent().getStringExtra("project_group_id");
        token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Clearing the list before getData makes the size-based page computation yield 1, so the
        // response is treated as a fresh first page.
        schedules.clear();
        if (schedulesadapter != null) {
            schedulesadapter.notifyDataSetChanged();
        }
        xlv_schedules.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        // No page argument is needed: getData derives the next page from the current list size.
        getData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate so that ActivityCollector no longer holds
        // this finished activity.
        ActivityCollector.removeActivity(Schedules.this);
    }
}
