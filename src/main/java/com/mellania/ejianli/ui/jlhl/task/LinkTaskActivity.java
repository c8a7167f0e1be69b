/*
 * Lists the tasks that can be linked for a code attribute and task name in the current project,
 * and lets the user pick one by tapping. onCreate reads the code_attr_id and task_name extras,
 * then getDatas requests the list with the stored token and project_id. A non-empty result fills
 * the shared list field, sets the right button label and attaches the adapter. Each tap marks
 * exactly one task as selected, and the adapter paints that row light gray.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class LinkTaskActivity extends BaseActivity {

    private ListView lv;
    private MyAdapter adapter;
    /**
     * Sent as the code_attr_id query parameter; null when the extra is absent.
     */
    private String code_attr_id;
    /**
     * Sent as the name query parameter; null when the extra is absent.
     */
    private String task_name;
    private Button bt_guanlian_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.zongjian_link_task);

        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {

        Intent intent = getIntent();
        code_attr_id = intent.getStringExtra("code_attr_id");
        task_name = intent.getStringExtra("task_name");

    }

    private void bindViews() {
        lv = ((ListView) findViewById(R.id.lv));

        bt_guanlian_task = (Button) findViewById(R.id.bt_guanlian_task);
    }

    private void initDatas() {
        setBaseTitle("已分配的任务");
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // Single selection: the loop clears every other task and marks the tapped one.
                // Tapping position 2 of four rows leaves rows 0, 1 and 3 unselected and row 2
                // selected. Rows exist only after a successful fetch has set list and adapter.
                for (int i = 0; i < list.size(); i++) {
                    TaskResult.Task task = list.get(i);
                    if (position == i) {
                        task.isSelect = true;
                    } else {
                        task.isSelect = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Requests the linkable tasks with the token as the Authorization header. project_id comes
     * from stored preferences, with an empty default, not from the extras.
     */
    private void getDatas() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);//添加请求头
        HttpUtils httpUtils = new HttpUtils();
        String projectId = SpUtils.getInstance(context).getString("project_id", "");

        params.addQueryStringParameter("project_id", projectId);
        params.addQueryStringParameter("name", task_name);
        params.addQueryStringParameter("code_attr_id", code_attr_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanLinkTasks, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            // loadSuccess runs before parsing, and the full response is logged. A
                            // JSON error or a non-200 errcode then switches to the no-network
                            // state.
                            loadSuccess();
                            JSONObject json = new JSONObject(arg0.result);
                            String errCode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (errCode.equals("200")) {//服务端返回正确结果
                                TaskResult result = JsonUtils.ToGson(msg, TaskResult.class);
                                // Replaces the shared list, so the click handler and the adapter
                                // both work on this same object.
                                list = result.tasks;
                                if (list != null && list.size() > 0) {
                                    // The confirm label is set only when there is something to
                                    // choose.
                                    setRight1Text("确定");
                                     adapter = new MyAdapter(context, list);
                                     lv.setAdapter(adapter);

                                } else {
                                    loadNoData();
                                }

                            } else {
                                ToastUtils.shortgmsg(context, msg);

                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });

    }


    /**
     * Tasks shown by the adapter; each item's isSelect holds the current tap selection.
     */
    private List<TaskResult.Task> list;

    /**
     * Reload repeats the same request with the same extras.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Gson target for the response's msg string. Each Task carries its users, and isSelect is
     * false until the click handler sets it.
     */
    class TaskResult implements Serializable {
        public List<Task> tasks;

        class Task implements Serializable {
            public String project_task_id;
            public String name;
            public String code_name;
            public int important;
            public String real_finish_time;
            public String expected_end_time;
            public int is_finish;
            public List<User> users;
            public boolean isSelect = false;

            class User implements Serializable {
                public int type;
                public String user_id;
                public String user_task_id;
                public String user_pic;
                public String name;
            }
        }
    }

    class MyAdapter extends BaseListAdapter<TaskResult.Task> {
        public MyAdapter(Context context, List<TaskResult.Task> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Rows reuse the ViewHolder kept in the view's tag. The background is reset on every
            // bind, so a recycled row never keeps the previous row's gray.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_zongjian_link_task, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = ((TextView) convertView.findViewById(R.id.tv_base_item_tv));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(list.get(position).name);
            convertView.setBackgroundColor(list.get(position).isSelect ? Color.LTGRAY : Color.TRANSPARENT);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
