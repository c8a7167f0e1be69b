/*
 * Shows a paged, pull-to-refresh list of the child tasks under one parent task, fetched from the
 * server by project group, parent task id and a condition code. onCreate reads the launching
 * extras, finds the views, sets the title and group id, then requests page 1. onRefresh resets
 * pageIndex to 1 and onLoadMore advances it before calling getDatas. The getDatas callback either
 * replaces or extends list, and steps pageIndex back when a later page fails. Tapping a row opens
 * one of two task screens, chosen by the task's applied_to value.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FhysTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大任务执行子任务列表
 *
 */
public class ChildTaskListActivity extends BaseActivity
        implements XListView.IXListViewListener {
    private XListView xlv;
    private TextView tv_no_data;
    private String projectGroupId;
    /**
     * One-based page number. It is advanced before a load-more request and rolled back in the
     * callback if that request fails, so after a failed load-more it again names the last page
     * that loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Taken from each successful response; it decides when load-more is switched off.
     */
    private int totalPage = 0;
    private String individual_acceptan_pred_task_id;
    /**
     * Sent as the condition query parameter; it is 10 when the launcher supplies none.
     */
    private int condition;
    /**
     * Holds the tasks loaded so far across pages; it stays null until the first page response with
     * a 200 errcode arrives.
     */
    private List<FhysTaskResult.Task> list;
    private MyAdapter adapter;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        // Order matters here: fetchIntent fills title and the task id that initDatas and getDatas
        // read, and bindViews must find the views before listeners, title and flags are applied to
        // them.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();

    }


    private void bindViews() {
        tv_no_data = (TextView) findViewById(R.id.tv_no_data_base_xlistview);
        xlv = (XListView) findViewById(R.id.xlv_base);
    }

    private void bindListeners() {
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The view's click position is one above the matching index into list, so one is
                // subtracted before the lookup.
                FhysTaskResult.Task task = list.get(position - 1);
                // An applied_to of 4 opens the summary screen on its tab 1; every other value
                // opens the detail screen, which also receives applied_to.
                if (task.applied_to == 4) {
                    Intent intent = new Intent(context, SummaryTaskExecuteActivity.class);
                    intent.putExtra("individual_acceptan_task_member_id", task.individual_acceptan_task_member_id);
                    intent.putExtra("tab_type", 1);
                    startActivity(intent);
                    Log.i("task", task.individual_acceptan_task_member_id);
                } else {
                    //执行大任务详情
                    Intent intent = new Intent(context, TaskExcuteDetailsActivity.class);
                    intent.putExtra("individual_acceptan_task_member_id", task.individual_acceptan_task_member_id);
                    intent.putExtra("applied_to", task.applied_to);
                    startActivity(intent);

                }
            }
        });

        // Sends the view's pull-to-refresh and load-more gestures to onRefresh and onLoadMore.
        xlv.setXListViewListener(this);
    }

    private void initDatas() {

        setBaseTitle(title);
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        // Read with an empty default, so a missing preference sends an empty project_group_id
        // parameter.
        projectGroupId = SpUtils.getInstance(context).getString(
                "project_group_id", "");
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        condition = intent.getIntExtra("condition", 10);
        individual_acceptan_pred_task_id = intent.getStringExtra("individual_acceptan_pred_task_id");
        title = intent.getStringExtra("title");

    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get(
                "token", null);
        // Only the first page shows the full-screen loading state; a load-more request keeps the
        // current rows on screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header value. The value read above may be
        // null when nothing was saved.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", projectGroupId);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("condition", condition + "");
        params.addQueryStringParameter("individual_acceptan_pred_task_id", individual_acceptan_pred_task_id);


        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getIndividualPerformTasks, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // Both the refresh indicator and the load-more indicator are stopped,
                        // whichever gesture started this request.
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
                        } else {
                            // Undoes the increment from onLoadMore, so the next load-more asks for
                            // the same page again: a failed fetch of page 3 leaves pageIndex at 2.
                            pageIndex--;
                            ToastUtils.shortgmsg(context, "加载更多失败");
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        xlv.stopLoadMore();
                        xlv.stopRefresh();
                        JSONObject json;
                        try {
                            json = new JSONObject(responseInfo.result);

                            // The response envelope carries errcode as a string and, in msg, the
                            // payload JSON that Gson parses below.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                String result = responseInfo.result;
                                UtilLog.e("tag", condition + "  " + msg);
                                Gson gson = new Gson();
                                FhysTaskResult fhysTaskResult = gson.fromJson(msg, FhysTaskResult.class);
                                totalPage = fhysTaskResult.totalPage;

                                // Page 1 replaces list and builds a new adapter over it. An empty
                                // or missing first page shows the no-data state instead of
                                // building an adapter.
                                if (pageIndex == 1) {
                                    list = fhysTaskResult.tasks;
                                    if (list != null && list.size() > 0) {
                                        adapter = new MyAdapter(context, list);
                                        xlv.setAdapter(adapter);
                                        loadSuccess();
                                    } else {
                                        loadNoData();
                                    }
                                } else {
                                    // Later pages are appended to list, and the adapter is told to
                                    // redraw.
                                    list.addAll(fhysTaskResult.tasks);
                                    adapter.notifyDataSetChanged();
                                }

                                // Once the page just loaded reaches totalPage, load-more is turned
                                // off until onRefresh turns it back on. With totalPage 3 this
                                // happens after page 3; with totalPage 0 it happens right after
                                // page 1.
                                if (pageIndex >= totalPage) {
                                    xlv.setPullLoadFinish();
                                    xlv.setPullLoadEnable(false);
                                }

                            } else {
                                // A non-200 errcode is handled like a network failure. On the
                                // first page it shows the error state; on a later page it rolls
                                // pageIndex back and toasts the server's msg.
                                if (pageIndex == 1) {
                                    loadNonet();
                                } else {
                                    pageIndex--;
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // An unparseable body gets the same rollback as a network failure, but
                            // later pages show no toast.
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the callback replace list rather than append to it.
        pageIndex = 1;
        xlv.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getDatas();
    }

    /**
     * Fills item_fhys_task_fragment rows, one task per row, and reuses each row's ViewHolder
     * through the view tag.
     */
    class MyAdapter extends BaseListAdapter<FhysTaskResult.Task> {

        public MyAdapter(Context context, List<FhysTaskResult.Task> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fhys_task_fragment, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_assigner_name = (TextView) convertView.findViewById(R.id.tv_assigner_name);
                viewHolder.tv_zhuzeren_name = (TextView) convertView.findViewById(R.id.tv_zhuzeren_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            FhysTaskResult.Task task = list.get(position);
            // task_status 5 shows as done, 4 as rejected, 3 as awaiting confirmation, 2 as in
            // progress and 1 as not started. Any other value, such as 0, shows as assigned.
            if (task.task_status == 5) {
                viewHolder.tv_state.setText("已完成");
            } else if (task.task_status == 4) {
                viewHolder.tv_state.setText("已驳回");
            } else if (task.task_status == 3) {
                viewHolder.tv_state.setText("待确认");
            } else if (task.task_status == 2) {
                viewHolder.tv_state.setText("执行中");
            } else if (task.task_status == 1) {
                viewHolder.tv_state.setText("未开始");
            } else {
                viewHolder.tv_state.setText("已分配");
            }

            // Project, unit, room and code name are joined with single spaces into one line.
            viewHolder.tv_code_name.setText(task.project_name + " " + task.unit_name + " "
                    + task.room_code + " " + task.code_name);
            viewHolder.tv_title.setText(task.name);
            viewHolder.tv_assigner_name.setText(task.assigner_name);
            // When StringUtil.isNullOrEmpty reports the key person name, 无 is shown in its place.
            if (!StringUtil.isNullOrEmpty(task.keyperson_name)) {
                viewHolder.tv_zhuzeren_name.setText(task.keyperson_name);
            } else {
                viewHolder.tv_zhuzeren_name.setText("无");
            }

            viewHolder.tv_time.setText(TimeTools.parseTimeYmd(task.expected_dt));


            return convertView;
        }

        /**
         * Caches the six text views of a row, so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            private TextView tv_code_name;
            private TextView tv_state;
            private TextView tv_title;
            private TextView tv_assigner_name;
            private TextView tv_zhuzeren_name;
            private TextView tv_time;
        }

    }


}
