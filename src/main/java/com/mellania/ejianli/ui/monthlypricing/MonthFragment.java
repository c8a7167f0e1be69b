/*
 * Shows a paged, pull-to-refresh list of monthly-price main tasks filtered by project group, type
 * and status, and opens a task's detail screen on tap. getData fetches the page after the rows
 * already held, appends them to the shared tasks list and either builds the adapter (page 1) or
 * notifies it (later pages). Refresh, reload and resume all clear tasks before calling getData,
 * which is what makes the next request ask for page 1 again. Each HTTP callback remembers the page
 * it asked for, so a late reply from a load-more that a refresh has already superseded is ignored.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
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
import com.mellania.ejianli.bean.ChangeInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * Arguments come through the constructor, which keeps them in the arguments Bundle too, for a
 * re-created fragment. Lint flags such a constructor for fragments, and this annotation silences
 * the warning.
 */
@SuppressLint("ValidFragment")
public class MonthFragment extends BaseFragment implements XListView.IXListViewListener, OnFragmentRefreshListener {

    private View view;
    private XListView xlv_change_fragment;
    /**
     * Rows requested per page; getData and the end-of-list check use the literal 20 rather than
     * this field.
     */
    private int pageSize = 20;
    /**
     * Page number of the latest request, recomputed from tasks.size() on every getData call; the
     * success callback compares its own page against this to detect stale replies.
     */
    private int pageIndex;
    private ChangeFragmentAdapter changeFragmentAdapter;
    /**
     * Single list shared by the adapter, the item click handler and getData; clearing it resets
     * paging to page 1.
     */
    private List<ChangeInfo.TasksEntity> tasks = new ArrayList<ChangeInfo.TasksEntity>();
    private String token;
    /**
     * status, type and project_group_id are sent unchanged as query filters and are passed on to
     * the detail screen.
     */
    private String status;
    private String type;
    private String project_group_id;
    /**
     * Used when the system re-creates the fragment; the filters are then restored from the
     * arguments in initView.
     */
    public MonthFragment() {
    }

