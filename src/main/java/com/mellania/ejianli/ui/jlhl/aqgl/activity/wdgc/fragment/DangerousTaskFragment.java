/*
 * Loads the dangerous-task items for the stored project group, narrowed to one task node and a
 * status that are both given to the constructor, and lists them by task name. getDatas runs on
 * every onResume and on reload, sends a GET request with the saved token as the Authorization
 * header, parses errcode and msg, and turns msg into a DangerousTaskBean. Its tasks feed a new
 * MyAdapter and are also kept in taskBeanList, which the click listener indexes to open
 * DangerousTaskDetailActivity for the tapped task.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * 我的工程 危险性工程任务的Fragment
 */
@SuppressLint("ValidFragment")
public class DangerousTaskFragment extends BaseFragment {

    View view;
    private ListView list_view;
    private MyAdapter adapter;

    /**
     * status and dangerous_task_node_id are set only by the constructor and are sent as query
     * parameters on every request.
     */
    private String status;
    /**
     * This must stay the same list the adapter shows, since row positions index into it.
     */
    private List<DangerousTaskBean.TaskBean> taskBeanList = new ArrayList<>();

    private String dangerous_task_node_id;

    public DangerousTaskFragment(String status, String dangerous_task_node_id) {
        this.status = status;
        this.dangerous_task_node_id = dangerous_task_node_id;
    }

    @Override
    public View initView() {
        // The root view is built first because bindViews looks up the list view inside it.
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
                // This lookup relies on taskBeanList and the adapter holding the same tasks, and
                // onSuccess assigns both from one list.
                intent.putExtra("dangerous_task_id", taskBeanList.get(position).dangerous_task_id);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested again each time the fragment resumes, so it is refreshed after
        // returning from the detail screen.
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

        getDatas();
    }


    private void getDatas() {
        // Each path through the callbacks leaves a final state: loadNonet on failure, and
        // otherwise loadSuccess followed by loadNoData or loadNonet when the data can't be used.
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        // Through the empty-string concatenation, a null node id is sent as the text null.
        params.addQueryStringParameter("dangerous_task_node_id", "" + dangerous_task_node_id);
        params.addQueryStringParameter("status", "" + status);

        // 传递参数
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTasks,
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
                        // The loading state is cleared before parsing, and a parse exception
                        // falls back to the same state as a network failure.
                        loadSuccess();
                        UtilLog.e("tag", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // A missing errcode or msg key makes getString throw, and that ends in
                            // the catch below.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Any errcode other than the string 200 is treated like a network
                            // failure.
                            if (errcode.equals("200")) {
                                DangerousTaskBean dangerousTaskBean = JsonUtils.ToGson(msg, DangerousTaskBean.class);
                                // A null or empty tasks list shows the no-data state.
                                if (dangerousTaskBean.tasks != null && dangerousTaskBean.tasks.size() > 0) {

                                    taskBeanList = dangerousTaskBean.tasks;

                                    // A new adapter replaces the old one on every successful load.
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

            // A row is inflated and its text view cached only when no recycled view is supplied,
            // and recycled rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_danger_task, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DangerousTaskBean.TaskBean taskBean = list.get(position);
            // Only the task name is bound, and the empty-string prefix makes a null name show as
            // the text null.
            viewHolder.tv_content.setText("" + taskBean.task_name);
            return convertView;
        }


        /**
         * Holds the one child view this adapter updates, looked up once per inflated row.
         */
        class ViewHolder {
            TextView tv_content;
        }
    }


}
