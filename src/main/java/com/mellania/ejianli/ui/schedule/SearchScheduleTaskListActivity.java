/*
 * Shows the results of a schedule task search. onCreate reads the filters from the intent and the
 * token and project group id from SpUtils, binds the list, and sends one GET request whose query
 * carries only the filters that are present. On errcode "200" the msg body is parsed into
 * GetSmFileTaskSearch, and its tasks replace the field list before a new MyTaskAdapter is
 * attached. An empty list shows the no-data state, while any other errcode, unparsable JSON or a
 * failed request shows the no-network state. Tapping a row opens ExecuteScheduleActivity for that
 * task.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileTaskSearch;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

public class SearchScheduleTaskListActivity extends BaseActivity {


    private ListView lv_base_listview;
    /**
     * Starts empty and is replaced only by a non-empty server list, so the adapter and the click
     * handler index the list that was last shown.
     */
    private List<GetSmFileTaskSearch.Task> tasks = new ArrayList<GetSmFileTaskSearch.Task>();
    private MyTaskAdapter myTaskAdapter;
    private String start_time;
    private String end_time;
    /**
     * Read from SpUtils with a null default and sent as the Authorization header.
     */
    private String token;
    private String project_group_id;
    private String sm_name;
    private String file_name;
    private int rang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        setBaseTitle("任务列表");
        fetchIntent();
        bindViews();
        bindListener();
        // getData runs last because its callback uses the list view bound by bindViews and the
        // filters read by fetchIntent.
        getData();
    }

    private void bindListener() {
        lv_base_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ExecuteScheduleActivity.class);
                intent.putExtra("sm_task_id", tasks.get(position).sm_task_id);
                intent.putExtra("rang", rang);
                intent.putExtra("type", 2);
                // Type 2, rang and the parsed status go to ExecuteScheduleActivity.
                // Integer.parseInt throws NumberFormatException if the status text is not a whole
                // number.
                intent.putExtra("status", Integer.parseInt(tasks.get(position).status));
                startActivity(intent);
            }
        });
    }

    private void getData() {
        final String url = ConstantUtils.getSmFileTaskSearch;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Each filter is added only when the search screen put it in the intent, since absent
        // extras read back as null here.
        if (sm_name != null) {
            params.addQueryStringParameter("sm_name", sm_name);
        }
        if (file_name != null) {
            params.addQueryStringParameter("file_name", file_name);
        }
        // Dates are sent as a pair or not at all, matching how the search screen sets them.
        if (start_time != null && end_time != null) {
            params.addQueryStringParameter("start_time", start_time);
            params.addQueryStringParameter("end_time", end_time);
        }
        // Shows the loading state before the request. The callbacks then switch to success, and
        // after that possibly to no-data or no-network.
        loadStart();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                Log.i("getSmFileTaskSearch", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is read as a string and compared to "200", and msg holds the JSON
                    // text that Gson maps to GetSmFileTaskSearch. A missing key throws
                    // JSONException, which takes the no-network path.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetSmFileTaskSearch getSmFileTaskSearch = JsonUtils.ToGson(msg, GetSmFileTaskSearch.class);
                        // A null or empty tasks list keeps the previous list and shows the no-data
                        // state instead.
                        if (getSmFileTaskSearch.tasks != null && getSmFileTaskSearch.tasks.size() > 0) {
                            tasks = getSmFileTaskSearch.tasks;
                            // The adapter reads the outer tasks field on every call, so it
                            // reflects the list just assigned.
                            myTaskAdapter = new MyTaskAdapter();
                            lv_base_listview.setAdapter(myTaskAdapter);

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
            public void onFailure(HttpException error, String msg) {
                Log.i("getSmFileTaskSearch", msg.toString());
                loadNonet();

            }
        });
    }


    private void bindViews() {

        lv_base_listview = (ListView) findViewById(R.id.lv_base_listview);
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        sm_name = intent.getStringExtra("sm_name");
        file_name = intent.getStringExtra("file_name");
        start_time = intent.getStringExtra("start_time");
        end_time = intent.getStringExtra("end_time");
        rang = intent.getIntExtra("rang", 0);
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
    }


    /**
     * Works directly on the activity's tasks field and keeps no copy of its own.
     */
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Uses the holder type from ScheduleMyTaskListFragment. The holder is stored as the
            // row's tag when the row is inflated, so recycled rows skip the findViewById calls.
            ScheduleMyTaskListFragment.ViewHolder holder;
            if (convertView == null) {
                holder = new ScheduleMyTaskListFragment.ViewHolder();
                convertView = View.inflate(context, R.layout.item_schedule_my_task, null);
                holder.tv_note_name = (TextView) convertView.findViewById(R.id.tv_note_name);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tv_assigner_name = (TextView) convertView.findViewById(R.id.tv_assigner_name);
                holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
                convertView.setTag(holder);
            } else {
                holder = (ScheduleMyTaskListFragment.ViewHolder) convertView.getTag();
            }
            holder.tv_note_name.setText(tasks.get(position).node_name);
            holder.tv_task_name.setText(tasks.get(position).task_name);
            holder.tv_plan_name.setText(tasks.get(position).file_name);
            // A missing expected date shows as empty text, otherwise it is formatted with BAR_YMD.
            // The else branches also clear recycled rows, which would otherwise keep the previous
            // task's dates.
            if (tasks.get(position).expect_start_time != null) {
                holder.tv_start_time.setText(TimeTools.parseTime(tasks.get(position).expect_start_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_start_time.setText("");
            }
            if (tasks.get(position).expect_end_time != null) {
                holder.tv_end_time.setText(TimeTools.parseTime(tasks.get(position).expect_end_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_end_time.setText("");
            }

            holder.tv_assigner_name.setText(tasks.get(position).assgin_user);

            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_task_name;
        public TextView tv_start_time;
        public TextView tv_end_time;
        public TextView tv_assigner_name;
        public TextView tv_note_name;
    }
}