    /**
     * Stores the three filters both in fields and in the arguments Bundle, so a re-created
     * instance built with the empty constructor gets the same values back.
     */
    public MonthFragment(String project_group_id, String type, String status){
        this.project_group_id = project_group_id;
        this.type = type;
        this.status = status;
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("type", type);
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public View initView() {
        // Arguments take priority over the constructor fields, which covers both direct
        // construction and re-creation.
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            type = getArguments().getString("type");
            status = getArguments().getString("status");
        }
        view = createViewLoad(R.layout.fragment_change, 0, R.id.xlv_change_fragment);
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void initDatas() {
        // Pull-to-refresh and load-more both start enabled; load-more is switched off once a short
        // page arrives and switched back on in onResume.
        xlv_change_fragment.setPullLoadEnable(true);
        xlv_change_fragment.setPullRefreshEnable(true);
    }

    private void bindViews() {
        xlv_change_fragment = (XListView) view.findViewById(R.id.xlv_change_fragment);
    }

    /**
     * The token is read from preferences on each call, so a changed login is picked up without
     * re-creating the fragment.
     */
    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getMonthlyPriceMainTasks;
        // Integer division gives the next page from the rows held: 0 rows gives page 1, 20 rows
        // page 2, 40 rows page 3, and 25 rows still gives page 2.
        pageIndex = tasks.size() / 20 + 1;
        // Captured copy of the page, because the pageIndex field may be overwritten by a later
        // request before this reply arrives.
        final int requestPage = pageIndex;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        Log.i("getBqqMainTasks",project_group_id + "--" + type + "--" + status);
        HttpUtils httpUtils = new HttpUtils();
        // 当第一次请求的时候出现加载样式
        if (pageIndex == 1) {
            loadStart();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("getBqqMainTasks", msg);
                // A failed first page swaps the whole screen to the no-network state, while a
                // failed later page only shows a toast and keeps the rows already listed.
                if (requestPage == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Both indicators are stopped because the list cannot tell whether a refresh or a
                // load-more started this request.
                xlv_change_fragment.stopLoadMore();
                xlv_change_fragment.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("getBqqMainTasks", responseInfo.result.toString());
                // A load-more reply that arrives after a refresh restarted paging is dropped.
                if (requestPage != pageIndex) {
                    return;
                }
                // 解析数据
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The server status is carried as the string errcode inside a 200 HTTP reply,
                    // and the payload in msg is itself JSON parsed into ChangeInfo.
                    if (errcode.equals("200")) {
                        // 使用gson解析json
                        ChangeInfo changeInfo = JsonUtils.ToGson(msg, ChangeInfo.class);
                        // A total of zero shows the empty state instead of the list, even when
                        // this is a later page.
                        if (changeInfo.totalRecorder > 0) {
                            loadSuccess();
                            // Page 1 creates and attaches a new adapter; later pages only notify
                            // the existing one, which relies on page 1 having already succeeded.
                            if (pageIndex == 1) {
                                tasks.addAll(changeInfo.tasks);
                                changeFragmentAdapter = new ChangeFragmentAdapter();
                                xlv_change_fragment.setAdapter(changeFragmentAdapter);
                            } else {
                                tasks.addAll(changeInfo.tasks);
                                changeFragmentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }

                        // Fewer than 20 rows means the server has no further pages, so load-more
                        // is marked finished and disabled until onResume enables it again.
                        if (changeInfo.tasks.size() < 20) {
                            xlv_change_fragment.setPullLoadFinish();
                            xlv_change_fragment.setPullLoadEnable(false);
                        }
                    } else {
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                    }
                    xlv_change_fragment.stopLoadMore();
                    xlv_change_fragment.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON only changes the screen state for the first page; later pages
                    // fail silently apart from the stack trace.
                    if (requestPage == 1) {
                        loadNonet();
                    }
                    xlv_change_fragment.stopLoadMore();
                    xlv_change_fragment.stopRefresh();
                }
            }
        });

    }

    private void bindListener() {
        xlv_change_fragment.setXListViewListener(this);
        xlv_change_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MonthlyPriceDetailsActivity.class);
                // The click position is taken as one more than the index in tasks, so subtracting
                // one gives the matching row.
                intent.putExtra("monthly_price_main_task_id", tasks.get(position -1).monthly_price_main_task_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
    }

    @Override
    public void onRefresh() {
        tasks.clear();
        if (changeFragmentAdapter != null) {
            changeFragmentAdapter.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    // 创建adapter
    class ChangeFragmentAdapter extends BaseAdapter {

        /**
         * Reads the fragment's tasks list directly, so every change to tasks must be followed by
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are reused through a ViewHolder stored in the tag, so every field must be
            // set on each call or a recycled row keeps old text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_change_fragment, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_except_time = (TextView) convertView.findViewById(R.id.tv_except_time);
                holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
                holder.tv_except_time_desc = (TextView) convertView.findViewById(R.id.tv_except_time_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_except_time_desc.setText("预计完成时间:");
            holder.tv_name.setText(tasks.get(position).name);
            // The status label is always hidden in this list.
            holder.tv_status.setVisibility(View.GONE);
            if (tasks.get(position).unit_name != null) {
                holder.tv_unit_name.setText(tasks.get(position).unit_name);
            } else {
                holder.tv_unit_name.setText("");
            }
            if (tasks.get(position).except_time != null) {
                String time = TimeTools.parseTimeBar(tasks.get(position).except_time);
                // Keeps the first 11 characters of the formatted time, which assumes parseTimeBar
                // returns at least that many.
                holder.tv_except_time.setText(time.substring(0, 11));
            } else {
                holder.tv_except_time.setText("");
            }

            // The dot is made INVISIBLE rather than GONE so that rows keep the same layout width
            // either way.
            if (tasks.get(position).in_executing.equals("1")) {
                holder.iv_point.setVisibility(View.VISIBLE);
            } else {
                holder.iv_point.setVisibility(View.INVISIBLE);
            }




            return convertView;
        }
    }

    /**
     * Caches the row's child views so that findViewById runs once per inflated row.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_status;
        public TextView tv_unit_name;
        public TextView tv_except_time;
        public ImageView iv_point;
        public TextView tv_except_time_desc;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        tasks.clear();
        if (changeFragmentAdapter != null) {
            changeFragmentAdapter.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        xlv_change_fragment.setPullLoadEnable(true);
        xlv_change_fragment.setPullRefreshEnable(true);
        tasks.clear();
        if (changeFragmentAdapter != null) {
            changeFragmentAdapter.notifyDataSetChanged();
        }
        getData();
    }


}
