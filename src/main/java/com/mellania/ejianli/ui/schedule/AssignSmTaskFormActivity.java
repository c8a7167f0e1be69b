/*
 * Collects a task name, optional notes, an expected completion date and an executor, then posts
 * them to addSmTaskOfNode. Subclasses supply the header text through getBelongText and extra body
 * fields through addBelongParams; both are called from this base class. The date comes from the
 * embedded picker and the executor from AssignSchedulePersonActivity via startActivityForResult.
 * The right-hand title button triggers addTask, which validates, sends and finishes on success.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
 * 分配进度任务的表单（任务名称、说明、预计完成时间、执行人），提交到 addSmTaskOfNode。
 * 子类给出表头的所属和所属的提交参数：AssignSchedulePlanTaskActivity（整个计划）、
 * AssignComparativeAnalysisTaskActivity（一份对比分析）。
 */
public abstract class AssignSmTaskFormActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the executor picker's reply.
     */
    private static final int CHOOSE_LEADER = 1;
    private TextView tv_assign_belong;
    private EditText et_task_name;
    private EditText et_notes;
    private TextView tv_expect_time;
    private TimePickerView tpv_expect_time;
    private TextView tv_leader;
    private String file_id;
    private String token;
    /**
     * Stays null until the picker is opened or scrolled; addTask treats null as no date chosen.
     */
    private String expect_end_time;
    /**
     * Executor user id from the picker result; null means none chosen yet and blocks submission.
     */
    private String leader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_assign_sm_task_form);
        setBaseTitle("分配任务");
        setRight1Text("提交");
        fetchIntent();
        bindViews();
        bindListener();
        // Runs after bindViews because the header view must already be found; a subclass's
        // getBelongText can read getIntent here.
        tv_assign_belong.setText(getBelongText());
    }

    /** 表头显示的任务所属 */
    protected abstract String getBelongText();

    /** 提交时在 file_id 之后加上所属的参数 */
    protected abstract void addBelongParams(RequestParams params);

    private void fetchIntent() {
        Intent intent = getIntent();
        file_id = intent.getStringExtra("file_id");
        // The token is read once per screen and sent as the Authorization header on submit; it is
        // null when none is stored.
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void bindViews() {
        tv_assign_belong = (TextView) findViewById(R.id.tv_assign_belong);
        et_task_name = (EditText) findViewById(R.id.et_task_name);
        et_notes = (EditText) findViewById(R.id.et_notes);
        tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);
        tpv_expect_time = (TimePickerView) findViewById(R.id.tpv_expect_time);
        tv_leader = (TextView) findViewById(R.id.tv_leader);
        // 只选年月日
        tpv_expect_time.setPickerType(2);
    }

    private void bindListener() {
        tv_expect_time.setOnClickListener(this);
        tv_leader.setOnClickListener(this);
        tpv_expect_time.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Every scroll overwrites both the stored value and the label, so the last time
                // the picker reported is what gets submitted.
                expect_end_time = TimeTools.createTime(time);
                tv_expect_time.setText(TimeTools.parseTime(expect_end_time, TimeTools.ZI_YMD));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_expect_time:
                // The label toggles the picker's visibility; hiding the picker keeps the date
                // already chosen.
                if (tpv_expect_time.getVisibility() == View.VISIBLE) {
                    tpv_expect_time.setVisibility(View.GONE);
                } else {
                    tpv_expect_time.setVisibility(View.VISIBLE);
                    // 没有滚动过时取当前显示的时间
                    if (expect_end_time == null) {
                        expect_end_time = TimeTools.createTime(tpv_expect_time.getTime());
                        tv_expect_time.setText(TimeTools.parseTime(expect_end_time, TimeTools.ZI_YMD));
                    }
                }
                break;
            case R.id.tv_leader:
                // Passes file_id to the picker activity; the reply arrives in onActivityResult
                // under CHOOSE_LEADER.
                Intent intent = new Intent(context, AssignSchedulePersonActivity.class);
                intent.putExtra("file_id", file_id);
                startActivityForResult(intent, CHOOSE_LEADER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without choosing returns a result other than RESULT_OK, so the earlier
        // choice and label are kept.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_LEADER) {
            leader = data.getStringExtra("leader");
            tv_leader.setText(data.getStringExtra("leader_name"));
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        addTask();
    }

    /** 提交分配的任务 */
    private void addTask() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Body order is file_id, then the subclass's fields, then the form fields; the request is
        // built before validation and is simply dropped when a check fails.
        params.addBodyParameter("file_id", file_id);
        addBelongParams(params);
        // Checks run in a fixed order, task name, then date, then executor, and the first missing
        // one is toasted and stops the submit; notes are optional and omitted when empty.
        if (!StringUtil.isNullOrEmpty(et_task_name.getText().toString())) {
            params.addBodyParameter("task_name", et_task_name.getText().toString());
        } else {
            ToastUtils.shortgmsg(context, "任务名称不能为空!");
            return;
        }
        if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
            params.addBodyParameter("notes", et_notes.getText().toString());
        }
        if (expect_end_time != null) {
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
        // The progress dialog is dismissed first on both success and failure, so a parse error
        // cannot leave it showing.
        final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addSmTaskOfNode, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("addSmTask", responseInfo.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode 200 closes the form; any other code shows the server's msg and
                    // keeps the screen open so the user can submit again.
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "分配成功", true);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "分配失败", false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "分配失败，请检查网络", false);
            }
        });
    }
}
