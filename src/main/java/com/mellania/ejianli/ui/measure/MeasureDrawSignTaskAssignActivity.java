/*
 * Assigns a batch of measurement tasks for one node to a leader and optional helpers, with an
 * expected finish date and a remark, then posts that assignment to the server. onCreate reads the
 * node, task list and project from the launching intent, binds the views and listeners, fills the
 * screen and builds the bottom date dialog. People are picked in
 * MeasureSelectTaskOperatePersonActivity, and each result replaces both selection lists in
 * onActivityResult. The right title button validates the input, sends the JSON request and closes
 * the screen on success. finishTime holds Unix seconds as a string and is shared by the dialog,
 * the validation and the request body.
 */
package com.mellania.ejianli.ui.measure;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MarkTasks;
import com.mellania.ejianli.bean.MemberMangeResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.MeasureSelectTaskOperatePersonActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyGridView;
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
 * 任务分配界面
 */
public class MeasureDrawSignTaskAssignActivity extends BaseActivity {

    private String nodeName;
    /**
     * Serializable task list from the intent, shown read-only in lv; one entry is replaced when a
     * TO_TASK_DES result returns.
     */
    private List<MarkTasks.MarkTask> taskList;
    private String actual_measure_task_id;
    private String project_id;
    private String project_name;
    private TextView tv_node_name;
    private MyListView lv;
    private TextView tv_unit_name;
    private LinearLayout ll_zhuzeren_select;
    private CircleImageView cir_zhuzeren_head;
    private TextView tv_zhuzeren_name;
    private LinearLayout ll_xiezhuren_select;
    private CircleImageView cir_xiezhuren_head;
    private TextView tv_xiezhuren_name;
    private EditText et_remarks;


    /**
     * Leader selection, null until the picker returns; only element 0 is shown and sent as the
     * leader.
     */
    private List<MemberMangeResult.User> zhuzerenList;
    /**
     * Helper selection; each user_id is parsed to an Integer for the executors field, so every id
     * must be numeric.
     */
    private List<MemberMangeResult.User> xiezhuorenList;
    private MyGridView gv_xiezhuren;
    private TextView tv_zhuzeren_edit;
    private TextView tv_xiezhuren_edit;
    private BitmapUtils bitmapUtils;
    /**
     * Request codes compared in onActivityResult; gotoSelectPersonActivity starts the picker only
     * with 1 or 2.
     */
    private final int TO_SELECT_UNIT = 0;

