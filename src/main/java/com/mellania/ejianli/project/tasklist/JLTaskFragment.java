/*
 * Shows a paged list of one project's tasks that match a condition code, fetched from the task
 * search endpoint in pages of 20 into an XListView with pull-to-refresh and load-more. initData,
 * onRefresh, onReloadClick and refresh(projectId) restart at page 1, and onLoadMore asks for the
 * next page. A failed or empty later page steps pageIndex back, so the next load-more retries the
 * same page. Each request takes a number from requestSeq, and only the newest request's callbacks
 * may change the list. The inner adapter uses the condition to choose which dates a row shows, and
 * marks overdue tasks by comparing second-based timestamps.
 */
package com.mellania.ejianli.project.tasklist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.TaskDetail;
import com.mellania.ejianli.bean.SearchTaskInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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

/**
 * 任务列表
 *
 */
@SuppressLint("ValidFragment")
public class JLTaskFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Root view built in initView; bindViews looks the list up inside it, so it must be set first.
     */
    View view;
    private XListView xListView;
    /**
     * Pages are counted from 1; this is the page the next or current request asks for.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 0;
    /**
     * Sent as the condition query parameter, and also read by the adapter: "1" shows the assign
     * time, "2" the real finish time, anything else both plus the confirmed time.
     */
    private String condition;
    private List<SearchTaskInfo.TasksEntity> tasks = new ArrayList<SearchTaskInfo.TasksEntity>();
    private SearchTaskListAdapter searchTaskListAdapter;
    private String user_id;
    private String projectId;
    /**
     * Incremented for each request; a callback whose captured number no longer equals it belongs
     * to an older request and is ignored.
     */
    private int requestSeq = 0;

    public JLTaskFragment(String condition, String projectId) {
        this.condition = condition;
        this.projectId = projectId;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The code treats position 0 as the list header and maps position n to tasks[n -
                // 1], so position 1 opens the first task.
                if (position >= 1) {
                    Intent intent = new Intent(context, TaskDetail.class);
                    // 任务id
                    intent.putExtra("riskId", tasks.get(position - 1)
                            .getProject_task_id() + "");
                    intent.putExtra("name",
                            tasks.get(position - 1).getName());
                    startActivity(intent);
                }
            }
        });
        // Pull-to-refresh and load-more both call back into this fragment through onRefresh and
        // onLoadMore.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void initData() {
        super.initData();
        // Starting again at page 1 re-enables load-more, which an earlier last page may have
        // turned off.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; an empty or failed reply lowers it again.
        pageIndex += 1;
        getDatas();
    }

    private void getDatas() {
        String url = ConstantUtils.getPhoneTasksBySearch;
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        UtilLog.e("tag", "projectId" + projectId);
        params.addQueryStringParameter("project_id", projectId);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("condition", condition + "");
        // Captured as final so each callback knows which request it belongs to, even when a
        // refresh starts while a load-more is still pending.
        final int seq = ++requestSeq;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only a first-page request may show the full-screen loading state, and
                        // clearing the inherited isFirst flag limits it to the first such request.
                        if (pageIndex == 1) {
                            if (isFirst) {
                                isFirst = false;
                                loadStart();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A reply for a superseded request must not change the list or the page
                        // number.
                        if (seq != requestSeq) {
                            return;
                        }
                        UtilLog.e("getPhoneTasksBySearchF", arg1.toString());
                        // loadNonet shows the no-network state, and onRequestFailed then stops
                        // both spinners and rolls back a later page.
                        loadNonet();
                        onRequestFailed();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (seq != requestSeq) {
                            return;
                        }
                        UtilLog.e("getPhoneTasksBySearchS", arg0.result
                                .toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                // 解析数据
                                SearchTaskInfo info = JsonUtils.ToGson(msg,
                                        SearchTaskInfo.class);
                                loadSuccess();
                                if (info.getTasks() != null
                                        && info.getTasks().size() > 0) {
                                    // A first page replaces the whole list and installs a new
                                    // adapter, so a refresh drops rows from earlier pages; later
                                    // pages are appended and only redrawn.
                                    if (pageIndex == 1) {
                                        tasks.clear();
                                        tasks.addAll(info.getTasks());
                                        searchTaskListAdapter = new SearchTaskListAdapter();
                                        xListView
                                                .setAdapter(searchTaskListAdapter);
                                        xListView.stopRefresh();
                                    } else {
                                        tasks.addAll(info.getTasks());
                                        searchTaskListAdapter
                                                .notifyDataSetChanged();
                                    }
                                    // 获取总页数
                                    int totalPage = info.getTotalPage();
                                    xListView.stopLoadMore();
                                    // With totalPage 3, loading page 3 marks the list finished and
                                    // turns load-more off; a later pull-to-refresh turns it back
                                    // on.
                                    if (pageIndex >= totalPage) {
                                        xListView.setPullLoadFinish();
                                        xListView.setPullLoadEnable(false);
                                    }
                                } else {
                                    // An empty first page shows the no-data state; an empty later
                                    // page shows a toast and steps the page back so it can be
                                    // asked for again.
                                    if (pageIndex == 1) {
                                        loadNoData();
                                    } else {
                                        xListView.stopLoadMore();
                                        ToastUtils.shortgmsg(context, "暂无更多数据！");
                                        pageIndex--;
                                    }
                                }
                            } else {
                                // 请求出错
                                loadNoData();
                                onRequestFailed();
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error only the first page switches to the no-data state,
                            // so rows already shown stay visible on a later page.
                            if (pageIndex == 1) {
                                loadNoData();
                            }
                            onRequestFailed();
                        }
                    }
                });
    }

    /**
     * For example, a load-more that moved from page 2 to 3 and then fails returns to page 2; page
     * 1 is never lowered below 1.
     */
    private void onRequestFailed() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    class SearchTaskListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared tasks list directly, so the count changes as soon as getDatas adds
            // to or clears it.
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so the child views are looked up
            // only once for each inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_search_history_task, null);
                holder.tv_task_name = (TextView) convertView
                        .findViewById(R.id.tv_title_ready_task_note);
                holder.tv_code_name = (TextView) convertView
                        .findViewById(R.id.tv_code_name_ready_task_note);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_expand_time_ready_task);
                holder.tv_time_desc = (TextView) convertView
                        .findViewById(R.id.tv_time_desc);
                holder.tv_com_time_desc = (TextView) convertView
                        .findViewById(R.id.tv_com_time_desc);
                holder.tv_com_time_ready_task = (TextView) convertView
                        .findViewById(R.id.tv_com_time_ready_task);
                holder.iv_yuqi_sign = (ImageView) convertView
                        .findViewById(R.id.iv_yuqi_sign);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = tasks.get(position).getName();
            String code_name = tasks.get(position).getCode_name();
            holder.tv_task_name.setText(name);
            holder.tv_code_name.setText(code_name);
            tasks.get(position).getIs_finish();
            // condition 为 1 时显示分配时间，为 2 时显示实际完成时间
            if ("1".equals(condition)) {
                holder.tv_time_desc.setText("分配时间:");
                holder.tv_com_time_desc.setVisibility(View.GONE);
                holder.tv_com_time_ready_task.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tasks.get(position).getAssign_time())) {
                    holder.tv_time.setText(TimeTools.parseTime(tasks
                            .get(position).getAssign_time(), TimeTools.BAR_YMD));
                } else {
                    holder.tv_time.setText("");
                }
            } else if ("2".equals(condition)) {
                holder.tv_time_desc.setText("实际完成时间:");
                holder.tv_com_time_desc.setVisibility(View.GONE);
                holder.tv_com_time_ready_task.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(tasks.get(position)
                        .getReal_finish_time())) {
                    holder.tv_time.setText(TimeTools.parseTime(tasks
                            .get(position).getReal_finish_time(),
                            TimeTools.BAR_YMD));
                } else {
                    holder.tv_time.setText("");
                }
            } else {
                // In any other mode the real finish time is written after the assign time, so it
                // wins when both exist; the confirmed time is shown only when it is present.
                if (!TextUtils.isEmpty(tasks.get(position).getAssign_time())) {
                    holder.tv_time_desc.setText("分配时间:");
                    holder.tv_time.setText(TimeTools.parseTime(tasks
                            .get(position).getAssign_time(), TimeTools.BAR_YMD));
                }
                if (!TextUtils.isEmpty(tasks.get(position)
                        .getReal_finish_time())) {
                    holder.tv_time.setText(TimeTools.parseTime(tasks
                            .get(position).getReal_finish_time(),
                            TimeTools.BAR_YMD));
                    holder.tv_time_desc.setText("实际完成时间:");
                }
                if (!TextUtils.isEmpty(tasks.get(position).getConfirmed_time())) {
                    holder.tv_com_time_ready_task.setText(TimeTools.parseTime(
                            tasks.get(position).getConfirmed_time(),
                            TimeTools.BAR_YMD));
                    holder.tv_com_time_desc.setVisibility(View.VISIBLE);
                    holder.tv_com_time_ready_task.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_com_time_desc.setVisibility(View.GONE);
                    holder.tv_com_time_ready_task.setVisibility(View.GONE);
                }
            }

            SearchTaskInfo.TasksEntity task = tasks.get(position);
            // A finished task is overdue when its real finish time is later than its expected end;
            // for example, 1200 against 1000 shows the sign.
            if (task.is_finish == 1) {
                if (!TextUtils.isEmpty(task.real_finish_time)
                        && !TextUtils.isEmpty(task.expected_end_time)
                        && Integer.parseInt(task.real_finish_time) > Integer
                        .parseInt(task.expected_end_time)) {

                    holder.iv_yuqi_sign.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_yuqi_sign.setVisibility(View.GONE);
                }
            } else {
                if (StringUtil.isNullOrEmpty(task.expected_end_time)) {
                    holder.iv_yuqi_sign.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(task.expected_end_time)
                        && System.currentTimeMillis() / 1000 > Integer
                        .parseInt(task.expected_end_time)) {
                    holder.iv_yuqi_sign.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_yuqi_sign.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView can reuse them without looking them up again.
     */
    class ViewHolder {
        public TextView tv_task_name;
        public TextView tv_time;
        public TextView tv_com_time_ready_task;
        public TextView tv_code_name;
        public TextView tv_com_time_desc;
        public TextView tv_time_desc;
        public ImageView iv_yuqi_sign;
    }

    /**
     * 重新设置数据
     *
     * @param projectId
     */
    public void refresh(String projectId) {
        pageIndex = 1;
        this.projectId = projectId;
        if (xListView != null) {
            xListView.setPullLoadEnable(true);
            getDatas();
        }
    }

}
