/*
 * Shows one filtered list of schedule tasks fetched from the getSmFileTask endpoint. rang, type,
 * status and the optional file_id and sm_id come from the fragment arguments; the token and
 * project group id come from shared preferences. getData is the only loader and runs on every
 * resume, pull-to-refresh, reload and OK return from the execution screen. Each non-empty success
 * replaces tasks and sets a fresh MyTaskAdapter. For type 1 or 2 it also reports the task count to
 * the parent fragment. Tapping a row opens ExecuteScheduleActivity with that row's ids and this
 * list's filters.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileTask;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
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
 * 功能：我的任务
 */

public class ScheduleMyTaskListFragment extends BaseFragment {
    private XListView xlv_schedle_my_tasks;
    private View view;
    private String token;
    private String file_id;
    private String sm_id;
    /**
     * rang, type and status are read once in fetchIntent and sent unchanged with every request;
     * type also picks which parent class receives the count, and a status of 7 turns on the
     * per-row status label.
     */
    private int rang ;
    private int type;
    private int status;
    private MyTaskAdapter myTaskAdapter;
    /**
     * Replaced as a whole on each non-empty load, not appended to; the adapter methods read this
     * field on every call, so they always use the current list.
     */
    private List<GetSmFileTask.Task> tasks = new ArrayList<GetSmFileTask.Task>();
    private boolean isFirst = true;
    private final int EXECUTE_TASK = 1;
    private boolean isVisibleToUser = false;
    private String project_group_id;

    @Override
    public View initView() {
        // The view must be created first because bindViews searches it for the list, and
        // fetchIntent must run before any request uses the arguments.
        view = createViewLoad(R.layout.base_xlistview,0, R.id.xlv_base);//绑定base_xlistview
        fetchIntent();//获取token和参数
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    private void bindListener() {
        xlv_schedle_my_tasks.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clears and redraws the list before the request, so old rows disappear while the
                // reload runs.
                tasks.clear();
                if (myTaskAdapter != null) {
                    myTaskAdapter.notifyDataSetChanged();
                }
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        xlv_schedle_my_tasks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ExecuteScheduleActivity.class);
                // The list position is one ahead of the tasks index, so a tap at position 1 reads
                // tasks.get(0).
                intent.putExtra("sm_task_id", tasks.get(position - 1).sm_task_id);
                intent.putExtra("rang", rang);
                intent.putExtra("type", type);
                intent.putExtra("status", status);
                intent.putExtra("sm_task_user_id",tasks.get(position - 1).sm_task_user_id);
                // EXECUTE_TASK tags this launch so onActivityResult can reload the list when the
                // task screen returns OK.
                startActivityForResult(intent,EXECUTE_TASK);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the execution screen reloads; a cancelled one keeps the current
        // rows.
        if(resultCode == Activity.RESULT_OK && requestCode == EXECUTE_TASK){
            getData();
        }
    }

