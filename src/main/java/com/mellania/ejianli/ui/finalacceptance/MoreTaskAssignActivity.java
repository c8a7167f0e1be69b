/*
 * Collects the inputs for one batch assignment of acceptance tasks and posts them to
 * ConstantUtils.addComAccTaskUser. The inputs are one lead user (zhuzeren), optional assistant
 * users (xiezhuren), a set of tasks, an expected time and a description. Picker screens are opened
 * with startActivityForResult using request codes 1, 2 and 3. onActivityResult saves what they
 * return in fields and redraws the rows, and submitData later reads those same fields to build the
 * JSON body. If the reply's errcode is "200", the screen returns result code 666 to its caller and
 * closes; any other errcode only shows the server message.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.AssignUserInfo;
import com.mellania.ejianli.bean.CompletionTaskDetailInfo;
import com.mellania.ejianli.bean.CompletionTasksInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验收任务分配
 */
public class MoreTaskAssignActivity extends BaseActivity {
    private LinearLayout ll_acc_assigned;
    private TextView tv_acc_expand_time;
    private EditText edt_acc_content;
    private ImageView iv_add_main;
    private ImageView iv_add_task;
    private ImageView iv_add_sec;
    private Button btn_acc_assigned;
    private BitmapUtils bitmapUtils;
    private LinearLayout ll_zhuzeren_select;
    private LinearLayout ll_xiezhuren_select;
    private LinearLayout ll_task_name;
    private CircleImageView cir_zhuzeren_head;
    private TextView tv_zhuzeren_name;
    private TextView tv_zhuzeren_company;
    private TextView tv_user_type;
    private PersonAdapter adapter;
    private TaskAdapter taskAdapter;
    private MyListView lv_task_name;
    private MyListView lv_xiezhuren;
    private TextView tv_zhuzeren_edit;
    private TextView tv_xiezhuren_edit;
    private String cur_time;
    private TimePickerView tpv_acc_assign_task;
    private String finishTime;
    private int is_again;
    private String com_acceptance_plan_id;
    private String project_group_id;
    private int com_acceptance_task_id;
    private int task_id;
    private String token;
    private String url;
    private String name;
    /**
     * Replaced as a whole by each person-picker result. submitData sends only the user_id of
     * element 0 as leader_id.
     */
    private List<AssignUserInfo.Msg.AssignUser.Users> zhuzerenList;
    private List<AssignUserInfo.Msg.AssignUser.Users> xiezhuorenList;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult, so each
     * returned Intent goes to the right handler.
     */
    private final int TO_SELECT_ZHUZEREN = 1;
    private final int TO_SELECT_XIEZHUREN = 2;
    private final int TO_SELECT_TASK = 3;
    private TextView tv_assigned_name;
    /**
     * Parallel lists filled by the task picker: taskIds.get(i) and taskNames.get(i) describe the
     * same task, and submitData depends on that pairing.
     */
    private ArrayList<Integer> taskIds = new ArrayList<>();
    private ArrayList<String> taskNames = new ArrayList<>();
    /**
     * Stays null until the time picker fires. While it is null, submitData parses the label text
     * instead.
     */
    private String expend_time;
    private String content;
    /**
     * Reused for each submit and cleared before it is rebuilt, so resending does not repeat task
     * entries.
     */
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private List<CompletionTaskDetailInfo.Msg.Executors> executorsList = new ArrayList<>();
    private List<CompletionTaskDetailInfo.Msg.Executors> executorsList2 = new ArrayList<>();
    private int from_myActvity;
    private int from_myTask;
    private List<CompletionTasksInfo.Tasks> taskLists = new ArrayList<>();
    CompletionTasksInfo.Tasks task = new CompletionTasksInfo.Tasks();
    private TextView tv_xiezhuren_name;
    private int is_custom;

