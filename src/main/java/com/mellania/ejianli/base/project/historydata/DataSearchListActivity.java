/*
 * Shows a paged list of tasks fetched from the server for one project and template type, filtered
 * by the optional time range and keyword passed in by the launching screen. onCreate reads the
 * extras and the stored token, binds the XListView, and requests the first page through getData.
 * Each later pull-up calls getData again through onLoadMore. Every page is appended to the shared
 * tasks list, which the inner adapter renders and the item click handler indexes to open
 * TaskDetail. The size of the last page returned decides whether more pages are requested.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DataSearchTaskListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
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

/**
 * 搜索结果列表
 */
public class DataSearchListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Read from stored preferences with a null default and sent as the Authorization header of
     * every page request.
     */
    private String token;
    private String project_id;
    private String project_group_id;
    private String template_type_id;
    private String originated;
    /**
     * Recomputed from tasks.size() at the start of every getData call; the response callback reads
     * it to tell the first page from later ones.
     */
    private int pageIndex = 1;
    /**
     * Used both as the requested page size and as the threshold for detecting the last page: a
     * page with fewer items ends loading.
     */
    private int pageSize = 20;
    private String startTime;
    private String endTime;
    private String key;
    private XListView xlv_data_search;
    /**
     * Backing list shared by the adapter and the click handler. It only grows and is never
     * cleared, which is why the next page number can be derived from its size.
     */
    private List<DataSearchTaskListInfo.Task> tasks = new ArrayList<>();
    private DataSearchListAdapter dataSearchListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: extras and the token must be read before getData builds the request,
        // and the views must exist before bindListener and initData use them.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * 初始化布局
     */

    private void initData() {
        // Only pull-up loading is used; refresh is switched off, which is why onRefresh is empty.
        xlv_data_search.setPullLoadEnable(true);
        xlv_data_search.setPullRefreshEnable(false);
        xlv_data_search.setPullLoadFinish();
        setBaseTitle("任务一览");
    }

    /**
     * 获取任务一览的列表数据
     *
     */

    private void getData() {

        // Worked example for the page number below: with 40 tasks loaded and pageSize 20, 40 / 20
        // + 1 gives page 3. Integer division also maps a partial count such as 25 to page 2.
        String url = ConstantUtils.getPhoneTasksOfDoc;
        // 页码由已加载的条数计算
        pageIndex = tasks.size() / pageSize + 1;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("template_type_id", template_type_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Each optional filter is added only when the launching screen supplied it, so a missing
        // extra means no filter rather than an empty one.
        if (startTime != null) {
            params.addQueryStringParameter("startTime", startTime);
        }
        if (endTime != null) {
            params.addQueryStringParameter("endTime", endTime);
        }
        if (key != null) {
            params.addQueryStringParameter("key", key);
        }
        HttpUtils http = new HttpUtils();
        // Only the first page puts the screen into its loading state; later pages leave the
        // current list visible.
        if (pageIndex == 1) {
            loadStart();
        }
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有数据,请检查网络");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("getDocumentMimes", responseInfo.result
                        .toString());
                // This clears the loading state before the body is parsed. The no-data and error
                // branches below then replace it.
                loadSuccess();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException if either key is missing, and the catch below
                    // turns that into the error state.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        // The msg field carries the payload itself as JSON text, which is
                        // deserialized into the task list model.
                        DataSearchTaskListInfo dataSearchListInfo = JsonUtils.ToGson(
                                msg, DataSearchTaskListInfo.class);
                        if (dataSearchListInfo.tasks != null) {
                            // An empty page means no results when it is page 1, or the end of the
                            // list on later pages, where further loading is switched off.
                            if (dataSearchListInfo.tasks.size() == 0) {
                                if (pageIndex == 1) {
                                    loadNoData();
                                } else {
                                    xlv_data_search.setPullLoadEnable(false);
                                    xlv_data_search.setPullRefreshEnable(false);
                                    xlv_data_search.setPullLoadFinish();
                                }

                            } else {
                                // The adapter is created and attached only with the first
                                // non-empty page; later pages reuse that instance and just notify
                                // it of the appended rows.
                                if (pageIndex == 1) {
                                    tasks.addAll(dataSearchListInfo.tasks);
                                    dataSearchListAdapter = new DataSearchListAdapter();
                                    xlv_data_search.setAdapter(dataSearchListAdapter);
                                } else {
                                    tasks.addAll(dataSearchListInfo.tasks);
                                    dataSearchListAdapter.notifyDataSetChanged();
                                }
                                // A short page, such as 12 items with pageSize 20, is taken as the
                                // last one, so pull-up loading is turned off.
                                if (dataSearchListInfo.tasks.size() < pageSize) {
                                    xlv_data_search.setPullLoadEnable(false);
                                    xlv_data_search.setPullLoadFinish();

                                }
                                xlv_data_search.stopLoadMore();
                            }
                        } else {
                            loadNoData();
                            ToastUtils.shortgmsg(context, "无数据");
                        }

                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请求失败");
                }

            }
        });

    }

    /**
     * Registers this activity for the XListView load callbacks. A row click opens TaskDetail,
     * passing that task's project_task_id as riskId, with the click position used directly as an
     * index into tasks.
     */
    private void bindListener() {
        xlv_data_search.setXListViewListener(this);
        xlv_data_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DataSearchListActivity.this, TaskDetail.class);
                intent.putExtra("riskId", tasks.get(position).project_task_id);
                startActivity(intent);
            }
        });

    }

    private void bindViews() {
        // setViewTitleAndLoad installs the content layout, so the list can only be looked up after
        // it.
        setViewTitleAndLoad(R.layout.activity_data_search_list);
        xlv_data_search = (XListView) findViewById(R.id.xlv_data_search);
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
        template_type_id = intent.getStringExtra("template_type_id");
        originated = intent.getStringExtra("originated");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        key = intent.getStringExtra("key");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // getData computes the next page from the count already loaded.
        getData();
    }

    /**
     * Holds the row views found once per inflated row; it is stored as the view's tag so recycled
     * rows skip the lookups.
     */
    static class ViewHolder {
        public TextView tv_task_name;
        public ImageView iv_yuqi_sign;
    }

    /**
     * 任务列表的adapter
     */
    private class DataSearchListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler works by position, not by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated only when the list offers no recycled view to reuse.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(context, R.layout.item_data_search_list, null);
                viewHolder.tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
                viewHolder.iv_yuqi_sign = (ImageView) view.findViewById(R.id.iv_yuqi_sign);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Every branch below sets the icon's visibility explicitly, because a recycled row
            // still carries the state of the row it last showed.
            DataSearchTaskListInfo.Task task = tasks.get(i);
            viewHolder.tv_task_name.setText(task.name);
            //已完成
            if ("1".equals(task.is_finish)) {
                // Both times are parsed as int seconds. The icon shows when the task finished
                // after its expected end. Empty or missing times hide the icon. Non-numeric
                // strings throw NumberFormatException.
                if (!StringUtil.isNullOrEmpty(task.real_finish_time)
                        && !StringUtil.isNullOrEmpty(task.expected_end_time)
                        && Integer.parseInt(task.real_finish_time) > Integer.parseInt(task.expected_end_time)) {
                    viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
                }
            } else {
                //未开始/进行中
                if (!(StringUtil.isNullOrEmpty(task.expected_end_time))) {
                    // An unfinished task counts as overdue once the current time in seconds passes
                    // expected_end_time. For example, now 1000 against an expected 900 shows the
                    // icon. The value must parse as an int.
                    if (System.currentTimeMillis() / 1000 > Integer.parseInt(task.expected_end_time)) {
                        viewHolder.iv_yuqi_sign.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.iv_yuqi_sign.setVisibility(View.GONE);
                }


            }

            return view;
        }
    }
}