    private final int TO_SELECT_ZHUZEREN = 1;
    private final int TO_SELECT_XIEZHUREN = 2;
    private int TO_TASK_DES = 3;
    /**
     * Index in taskList that a TO_TASK_DES result overwrites.
     */
    private int selecTaskIndex;
    private ProgressBar pb;
    private ScrollView sv;
    private TextView tv_time;
    /**
     * Expected finish time in whole seconds; checkLegal runs Long.parseLong on it, so it must stay
     * a numeric string.
     */
    private String finishTime = "" + System.currentTimeMillis() / 1000;
    private AlertDialog selectTimeDialog;
    private LinearLayout ll_draw_parent;
    /**
     * Value from the time picker, copied into finishTime only when the dialog's save button is
     * pressed.
     */
    private String selectTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_node_assign);
        // Order matters: initDatas reads the intent fields and the bound views, and listeners can
        // only attach once bindViews has found the views.
        fetchIntent();
        bindViews();
        bindListenes();
        initDatas();
    }

    /**
     * 获取intent数据的方法
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        nodeName = intent.getStringExtra("nodeName");
        // Unchecked cast; null if the extra is absent, and TaskAdapter then receives null.
        taskList = (List<MarkTasks.MarkTask>) intent.getSerializableExtra("taskList");
        actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        tv_node_name = (TextView) findViewById(R.id.tv_node_name_measure_node_assign);
        lv = (MyListView) findViewById(R.id.lv_measure_node_assign);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name_measure_node_assign);
        ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select_measure_node_assign);
        cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head_measure_node_assign);
        tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name_measure_node_assign);
        tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit_measure_node_assign);
        tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit_measure_node_assign);
        ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select_measure_node_assign);
        cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head_measure_node_assign);
        tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name_measure_node_assign);
        gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren_measure_node_assign);
        et_remarks = (EditText) findViewById(R.id.et_remarks_measure_node_assign);
        sv = (ScrollView) findViewById(R.id.sv_measure_node_assign);
        pb = (ProgressBar) findViewById(R.id.pb_measure_node_assign);
        ll_draw_parent = (LinearLayout) findViewById(R.id.ll_draw_parent);
        ll_draw_parent.setVisibility(View.GONE);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * 检查输入是否合法
     */
    private boolean checkLegal() {
        // Tests run in order and only the first failure is toasted. finishTime is in seconds, so
        // it is scaled to milliseconds before comparing: at 1,000,500 ms the default "1000" gives
        // 1,000,000, which is not later than now, so the user must pick a later date first.
        boolean flag = false;
        if (StringUtil.isNullOrEmpty(project_id)) {
            Toast.makeText(context, "请先选择楼", Toast.LENGTH_LONG).show();

        } else if (zhuzerenList == null || zhuzerenList.size() == 0) {
            Toast.makeText(context, "主责人不能为空", Toast.LENGTH_LONG).show();
        } else if (Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()) {
            Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 右上角按键响应事件
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Validation happens inside assignTaskData, so nothing is sent when checkLegal fails.
        assignTaskData();

    }

    /**
     * 分配任务的接口的处理方法
     */
    private void assignTaskData() {
        //首先检查输入的参数
        if (checkLegal()) {
            //发请求
            pb.setVisibility(View.VISIBLE);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // Token read from shared preferences, with null as the default, and sent as the
            // Authorization header.
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            params.addHeader("Authorization", token);
            Map<String, Object> map = new HashMap<String, Object>();
            // Executors stays an empty list when no helper is chosen; a non-numeric user_id throws
            // NumberFormatException here.
            List<Integer> xiezhurenIdList = new ArrayList<>();
            if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
                for (MemberMangeResult.User user : xiezhuorenList) {
                    xiezhurenIdList.add(Integer.parseInt(user.user_id));
                }
            }
            List<String> taskIdList = new ArrayList<>();
            // Falls back to an empty string when no group id is stored.
            String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
            map.put("project_group_id", project_group_id);
            map.put("actual_measure_task_id", actual_measure_task_id);
            // Safe to index because checkLegal rejected an empty leader list.
            map.put("leader", zhuzerenList.get(0).user_id);
            map.put("executors", xiezhurenIdList);
            map.put("expect_time", finishTime);
            map.put("assign_comment", et_remarks.getText().toString().trim());
            // Logs every body field before sending.
            for (String key : map.keySet()) {
                UtilLog.e("tag", key + "--" + map.get(key));
            }
            Gson gson = new Gson();
            try {
                // Gson turns the map into the JSON body. UTF-8 support is required on every Java
                // platform, so this catch is not expected to run.
                params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Both callbacks hide the progress bar shown above, so it never stays visible after a
            // response or a failure.
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.grapActualMeasureTasks, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg) {
                    pb.setVisibility(View.GONE);
                    Log.i("tag", arg.result.toString());
                    try {
                        // errcode is compared as a string. A missing errcode or msg key throws
                        // JSONException, which only prints the trace, so the user sees no message.
                        JSONObject json = new JSONObject(arg.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {
                            Toast.makeText(context, "分配成功", Toast.LENGTH_LONG).show();
                            //设置返回值，通知刷新
                            setResult(RESULT_OK);
                            finish();
                            ActivityCollector.finishAll();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Runs after fetchIntent and bindViews, whose fields and views it fills.
        tv_unit_name.setText(project_name);
        sv.scrollTo(0, 0);
        // Resets the deadline to the current second, so the label shows the current day until a
        // date is saved.
        finishTime = "" +System.currentTimeMillis() / 1000;
        setBaseTitle("批量分配");
        setRight1Text("分配");
        tv_node_name.setText("节点名称:    " + nodeName);
        TaskAdapter adapter = new TaskAdapter(context, taskList);
        lv.setAdapter(adapter);
        // Loader for the leader avatar in onActivityResult, with the same placeholder for loading
        // and failure.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);

        tv_time.setText(TimeTools.parseTimeYmd(finishTime));
        // Built last; the dialog's save handler writes into tv_time and finishTime.
        initSelectTimeDialog();
    }

    /**
     * 绑定控件监听事件
     */
    private void bindListenes() {
        tv_zhuzeren_edit.setOnClickListener(new View.OnClickListener() {//主责人中的编辑事件

            @Override
            public void onClick(View v) {
                gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
            }
        });
        ll_zhuzeren_select.setOnClickListener(new View.OnClickListener() {//框内的点击事件

            @Override
            public void onClick(View v) {
                // The frame opens the picker only while no leader is chosen; after that the edit
                // text becomes the way back.
                if (zhuzerenList == null || zhuzerenList.size() == 0) {
                    gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
                }
            }
        });

        tv_xiezhuren_edit.setOnClickListener(new View.OnClickListener() {//协助人中的编辑事件

            @Override
            public void onClick(View v) {
                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
            }
        });
        ll_xiezhuren_select.setOnClickListener(new View.OnClickListener() {//框内的点击事件

            @Override
            public void onClick(View v) {
                gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
            }
        });

        tv_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the date dialog; it exists because initDatas runs before any click can
                // arrive.
                if (selectTimeDialog.isShowing()) {
                    selectTimeDialog.dismiss();
                } else {
                    selectTimeDialog.show();
                }

            }
        });
    }



    /**
     * 跳转到选择人员界面
     *
     * @param requestCode 请求码
     */
    private void gotoSelectPersonActivity(int requestCode) {
        // Both current selections go to the picker, and the picker's result replaces both
        // together.
        Intent intent = new Intent(context, MeasureSelectTaskOperatePersonActivity.class);
        intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
        intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
        // Only the helper request adds isXiezhuren; codes other than 1 and 2 start nothing.
        if (requestCode == TO_SELECT_XIEZHUREN) {
            intent.putExtra("isXiezhuren", true);
            startActivityForResult(intent, requestCode);
        } else if (requestCode == TO_SELECT_ZHUZEREN) {
            startActivityForResult(intent, requestCode);
        }

    }

    /**
     * 从选择人员的界面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unit branch: shows the returned name in place of the project name.
        if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            tv_unit_name.setText(name);
        } else if ((requestCode == TO_SELECT_XIEZHUREN || requestCode == TO_SELECT_ZHUZEREN) && resultCode == RESULT_OK) {//选择人员成功
            zhuzerenList = (List<MemberMangeResult.User>) data.getSerializableExtra("zhuzerenList");
            xiezhuorenList = (List<MemberMangeResult.User>) data.getSerializableExtra("xiezhuorenList");
            // With a leader, shows the first one's avatar and name; otherwise restores the
            // placeholder image and the prompt text.
            if (zhuzerenList != null && zhuzerenList.size() > 0) {
                tv_zhuzeren_edit.setVisibility(View.VISIBLE);
                bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
                tv_zhuzeren_name.setText(zhuzerenList.get(0).name);
            } else {
                tv_zhuzeren_edit.setVisibility(View.GONE);
                cir_zhuzeren_head.setImageResource(R.drawable.pepple);
                tv_zhuzeren_name.setText("请选择");
            }
            // When helpers exist, the grid replaces the empty selection frame; with none, the
            // frame comes back and the grid is hidden.
            if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
                ll_xiezhuren_select.setVisibility(View.GONE);
                gv_xiezhuren.setVisibility(View.VISIBLE);
                tv_xiezhuren_edit.setVisibility(View.VISIBLE);
                PersonAdapter adapter = new PersonAdapter(context, xiezhuorenList);
                gv_xiezhuren.setAdapter(adapter);
            } else {
                ll_xiezhuren_select.setVisibility(View.VISIBLE);
                gv_xiezhuren.setVisibility(View.GONE);
                tv_xiezhuren_edit.setVisibility(View.GONE);
            }
        } else if (requestCode == TO_TASK_DES && resultCode == RESULT_OK) {
            // Writes the returned task back at selecTaskIndex and rebuilds the adapter so the list
            // shows the change.
            MarkTasks.MarkTask task = (MarkTasks.MarkTask) data.getSerializableExtra("task");
            taskList.set(selecTaskIndex, task);
            TaskAdapter adapter = new TaskAdapter(context, taskList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * 任务Adapter
     */
    private class TaskAdapter extends BaseListAdapter<MarkTasks.MarkTask> {

        /**
         * Shows each task's name, one row per task.
         */
        public TaskAdapter(Context context, List<MarkTasks.MarkTask> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Usual holder pattern: inflate once, then reuse the tagged holder on recycled rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_measure_node, null);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_item_measure_node);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_node);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MarkTasks.MarkTask task = list.get(position);
            viewHolder.tv_content.setText(task.name);
            // The selection icon is always hidden because this screen only lists the tasks.
            viewHolder.iv_select.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView tv_content;
            ImageView iv_select;
        }
    }

    /**
     * @类描述：主责人和协助人的Adapter
     */
    private class PersonAdapter extends BaseListAdapter<MemberMangeResult.User> {
        /**
         * Own loader so helper avatars in the grid show the same placeholder while loading and on
         * failure.
         */
        private BitmapUtils bitmapUtils = null;

        public PersonAdapter(Context context, List<MemberMangeResult.User> list) {
            super(context, list);
            // 头像显示
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_measure_task_assign, null);
                viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_icon_item_measure_task_assign);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_task_assign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MemberMangeResult.User user = list.get(position);
            // Recycled rows get the new user's avatar and name each time, so stale content is
            // overwritten.
            bitmapUtils.display(viewHolder.civ_head, user.user_pic);
            viewHolder.tv_name.setText(user.name);
            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ_head;
            private TextView tv_name;
        }
    }

    private void initSelectTimeDialog() {
        // show() then dismiss() makes the AlertDialog build its default content first;
        // setContentView afterwards then keeps the custom layout instead of having it replaced on
        // the first real show.
        selectTimeDialog = new AlertDialog.Builder(context).create();
        selectTimeDialog.setCanceledOnTouchOutside(false);
        selectTimeDialog.show();
        selectTimeDialog.dismiss();
        Window window = selectTimeDialog.getWindow();
        window.setContentView(R.layout.base_dialog_select_time_ymd);
        window.setGravity(Gravity.BOTTOM);// 设置靠底部显示
        WindowManager manager = getWindowManager();
        Display d = manager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = selectTimeDialog.getWindow().getAttributes();
        // Stretches the bottom dialog to the full display width.
        lp.width = d.getWidth();// 设置宽度
        window.setAttributes(lp);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
        Button btn_save = (Button) window.findViewById(R.id.btn_save);
        TimePickerView tpv = (TimePickerView) window.findViewById(R.id.tpv);

        tpv.setPickerType(2);
        // Seeded from the picker's initial value so saving without scrolling still has a time.
        selectTime = tpv.getParseTime();
        tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each picker change is converted by TimeTools.createTime before it is stored.
                selectTime = TimeTools.createTime(time);
            }
        });
        btn_save.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();
                // Only save commits the picked time. Cancel leaves finishTime and the label
                // unchanged, though selectTime keeps the last scrolled value.
                finishTime = selectTime;
                tv_time.setText(TimeTools.parseTimeYmd(finishTime));
            }
        });
        btn_cancle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTimeDialog.dismiss();

            }
        });
    }
}