    /**
     * bindView must run before initData and bindListener, because both of those write to or attach
     * listeners on views that bindView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_acc_assign_task_more);
        fetchIntent();
        bindView();
        initData();
        bindListener();
    }

    private void initData() {
        // Shows the first 11 characters of the current time as the starting expected time. If the
        // picker is never used, submitData turns this label back into a timestamp with the pattern
        // yyyy年MM月dd, so the two formats have to match.
        cur_time = TimeTools.getCurTime().substring(0, 11);
        tv_acc_expand_time.setText(cur_time);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
    }

    /**
     * Reads the saved auth token and the launch extras. is_again falls back to 0 when the caller
     * leaves it out, and that value decides which data source PersonAdapter draws from.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        token = SpUtils.getInstance(context).getString("token", null);
        project_group_id = intent.getStringExtra("project_group_id");
        com_acceptance_plan_id = intent.getStringExtra("com_acceptance_plan_id");
        is_again = intent.getIntExtra("is_again", 0);
        from_myActvity = intent.getIntExtra("from", 0);
        com_acceptance_task_id = intent.getIntExtra("com_acceptance_task_id", 0);
    }

    private void bindListener() {
        iv_add_main.setOnClickListener(this);
        iv_add_sec.setOnClickListener(this);
        btn_acc_assigned.setOnClickListener(this);
        iv_add_task.setOnClickListener(this);
        tv_zhuzeren_edit.setOnClickListener(this);
        tv_xiezhuren_edit.setOnClickListener(this);
        // Each pick sets two values from the same createTime result: finishTime is the formatted
        // text shown on the label, and expend_time is the raw value that submitData later sends as
        // except_time.
        tpv_acc_assign_task.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                finishTime = TimeTools.parseTimeYmd(TimeTools.createTime(time));
                expend_time = TimeTools.createTime(time);
                tv_acc_expand_time.setText(finishTime);
            }
        });
    }

    private void bindView() {
        setBaseTitle("批量分配");
        ll_acc_assigned = (LinearLayout) findViewById(R.id.ll_acc_assigned);
        tv_acc_expand_time = (TextView) findViewById(R.id.tv_acc_expand_time);
        edt_acc_content = (EditText) findViewById(R.id.edt_acc_content);
        iv_add_main = (ImageView) findViewById(R.id.iv_add_main);
        iv_add_task = (ImageView) findViewById(R.id.iv_add_task);
        iv_add_sec = (ImageView) findViewById(R.id.iv_add_sec);
        btn_acc_assigned = (Button) findViewById(R.id.btn_acc_assigned);
        tpv_acc_assign_task = (TimePickerView) findViewById(R.id.tpv_acc_assign_task);
        tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit);
        tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit);
        ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select);
        ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select);
        ll_task_name = (LinearLayout) findViewById(R.id.ll_task_name);
        lv_task_name = (MyListView) findViewById(R.id.lv_task_name);
        lv_xiezhuren = (MyListView) findViewById(R.id.lv_xiezhuren);

        tv_user_type = (TextView) findViewById(R.id.tv_positon_item_acc_person_manage_left);
        cir_zhuzeren_head = (CircleImageView) findViewById(R.id.civ_head_item_acc_person_manage_left);
        cir_zhuzeren_head = (CircleImageView) findViewById(R.id.civ_head_item_acc_person_manage_left);
        tv_zhuzeren_name = (TextView) findViewById(R.id.tv_name_item_acc_person_manage_left);
        tv_zhuzeren_company = (TextView) findViewById(R.id.tv_company_item_acc_person_manage_left);
    }

    /**
     * Tapping either the add icon or the edit text for a role opens the same person picker, so a
     * first pick and a later change take one path.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_main:
            case R.id.tv_zhuzeren_edit:
                gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
                break;
            case R.id.iv_add_sec:
            case R.id.tv_xiezhuren_edit:

                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
                break;
            case R.id.btn_acc_assigned:
                // content is written back into the description field only when it is non-null;
                // submitData then reads the description from that field.
                if (content != null) {
                    edt_acc_content.setText(content);
                }
                submitData();
                break;
            case R.id.iv_add_task:
                gotoSelectTask();
                break;
        }
    }

    /**
     * Builds a JSON body with the keys leader_id, except_time, desc, userIds and task_id. Unless a
     * lead user is selected it sends nothing and only shows a toast.
     */
    private void submitData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // This local token shadows the field and is read again from SpUtils at each submit. It
        // goes out as the raw Authorization header value.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String url = ConstantUtils.addComAccTaskUser;
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        List<Integer> xiezhurenIdList = new ArrayList<>();
        if (zhuzerenList != null && zhuzerenList.size() > 0) {
            // Only the first lead user is sent, even if the returned list holds more.
            map.put("leader_id", zhuzerenList.get(0).user_id);
            if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
                // Assistant ids become Integers, so userIds serializes as a JSON number array, for
                // example [12,40].
                for (AssignUserInfo.Msg.AssignUser.Users users : xiezhuorenList) {
                    xiezhurenIdList.add(Integer.valueOf(users.getUser_id()));
                }
            }
            // A time from the picker takes priority. Otherwise the label is parsed, which at this
            // point still holds the truncated current time that initData set.
            if (expend_time != null) {
                map.put("except_time", expend_time);
            } else {
                map.put("except_time", TimeTools.date2TimeStamp(tv_acc_expand_time.getText().toString(), "yyyy年MM月dd"));
            }
            map.put("desc", edt_acc_content.getText().toString());
            map.put("userIds", xiezhurenIdList);
            list.clear();
            final int size = taskIds.size();
            if (taskIds != null && size > 0) {
                // The first selected task id replaces the id from the launch Intent and is
                // returned to the caller after success. With no tasks selected, the launch value
                // is kept.
                com_acceptance_task_id = taskIds.get(0);
                for (int i = 0; i < size; i++) {
                    int taskId = taskIds.get(i);
                    // Reads names by the same index as ids, so taskNames must be at least as long
                    // as taskIds.
                    String taskName = taskNames.get(i);
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("com_acceptance_task_id", taskId);
                    m.put("task_name", taskName);
                    list.add(m);
                }
            }

