/*
 * Fragment version of the inspection task list, configured through its constructor with task_type
 * and the safe/quality mode. task_type is sent as a query parameter and, when "1", marks the
 * detail intent as internallyPiloting. The list reloads from page 1 on every onResume, so it
 * refreshes whenever the fragment comes back into view. refresh() lets outside code force the same
 * reload. Paging, the stale-response check, rollback on failure and row rendering follow the same
 * scheme as the activity version.
 */
package com.mellania.ejianli.ui.safemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SafeTaskBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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
 * 巡检
 * <p/>
 * 巡检界面
 */
@SuppressLint("ValidFragment")
public class SafeInspectionFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Root view from createViewLoad; bindViews looks the list up inside it.
     */
    View view;
    private XListView xListView;
    private MyAdapter adapter;
    /**
     * 1-based page currently wanted; raised by onLoadMore, reset to 1 by onResume, onRefresh,
     * onReloadClick and refresh, and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response; reaching it disables load-more.
     */
    private int totalPage = 0;
    private String token;
    /**
     * Backing list shared with the adapter. Page 1 replaces it and builds a new adapter, while
     * later pages append to it.
     */
    private List<SafeTaskBean.TaskBean> taskList = new ArrayList<>();
    /**
     * Sent as the task_type query parameter; "1" also adds the internallyPiloting extra to the
     * detail intent.
     */
    private String task_type;
    /**
     * "1" selects the check-list endpoint; any other value selects the patrol-list endpoint.
     */
    private String safe;
    private String project_group_id;


    /**
     * The configuration is kept only in these fields and passed straight into each request and
     * detail intent.
     */
    public SafeInspectionFragment(String task_type, String safe) {
        this.task_type = task_type;
        this.safe = safe;
    }

    @Override
    public View initView() {
        // 0 is passed for the top-bar id, unlike the activity, which passes R.id.rl_top.
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;
    }

    @Override
    public void initData() {
        super.initData();

        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // getData reads token, so this must have run before the first request from onResume.
        token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, so data rows map to taskList index position
                // - 1.
                if (position >= 1) {
                    Intent intent = new Intent(context, SafeInspectionDetailActivity.class);
                    // Only task_type "1" adds the internallyPiloting extra; the detail screen
                    // always receives the mode as "model".
                    if ("1".equals(task_type)) {
                        intent.putExtra("internallyPiloting", "1");
                    }
                    intent.putExtra("model", safe);
                    intent.putExtra("check_id", taskList.get(position - 1).check_id);
                    startActivity(intent);
                }

            }
        });
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    private void getData() {
        if (pageIndex == 1) {
            // Only the first page shows the full-screen loading state.
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("check_type_id", "1");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        // Unlike the activity, the fragment's own task_type is sent instead of a fixed "0".
        params.addQueryStringParameter("task_type", task_type);
        params.addQueryStringParameter("pageSize", pageSize + "");
        String url;
        if ("1".equals(safe)) {
            url = ConstantUtils.getJtCheckLists;
        } else {
            url = ConstantUtils.getJtNewPatrolLists;
        }
        // Snapshot of the requested page. If pageIndex has moved on, for example reset to 1 by
        // onResume while page 2 was loading, both callbacks drop the stale result.
        final int requestPage = pageIndex;
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (requestPage != pageIndex) {
                    return;
                }
                // A first-page failure shows the no-network state. A later page undoes the
                // increment, so the next load-more retries the same page.
                if (pageIndex == 1) {
                    loadNonet();
                    UtilLog.e("tag", arg1.toString());
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (requestPage != pageIndex) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", arg0.result);
                    // Only errcode 200 is treated as success; msg holds the page as JSON text for
                    // Gson.
                    if (Integer.parseInt(str) == 200) {
                        Gson gson = new Gson();
                        SafeTaskBean safeTaskBean = gson.fromJson(msg, SafeTaskBean.class);
                        totalPage = safeTaskBean.totalPage;
                        // A non-empty first page replaces the list and adapter; an empty one shows
                        // the no-data state.
                        if (pageIndex == 1) {
                            if (safeTaskBean.taskLists != null && safeTaskBean.taskLists.size() > 0) {

                                taskList = safeTaskBean.taskLists;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // A later page appends its rows; a null taskLists adds nothing, but
                            // the adapter is still notified.
                            if (safeTaskBean.taskLists != null) {
                                taskList.addAll(safeTaskBean.taskLists);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // Example: totalPage 2. After page 2 loads, 2 >= 2, so load-more is
                        // finished and disabled until a reset to page 1 turns it back on.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 errcode rolls back like a network failure, but shows the
                        // server's msg for a later page.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON uses the same rollback, with no toast.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, so returning from the detail screen reloads from
        // page 1 and re-enables load-more.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The reload button restarts at page 1 without re-enabling load-more.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; a failure lowers it again.
        pageIndex++;
        getData();
    }

    /**
     * Same reset as onRefresh, but public so a host can trigger a reload.
     */
    public void refresh() {
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getData();
    }

    /**
     * Renders one task per row with its description, check date and a status label coloured by
     * status code.
     */
    class MyAdapter extends BaseListAdapter<SafeTaskBean.TaskBean> {

        public MyAdapter(Context context, List<SafeTaskBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The ViewHolder is kept in the row's tag, so recycled rows skip the findViewById
                // lookups.
                convertView = inflater.inflate(R.layout.item_inspection, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SafeTaskBean.TaskBean taskBean = list.get(position);
            viewHolder.tv_content.setText(taskBean.describe);
            String status = taskBean.status;
            // A null status becomes "", because switching on a null String would throw; "" lands
            // in default.
            switch (status == null ? "" : status) {
                // Known statuses "1", "2", "4" and "5" each set label text, colour and a
                // BAR_YMD-formatted check date; an empty date shows only the caption.
                case "1":     //待处理
                    viewHolder.tv_status.setText("待处理");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#6bb352"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "2":      //待整改
                    viewHolder.tv_status.setText("待整改");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#d93333"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "4":     //待签字
                    viewHolder.tv_status.setText("待签字");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#e87403"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                case "5":       //已销项
                    viewHolder.tv_status.setText("已销项");
                    viewHolder.tv_status.setBackgroundColor(Color.parseColor("#0f96e3"));
                    viewHolder.tv_content.setText(taskBean.describe);
                    if (!TextUtils.isEmpty(taskBean.check_date)) {
                        viewHolder.tv_time.setText("检查时间：" + TimeTools.parseTime(taskBean.check_date, TimeTools.BAR_YMD));
                    } else {
                        viewHolder.tv_time.setText("检查时间");
                    }
                    break;
                // Any other code clears the label, colour and time, so a recycled view does not
                // show the previous row's values.
                default:
                    viewHolder.tv_status.setText("");
                    viewHolder.tv_status.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.tv_time.setText("");
                    break;
            }


            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            TextView tv_time;
            TextView tv_status;
        }
    }
}
