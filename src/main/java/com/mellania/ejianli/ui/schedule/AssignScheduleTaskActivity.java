/*
 * Collects a task name, notes, an expected end time and an executor for a schedule node, then
 * posts them to the server to assign the task. onCreate reads the launch extras and the cached
 * token, binds the views and listeners, and shows the plan and node names. The end time comes from
 * the time picker, or from the current time, into expect_end_time. The executor comes back from
 * AssignSchedulePersonActivity through onActivityResult. The complete button checks these values
 * before sending one POST, and a reply with errcode 200 closes the page.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进度计划
 * 分配任务的页面
 */
public class AssignScheduleTaskActivity extends BaseActivity {

    private EditText et_task_name;
    private TextView tv_plan_name;
    private TextView tv_note_name;
    private TextView tv_expend_time;
    private TimePickerView tpv_expect_time;
    private EditText et_notes;
    private TextView tv_leader;
    private ImageView iv_choose_leader;
    private TextView tv_complete;
    private String task_name;
    private String file_name;
    private String sm_id;
    private String token;
    private String file_id;
    /**
     * Server-format time built by TimeTools.createTime; it stays null until the picker reports a
     * time or the tv_submit click fills in the current time.
     */
    private String expect_end_time;
    /**
     * Executor id returned by the person picker; while it is null, addSmTaskOfNode refuses to
     * submit.
     */
    private String leader;
    private String leader_name;
    private TextView tv_submit;
    /**
     * Request code for the person picker; onActivityResult reads the returned extras only when the
     * code matches this value.
     */
    private int CHOOSE_LEADER = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_assigne_schedule_task);
        setBaseTitle("分配任务");
        // Extras and the token must be read before initData shows file_name and task_name, and
        // views must be bound before listeners are attached to them.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        tv_plan_name.setText(file_name);
        tv_note_name.setText(task_name);

    }

    private void bindListener() {
        tv_complete.setOnClickListener(this);
        tpv_expect_time.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each picker change overwrites the pending end time but leaves the tv_expend_time
                // label as it was.
                expect_end_time = TimeTools.createTime(time);
            }
        });
        iv_choose_leader.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_expend_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles the picker, falls back to the current time if none has been picked, and then
            // writes the date into tv_expend_time. addSmTaskOfNode checks that label, so a
            // submission only passes after this branch has run at least once.
            case R.id.tv_submit://预计完成时间
                if (tpv_expect_time.getVisibility() == View.VISIBLE) {
                    tpv_expect_time.setVisibility(View.GONE);
                } else {
                    tpv_expect_time.setVisibility(View.VISIBLE);
                }
                if (expect_end_time == null) {
                    expect_end_time = TimeTools.createTime(TimeTools.getCurTime());
                } else {
                    expect_end_time = expect_end_time;
                }
                tv_expend_time.setText(TimeTools.parseTime(expect_end_time, TimeTools.ZI_YMD));
                break;

            case R.id.tv_complete://完成
                addSmTaskOfNode();
                break;

            // Only toggles the picker; the label text is not changed here.
            case R.id.tv_expend_time:
                if (tpv_expect_time.getVisibility() == View.VISIBLE) {
                    tpv_expect_time.setVisibility(View.GONE);
                } else {
                    tpv_expect_time.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_choose_leader://点击选择执行人
                // Passes file_id on to the person list; the choice comes back through
                // onActivityResult under CHOOSE_LEADER.
                Intent intent = new Intent(context, AssignSchedulePersonActivity.class);
                intent.putExtra("file_id", file_id);
                startActivityForResult(intent, CHOOSE_LEADER);
                break;
        }
    }

    //提交分配的任务
    private void addSmTaskOfNode() {
        String url = ConstantUtils.addSmTaskOfNode;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("sm_id", sm_id);
        // The checks run in the order task name, expected time, executor. The first one that fails
        // shows a toast and returns before the dialog or the request, so nothing is sent.
        if (!StringUtil.isNullOrEmpty(et_task_name.getText().toString())) {
            params.addBodyParameter("task_name", et_task_name.getText().toString());
        } else {
            ToastUtils.shortgmsg(context, "任务名称不能为空!");
            return;
        }
        if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
            params.addBodyParameter("notes", et_notes.getText().toString());
        }
        // Tests the displayed label rather than expect_end_time, while the value sent is the
        // stored server-format string.
        if (!StringUtil.isNullOrEmpty(tv_expend_time.getText().toString())) {
            params.addBodyParameter("expect_end_time", expect_end_time);
        } else {
            ToastUtils.shortgmsg(context, "预计完成时间不能为空!");
            return;
        }
        if (leader != null) {
            params.addBodyParameter("leader", leader);
        } else {
            ToastUtils.shortgmsg(context, "执行人不能为空!");
            return;
        }
        // Both callbacks dismiss this dialog; onSuccess does so before parsing the body.
        final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getSmFile", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is read as a string and compared with "200". Any other code shows
                    // the server's msg and keeps the page open with its inputs, so the user can
                    // retry.
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "分配成功", true);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks errcode or msg, ends here with only
                    // a stack trace, and no toast is shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                // A network or HTTP failure leaves every entered value in place, so the user can
                // press complete again.
                ToastUtils.imgmsg(context, "分配失败，请检查网络", false);
            }
        });
    }


    //选择执行人之后回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps any earlier leader and leader_name, so a previous choice is not
        // cleared.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_LEADER) {
                leader = data.getStringExtra("leader");
                leader_name = data.getStringExtra("leader_name");
                tv_leader.setText(leader_name);
            }
        }

    }

    private void bindViews() {
        tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
        tv_note_name = (TextView) findViewById(R.id.tv_note_name);
        et_task_name = (EditText) findViewById(R.id.et_task_name);
        tv_expend_time = (TextView) findViewById(R.id.tv_expend_time);
        tpv_expect_time = (TimePickerView) findViewById(R.id.tpv_expect_time);
        et_notes = (EditText) findViewById(R.id.et_notes);
        tv_leader = (TextView) findViewById(R.id.tv_leader);
        iv_choose_leader = (ImageView) findViewById(R.id.iv_choose_leader);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        task_name = intent.getStringExtra("task_name");
        file_name = intent.getStringExtra("file_name");
        sm_id = intent.getStringExtra("sm_id");
        file_id = intent.getStringExtra("file_id");

        //从缓存中取得token
        token = SpUtils.getInstance(context).get("token", null);
    }
}