            Gson gson = new Gson();

            // The task list is serialized on its own, so task_id holds a JSON string, not a nested
            // array. For ids [5,9] and names [A,B], task_id becomes a string containing two
            // objects, each with com_acceptance_task_id and task_name. Key order inside each
            // object follows HashMap order.
            String ids = gson.toJson(list);
            map.put("task_id", ids);
            Log.i("mmmmmmmmm", list.toString());

            try {
                params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The callbacks use the activity's context for toasts, and the success path closes
            // this screen.
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("tag", responseInfo.result.toString());
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // errcode is read as a string and compared to "200". If errcode or msg is
                        // missing, getString throws a JSONException, which is only printed, so the
                        // user gets no message.
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {
                            Toast.makeText(context, "分配成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            // The id goes back as a String extra, not an int, and callers must
                            // read it that way.
                            intent.putExtra("com_acceptance_task_id", com_acceptance_task_id + "");
                            // Callers tell this successful batch assignment apart by result code
                            // 666.
                            setResult(666, intent);
                            finish();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(context, "还没有选择主责人", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Both current selections are passed whichever role is being picked, so the picker can show
     * and return both lists. The flag extra tells it which role is being edited. is_again is set
     * to 0 here so that PersonAdapter then shows the returned users and not executorsList2.
     */
    private void gotoSelectPersonActivity(int type) {
        is_again = 0;
        Intent intent = new Intent(context, AddPeopleListActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        if (type == TO_SELECT_XIEZHUREN) {
            intent.putExtra("flag", "isxiezhuren");
            intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
            intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
            startActivityForResult(intent, type);
        } else if (type == TO_SELECT_ZHUZEREN) {
            intent.putExtra("flag", "iszhuzeren");
            intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
            intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
            startActivityForResult(intent, type);
        }
    }

    /**
     * Starts the task picker for the current group and plan. The chosen tasks come back through
     * onActivityResult under TO_SELECT_TASK.
     */
    private void gotoSelectTask() {
        Intent intent = new Intent(context, ChooseTaskListActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        intent.putExtra("com_acceptance_plan_id", com_acceptance_plan_id);
        startActivityForResult(intent, TO_SELECT_TASK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both person request codes handle the returned Intent the same way: both lists are
        // replaced from it, matching the way gotoSelectPersonActivity sends both out.
        if ((requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZEREN) && resultCode == RESULT_OK) {
            zhuzerenList = (List<AssignUserInfo.Msg.AssignUser.Users>) data.getSerializableExtra("zhuzerenList");
            xiezhuorenList = (List<AssignUserInfo.Msg.AssignUser.Users>) data.getSerializableExtra("xiezhuorenList");
            // With a lead user picked, the add icon is hidden and the lead row is filled from
            // element 0. The company text is hidden, not cleared.
            if (zhuzerenList != null && zhuzerenList.size() > 0) {
                ll_zhuzeren_select.setVisibility(View.VISIBLE);
                iv_add_main.setVisibility(View.GONE);
                bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
                tv_zhuzeren_name.setText(zhuzerenList.get(0).user_name);
                tv_user_type.setText(zhuzerenList.get(0).user_type);
                tv_zhuzeren_company.setVisibility(View.INVISIBLE);
            } else {
                // The add icon is made visible just before the check, so the check finds it
                // VISIBLE and the lead row is hidden.
                tv_zhuzeren_edit.setVisibility(View.VISIBLE);
                iv_add_main.setVisibility(View.VISIBLE);
                if (iv_add_main.getVisibility() == View.VISIBLE) {
                    ll_zhuzeren_select.setVisibility(View.GONE);
                } else {
                    ToastUtils.shortgmsg(context, "您还没有选择主责人");
                }

            }
            // A new PersonAdapter is built over the returned list on each result, so earlier rows
            // are not kept.
            if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
                iv_add_sec.setVisibility(View.GONE);
                lv_xiezhuren.setVisibility(View.VISIBLE);
                tv_xiezhuren_edit.setVisibility(View.VISIBLE);
                adapter = new PersonAdapter(context, xiezhuorenList);
                lv_xiezhuren.setAdapter(adapter);
            } else {
                // With no assistants, the add icon comes back and the list is hidden. The edit
                // text keeps whatever visibility it had before.
                iv_add_sec.setVisibility(View.VISIBLE);
                lv_xiezhuren.setVisibility(View.GONE);
            }
        } else if (requestCode == TO_SELECT_TASK && resultCode == RESULT_OK) {
            if (data != null) {
                // Both parallel lists are replaced together, which keeps their indexes paired for
                // submitData.
                taskIds = data.getIntegerArrayListExtra("tasks");
                taskNames = data.getStringArrayListExtra("taskNames");
                taskAdapter = new TaskAdapter(MoreTaskAssignActivity.this, taskNames);
                lv_task_name.setAdapter(taskAdapter);
            }
        }

    }

    /**
     * Renders one text row per chosen task name.
     */
    private class TaskAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public TaskAdapter(Context ctx, List lists) {
            super(ctx, lists);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and caches the holder only when no recycled row is given; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_acceptance_more_task, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_acceptance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reads the activity's taskNames field, not the adapter's own data. onActivityResult
            // passes that same list object in, so the positions match.
            viewHolder.tv_name.setText(taskNames.get(position));
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;

        }
    }

    /**
     * PersonAdapter
     */
    private class PersonAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public PersonAdapter(Context ctx, List lists) {
            super(ctx, lists);
            // Each adapter has its own BitmapUtils with the same placeholder used for the lead's
            // avatar, so avatars that are still loading or failed to load look alike.
            bitmapUtils = new BitmapUtils(ctx);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_measure_select_operate, null);
                viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_select_operate);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_select_operate);
                viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_select_operate);
                viewHolder.iv_check = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_select_operate);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_select_operate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // is_again is read at draw time, not at construction. A person pick sets it to 0
            // before any result arrives, which moves rows to the Users branch.
            if (is_again == 1) {
                CompletionTaskDetailInfo.Msg.Executors executors = executorsList2.get(position);
                bitmapUtils.display(viewHolder.civ_head, executors.user_pic);
                // The company text is hidden in both branches, the same as in the lead row.
                viewHolder.tv_company.setVisibility(View.INVISIBLE);
                viewHolder.tv_name.setText(executors.user_name);
                viewHolder.tv_type.setText(executors.user_type_name);
                viewHolder.iv_check.setVisibility(View.INVISIBLE);
            } else {
                AssignUserInfo.Msg.AssignUser.Users users = (AssignUserInfo.Msg.AssignUser.Users)list.get(position);
                bitmapUtils.display(viewHolder.civ_head, users.user_pic);
                viewHolder.tv_company.setVisibility(View.INVISIBLE);
                viewHolder.tv_name.setText(users.user_name);
                viewHolder.tv_type.setText(users.user_type);
            }
            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ_head;
            private TextView tv_name;
            private TextView tv_company;
            private ImageView iv_check;
            private TextView tv_type;

        }
    }

    /**
     * Only defers to the default back handling, so no result is set and the caller gets the
     * default result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
