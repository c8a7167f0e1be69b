/*
 * Shows a paged list of tasks for the saved project group in a pull-to-refresh list, and opens a
 * detail screen for the tapped task. Every load goes through getDatas, which sends a GET with the
 * stored token, project_group_id and the current pageIndex. onResume and onRefresh reset pageIndex
 * to 1, onLoadMore raises it by one, and a failed later page lowers it again so the next pull asks
 * for the same page. Page 1 replaces taskList and the adapter, later pages append to taskList, and
 * the row click reads from that same list.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CommissionFHBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.fhys.MyAssignTaskDetailsActivity;
import com.mellania.ejianli.ui.fhys.SummaryTaskExecuteActivity;
import com.mellania.ejianli.ui.fhys.TaskExcuteDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
 * Acts as its own pull listener, so XListView calls the onRefresh and onLoadMore methods below.
 */
public class CommissionFHCheckFragment extends BaseFragment implements XListView.IXListViewListener {

    View view;
    private XListView xListView;
    private MyAdapter adapter;
    /**
     * 1-based page number sent as pageIndex. It names the page last requested, because the failure
     * paths step it back after a failed later page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count from the last successful response. It is compared with pageIndex to decide when
     * to stop load-more.
     */
    private int totalPage = 0;
    /**
     * Rows behind the list. They are replaced on page 1, appended on later pages, and indexed by
     * the click handler.
     */
    private List<CommissionFHBean.TaskBean> taskList = new ArrayList<>();

