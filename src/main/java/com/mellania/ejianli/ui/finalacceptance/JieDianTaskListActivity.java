/*
 * Lists node tasks filtered by type, status and task name from the launching intent, plus the
 * project_group_id stored in shared preferences, and opens a follow-up screen when a row is
 * tapped. onCreate reads those filters, binds the list, registers the click handler, sets the
 * title and disables pulling, then sends one GET request. A successful response with a non-empty
 * list replaces taskLists and installs a fresh JieDianTaskAdapter over it. The click handler and
 * the adapter both read taskLists, so rows and taps refer to the same list. Which screen a tap
 * opens depends on the activity-wide type and status filters, not on the tapped row's own status.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetComAccTaskByTaskName;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * 节点任务列表
 */
public class JieDianTaskListActivity extends BaseActivity {


    private XListView xlv_jiedian_task;
    private String type;
    private String status;
    private String task_name;
    private String project_group_id;
    /**
     * Starts empty, so a tap before any response fails the size check and does nothing. It is
     * replaced as a whole in onSuccess, not appended to.
     */
    private List<GetComAccTaskByTaskName.TaskInfo> taskLists = new ArrayList<>();
    /**
     * Request codes for startActivityForResult, one per target screen. FROM_MYACTVITY (1) is sent
     * as the from extra instead.
     */
    private int TO_USER_DETAILS = 4;
    private int TO_DETAILS = 2;
    private int TO_ASSIGN = 3;
    private int FROM_MYACTVITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_jie_dian_task_list);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    /**
     * 条目点击事件
     */
    private void bindListener() {
        xlv_jiedian_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否进入 任务分配
                if (position >= 1 && position <= taskLists.size()) {
                    // Branching uses the status filter received for the whole list, not the row's
                    // status. status.equals is called directly, so the intent must carry a status
                    // extra.
                    if ("1".equals(type)) {
                        // With type "1", status "1" opens TaskAssignActivity and any other status
                        // opens TaskDetailsActivity.
                        if (status.equals("1")) {
                            //未分配任务
                            Intent intent = new Intent(context, TaskAssignActivity.class);
                            //把当前节点任务名称传过去
                            intent.putExtra("name", taskLists.get(position - 1).task_name);
                            //任务分配需要项目的id
                            intent.putExtra("project_group_id", project_group_id);
                            //任务分配需要专业类型
                            intent.putExtra("type", type);
                            //节点任务id
                            intent.putExtra("com_acceptance_task_id", taskLists.get(position - 1).com_acceptance_task_id);
                            //临时状态数字
                            intent.putExtra("task_status", taskLists.get(position - 1).status);
                            intent.putExtra("is_again",1);
                            //记录当前Activity
                            intent.putExtra("from", FROM_MYACTVITY);
                            // Unlike the other branches, com_acceptance_task_id is sent to
                            // TaskAssignActivity as a String rather than an int, so receivers must
                            // read it with different getters.
                            startActivityForResult(intent, TO_ASSIGN);
                        } else {
                            Intent intent = new Intent(context, TaskDetailsActivity.class);
                            intent.putExtra("type", type);
                            //节点任务id
                            intent.putExtra("com_acceptance_task_id", Integer.parseInt(taskLists.get(position - 1).com_acceptance_task_id));
                            intent.putExtra("status", status);
                            intent.putExtra("from", FROM_MYACTVITY);

                            startActivityForResult(intent, TO_DETAILS);
                        }
                    } else {

                        // For any type other than "1", statuses "1", "2" and "4" open
                        // TaskUserDetailsActivity and every other status opens
                        // TaskDetailsActivity. Both send the user task id parsed to int.
                        if (status.equals("1") || status.equals("2") || status.equals("4")) {
                            //已分配任务
                            Intent intent = new Intent(context, TaskUserDetailsActivity.class);

                            intent.putExtra("com_acceptance_task_id", Integer.parseInt(taskLists.get(position - 1).com_acceptance_task_id));

                            intent.putExtra("com_acceptance_task_user_id", Integer.parseInt(taskLists.get(position - 1).com_acceptance_task_user_id));
                            // Logs the task id and the user id joined by "--", parsing the user id
                            // a second time.
                            UtilLog.e("tag",taskLists.get(position - 1).com_acceptance_task_id+"--"+Integer.parseInt(taskLists.get(position - 1).com_acceptance_task_user_id));

                            intent.putExtra("status", status);
                            intent.putExtra("type", type);
                            intent.putExtra("is_copy", 0);
                            intent.putExtra("project_group_id", project_group_id);
                            //记录当前Activity
                            intent.putExtra("from", FROM_MYACTVITY);
                            startActivityForResult(intent, TO_USER_DETAILS);
                        } else {
                            Intent intent = new Intent(context, TaskDetailsActivity.class);
                            //节点任务id
                            intent.putExtra("com_acceptance_task_id", Integer.parseInt(taskLists.get(position - 1).com_acceptance_task_id));
                            //节点任务对应的user任务id
                            intent.putExtra("com_acceptance_task_user_id", Integer.parseInt(taskLists.get(position - 1).com_acceptance_task_user_id));
                            intent.putExtra("status", status);
                            intent.putExtra("type", type);
                            //记录当前Activity
                            intent.putExtra("from", FROM_MYACTVITY);
                            startActivityForResult(intent, TO_DETAILS);
                        }
                    }

                }
            }
        });
    }

    private void getData() {
        String url = ConstantUtils.getComAccTaskByTaskName;
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        // All four filters go out as query parameters alongside the Authorization header, which
        // comes from the token in shared preferences.
        requestParams.addQueryStringParameter("type", type);
        requestParams.addQueryStringParameter("status", status);
        requestParams.addQueryStringParameter("task_name", task_name);
        requestParams.addQueryStringParameter("project_group_id", project_group_id);
        // Each callback path ends the loading state. Failure calls loadNonet; success calls
        // loadSuccess, then loadNoData when there is nothing to show.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                xlv_jiedian_task.stopLoadMore();
                UtilLog.e("tag", e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                // loadSuccess runs before the body is parsed, so a JSONException only prints its
                // trace and nothing else changes on screen.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing errcode or msg key throws JSONException and ends in the catch
                    // below.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is compared as text against "200"; any other value is treated like
                    // an empty list.
                    if (errcode.equals("200")) {
                        GetComAccTaskByTaskName comAccTaskByTaskName = JsonUtils.ToGson(msg, GetComAccTaskByTaskName.class);

                        // A null list and an empty list are handled the same way.
                        if (comAccTaskByTaskName.taskLists != null && comAccTaskByTaskName.taskLists.size() > 0) {
                            taskLists = comAccTaskByTaskName.taskLists;
                            // A new adapter is built for each response. It reads the taskLists
                            // field at every call, so it sees the list assigned just above.
                            JieDianTaskAdapter jieDianTaskAdapter = new JieDianTaskAdapter();
                            xlv_jiedian_task.setAdapter(jieDianTaskAdapter);
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Backed directly by the activity's taskLists. The position passed here is already the index
     * into that list, with no shift like the one in the click handler.
     */
    private class JieDianTaskAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return taskLists.size();
        }

        @Override
        public Object getItem(int position) {
            return taskLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated, and its four TextViews cached in the tag, only when no recycled
            // view is passed in.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(context,R.layout.item_jiedian_task,null);
                viewHolder.tv_jiedian_name = (TextView) convertView.findViewById(R.id.tv_jiedian_name);
                viewHolder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                viewHolder.tv_jiedian_status = (TextView) convertView.findViewById(R.id.tv_jiedian_status);
                viewHolder.tv_jiedian_time = (TextView) convertView.findViewById(R.id.tv_jiedian_time);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_jiedian_name.setText(taskLists.get(position).task_name);
            viewHolder.tv_project_name.setText(taskLists.get(position).project_names);
            // Status codes "0" to "5" each set a label, a background color and a time line. "0" to
            // "2" show plan_end_time, "3" shows finish_time, "4" shows repeat_time and "5" shows
            // confirm_time, each formatted by TimeTools.parseTimeYmd. For example, a row with
            // status "4" and a repeat_time gets the bg_reject color and its repeat date.
            if ("0".equals(taskLists.get(position).status)){
                viewHolder.tv_jiedian_status.setText("未分配");
                viewHolder.tv_jiedian_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
                if (taskLists.get(position).plan_end_time != null) {
                    viewHolder.tv_jiedian_time.setText("预计完成时间:" + TimeTools.parseTimeYmd(taskLists.get(position).plan_end_time));
                }else {
                    // Clearing the text when the time is null matters because the view may be
                    // recycled from a row that showed a date.
                    viewHolder.tv_jiedian_time.setText("");
                }
            }else if ("1".equals(taskLists.get(position).status)){
                viewHolder.tv_jiedian_status.setText("已分配");
                viewHolder.tv_jiedian_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
                if (taskLists.get(position).plan_end_time != null) {
                    viewHolder.tv_jiedian_time.setText("预计完成时间:" + TimeTools.parseTimeYmd(taskLists.get(position).plan_end_time));
                }else {
                    viewHolder.tv_jiedian_time.setText("");
                }
            }else if ("2".equals(taskLists.get(position).status)){
                viewHolder.tv_jiedian_status.setText("已开始");
                viewHolder.tv_jiedian_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
                if (taskLists.get(position).plan_end_time != null) {
                    viewHolder.tv_jiedian_time.setText("预计完成时间:" + TimeTools.parseTimeYmd(taskLists.get(position).plan_end_time));
                }else {
                    viewHolder.tv_jiedian_time.setText("");
                }
            }else if ("3".equals(taskLists.get(position).status)){
                viewHolder.tv_jiedian_status.setText("待审核");
                viewHolder.tv_jiedian_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
                if (taskLists.get(position).finish_time != null) {
                    viewHolder.tv_jiedian_time.setText("完成时间:" + TimeTools.parseTimeYmd(taskLists.get(position).finish_time));
                }else {
                    viewHolder.tv_jiedian_time.setText("");
                }
            }else if ("4".equals(taskLists.get(position).status)){
                viewHolder.tv_jiedian_status.setText("已驳回");
                viewHolder.tv_jiedian_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
                if (taskLists.get(position).repeat_time != null) {
                    viewHolder.tv_jiedian_time.setText("驳回时间:" + TimeTools.parseTimeYmd(taskLists.get(position).repeat_time));
                }else {
                    viewHolder.tv_jiedian_time.setText("");
                }
            }else if ("5".equals(taskLists.get(position).status)){
                viewHolder.tv_jiedian_status.setText("已确认");
                viewHolder.tv_jiedian_status.setBackgroundColor(getResources().getColor(R.color.bg_complete));
                if (taskLists.get(position).confirm_time != null) {
                    viewHolder.tv_jiedian_time.setText("确认时间:" + TimeTools.parseTimeYmd(taskLists.get(position).confirm_time));
                }else {
                    viewHolder.tv_jiedian_time.setText("");
                }
            }else {
                // A status outside "0" to "5" blanks both the label and the time line.
                viewHolder.tv_jiedian_status.setText("");
                viewHolder.tv_jiedian_time.setText("");
            }
            return convertView;
        }
    }

    /**
     * Caches one row's four TextViews in the row's tag so getView does not look them up again on
     * reuse.
     */
    static class  ViewHolder{
        public TextView tv_jiedian_name;
        public TextView tv_project_name;
        public TextView tv_jiedian_status;
        public TextView tv_jiedian_time;
    }

    /**
     * The title is the task_name filter. Both pull actions are turned off, so the list shows only
     * the single response from getData.
     */
    private void initData() {
        setBaseTitle(task_name);
        xlv_jiedian_task.setPullLoadEnable(false);
        xlv_jiedian_task.setPullRefreshEnable(false);
    }

    private void bindViews() {
        xlv_jiedian_task = (XListView) findViewById(R.id.xlv_jiedian_task);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        status = intent.getStringExtra("status");
        task_name = intent.getStringExtra("task_name");
        // Unlike the other three filters, project_group_id comes from shared preferences rather
        // than from the intent.
        project_group_id = SpUtils.getInstance(context).get("project_group_id",null);
    }

}
