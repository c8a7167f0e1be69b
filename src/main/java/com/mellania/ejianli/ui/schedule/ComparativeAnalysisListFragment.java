/*
 * Lists the tasks of one comparative analysis for a given type and status, and opens a task's
 * detail screen on tap. initView reads analyze_id, type and status from the fragment arguments and
 * builds the list around the tasks list. initData and the reload button both call getData, which
 * GETs getSmAnalyzeTasks with those three values as query parameters, replaces tasks with the
 * response and notifies the adapter. The load state switches between loading, no data, success and
 * no network according to the reply.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmAnalyzeTasks;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比分析的任务列表（一页一个状态）：参数 analyze_id、type、status，列出该分析下此状态的任务（getSmAnalyzeTasks），
 * 点任务进入任务详情（ExecuteScheduleActivity）。
 */
public class ComparativeAnalysisListFragment extends BaseFragment {

    private View view;
    private ListView lv_screen_list;
    private String analyze_id;
    private String type;
    /**
     * Read with Bundle.getInt, so it is 0 when the arguments carry no status key.
     */
    private int status;
    private List<GetSmAnalyzeTasks.Task> tasks = new ArrayList<GetSmAnalyzeTasks.Task>();
    private TaskAdapter taskAdapter;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.screen_list_view, 0, R.id.lv_screen_list);
        fetchIntent();
        lv_screen_list = (ListView) view.findViewById(R.id.lv_screen_list);
        taskAdapter = new TaskAdapter(context, tasks);
        lv_screen_list.setAdapter(taskAdapter);
        lv_screen_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ExecuteScheduleActivity.class);
                // Uses the clicked row's position in tasks, the same list the adapter renders.
                intent.putExtra("sm_task_id", tasks.get(position).sm_task_id);
                // type arrives as a string argument, but the detail screen receives it as an int
                // through StringUtil.toInt, alongside the int status.
                intent.putExtra("type", StringUtil.toInt(type));
                intent.putExtra("status", status);
                startActivity(intent);
            }
        });
        return view;
    }

    private void fetchIntent() {
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default: analyze_id and type stay null and
        // status stays 0.
        if (arguments != null) {
            analyze_id = arguments.getString("analyze_id");
            type = arguments.getString("type");
            status = arguments.getInt("status");
        }
    }

    @Override
    public void initData() {
        super.initData();
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        // A zero cache expiry makes this GET go to the server each time, so a reload reflects new
        // tasks.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("analyze_id", analyze_id);
        params.addQueryStringParameter("type", type);
        // status is sent as its decimal string; for example, 0 becomes "0".
        params.addQueryStringParameter("status", "" + status);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.base_url_host + "/getSmAnalyzeTasks", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        GetSmAnalyzeTasks result = JsonUtils.ToGson(msg, GetSmAnalyzeTasks.class);
                        // The list handed to the adapter is cleared and refilled in place, then
                        // notifyDataSetChanged redraws it; a missing tasks array leaves it empty.
                        tasks.clear();
                        if (result != null && result.tasks != null) {
                            tasks.addAll(result.tasks);
                        }
                        taskAdapter.notifyDataSetChanged();
                        // An empty result shows the no-data state rather than an empty list.
                        if (tasks.isEmpty()) {
                            loadNoData();
                        } else {
                            loadSuccess();
                        }
                    } else {
                        // A non-200 errcode toasts the server's msg and shows the no-network
                        // state.
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is shown as no data, unlike a network failure.
                    loadNoData();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private class TaskAdapter extends BaseListAdapter<GetSmAnalyzeTasks.Task> {

        public TaskAdapter(Context context, List<GetSmAnalyzeTasks.Task> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_screen_text, null);
            }
            // Views are looked up on every call, since rows store no holder.
            TextView tv_item_screen_title = (TextView) convertView.findViewById(R.id.tv_item_screen_title);
            TextView tv_item_screen_desc = (TextView) convertView.findViewById(R.id.tv_item_screen_desc);
            GetSmAnalyzeTasks.Task task = list.get(position);
            // The title falls back to name when task_name is null or empty.
            tv_item_screen_title.setText(StringUtil.isNullOrEmpty(task.task_name) ? task.name : task.task_name);
            // A null assignee gives just the label; the due-date part is appended only when
            // expect_end_time is non-empty, so a task with neither reads only the assignee label.
            String desc = "指派人：" + (task.assign_user_name == null ? "" : task.assign_user_name);
            if (!StringUtil.isNullOrEmpty(task.expect_end_time)) {
                desc = desc + "    要求完成：" + TimeTools.parseTimeYmd(task.expect_end_time);
            }
            tv_item_screen_desc.setText(desc);
            return convertView;
        }
    }
}