    @Override
    public View initView() {
        // initView itself sends no request; the first load is started from onResume.
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        bindViews();
        bindListener();
        return view;

    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a task row, so a task sits at position - 1. For example, a tap
                // at position 3 opens taskList.get(2).
                if (position >= 1) {
                    CommissionFHBean.TaskBean taskBean = taskList.get(position - 1);
                    // For applied_to "4", both branches open SummaryTaskExecuteActivity. Status
                    // "3" opens tab 0 with only the task id; any other status opens tab 1 and adds
                    // the member id.
                    if ("4".equals(taskBean.applied_to)) {
                        if ("3".equals(taskBean.task_status)) {
                            Intent intent = new Intent(context, SummaryTaskExecuteActivity.class);
                            intent.putExtra("individual_acceptan_task_id", taskBean.individual_acceptan_task_id);
                            intent.putExtra("tab_type", 0);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SummaryTaskExecuteActivity.class);
                            intent.putExtra("individual_acceptan_task_id", taskBean.individual_acceptan_task_id);
                            intent.putExtra("individual_acceptan_task_member_id", taskBean.individual_acceptan_task_member_id);
                            intent.putExtra("tab_type", 1);
                            startActivity(intent);
                        }
                    } else {
                        // For other applied_to values, status "3" opens
                        // MyAssignTaskDetailsActivity with the task id. Any other status opens
                        // TaskExcuteDetailsActivity with the member id, task id and applied_to.
                        if ("3".equals(taskBean.task_status)) {
                            Intent intent = new Intent(context, MyAssignTaskDetailsActivity.class);
                            intent.putExtra("individual_acceptan_task_id", taskBean.individual_acceptan_task_id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TaskExcuteDetailsActivity.class);
                            intent.putExtra("individual_acceptan_task_member_id", taskBean.individual_acceptan_task_member_id);
                            intent.putExtra("individual_acceptan_task_id", taskBean.individual_acceptan_task_id);
                            intent.putExtra("applied_to", taskBean.applied_to);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Routes pull-down to onRefresh and pull-up to onLoadMore in this class.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The reload restarts at page 1, as a refresh does.
        pageIndex = 1;
        // Turns load-more back on in case the last page had turned it off.
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onReloadClick() {
        // Retries with whatever pageIndex holds; after a failed first load that is still 1.
        super.onReloadClick();
        // 重新加载网络
        getDatas();
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1 and turns load-more back on, since reaching the last page turns
        // it off.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request, and the failure paths undo this. A failed load of page 3
        // leaves pageIndex at 2.
        pageIndex++;
        getDatas();
    }


    private void getDatas() {
        // Only a first-page load shows the full loading state; later pages keep the current rows
        // on screen.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Token and group are read on each call, so a change between loads applies to the next
        // request. If no group is stored, the concatenation below sends the text "null".
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        HttpRequest.HttpMethod httpMethod = HttpRequest.HttpMethod.GET;
        String murl = ConstantUtils.getBLFHTaskLists;
        http.send(httpMethod, murl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                // A failed first page shows the no-network state. A failed later page steps
                // pageIndex back so the next pull retries the same page, then closes the load-more
                // footer.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解析数据
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The body must carry errcode and msg, and a missing key throws JSONException,
                    // which is handled below. msg holds the payload as JSON text that Gson maps
                    // onto CommissionFHBean.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("getBLFHTaskLists", responseInfo.result);
                    // Only errcode 200 counts as success. Any other code is handled like a
                    // failure, and on later pages msg is shown as the toast.
                    if (Integer.parseInt(errcode) == 200) {
                        Gson gson = new Gson();
                        final CommissionFHBean commissionFHBean = gson.fromJson(msg, CommissionFHBean.class);
                        totalPage = commissionFHBean.totalPage;
                        // Page 1 replaces the list and builds a new adapter. An empty or absent
                        // task list shows the no-data state instead.
                        if (pageIndex == 1) {
                            if (commissionFHBean.tasks != null && commissionFHBean.tasks.size() > 0) {
                                taskList = commissionFHBean.tasks;
                                adapter = new MyAdapter(context, taskList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // Later pages append to taskList, the list handed to the adapter on
                            // page 1, then redraw. A null tasks field adds nothing.
                            if (commissionFHBean.tasks != null) {
                                taskList.addAll(commissionFHBean.tasks);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // Ends paging once the current page reaches totalPage. With totalPage 3,
                        // the pull-up stops after page 3 loads; a totalPage of 0 stops it right
                        // after page 1.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        }
                    } else {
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
                    // Malformed JSON is treated like a network failure. The first page shows
                    // no-network, and later pages step back without a toast.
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


    /**
     * Binds each task to item_fhys_task_fragment and reuses rows through a ViewHolder kept in the
     * view tag.
     */
    class MyAdapter extends BaseListAdapter<CommissionFHBean.TaskBean> {


        public MyAdapter(Context context, List<CommissionFHBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_fhys_task_fragment, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_assigner_name = (TextView) convertView.findViewById(R.id.tv_assigner_name);
                viewHolder.tv_zhuzeren_name = (TextView) convertView.findViewById(R.id.tv_zhuzeren_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CommissionFHBean.TaskBean taskBean = list.get(position);
            // task_status "1" to "4" map to not started, in progress, awaiting confirmation and
            // rejected. Any other value, including null, shows the unknown label.
            if ("1".equals(taskBean.task_status)) {
                viewHolder.tv_state.setText("未开始");
            } else if ("2".equals(taskBean.task_status)) {
                viewHolder.tv_state.setText("执行中");
            } else if ("3".equals(taskBean.task_status)) {
                viewHolder.tv_state.setText("待确认");
            } else if ("4".equals(taskBean.task_status)) {
                viewHolder.tv_state.setText("已驳回");
            } else {
                viewHolder.tv_state.setText("不明");
            }
            // applied_to "1" and "2" show fixed labels. Any other value shows the project, unit,
            // room and code names joined by spaces.
            if ("1".equals(taskBean.applied_to)) {
                viewHolder.tv_code_name.setText("前期任务");
            } else if ("2".equals(taskBean.applied_to)) {
                viewHolder.tv_code_name.setText("单体任务");
            } else {
                viewHolder.tv_code_name.setText(taskBean.project_name + " " + taskBean.unit_name + " " + taskBean.room_code + " " + taskBean.code_name);
            }
            viewHolder.tv_title.setText(taskBean.name);
            viewHolder.tv_assigner_name.setText(taskBean.assigner_name);
            // When StringUtil.isNullOrEmpty reports no key person, "无" is shown instead.
            if (!StringUtil.isNullOrEmpty(taskBean.keyperson_name)) {
                viewHolder.tv_zhuzeren_name.setText(taskBean.keyperson_name);
            } else {
                viewHolder.tv_zhuzeren_name.setText("无");
            }
            // Visibility is set again in every branch because a recycled row may still hold the
            // previous task's state. Statuses 2, 3 and 4 show the expected, finished and rejection
            // dates; other statuses hide the time line.
            if ("2".equals(taskBean.task_status)) {
                viewHolder.tv_time_desc.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time_desc.setText("预计完成时间:");
                viewHolder.tv_time.setText(TimeTools.parseTimeYmd(taskBean.expected_dt));
            } else if ("3".equals(taskBean.task_status)) {
                viewHolder.tv_time_desc.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time_desc.setText("完成时间:");
                viewHolder.tv_time.setText(TimeTools.parseTimeYmd(taskBean.finished_dt));
            } else if ("4".equals(taskBean.task_status)) {
                viewHolder.tv_time_desc.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time_desc.setText("驳回时间:");
                viewHolder.tv_time.setText(TimeTools.parseTimeYmd(taskBean.reject_time));
            } else {
                viewHolder.tv_time_desc.setVisibility(View.GONE);
                viewHolder.tv_time.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_code_name;
            private TextView tv_state;
            private TextView tv_title;
            private TextView tv_assigner_name;
            private TextView tv_zhuzeren_name;
            private TextView tv_time_desc;
            private TextView tv_time;
        }
    }
}
