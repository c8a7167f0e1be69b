/*
 * Loads the dangerous-task signing items for the stored project group, filtered by the status
 * passed to the constructor, and shows each one as a row with its name, unit and completion date.
 * Both onResume and onReloadClick call getDatas, which sends a GET request with the saved token as
 * the Authorization header. onSuccess parses errcode and msg, turns msg into a DangerousTaskBean
 * and hands its tasks to a new MyAdapter. The same list is kept in taskBeanList so that the click
 * listener can open DangerousTaskDetailActivity for the tapped task.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousTaskBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment takes its status through a constructor argument, which lint flags for fragments,
 * and this annotation suppresses that check.
 */
@SuppressLint("ValidFragment")
public class DangerousSignTaskFragment extends BaseFragment {

    View view;
    private ListView list_view;
    private MyAdapter adapter;

    /**
     * Set only by the constructor and sent unchanged as the status query parameter on every
     * request.
     */
    private String status;
    /**
     * Holds the tasks currently shown, and the click listener indexes it by row position, so it
     * must be the same list the adapter was built from.
     */
    private List<DangerousTaskBean.TaskBean> taskBeanList = new ArrayList<>();


    public DangerousSignTaskFragment(String status) {
        this.status = status;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_listview,
                0, R.id.rl_content);
        bindViews();
        bindListener();
        return view;
    }


    private void bindViews() {

        list_view = (ListView) view.findViewById(R.id.lv_base_listview);

    }

    private void bindListener() {

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, DangerousTaskDetailActivity.class);
                // The position matches an index in taskBeanList because onSuccess assigns it from
                // the same tasks list that it passes to the adapter.
                intent.putExtra("dangerous_task_id", taskBeanList.get(position).dangerous_task_id);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again each time the fragment resumes, for example after returning
        // from the detail screen.
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

        getDatas();
    }


    private void getDatas() {
        // The loading state starts here, and every callback path below ends in loadSuccess,
        // loadNoData or loadNonet.
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Both values come from SpUtils, with null as the default when the key is absent.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);

        params.addHeader("Authorization", token);
        // Concatenating with an empty string turns the value into text, so a null id is sent as
        // the word null.
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("status", "" + status);


        // 传递参数
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousSignTasks,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The loading state is cleared before parsing starts, and a parse
                        // exception below shows the no-network state.
                        loadSuccess();
                        UtilLog.e("tag", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws when a key is missing, and the catch below turns
                            // that into the no-network state.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // The code is compared as a string, and any value other than 200 shows
                            // the same state as a failed request.
                            if (errcode.equals("200")) {
                                // The msg value is itself parsed as JSON into the task bean.
                                DangerousTaskBean dangerousTaskBean = JsonUtils.ToGson(msg, DangerousTaskBean.class);
                                if (dangerousTaskBean.tasks != null && dangerousTaskBean.tasks.size() > 0) {

                                    taskBeanList = dangerousTaskBean.tasks;

                                    // A fresh adapter is built for every successful response
                                    // instead of refreshing an existing one.
                                    MyAdapter adapter = new MyAdapter(context, dangerousTaskBean.tasks);
                                    list_view.setAdapter(adapter);
                                } else {
                                    loadNoData();
                                }

                            } else {
                                loadNonet();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }

                });
    }


    class MyAdapter extends BaseListAdapter<DangerousTaskBean.TaskBean> {

        public MyAdapter(Context context, List<DangerousTaskBean.TaskBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // A row is inflated and its child views cached in a ViewHolder only when no recycled
            // view is offered; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_danger_task, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.ll_data = (LinearLayout) convertView.findViewById(R.id.ll_data);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DangerousTaskBean.TaskBean taskBean = list.get(position);
            viewHolder.tv_content.setText("" + taskBean.task_name);
            viewHolder.ll_data.setVisibility(View.VISIBLE);

            viewHolder.tv_unit_name.setText(taskBean.unit_name);
            //完成时间
            if (!TextUtils.isEmpty(taskBean.complete_time)) {
                viewHolder.tv_time.setText("完成时间：" + TimeTools.parseTime(taskBean.complete_time, TimeTools.BAR_YMD));
            } else {
                viewHolder.tv_time.setText("完成时间：");
            }


            return convertView;
        }


        /**
         * Caches the row's child views so that findViewById runs once per inflated row.
         */
        class ViewHolder {
            TextView tv_content;
            TextView tv_unit_name;
            TextView tv_time;
            LinearLayout ll_data;
        }
    }


}
