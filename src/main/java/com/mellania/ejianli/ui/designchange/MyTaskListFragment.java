/*
 * Shows a paged list of tasks for one project group, filtered by a condition code passed to the
 * constructor, and opens a detail screen when a row is tapped. initView builds the list and
 * adapter, then calls getData, which requests the next page with the saved token and appends the
 * decoded tasks to the shared tasks list that the adapter draws. Later pages come from onLoadMore,
 * and onReloadClick empties the list so the next request starts again at page 1. The condition
 * code decides both which screen a tap opens and which fields each row shows.
 */
package com.mellania.ejianli.ui.designchange;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetExecutorBqqTasksInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

/**
 * Suppresses the lint rule that fragments need a public no-argument constructor, because this one
 * takes its project group and condition through its own constructor.
 */
@SuppressLint("ValidFragment")
public class MyTaskListFragment extends BaseFragment implements XListView.IXListViewListener {

    private View view;
    /**
     * token is read from SpUtils in fetchIntent and sent as the Authorization header of every
     * request.
     */
    private String project_group_id, token;
    private XListView xlv_my_task_list;
    private MyTaskListAdapter myTaskListAdapter;
    /**
     * Caches a row's TextViews so a recycled row does not repeat its findViewById lookups.
     */
    static class ViewHolder {

        public TextView tv_unit_name;
        public TextView tv_status;
        public TextView tv_task_name;
        public TextView tv_task_type;
        public TextView tv_step_name;
        public TextView tv_execute_name;
        public TextView tv_time_desc;
        public TextView tv_time;
        public TextView tv_people_desc;
    }

    /**
     * Grows by one page per successful request, is shared by getData, the adapter and the click
     * handler, and is emptied only in onReloadClick.
     */
    private List<GetExecutorBqqTasksInfo.Task> tasks = new ArrayList<GetExecutorBqqTasksInfo.Task>();
    /**
     * Compared against "1" to "5" in the click handler and the adapter, and also sent to the
     * server as the condition query parameter.
     */
    private String condition;
    /**
     * Derived from tasks.size() at the start of each getData call rather than counted up, so
     * clearing tasks sends the next request back to page 1.
     */
    private int pageIndex;// 页码
    private int pageSize = 20;// 每页的条数

    /**
     * Both values are stored before initView runs, so the first getData call already has the
     * project group and condition it sends.
     */
    public MyTaskListFragment(String project_group_id, String condition) {
        this.project_group_id = project_group_id;
        this.condition = condition;
    }