    private void initDatas() {
        xlv_schedle_my_tasks.setPullLoadEnable(false);
        xlv_schedle_my_tasks.setPullRefreshEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
            // Loading here makes the list reload on its first display and on every later return to
            // this fragment.
            getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        tasks.clear();
        getData();
    }
    private void getData() {
        String url = ConstantUtils.getSmFileTask;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("rang", rang+"");
        params.addQueryStringParameter("type",type+"");
        params.addQueryStringParameter("status",status+"");
        // file_id and sm_id are sent only when the arguments carried them, while project_group_id
        // is always added, even when the preference is null.
        if(file_id!=null){
            params.addQueryStringParameter("file_id",file_id);
        }
        if(sm_id!=null){
            params.addQueryStringParameter("sm_id",sm_id);
        }
        params.addQueryStringParameter("project_group_id",project_group_id);
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final Dialog dialog = Util.createProgressDialog(getActivity(), "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before parsing; a non-200 errcode or a JSONException then
                // switches the page to loadNonet.
                loadSuccess();
                dialog.dismiss();
                xlv_schedle_my_tasks.stopRefresh();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as the string "200", and msg holds the nested JSON that
                    // JsonUtils turns into GetSmFileTask.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        GetSmFileTask getSmFileTask = JsonUtils.ToGson(msg, GetSmFileTask.class);
                        // 没有任务时按0条计
                        int taskCount = getSmFileTask.tasks != null ? getSmFileTask.tasks.size() : 0;
                        //修改标题中的数量（当类型为我执行的时候，修改标题的数量）
                        if(type == 1){
                            // Any of the four MyAssignedFragment.NUMTYPE statuses sends the count
                            // to a MyAssignedFragment parent; any other status sends it to a
                            // MyExecuteFragment parent. For example, a null task list reports "0".
                            if(status == MyAssignedFragment.NUMTYPE.TOBE_EXECUTED || status == MyAssignedFragment.NUMTYPE.TOBE_CONFIRM
                                    || status == MyAssignedFragment.NUMTYPE.HAS_CONFIRMED || status ==MyAssignedFragment.NUMTYPE.REJECTED){
                                ((MyAssignedFragment) getParentFragment()).changeTitleNum(""+taskCount, status);
                            }else{
                                UtilLog.e("tag","status--"+status);
                                ((MyExecuteFragment) getParentFragment()).changeTitleNum(""+taskCount, status);
                            }
                        }else if(type == 2){
                            ((AllTaskFragment) getParentFragment()).changeTitleNum(""+taskCount, status);
                        }
                        // A non-empty list replaces the rows; a null or empty list calls
                        // loadNoData instead.
                        if (getSmFileTask.tasks != null && getSmFileTask.tasks.size() > 0) {
                            // Clearing first empties the old list object, which the previous
                            // adapter still refers to, before the field points at the new one.
                            tasks.clear();
                            tasks = getSmFileTask.tasks;
                            myTaskAdapter = new MyTaskAdapter();
                            xlv_schedle_my_tasks.setAdapter(myTaskAdapter);
                            xlv_schedle_my_tasks.stopRefresh();
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Does the same cleanup as success, dismissing the dialog and stopping the refresh
                // header, then shows the no-network state.
                Log.i("getSmFileTask", s.toString());
                dialog.dismiss();
                xlv_schedle_my_tasks.stopRefresh();
                loadNonet();
            }
        });
    }

    private class MyTaskAdapter extends BaseAdapter {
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
            // Always 0; the click handler works from the position, never from this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated and searched with findViewById only once; recycled views get their
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_schedule_my_task, null);
                holder.tv_note_name = (TextView) convertView.findViewById(R.id.tv_note_name);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tv_assigner_name = (TextView) convertView.findViewById(R.id.tv_assigner_name);
                holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
                holder.tv_plan_status = (TextView) convertView.findViewById(R.id.tv_plan_status);
                holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
                holder.tv_end_time_desc = (TextView) convertView.findViewById(R.id.tv_end_time_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_note_name.setText(tasks.get(position).node_name);
            holder.tv_task_name.setText(tasks.get(position).task_name);
            holder.tv_plan_name.setText(tasks.get(position).file_name);
            // is_private "1" shows a green shared tag and "0" a red internal tag; any other value,
            // or null, hides the tag with INVISIBLE, so the row keeps its space.
            if (tasks.get(position).is_private != null && tasks.get(position).is_private.equals("1")) {
                holder.tv_plan_status.setText("[共享]");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.font_green));
                holder.tv_plan_status.setVisibility(View.VISIBLE);
            } else if (tasks.get(position).is_private != null && tasks.get(position).is_private.equals("0")) {
                holder.tv_plan_status.setText("[内控]");
                holder.tv_plan_status.setTextColor(getResources().getColor(R.color.font_red));
                holder.tv_plan_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_plan_status.setVisibility(View.INVISIBLE);
            }
            // The start time is written when present. Otherwise the view is cleared.
            if(tasks.get(position).expect_start_time!=null){
                holder.tv_start_time.setText(TimeTools.parseTime(tasks.get(position).expect_start_time, TimeTools.BAR_YMD));
            }else{
                holder.tv_start_time.setText("");
            }
            // The actual finish time wins over the expected one, and the label changes to match;
            // when both are null or empty, the time text is cleared.
            if(!StringUtil.isNullOrEmpty(tasks.get(position).actual_end_time)){
                holder.tv_end_time_desc.setText("完成时间:");
                holder.tv_end_time.setText(TimeTools.parseTime(tasks.get(position).actual_end_time, TimeTools.BAR_YMD));
            }else if(!StringUtil.isNullOrEmpty(tasks.get(position).expect_end_time)){
                holder.tv_end_time_desc.setText("预计完成时间:");
                holder.tv_end_time.setText(TimeTools.parseTime(tasks.get(position).expect_end_time,TimeTools.BAR_YMD));
            }else{
                holder.tv_end_time.setText("");
            }

            holder.tv_assigner_name.setText(tasks.get(position).assign_user_name);
            // For status 7 the label maps the row's status string: "1" or "2" to pending execution
            // (orange), "3" to pending confirmation (blue), "4" to confirmed (green), "5" to
            // rejected (red), and anything else to empty text. Other list statuses remove the
            // label with GONE.
            if(status == 7){
                holder.tv_task_status.setVisibility(View.VISIBLE);
                if (tasks.get(position).status.equals("1") || tasks.get(position).status.equals("2")) {
                    holder.tv_task_status.setText("待执行");
                    holder.tv_task_status.setTextColor(getResources().getColor(R.color.orange));
                } else if (tasks.get(position).status.equals("3")) {
                    holder.tv_task_status.setText("待确认");
                    holder.tv_task_status.setTextColor(getResources().getColor(R.color.bg_blue_light));
                } else if (tasks.get(position).status.equals("4")) {
                    holder.tv_task_status.setText("已确认");
                    holder.tv_task_status.setTextColor(getResources().getColor(R.color.font_green));
                } else if (tasks.get(position).status.equals("5")) {
                    holder.tv_task_status.setText("已驳回");
                    holder.tv_task_status.setTextColor(getResources().getColor(R.color.font_red));
                } else {
                    holder.tv_task_status.setText("");
                }
            }else{
                holder.tv_task_status.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        // Needs the fragment to have been given an arguments Bundle, because getArguments is
        // dereferenced at once; missing int keys read as 0 and missing strings as null.
        rang = getArguments().getInt("rang");
        type = getArguments().getInt("type");
        status = getArguments().getInt("status");
        file_id = getArguments().getString("file_id");
        sm_id = getArguments().getString("sm_id");
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        Log.i("rang", rang + "--" + type + "-" + status);
    }

    private void bindViews() {
        xlv_schedle_my_tasks = (XListView) view.findViewById(R.id.xlv_base);
    }

    static class ViewHolder {
        public TextView tv_note_name;
        public TextView tv_task_name;
        public TextView tv_plan_name;
        public TextView tv_end_time;
        public TextView tv_start_time;
        public TextView tv_assigner_name;
        public TextView tv_task_status;
        public TextView tv_plan_status;
        public TextView tv_end_time_desc;
    }
}
