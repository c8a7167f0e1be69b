/*
 * Shows one level of a tree of pre-tasks loaded from the server and lets the user either open a
 * node or pick a task. onCreate reads the launch extras, binds the list and sets the title, and
 * onResume then clears the list and fetches it again, so the rows are reloaded each time the
 * screen comes back to the front, for example after an extra task is added. Tapping a node
 * (is_task "0") opens another instance of this activity one level deeper for a result. Tapping a
 * task sets a result carrying its id and finishes. onActivityResult passes a child's result up, so
 * a chosen id travels back through each open level to the first caller.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
 * @des:选择部位节点
 */
public class SelectPreTasksActivity extends BaseActivity {
    /**
     * Launching intent, kept so fetcheIntent can read it; it must be assigned before fetcheIntent
     * runs.
     */
    private Intent intent;
    private LinearLayout ll_pre_task;
    private ListView lv_pre_task;
    /**
     * Needed by getData and the item click, which both call equals on it, so a launch without the
     * "applied_to" extra fails there.
     */
    private String applied_to;
    /**
     * Integer as a string; null means the top level, which is sent to the server as level 1.
     */
    private String level;
    /**
     * Parent node id, sent to the server only when level is above 1.
     */
    private String pid;
    /**
     * Starts from the intent extra, but getData replaces it with the "assist_project_id"
     * preference before each request.
     */
    private String project_group_id;
    private String token;
    /**
     * Backing list for preTaskAdapter; onResume empties it and onSuccess fills it.
     */
    private List<FloorListInfo.PreTasksEntity> preTasks = new ArrayList();
    private PreTaskAdapter preTaskAdapter;
    /**
     * 107 marks a finished selection, both when this screen returns one and when onActivityResult
     * checks a child's reply.
     */
    private int PreTask_RESULT_CODE = 107;
    private int PreTask_REQUEST_CODE = 7;
    private String house_delivery_room_id;
    private String isManager;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_select_pre_tasks);
        ///读取intent数据
        intent = getIntent();
        // Order matters: initData needs name and isManager from fetcheIntent, and onResume, which
        // runs after onCreate, needs the adapter created in bindViews.
        fetcheIntent();
        bindViews();
        bindListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emptying the list first stops rows from doubling when the screen resumes, and the notify
        // removes stale rows while the new request loads.
        preTasks.clear();
        preTaskAdapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        String url = ConstantUtils.getHouseDeliveryPreTasks;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("applied_to", applied_to);
        // For example, level "3" sends level=3 plus pid, level "1" sends level=1 without pid, and
        // null sends level=1. A non-numeric level makes parseInt throw.
        if (level != null) {
            params.addQueryStringParameter("level", level);
            if (Integer.parseInt(level) > 1) {
                params.addQueryStringParameter("pid", pid);

            }
        } else {
            params.addQueryStringParameter("level", "1");
        }
        project_group_id = SpUtils.getInstance(getApplicationContext()).getString("assist_project_id", null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The room id is sent only for applied_to "3".
        if (applied_to.equals("3")) {
            params.addQueryStringParameter("house_delivery_room_id", house_delivery_room_id);
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                loadStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                Log.i("Select_DeliveryPreTasksF", s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Select_DeliveryPreTasksS", responseInfo.result.toString());
                try {
                    // A reply counts as valid only when errcode is "200". In that case msg holds
                    // the JSON for FloorListInfo.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        FloorListInfo floorListInfo = JsonUtils.ToGson(msg, FloorListInfo.class);
                        // A null or empty list, any other errcode and a JSON parse error all end
                        // in loadNoData.
                        if (floorListInfo.getPreTasks() != null && floorListInfo.getPreTasks().size() > 0) {
                            preTasks.addAll(floorListInfo.getPreTasks());
                            preTaskAdapter.notifyDataSetChanged();
                            loadSuccess();
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }

            }
        });
    }

    private void initData() {
        // A missing name means this is the top level, so a fixed title is used; deeper levels show
        // the name of the node that was opened.
        if(name==null){
            setBaseTitle("预加载任务");
        }else{
            setBaseTitle(name);
        }
        // The title-bar add button appears only when isManager is "1"; onRight1Click handles its
        // tap.
        if (isManager != null && isManager.equals("1")) {
            setRight1ResouceId(R.drawable.addtitlebar);
        }

    }

    private void bindListener() {
        lv_pre_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only is_task "0" is treated as a node; any other value is handled as a task.
                if (preTasks.get(position).getIs_task().equals("0")) {
                    Intent intent = new Intent(SelectPreTasksActivity.this, SelectPreTasksActivity.class);
                    intent.putExtra("applied_to", applied_to);
                    // A null level counts as 1, so the child gets "2"; a level of "2" gives "3".
                    intent.putExtra("level", "" + ((level == null ? 1 : Integer.parseInt(level)) + 1));
                    intent.putExtra("pid", preTasks.get(position).getPid());
                    intent.putExtra("project_group_id", project_group_id);
                    if (applied_to.equals("3")) {
                        intent.putExtra("house_delivery_room_id", house_delivery_room_id);
                    }
                    intent.putExtra("name", preTasks.get(position).getName());
                    intent.putExtra("isManager", isManager);
                    startActivityForResult(intent, PreTask_REQUEST_CODE);
                } else {
                    // A task may carry a pred-task id, an extra-task id or both. If neither is
                    // set, the tap does nothing and the screen stays open.
                    String preTask_id = preTasks.get(position).getHouse_delivery_pred_task_id();
                    String extraTask_id = preTasks.get(position).getHouse_delivery_extra_task_id();
                    String preTask_name = preTasks.get(position).getName();
                    if (preTask_id != null && !preTask_id.equals("")) {  ///利用intent携带数据回传
                        // The result reuses this screen's launching intent, so its original extras
                        // go back along with the task id.
                        Intent intent_pre_task = getIntent();
                        intent_pre_task.putExtra("task_preTask_id", preTask_id);
                        intent_pre_task.putExtra("preTask_name", preTask_name);
                        Log.i("Select_preTask_id", preTask_id + "=======" + preTask_name);
                        setResult(PreTask_RESULT_CODE, intent_pre_task);
                        finish();
                    }
                    // When both ids are present, this second block runs as well. The returned
                    // intent then carries both ids, and this setResult is the one that takes
                    // effect.
                    if (extraTask_id != null && !extraTask_id.equals("")) {
                        Intent intent_extra_task = getIntent();
                        intent_extra_task.putExtra("task_extraTask_id", extraTask_id);
                        intent_extra_task.putExtra("preTask_name", preTask_name);
                        Log.i("extraTask_id", extraTask_id + "=======" + preTask_name);
                        setResult(PreTask_RESULT_CODE, intent_extra_task);
                        finish();
                    }

                }

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a child that finished with a selection matches here; a child closed with back
        // returns another code, so this level stays open.
        if (requestCode == PreTask_REQUEST_CODE && resultCode == PreTask_RESULT_CODE) {
            String preTask_id = data.getStringExtra("task_preTask_id");
            String extraTask_id = data.getStringExtra("task_extraTask_id");
            String preTask_name = data.getStringExtra("preTask_name");
            String project_group_id = data.getStringExtra("project_group_id");
            String house_delivery_room_id = data.getStringExtra("house_delivery_room_id");
            Log.i("Sele_activyty_rr", preTask_id + "==" + extraTask_id + "==" + preTask_name + level);
            // The child's reply is passed up only if it holds an id. All five extras are copied,
            // including any that are null.
            if (preTask_id != null || extraTask_id != null) {
                Intent intent = getIntent();
                intent.putExtra("task_preTask_id", preTask_id);
                intent.putExtra("task_extraTask_id", extraTask_id);
                intent.putExtra("preTask_name", preTask_name);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("house_delivery_room_id", house_delivery_room_id);

                setResult(PreTask_RESULT_CODE, intent);
                finish();

            }
        }
    }

    private void fetcheIntent() {
        applied_to = intent.getStringExtra("applied_to");
        level = intent.getStringExtra("level");
        pid = intent.getStringExtra("pid");

        project_group_id = intent.getStringExtra("project_group_id");
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        name = intent.getStringExtra("name");
        isManager = intent.getStringExtra("isManager");
        // Token read from preferences and sent as the Authorization header in getData.
        token = SpUtils.getInstance(context).get("token", null);

    }

    private void bindViews() {
        lv_pre_task = (ListView) findViewById(R.id.lv_pre_task);
        ll_pre_task = (LinearLayout) findViewById(R.id.ll_pre_task);

        // The adapter is created here because onResume, which runs after onCreate, calls
        // notifyDataSetChanged on it.
        preTaskAdapter = new PreTaskAdapter();
        lv_pre_task.setAdapter(preTaskAdapter);

    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(this, AddExtraTaskActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        intent.putExtra("applied_to", applied_to);
        if (house_delivery_room_id != null) {
            intent.putExtra("house_delivery_room_id", house_delivery_room_id);
        }
        // parentNode is added under the same rule getData uses for pid, so only levels deeper than
        // 1 get a parent.
        if (level != null && Integer.parseInt(level) > 1) {
            intent.putExtra("parentNode", pid);
        }
        intent.putExtra("level", level);
        startActivity(intent);

    }

    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * calls.
     */
    static class ViewHolder {
        public TextView tv_name_pre_task;
        public TextView tv_status_pre_task;
        public ImageView iv_istask_pre_task;
        public ImageView iv_isextra_pre_task;
        public TextView tv_note_or_task;
    }

    class PreTaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return preTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return preTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler looks rows up by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; otherwise the holder is
            // read back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_pre_task, null);
                holder.tv_name_pre_task = (TextView) convertView.findViewById(R.id.tv_name_pre_task);
                holder.tv_status_pre_task = (TextView) convertView.findViewById(R.id.tv_status_pre_task);
                holder.iv_istask_pre_task = (ImageView) convertView.findViewById(R.id.iv_istask_pre_task);
                holder.iv_isextra_pre_task = (ImageView) convertView.findViewById(R.id.iv_isextra_pre_task);
                holder.tv_note_or_task = (TextView) convertView.findViewById(R.id.tv_note_or_task);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name_pre_task.setText(preTasks.get(position).getName());
            String isTask = preTasks.get(position).getIs_task();
            String isExtra = preTasks.get(position).getIs_extra();
            //  任务 0未分配  1未开始   2进行中  3待确认  4已驳回  5已确认
            String status = preTasks.get(position).getTask_status();
            // A recycled row may have shown either kind before, so both branches set the
            // visibility of the status text and the node icon.
            if (isTask.equals("0")) {//0是节点
                holder.tv_status_pre_task.setVisibility(View.INVISIBLE);
                holder.iv_istask_pre_task.setVisibility(View.VISIBLE);
                holder.tv_note_or_task.setText("[节点]");
                holder.tv_note_or_task.setTextColor(getResources().getColor(R.color.bg_blue_light));
            } else if (isTask.equals("1")) {//1是任务
                holder.tv_status_pre_task.setVisibility(View.VISIBLE);
                holder.iv_istask_pre_task.setVisibility(View.INVISIBLE);
                holder.tv_note_or_task.setText("[任务]");
                holder.tv_note_or_task.setTextColor(getResources().getColor(R.color.font_red));
                // Status values 0 to 5 each map to a label and a background color. parseInt throws
                // if status is not numeric.
                if (status != null) {
                    switch (Integer.parseInt(status)) {
                        case 0:
                            holder.tv_status_pre_task.setText("未分配");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                            break;
                        case 1:
                            holder.tv_status_pre_task.setText("未开始");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
                            break;
                        case 2:
                            holder.tv_status_pre_task.setText("进行中");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
                            break;
                        case 3:
                            holder.tv_status_pre_task.setText("待确认");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
                            break;
                        case 4:
                            holder.tv_status_pre_task.setText("已驳回");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_reject));
                            break;
                        case 5:
                            holder.tv_status_pre_task.setText("已确认");
                            holder.tv_status_pre_task.setBackgroundColor(getResources().getColor(R.color.bg_complete));
                            break;

                    }
                }
            }
            // Extra tasks show a marker icon. Both values set its visibility because the row may
            // be recycled.
            if (isExtra.equals("0")) {//0不是额外任务
                holder.iv_isextra_pre_task.setVisibility(View.INVISIBLE);

            } else if (isExtra.equals("1")) {//1是额外任务
                holder.iv_isextra_pre_task.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }
}