    /**
     * The order matters: bindViews must run before bindListener and initDatas because both use
     * xlv_my_task_list, and getData runs last so the adapter is set before any reply arrives.
     */
    public View initView() {
        view = createViewLoad(R.layout.fragment_my_task_list, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getData();
        return view;
    }

    /**
     * Only pull-up loading is turned on; pull-down refresh stays off, which is why onRefresh can
     * stay empty.
     */
    private void initDatas() {
        xlv_my_task_list.setPullLoadEnable(true);
        xlv_my_task_list.setPullRefreshEnable(false);
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Fetches the next page and appends it to tasks; each call is driven by the current size of
     * tasks, not by a stored cursor.
     */
    private void getData() {
        String url = ConstantUtils.getExecutorBqqTasks;
        // Assumes each page loaded so far held 20 items, the same value as pageSize; for example,
        // 40 loaded tasks give 40 / 20 + 1 = 3.
        pageIndex = tasks.size() / 20 + 1;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("condition", condition);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在加载");
        // The first page uses the fragment's full-screen loading state, while later pages show a
        // progress dialog over the list that is already on screen.
        if (pageIndex == 1) {
            loadStart();
        } else {
            dialog.show();
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Every failure ends the loading state, closes the dialog and stops both list
                // indicators so the list does not stay stuck in a loading state.
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");

                xlv_my_task_list.stopLoadMore();
                xlv_my_task_list.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Logs the raw reply with an empty tag.
                Log.i("", arg0.result.toString());
                loadSuccess();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // The reply is a JSON envelope: errcode must be the string "200", and msg
                    // holds a second JSON text that is decoded into GetExecutorBqqTasksInfo.
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetExecutorBqqTasksInfo getExecutorBqqTasksInfo = JsonUtils.ToGson(msg,
                                GetExecutorBqqTasksInfo.class);
                        if (getExecutorBqqTasksInfo.tasks != null && getExecutorBqqTasksInfo.tasks.size() > 0) {
                            // New rows are appended, never swapped in, so existing rows keep their
                            // positions and the adapter only needs notifyDataSetChanged.
                            tasks.addAll(getExecutorBqqTasksInfo.tasks);
                            myTaskListAdapter.notifyDataSetChanged();
                            // A short page is taken as the last one: for example, 7 rows when 20
                            // were asked for turns load-more off for good.
                            if (getExecutorBqqTasksInfo.tasks.size() < 20) {// 小于每页条数，已全部加载完成
                                xlv_my_task_list.stopLoadMore();
                                xlv_my_task_list.setPullLoadFinish();
                                xlv_my_task_list.setPullLoadEnable(false);
                            } else {
                                xlv_my_task_list.stopLoadMore();
                                xlv_my_task_list.setPullLoadFinish();

                            }
                        } else {
                            // An empty page is handled by where it came from: on page 1 an empty
                            // list shows the no-data state, a missing list shows the no-network
                            // state, and on later pages only the load-more indicator is stopped.
                            if (pageIndex == 1) {
                                if (getExecutorBqqTasksInfo.tasks != null && getExecutorBqqTasksInfo.tasks.size() == 0) {
                                    loadNoData();
                                } else {
                                    loadNonet();
                                }
                            } else {
                                xlv_my_task_list.stopLoadMore();
                            }
                            // Shown whenever a successful reply carries no tasks, on any page.
                            ToastUtils.shortgmsg(MyTaskListFragment.this.context, "没有数据");
                        }
                        // 判断数据是否全部请求完毕，如果是则不能上拉加载
                        if ((tasks.size() + "").equals(getExecutorBqqTasksInfo.totalRecorder)) {
                            // Reached only when the number of loaded tasks, written as a decimal
                            // string, equals totalRecorder, for example 35 tasks and "35"; a
                            // numeric reply with another format would not match.
                            xlv_my_task_list.setPullLoadFinish();
                        }
                    } else {
                        // Any errcode other than "200" is treated as an empty result, with no
                        // change to tasks.
                        ToastUtils.shortgmsg(MyTaskListFragment.this.context, "没有数据");
                        xlv_my_task_list.stopLoadMore();
                    }
                } catch (JSONException e) {
                    // A malformed envelope only stops the load-more indicator, and the loading
                    // state has already been ended above.
                    e.printStackTrace();
                    xlv_my_task_list.stopLoadMore();
                }

            }
        });
    }


    /**
     * 设置点击监听
     */
    private void bindListener() {
        // This fragment takes the XListView's refresh and load-more callbacks, so onLoadMore and
        // onRefresh below are called by the list.
        xlv_my_task_list.setXListViewListener(this);
        xlv_my_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every lookup uses position - 1, so list position 1 is taken as the first task in
                // tasks.
                if (condition.equals("1") || condition.equals("2") || condition.equals("3")) {
                    // For conditions 1 to 3, a task whose is_main_task is "0" is routed by
                    // item_seq, and any other value opens the main-task screen.
                    if (tasks.get(position - 1).is_main_task.equals("0")) {
                        if (tasks.get(position - 1).item_seq.equals("1")) {// 变更详情
                            Intent intent = new Intent(context, ChangeTaskDetailActivity.class);
                            intent.putExtra("bqq_task_user_id", tasks.get(position - 1).bqq_task_user_id);
                            intent.putExtra("project_group_id", project_group_id);
                            intent.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
                            intent.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
                                    + tasks.get(position - 1).task_name);
                            intent.putExtra("executor_level", tasks.get(position - 1).executor_level);
                            intent.putExtra("look_all_task", true);
                            startActivity(intent);

                        } else if (tasks.get(position - 1).item_seq.equals("3")) {
                            // The step-3 screen opens only when the saved user_id matches the
                            // task's executor; for anyone else the tap does nothing.
                            String user_id = SpUtils.getInstance(context).get("user_id", null);
                            if (user_id.equals(tasks.get(position - 1).executor_id)) {
                                Intent intent2 = new Intent(context, BqqExcuteConditionDetailsActivity.class);
                                intent2.putExtra("bqq_task_user_id", tasks.get(position - 1).bqq_task_user_id);
                                intent2.putExtra("bqq_task_name", tasks.get(position - 1).main_name);
                                intent2.putExtra("isEsxitLook", true);
                                startActivity(intent2);
                            }
                        } else if (tasks.get(position - 1).item_seq.equals("4")) {
                            Intent intent2 = new Intent(context, BqqBuilderUnitConstructCostChildTaskDetailsActivity.class);
                            intent2.putExtra("bqq_task_user_id", tasks.get(position - 1).bqq_task_user_id);
                            intent2.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
                                    + tasks.get(position - 1).task_name);
                            intent2.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
                            startActivity(intent2);
                        } else if (tasks.get(position - 1).item_seq.equals("5")) {
                            Intent intent2 = new Intent(context, BqqConstructionUnitExcuteConditionDetailsActivity.class);
                            intent2.putExtra("bqq_task_id", tasks.get(position - 1).bqq_task_id);
                            intent2.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
                                    + tasks.get(position - 1).task_name);
                            intent2.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
                            startActivity(intent2);
                        } else if (tasks.get(position - 1).item_seq.equals("6")) {
                            Intent intent2 = new Intent(context, BqqConstructionUnitCostCheckDetailsActivity.class);
                            intent2.putExtra("bqq_task_id", tasks.get(position - 1).bqq_task_id);
                            intent2.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
                                    + tasks.get(position - 1).task_name);
                            intent2.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
                            startActivity(intent2);
                        } else if (tasks.get(position - 1).item_seq.equals("7")) {// 完善资料
                            if (tasks.get(position - 1).task_status.equals("0")) {
                                ToastUtils.shortgmsg(context, "该步骤还没有开始");
                            } else {
                                Intent intent = new Intent(context, BqqPerfectDataActivity.class);
                                intent.putExtra("bqq_task_id", tasks.get(position - 1).bqq_task_id);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Intent intent1 = new Intent(context, MainTaskExceptTaskDetailActivity.class);
                        intent1.putExtra("bqq_main_task_user_id", tasks.get(position - 1).bqq_main_task_user_id);
                        startActivity(intent1);
                    }
                } else if (condition.equals("4")) {
                    // Condition 4 always opens the declaration screen as an undeclared task from
                    // the user's own task list.
                    Intent intent = new Intent(context, BqqBuilderUnitConstructCostDeclareActivity.class);
                    intent.putExtra("isDeclared", false);
                    intent.putExtra("bqq_task_id", tasks.get(position - 1).bqq_task_id);
                    intent.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
                            + tasks.get(position - 1).task_name);
                    intent.putExtra("isMyTask", true);
                    intent.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
                    startActivity(intent);
                } else if (condition.equals("5")) {
                    // Condition 5 opens the change details screen with the same task, group and
                    // main-task ids that the step-1 branch sends.
                    Intent intent = new Intent(context, ChangeDetailsActivity.class);
                    intent.putExtra("bqq_task_user_id", tasks.get(position - 1).bqq_task_user_id);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
                    intent.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
                            + tasks.get(position - 1).task_name);
                    startActivity(intent);
                }
            }

        });

    }

    /**
     * 查找布局
     */
    private void bindViews() {
        // Creating and attaching the adapter here means later notifyDataSetChanged calls in
        // getData redraw this list.
        xlv_my_task_list = (XListView) view.findViewById(R.id.xlv_my_task_list);
        myTaskListAdapter = new MyTaskListAdapter();
        xlv_my_task_list.setAdapter(myTaskListAdapter);

    }

    /**
     * Reads straight from the fragment's tasks list, so any change to that list must be followed
     * by notifyDataSetChanged.
     */
    private class MyTaskListAdapter extends BaseAdapter {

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
            // Every row reports the id 0; nothing in this file reads row ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view, so every field below must
            // be set on each call or it keeps the old row's value.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_my_task_list, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
                holder.tv_step_name = (TextView) convertView.findViewById(R.id.tv_step_name);
                holder.tv_execute_name = (TextView) convertView.findViewById(R.id.tv_execute_name);
                holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_people_desc = (TextView) convertView.findViewById(R.id.tv_people_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(tasks.get(position).project_names);
            // The status badge is set for every condition except 5, and only for status codes 0 to
            // 3; otherwise the badge keeps whatever it last showed.
            if (!condition.equals("5")) {
                if (tasks.get(position).task_status.equals("0")) {
                    holder.tv_status.setText("未开始");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                } else if (tasks.get(position).task_status.equals("1")) {
                    holder.tv_status.setText("进行中");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_green_change));
                } else if (tasks.get(position).task_status.equals("2")) {
                    holder.tv_status.setText("已完成");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                } else if (tasks.get(position).task_status.equals("3")) {
                    holder.tv_status.setText("已停止");
                    holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                }
            }
            holder.tv_task_name.setText(tasks.get(position).main_name);
            // Only types 1 to 3 get a label; any other type leaves the recycled row's previous
            // label.
            if (tasks.get(position).type.equals("1")) {
                holder.tv_task_type.setText("变更");
            } else if (tasks.get(position).type.equals("2")) {
                holder.tv_task_type.setText("洽商");
            } else if (tasks.get(position).type.equals("3")) {
                holder.tv_task_type.setText("签证");
            }

            holder.tv_step_name.setText(tasks.get(position).task_name);
            if (tasks.get(position).assigner != null) {
                holder.tv_execute_name.setText(tasks.get(position).assigner.user_name);
            }

            // Conditions 4 and 5 show no time; the others clear the time first so a row with no
            // date does not show a recycled one.
            if (condition.equals("4") || condition.equals("5")) {
                holder.tv_time_desc.setText("");
                holder.tv_time.setText("");
            } else {
                holder.tv_time.setText("");
                // is_finish "0" and "2" both show the expected time and "1" shows the finish time;
                // substring(0, 11) keeps the first 11 characters of the text returned by
                // TimeTools.parseTimeBar.
                if (tasks.get(position).is_finish.equals("0")) {
                    holder.tv_time_desc.setText("预计完成时间:");
                    if (tasks.get(position).except_time != null) {
                        holder.tv_time.setText(TimeTools.parseTimeBar(tasks.get(position).except_time).substring(0, 11) );
                    }
                }
                else if (tasks.get(position).is_finish.equals("1")) {
                    holder.tv_time_desc.setText("完成时间:");
                    if (tasks.get(position).finish_time != null) {
                        holder.tv_time.setText(TimeTools.parseTimeBar(tasks.get(position).finish_time).substring(0, 11) );
                    }
                } else if (tasks.get(position).is_finish.equals("2")) {
                    holder.tv_time_desc.setText("预计完成时间:");
                    if (tasks.get(position).except_time != null) {
                        holder.tv_time.setText(TimeTools.parseTimeBar(tasks.get(position).except_time).substring(0, 11) );
                    }
                } else {
                    holder.tv_time_desc.setText("");
                    holder.tv_time.setText("");
                }
            }

            // The person column depends on condition: hidden for 4, the sponsor for 5, and the
            // assigner for the rest, with visibility restored because rows are reused.
            if (condition.equals("4")) {
                holder.tv_execute_name.setVisibility(View.GONE);
                holder.tv_execute_name.setText("");
                holder.tv_people_desc.setText("");
            } else if (condition.equals("5")) {
                holder.tv_execute_name.setVisibility(View.VISIBLE);
                holder.tv_execute_name.setText(tasks.get(position).sponsor_name);
                holder.tv_people_desc.setText("发起人:");
            } else {
                holder.tv_people_desc.setText("分配人:");
                holder.tv_execute_name.setVisibility(View.VISIBLE);
                if (tasks.get(position).assigner != null) {
                    holder.tv_execute_name.setText(tasks.get(position).assigner.user_name);
                } else {
                    holder.tv_execute_name.setText("");
                }
            }
            return convertView;
        }

    }

    /**
     * Left empty because initDatas turns pull-down refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Each pull-up simply requests the page after those already held in tasks.
        getData();
    }

    @Override
    public void onReloadClick() {
        // Clearing tasks before getData resets the page number to 1, so the reload uses the
        // full-screen loading state again.
        super.onReloadClick();
        tasks.clear();
        getData();
    }
}
