/*
 * Shows the current project group's commission plan tasks in a pull-to-refresh list and opens a
 * tapped task in ExecuteScheduleActivity. initView builds the view and reads the token and
 * project_group_id from SpUtils. getData later sends these as the Authorization header and as a
 * query parameter. getData runs on every onResume, on pull-to-refresh, on reload, and after
 * ExecuteScheduleActivity returns RESULT_OK. A successful non-empty response replaces the tasks
 * field and attaches a new MyTaskAdapter, which reads that field directly, so rows always reflect
 * the list the last successful request stored.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CommissionJHGLBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.schedule.ExecuteScheduleActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

public class CommissionPlanManageFragment extends BaseFragment {


    /**
     * Root view from createViewLoad; bindViews looks up the list inside it, so this must be
     * assigned first.
     */
    private View view;

    /**
     * 我的任务
     */
    private XListView xlv_schedle_my_tasks;
    private boolean isFirst = true;
    /**
     * Rows shown by MyTaskAdapter. getData swaps in a new list object instead of filling this one,
     * and the adapter reads this field on every call, so it sees the swap.
     */
    private List<CommissionJHGLBean.Task> tasks = new ArrayList<>();
    private MyTaskAdapter myTaskAdapter;
    private String token;
    private String project_group_id;
    /**
     * Request code passed to startActivityForResult; onActivityResult refetches only when this
     * same code comes back with RESULT_OK.
     */
    private final int EXECUTE_TASK = 1;
    private boolean isVisibleToUser = false;

    /**
     * 显示界面
     *
     * 此方法中绑定视图
     *绑定事件
     *绑定数据
     */
    @Override
    public View initView() {
        // bindViews must run before bindListener and initDatas, because both use
        // xlv_schedle_my_tasks, which bindViews assigns.
        view = super.createViewLoad(R.layout.base_xlistview, 0,R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void bindListener() {
        xlv_schedle_my_tasks.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            /**
             * 下拉刷新
             */
            public void onRefresh() {
                // The list is emptied and redrawn at once, so stale rows disappear while the
                // request runs; if the request then finds no tasks, the list stays empty and
                // loadNoData is shown.
                tasks.clear();
                if (myTaskAdapter != null) {
                    myTaskAdapter.notifyDataSetChanged();
                }
                getData();
            }
            @Override
            /**
             * 加载更多
             */
            public void onLoadMore() {

            }
        });

        xlv_schedle_my_tasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of tasks indexes here, so position 1 opens
                // tasks.get(0).
                Intent intent = new Intent(context, ExecuteScheduleActivity.class);
                //计划编号
                intent.putExtra("sm_task_id", tasks.get(position - 1).sm_task_id);
                //类型
                intent.putExtra("type", 1);

                // Task status maps to the status extra: "1" or "2" give 1, "3" gives 2, "5" gives
                // 6; "4" and any other value add no status extra at all.
                if ("1".equals(tasks.get(position - 1).status) || "2".equals(tasks.get(position - 1).status)) {
                    intent.putExtra("status", 1);
                } else if ("3".equals(tasks.get(position - 1).status)) {
                    intent.putExtra("status", 2);
                } else if ("5".equals(tasks.get(position - 1).status)) {
                    intent.putExtra("status", 6);
                }

                intent.putExtra("sm_task_user_id", tasks.get(position - 1).sm_task_user_id);

                // Started for a result so that onActivityResult can refetch the list after the
                // task has been acted on.
                startActivityForResult(intent, EXECUTE_TASK);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves the current list untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == EXECUTE_TASK) {
            getData();
        }
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Load-more is off because getData sends no page parameters and receives the whole list in
        // one response; only pull-to-refresh stays on.
        xlv_schedle_my_tasks.setPullLoadEnable(false);
        xlv_schedle_my_tasks.setPullRefreshEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on each resume, so the list is requested on first display and again every time
        // the fragment resumes.
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The old rows are cleared first, so an empty result after a reload does not leave the
        // earlier tasks behind.
        tasks.clear();
        getData();
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        // Builds a GET with the saved token as the Authorization header and project_group_id as a
        // query parameter; fetchIntent must have filled both.
        String url = ConstantUtils.getJDGLTaskLists;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // 添加请求头信息
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        // Shows the loading state; each callback below replaces it with success, no data or no
        // network.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            /**
             * 成功
             */
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading state is cleared before parsing. A JSONException below is printed
                // and shows the no-network state.
                loadSuccess();
                xlv_schedle_my_tasks.stopRefresh();
                Log.i("getSmFileTask", responseInfo.result.toString());
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String errcode = object.getString("errcode");
                    String msg = object.getString("msg");
                    // errcode is compared as text, so only the exact string "200" counts; msg
                    // holds the task payload as a JSON string that JsonUtils.ToGson turns into
                    // CommissionJHGLBean.
                    if (errcode.equals("200")) {
                        CommissionJHGLBean getSmFileTask = JsonUtils.ToGson(msg, CommissionJHGLBean.class);
                        // A non-empty list replaces tasks and gets a fresh adapter; a null or
                        // empty list keeps the previous tasks and shows loadNoData instead.
                        if (getSmFileTask.tasks != null && getSmFileTask.tasks.size() > 0) {
                            tasks.clear();
                            tasks = getSmFileTask.tasks;
                            myTaskAdapter = new MyTaskAdapter();
                            xlv_schedle_my_tasks.setAdapter(myTaskAdapter);
                            // Ends the pull-to-refresh animation.
                            xlv_schedle_my_tasks.stopRefresh();
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" is shown as the no-network state, the same
                        // as a transport failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("getSmFileTask", s.toString());
                // Ends the refresh animation so a failed pull-to-refresh does not keep spinning.
                xlv_schedle_my_tasks.stopRefresh();
                loadNonet();
            }
        });
    }

    /**
     * 拿到数据
     */
    private void fetchIntent() {
        // Both values are read from saved settings with a null default and are sent unchanged by
        // every getData call.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id=SpUtils.getInstance(context).get("project_group_id",null);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        xlv_schedle_my_tasks = (XListView) view.findViewById(R.id.xlv_base);
    }

    private class MyTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows the fragment's tasks field, which getData may have replaced with a
            // new list.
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

        /**
         * viewholder
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a newly inflated row looks up its TextViews and stores them in a ViewHolder
            // tag; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_schedule_my_task, null);
                holder.tv_note_name = (TextView) convertView.findViewById(R.id.tv_note_name);//节点名称
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tv_assigner_name = (TextView) convertView.findViewById(R.id.tv_assigner_name);
                holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
                holder.tv_plan_status = (TextView) convertView.findViewById(R.id.tv_plan_status);
                holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_note_name.setText(tasks.get(position).node_name);
            holder.tv_task_name.setText(tasks.get(position).task_name);
            holder.tv_plan_name.setText(tasks.get(position).file_name);

            // is_private "1" shows a green [共享] tag and "0" a red [内控] tag; null or any other
            // value hides the tag with INVISIBLE, which keeps its space in the row.
            if(tasks.get(position).is_private !=null){
                if(tasks.get(position).is_private.equals("1")){//1 共享 0 内控
                    holder.tv_plan_status.setText("[共享]");
                    holder.tv_plan_status.setTextColor(getResources().getColor(R.color.font_green));
                    holder.tv_plan_status.setVisibility(View.VISIBLE);
                }else if(tasks.get(position).is_private.equals("0")){
                    holder.tv_plan_status.setText("[内控]");
                    holder.tv_plan_status.setTextColor(getResources().getColor(R.color.font_red));
                    holder.tv_plan_status.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_plan_status.setVisibility(View.INVISIBLE);
                }
            }else{
                holder.tv_plan_status.setVisibility(View.INVISIBLE);
            }

            // A null time clears the TextView. Otherwise it is formatted with
            // TimeTools.BAR_YMD.
            if(tasks.get(position).expect_start_time !=null){
                holder.tv_start_time.setText(TimeTools.parseTime(tasks.get(position).expect_start_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_start_time.setText("");
            }
            if(tasks.get(position).expect_end_time!=null){
                holder.tv_end_time.setText(TimeTools.parseTime(tasks.get(position).expect_end_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_end_time.setText("");
            }
            holder.tv_assigner_name.setText(tasks.get(position).assign_user_name);
            // "1" and "2" both read 待执行 in orange, "3" reads 待确认, "4" reads 已确认 and "5" reads 被驳回;
            // any other value blanks the text, so a recycled row does not keep an old status.
            if (tasks.get(position).status.equals("1") || tasks.get(position).status.equals("2")) {
                //待执行、进行中
                holder.tv_task_status.setText("待执行");
                holder.tv_task_status.setTextColor(getResources().getColor(R.color.orange));
            } else if(tasks.get(position).status.equals("3")){
                holder.tv_task_status.setText("待确认");
                holder.tv_task_status.setTextColor(getResources().getColor(R.color.bg_blue_light));
            } else if(tasks.get(position).status.equals("4")){
                holder.tv_task_status.setText("已确认");
                holder.tv_task_status.setTextColor(getResources().getColor(R.color.font_green));
            } else if(tasks.get(position).status.equals("5")){
                holder.tv_task_status.setText("被驳回");
                holder.tv_task_status.setTextColor(getResources().getColor(R.color.font_red));
            } else {
                holder.tv_task_status.setText("");
            }

            return convertView;
        }
    }

    /**
     * Holds a row's TextViews so getView finds them once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        public TextView tv_note_name;
        public TextView tv_task_name;
        public TextView tv_start_time;
        public TextView tv_end_time;
        public TextView tv_assigner_name;
        public TextView tv_task_status;
        public TextView tv_plan_status;
        public TextView tv_plan_name;
    }
}
