/*
 * Shows a project's risk tasks and assessment tasks as two paged lists on one screen, and tapping
 * the title text switches between them. The string kind picks the active list, its backing list
 * (data1 or data2) and the kind sent to the server. getData works out the next page from the
 * active list's size and sends a GET with the auth token. The callback replaces the list on page
 * one or appends later pages, then turns load-more off once the server's total is reached. Tapping
 * a row opens RiskTaskDetails with that row's risk id.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.RiskTaskAdapter;
import com.mellania.ejianli.bean.RiskInfo;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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

public class RiskAssessment extends com.mellania.ejianli.ui.BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private FrameLayout fl_content;

    private RelativeLayout ll_project_title;
    private ImageView iv_back_main;
    private TextView tv_title;
    private ImageView iv_title_project;
    private ImageView iv_share;
    private ImageView iv_addmeet;
    private XListView xlv_risk_task;
    private XListView xlv_assessment_task;
    private ImageView iv_back;
    private String project_group_id;
    private String token;
    private String kind = "1"; //1-风险任务，2-评估任务
    /**
     * Page of the request most recently sent; each getData call writes it, and the callbacks read
     * it to tell a first page from a later one and to drop stale replies.
     */
    private int pageIndex;
    /**
     * Backing list for kind 1; a first-page reply replaces this reference with the parsed list, so
     * item clicks read the field at click time rather than a saved copy.
     */
    private List<RiskInfo.MsgEntity.RmsEntity> data1 = new ArrayList<>();
    /**
     * Backing list for kind 2, replaced and appended the same way as data1.
     */
    private List<RiskInfo.MsgEntity.RmsEntity> data2 = new ArrayList<>();
    /**
     * Each adapter is recreated when its list is replaced on page one, and otherwise refreshed
     * with notifyDataSetChanged.
     */
    private RiskTaskAdapter riskTaskAdapter1;
    private RiskTaskAdapter riskTaskAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Order matters: fetchIntent fills the project id and token that getData sends, bindViews
        // must run before the other steps touch the views, and getData comes last so the first
        // page loads into adapters that already exist.
        fetchIntent();
        bindViews();
        initView();
        bindListener();
        initData();
        getData();
    }

    private void initData() {
        // Both lists only page forward: pull-to-refresh is off and onRefresh does nothing, while
        // onLoadMore fetches the next page.
        xlv_risk_task.setPullRefreshEnable(false);
        xlv_risk_task.setPullLoadEnable(true);
        xlv_assessment_task.setPullRefreshEnable(false);
        xlv_assessment_task.setPullLoadEnable(true);
    }

    private void bindListener() {
        iv_back_main.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        xlv_risk_task.setXListViewListener(this);
        xlv_risk_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RiskAssessment.this, RiskTaskDetails.class);
                // The list reports positions one above the index into data1, so position 1 maps to
                // data1.get(0); reading the field here picks up whatever list a first-page reply
                // put in place.
                intent.putExtra("riskId", data1.get(position - 1).getRisk_management_id());
                startActivity(intent);
            }
        });

        xlv_assessment_task.setXListViewListener(this);
        xlv_assessment_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RiskAssessment.this, RiskTaskDetails.class);
                // Same one-off mapping as the risk list, applied to data2.
                intent.putExtra("riskId", data2.get(position - 1).getRisk_management_id());
                startActivity(intent);
            }
        });
    }

    private void bindViews() {
        // The base activity is given the layout, the title bar id and the content frame id before
        // any findViewById call runs.
        setViewLoad(R.layout.activity_risk_assessment, R.id.ll_project_title, R.id.fl_content);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        ll_project_title = (RelativeLayout) findViewById(R.id.ll_project_title);
        iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_project = (ImageView) findViewById(R.id.iv_title_project);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_addmeet = (ImageView) findViewById(R.id.iv_addmeet);
        xlv_risk_task = (XListView) findViewById(R.id.xlv_risk_task);
        xlv_assessment_task = (XListView) findViewById(R.id.xlv_assessment_task);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Adapters start on the empty field lists; a first-page reply later swaps in new lists and
        // adapters.
        riskTaskAdapter1 = new RiskTaskAdapter(getApplicationContext(), data1);
        xlv_risk_task.setAdapter(riskTaskAdapter1);
        riskTaskAdapter2 = new RiskTaskAdapter(getApplicationContext(), data2);
        xlv_assessment_task.setAdapter(riskTaskAdapter2);
    }

    private void fetchIntent() {
        // The project id comes from the starting intent's projectId extra and the token from
        // SpUtils with a null default; both go into every list request.
        project_group_id = getIntent().getStringExtra("projectId");
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
    }

    private void initView() {
        iv_back_main.setVisibility(View.GONE);
        tv_title.setText("风险任务");
        iv_title_project.setVisibility(View.VISIBLE);
    }

    /**
     * 获取信息
     */
    private void getData() {
        // The page number follows from how many rows the active list already holds, using the page
        // size of 20 sent below: 0 rows gives page 1, 20 rows give page 2, and 25 rows also give
        // page 2 by integer division.
        if (kind.equals("1")) {
            pageIndex = data1.size() / 20 + 1;
        } else {
            pageIndex = data2.size() / 20 + 1;
        }
        // Only the first page shows the full-screen loading state.
        if (pageIndex == 1) {
            loadStart();
        }
        // Copies of the kind and page at send time; the success callback compares them with the
        // live fields.
        final String requestKind = kind;
        final int requestPage = pageIndex;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("kind", kind);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        // Must stay equal to the divisor 20 used above, or the computed next page drifts from how
        // the server pages the rows.
        params.addQueryStringParameter("pageSize", "20");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneRMs, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error.toString() + "失败");
                // A failure on the first page switches the screen to the no-network state; on
                // later pages it only stops the spinners of both lists and shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    xlv_risk_task.stopLoadMore();
                    xlv_risk_task.stopRefresh();
                    xlv_assessment_task.stopLoadMore();
                    xlv_assessment_task.stopRefresh();
                    ToastUtils.shortgmsg(context, "网络连接异常");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                // Drops a reply once the screen has moved on, because the rows would land in a
                // list that is no longer shown. Example: page 2 of kind 1 is in flight, the user
                // taps the title, kind becomes 2 and pageIndex becomes 1, so the late page 2 is
                // ignored.
                if (!requestKind.equals(kind) || requestPage != pageIndex) {
                    return;
                }
                loadSuccess();
                try {
                    JSONObject jo = new JSONObject(arg0.result);
                    // Only errcode 200 counts as success; the msg lookup throws if that key is
                    // absent, which lands in the catch.
                    String errcode = jo.getString("errcode");
                    jo.getString("msg");
                    if (errcode.equals("200")) {
                        RiskInfo riskListInfo = JsonUtils.ToGson(arg0.result, RiskInfo.class);
                        if (riskListInfo.getMsg().getRms() != null && riskListInfo.getMsg().getRms().size() > 0) {
                            if (kind.equals("1")) {
                                // Page one replaces the list reference with the parsed rows and
                                // binds a new adapter to it; later pages append to that same list.
                                if (pageIndex == 1) {
                                    data1.clear();
                                    data1 = riskListInfo.getMsg().getRms();
                                    riskTaskAdapter1 = new RiskTaskAdapter(context, data1);
                                    xlv_risk_task.setAdapter(riskTaskAdapter1);
                                } else {
                                    data1.addAll(riskListInfo.getMsg().getRms());
                                    riskTaskAdapter1.notifyDataSetChanged();
                                }
                                // Load-more stays on until the list holds at least the server's
                                // total record count; for example, with a total of 45 it turns off
                                // when the third page brings the list to 45 rows.
                                if (data1.size() >= riskListInfo.getMsg().getTotalRecorder()) {
                                    xlv_risk_task.stopLoadMore();
                                    xlv_risk_task.setPullLoadEnable(false);
                                } else {
                                    xlv_risk_task.stopLoadMore();
                                    xlv_risk_task.setPullLoadEnable(true);
                                }
                            } else {
                                if (pageIndex == 1) {
                                    data2.clear();
                                    data2 = riskListInfo.getMsg().getRms();
                                    riskTaskAdapter2 = new RiskTaskAdapter(context, data2);
                                    xlv_assessment_task.setAdapter(riskTaskAdapter2);
                                } else {
                                    data2.addAll(riskListInfo.getMsg().getRms());
                                    riskTaskAdapter2.notifyDataSetChanged();
                                }
                                if (data2.size() >= riskListInfo.getMsg().getTotalRecorder()) {
                                    xlv_assessment_task.stopLoadMore();
                                    xlv_assessment_task.setPullLoadEnable(false);
                                } else {
                                    xlv_assessment_task.stopLoadMore();
                                    xlv_assessment_task.setPullLoadEnable(true);
                                }
                            }
                        } else {
                            // An empty first page switches to the no-data state; an empty later
                            // page just ends the load-more spinner of the active list.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (kind.equals("1")) {
                                    xlv_risk_task.stopLoadMore();
                                } else if (kind.equals("2")) {
                                    xlv_assessment_task.stopLoadMore();
                                }
                            }

                        }
                    } else {
                        // Server-reported errors are handled like a network failure, but without
                        // the toast.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            xlv_risk_task.stopLoadMore();
                            xlv_risk_task.stopRefresh();
                            xlv_assessment_task.stopLoadMore();
                            xlv_assessment_task.stopRefresh();
                        }
                    }
                    // Stopping both lists on every parsed reply clears whichever spinner is
                    // running, whatever kind was requested.
                    xlv_risk_task.stopLoadMore();
                    xlv_risk_task.stopRefresh();
                    xlv_assessment_task.stopLoadMore();
                    xlv_assessment_task.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body only ends the list spinners; loadSuccess has already run,
                    // so the screen keeps showing the lists.
                    xlv_risk_task.stopLoadMore();
                    xlv_risk_task.stopRefresh();
                    xlv_assessment_task.stopLoadMore();
                    xlv_assessment_task.stopRefresh();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_main:

                // Finishes every activity registered through ActivityCollector, not just this one.
                ActivityCollector.finishAll();
                break;
            case R.id.tv_title:
                // Switching kind clears the target list first, so getData computes page 1 and
                // fetches it fresh; the other list keeps its rows while hidden.
                if (kind.equals("1")) {
                    kind = "2";
                    tv_title.setText("评估任务");
                    data2.clear();
                    riskTaskAdapter2.notifyDataSetChanged();
                    getData();
                    xlv_risk_task.setVisibility(View.INVISIBLE);
                    xlv_assessment_task.setVisibility(View.VISIBLE);

                } else {
                    kind = "1";
                    tv_title.setText("风险任务");
                    data1.clear();
                    riskTaskAdapter1.notifyDataSetChanged();
                    getData();
                    xlv_risk_task.setVisibility(View.VISIBLE);
                    xlv_assessment_task.setVisibility(View.INVISIBLE);
                }
                // Both lists get load-more back, since a list that reached its total earlier is
                // fetched again from page 1 when it is shown again.
                xlv_risk_task.setPullLoadEnable(true);
                xlv_assessment_task.setPullLoadEnable(true);
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each pull past the end asks for the page after the rows already held.
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing both lists sends getData back to page 1 for the active kind.
        data1.clear();
        data2.clear();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ActivityCollector entry added in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
