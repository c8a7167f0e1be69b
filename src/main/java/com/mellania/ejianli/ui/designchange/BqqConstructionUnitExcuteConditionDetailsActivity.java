/*
 * Shows one task assignment fetched from the server by id, with the assigner's description, the
 * executor's details and both sets of attachments, and lets the current user act according to
 * their role. onCreate reads the intent extras, binds views and listeners, and reads the user and
 * project group ids from preferences. getDatas then GETs the task, stores assignerTask and its
 * nested excuterTask, and calls initPage to fill the views and choose which panels appear. The
 * executor saves or finishes through submit, and the assigner passes or rejects through
 * conformTask; both send a PUT and close the screen with RESULT_OK when errcode is 200.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetBqqTaskTwoInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseEditActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工单位执行人详情
 */
public class BqqConstructionUnitExcuteConditionDetailsActivity extends BaseActivity {

    /**
     * Task id from the intent; used as the last path segment of the GET URL and as bqq_task_id in
     * the pass/reject body.
     */
    private String bqq_task_id;
    private TextView tv_assiner_name;
    private EditText et_task_des;
    private LinearLayout ll_excuter_result;
    private TextView tv_title;
    private TextView tv_excuter_name;
    private TextView tv_excuter_leve;
    private EditText et_excuter_suggestion_result;
    private TextView tv_task_assign_time;
    private TextView tv_assign_state;
    private LinearLayout ll_excuter_input_content;
    private EditText et_suggestion;
    private LinearLayout ll_excuter_operate;
    private Button bt_excuter_save;
    private Button bt_excuter_submit;
    private LinearLayout ll_assiner_operate;
    private Button bt_assiner_reject;
    private Button bt_assiner_pass;
    private EditText et_conformer_suggestion;
    private LinearLayout ll_conformer_suggesion;
    /**
     * Progress dialog of the latest submit call, kept in a field so that submit's anonymous
     * callback can dismiss it; conformTask uses its own final local dialog instead.
     */
    private Dialog dialog;
    private ImageButton ib_communicate;
    private Button bt_look_all;
    private String bqq_task_name;
    /**
     * Parent task id; when it is non-empty, initDatas shows bt_look_all, which opens
     * ChangeDetailsActivity with this id.
     */
    private String bqq_main_task_id;
    private TextView tv_time_tag;
    private TextView tv_assign_time;
    private TextView tv_assign_urgency_state;
    private TextView tv_excute_time_tag;
    private FujianView fv;
    private FujianView fv_excuter;
    /**
     * The response's task object; stays null until getDatas gets errcode "200" and parses the
     * body.
     */
    private GetBqqTaskTwoInfo.Task assignerTask;
    /**
     * Executor record nested in assignerTask (its taskUser field); it supplies bqq_task_user_id
     * for submit and most of the values initPage shows.
     */
    private GetBqqTaskTwoInfo.Task.TaskExcuter excuterTask;
    /**
     * Current user id from preferences, defaulting to an empty string; initPage compares it with
     * post2 and the executor's user_id to pick the role view.
     */
    private String userId;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The order below matters: initDatas reads bqq_main_task_id, which fetchIntent sets, and
        // bindListeners and initDatas use views that bindViews must look up first; getDatas runs
        // last because its callback fills those views.
        setViewTitleAndLoad(R.layout.bqq_construction_unit_excute_condition_details);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // An absent extra gives null, and string concatenation in getDatas then makes the URL end
        // in "/null".
        bqq_task_id = intent.getStringExtra("bqq_task_id");
        bqq_task_name = intent.getStringExtra("bqq_task_name");
        bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
    }

    private void initDatas() {
        setBaseTitle("任务详情");
        // Both ids come from the same preference store; project_group_id is only passed on to
        // ChangeDetailsActivity.
        userId = SpUtils.getInstance(context).getString("user_id", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!StringUtil.isNullOrEmpty(bqq_main_task_id)) {
            bt_look_all.setVisibility(View.VISIBLE);
        } else {
            bt_look_all.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        bt_look_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChangeDetailsActivity.class);
                intent.putExtra("bqq_main_task_id", bqq_main_task_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("bqq_task_name", bqq_task_name);
                startActivity(intent);
            }
        });
        // Submit and save run the same empty-remark check and differ only in the flag passed to
        // submit: false marks the work finished, true keeps it in progress.
        bt_excuter_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString())) {
                    ToastUtils.shortgmsg(context, "跟踪备注不能为空");
                    return;
                }
                submit(false);
            }
        });

        bt_excuter_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (StringUtil.isNullOrEmpty(et_suggestion.getText().toString())) {
                    ToastUtils.shortgmsg(context, "跟踪备注不能为空");
                    return;
                }
                submit(true);
            }
        });
        bt_assiner_pass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 通过
                if (StringUtil.isNullOrEmpty(et_conformer_suggestion.getText().toString())) {
                    ToastUtils.shortgmsg(context, "审核意见不能为空");
                    return;
                }
                // false means pass; the reject button sends the same text with true.
                conformTask(false, et_conformer_suggestion.getText().toString());
            }
        });

        bt_assiner_reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 驳回
                if (StringUtil.isNullOrEmpty(et_conformer_suggestion.getText().toString())) {
                    ToastUtils.shortgmsg(context, "审核意见不能为空");
                    return;
                }
                conformTask(true, et_conformer_suggestion.getText().toString());
            }
        });

        ib_communicate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this user is the assigner recorded on the executor entry, the message goes
                // to the executor; otherwise it goes to that assigner. The "" + userId form yields
                // a string even when userId is null.
                if (excuterTask.assigner.user_id.equals("" + userId)) {
                    // 自己是指示人，与执行人沟通
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, excuterTask.executor_id);
                } else {
                    SendMessageUtil.sendTaskTitle(context, bqq_task_name, excuterTask.assigner.user_id);
                }
            }
        });
    }

    /**
     * Sends the assigner's verdict as JSON to postConfirmBqqTask. For example, rejecting with
     * "资料不全" gives {"bqq_task_id":"<id>","is_reject":"1","result":"资料不全"}, and passing gives
     * is_reject "0".
     */
    private void conformTask(boolean isReject, String reason) {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();
        // The token is added as the Authorization header exactly as stored; with no stored token
        // the default is null.
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> map = new HashMap<String, String>();
        map.put("bqq_task_id", bqq_task_id);
        if (isReject) {
            map.put("is_reject", "1");
        } else {
            map.put("is_reject", "0");
        }
        map.put("result", reason);
        Gson gson = new Gson();
        try {
            // UTF-8 is set explicitly so that Chinese text in the result reaches the server
            // intact.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e1) {
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.postConfirmBqqTask, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交失败，请重试");
                }

            }
        });
    }

    /**
     * Sends the executor's remark for this executor entry to executeBqqTaskUser. Saving (isSave
     * true) sends is_finish "0", and submitting sends "1"; for example, a submit with remark "已整改"
     * posts {"bqq_task_user_id":"<id>","content":"已整改","is_finish":"1"}.
     */
    private void submit(boolean isSave) {
        if (isSave) {
            dialog = Util.createProgressDialog(context, "正在保存...");
        } else {
            dialog = Util.createProgressDialog(context, "正在提交...");
        }
        dialog.show();
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> map = new HashMap<String, String>();
        // Reads excuterTask, so the task data must already be loaded.
        map.put("bqq_task_user_id", excuterTask.bqq_task_user_id);
        map.put("content", et_suggestion.getText().toString());

        if (isSave) {
            map.put("is_finish", "0");
        } else {
            map.put("is_finish", "1");
        }

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e1) {
        }
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.executeBqqTaskUser, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交失败，请重试");
                }

            }
        });
    }

    /**
     * Every field used by the listeners and by initPage is looked up here; the ids must exist in
     * the layout set in onCreate.
     */
    private void bindViews() {
        tv_assign_time = (TextView) findViewById(R.id.tv_assign_time);
        tv_assign_urgency_state = (TextView) findViewById(R.id.tv_assign_urgency_state);
        tv_assiner_name = (TextView) findViewById(R.id.tv_assiner_name);
        et_task_des = (EditText) findViewById(R.id.et_task_des);
        ll_excuter_result = (LinearLayout) findViewById(R.id.ll_excuter_result);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_excuter_name = (TextView) findViewById(R.id.tv_excuter_name);
        tv_excuter_leve = (TextView) findViewById(R.id.tv_excuter_leve);
        et_excuter_suggestion_result = (EditText) findViewById(R.id.et_excuter_suggestion_result);
        tv_task_assign_time = (TextView) findViewById(R.id.tv_task_assign_time);
        tv_assign_state = (TextView) findViewById(R.id.tv_assign_state);
        ll_excuter_input_content = (LinearLayout) findViewById(R.id.ll_excuter_input_content);
        et_suggestion = (EditText) findViewById(R.id.et_suggestion);
        ll_excuter_operate = (LinearLayout) findViewById(R.id.ll_excuter_operate);
        bt_excuter_save = (Button) findViewById(R.id.bt_excuter_save);
        bt_excuter_submit = (Button) findViewById(R.id.bt_excuter_submit);
        ll_assiner_operate = (LinearLayout) findViewById(R.id.ll_assiner_operate);
        bt_assiner_reject = (Button) findViewById(R.id.bt_assiner_reject);
        bt_assiner_pass = (Button) findViewById(R.id.bt_assiner_pass);
        et_conformer_suggestion = (EditText) findViewById(R.id.et_conformer_suggestion);
        ll_conformer_suggesion = (LinearLayout) findViewById(R.id.ll_conformer_suggesion);
        ib_communicate = (ImageButton) findViewById(R.id.ib_communicate);
        bt_look_all = (Button) findViewById(R.id.bt_look_all);
        tv_time_tag = (TextView) findViewById(R.id.tv_time_tag);
        tv_excute_time_tag = (TextView) findViewById(R.id.tv_excute_time_tag);

        fv = (FujianView) findViewById(R.id.fv);
        fv_excuter = (FujianView) findViewById(R.id.fv_excuter);
    }

    /**
     * Loads the task with a GET to getBqqTask/<bqq_task_id>, using the stored token as the
     * Authorization header, and moves the base screen's loading state from start to success or to
     * no-network.
     */
    private void getDatas() {
        loadStart();
        String url = ConstantUtils.getBqqTask + "/" + bqq_task_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).get("token", null);
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Shows the no-network state; onReloadClick then runs getDatas again.
                loadNonet();
                Log.i("getBqqTask", arg1.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared here as the string "200", whereas the PUT callbacks
                    // parse it as an integer.
                    if (str.equals("200")) {
                        UtilLog.e("tag", msg);
                        loadSuccess();
                        // On this endpoint msg holds the task JSON itself, not a text message, and
                        // it is parsed into GetBqqTaskTwoInfo.
                        GetBqqTaskTwoInfo taskInfo = JsonUtils.ToGson(msg, GetBqqTaskTwoInfo.class);
                        assignerTask = taskInfo.task;
                        excuterTask = assignerTask.taskUser;
                        initPage();

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * Fills all views from assignerTask and excuterTask, so it is called only after both have been
     * set in getDatas.
     */
    private void initPage() {
        // A non-empty reject_reason shows the right title action "驳回原因", which opens the reason in
        // onRight1Click.
        if (!StringUtil.isNullOrEmpty(excuterTask.reject_reason)) {
            setRight1Text("驳回原因");
        }
        // critical equal to 1 shows the urgent label; any other value hides it.
        if (assignerTask.critical == 1) {
            // 加急
            tv_assign_urgency_state.setVisibility(View.VISIBLE);
        } else {
            tv_assign_urgency_state.setVisibility(View.GONE);
        }

        tv_assiner_name.setText(excuterTask.assigner.user_name);
        et_task_des.setText("任务描述:" + excuterTask.assign_desc);
        tv_excuter_name.setText(excuterTask.executor_name);
        tv_excuter_leve.setText(excuterTask.executor_title);

        // When is_finish is 1, both time rows are relabelled and show finish_time; in all other
        // cases they show assign_time, and both are formatted by TimeTools.parseTimeYmd.
        if (excuterTask.is_finish == 1) {
            tv_time_tag.setText("完成时间:");
            tv_excute_time_tag.setText("完成时间:");
            tv_task_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.finish_time));
            tv_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.finish_time));
        } else {
            tv_time_tag.setText("分配时间:");
            tv_excute_time_tag.setText("分配时间:");
            tv_task_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.assign_time));
            tv_assign_time.setText(TimeTools.parseTimeYmd(excuterTask.assign_time));
        }

        // is_finish holds 0 for in progress and 1 for finished, and any other value is shown as
        // rejected.
        if (excuterTask.is_finish == 0) {
            tv_assign_state.setText("执行中");
        } else if (excuterTask.is_finish == 1) {
            tv_assign_state.setText("已完成");
        } else {
            tv_assign_state.setText("驳回");
        }

        // Copies only mime and name of each assigner attachment into DefineFile; with no files the
        // view gets an empty list.
        List<DefineFile> assignerFileList = new ArrayList<DefineFile>();
        if (Util.isListNotNull(assignerTask.files)) {
            for (GetBqqTaskTwoInfo.Task.File temp : assignerTask.files) {
                DefineFile file = new DefineFile();
                file.mime = temp.mime;
                file.name = temp.name;
                assignerFileList.add(file);
            }
        }

        fv.setData(this, assignerFileList, false, false, 0);
        // et_suggestion is prefilled with the stored result, so a saved remark is shown again when
        // the executor reopens the task.
        et_suggestion.setText(excuterTask.result);

        // The executor's submitted content goes in the result box, with a placeholder text when it
        // is empty.
        if (!StringUtil.isNullOrEmpty(excuterTask.content)) {
            et_excuter_suggestion_result.setText(excuterTask.content);

        } else {
            et_excuter_suggestion_result.setText("执行人没有提交意见");
        }
        // The executor's attachments are converted the same way as the assigner's and shown in the
        // second attachment view.
        List<DefineFile> excuterFileList = new ArrayList<DefineFile>();
        if (Util.isListNotNull(excuterTask.files)) {
            for (com.mellania.ejianli.bean.GetBqqTaskTwoInfo.Task.TaskExcuter.File temp : excuterTask.files) {
                DefineFile file = new DefineFile();
                file.mime = temp.mime;
                file.name = temp.name;
                excuterFileList.add(file);
            }
        }
        fv_excuter.setText("附件资料：");
        fv_excuter.setData(this, excuterFileList, false, false, 0);

        // Role checks run in order, with the assigner (post2) tested first, so a user who matches
        // both ids gets the assigner view. The assigner sees the executor's result and a read-only
        // remark box, and sees the pass/reject panel only while finish_post is not 2.
        if (userId.equals(assignerTask.post2)) {
            // 自己是指示人
            if (assignerTask.finish_post == 2) {
                // 指示人完成了任务
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.VISIBLE);
                et_suggestion.setEnabled(false);
                ll_excuter_operate.setVisibility(View.GONE);
                ll_assiner_operate.setVisibility(View.GONE);
                ll_conformer_suggesion.setVisibility(View.GONE);
            } else {
                // 指示人还没有完成
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.VISIBLE);
                et_suggestion.setEnabled(false);
                ll_excuter_operate.setVisibility(View.GONE);
                ll_assiner_operate.setVisibility(View.VISIBLE);
                ll_conformer_suggesion.setVisibility(View.VISIBLE);

                // While the executor is still working, the result box is centred and its text is
                // replaced with "执行中...", overwriting the content or placeholder set above.
                if (excuterTask.is_finish == 0) {
                    et_excuter_suggestion_result.setGravity(Gravity.CENTER);
                    et_excuter_suggestion_result.setText("执行中...");
                } else {
                    et_excuter_suggestion_result.setGravity(Gravity.TOP);
                }

            }

        } else if (userId.equals(excuterTask.user_id)) {
            if (assignerTask.finish_post == 2) {
                // 指示人完成了任务
                ll_excuter_result.setVisibility(View.VISIBLE);
                ll_excuter_input_content.setVisibility(View.GONE);
                ll_excuter_operate.setVisibility(View.GONE);
                ll_assiner_operate.setVisibility(View.GONE);
                ll_conformer_suggesion.setVisibility(View.GONE);
            } else {
                if (excuterTask.is_finish == 0) {
                    // 执行中
                    ll_excuter_result.setVisibility(View.GONE);
                    ll_excuter_input_content.setVisibility(View.VISIBLE);
                    ll_excuter_operate.setVisibility(View.VISIBLE);
                    ll_assiner_operate.setVisibility(View.GONE);
                    ll_conformer_suggesion.setVisibility(View.GONE);
                } else {
                    // 完成或驳回
                    ll_excuter_result.setVisibility(View.VISIBLE);
                    ll_excuter_input_content.setVisibility(View.GONE);
                    ll_excuter_operate.setVisibility(View.GONE);
                    ll_assiner_operate.setVisibility(View.GONE);
                    ll_conformer_suggesion.setVisibility(View.GONE);
                }

            }

        } else {

            // 不是指示人 也不是执行人
            ll_excuter_result.setVisibility(View.VISIBLE);
            ll_excuter_input_content.setVisibility(View.GONE);
            ll_excuter_operate.setVisibility(View.GONE);
            ll_assiner_operate.setVisibility(View.GONE);
            ll_conformer_suggesion.setVisibility(View.GONE);

            if (excuterTask.is_finish == 0) {
                // 执行中
                et_excuter_suggestion_result.setGravity(Gravity.CENTER);
                et_excuter_suggestion_result.setText("执行中...");
            } else {
                et_excuter_suggestion_result.setGravity(Gravity.TOP);
            }

        }

    }

    /**
     * Retry from the no-network state simply repeats the load.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Opens BaseEditActivity with the reject reason; this action appears only when initPage found
     * a non-empty reject_reason.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, BaseEditActivity.class);
        intent.putExtra("title", "驳回的原因");
        intent.putExtra("content", excuterTask.reject_reason);
        startActivity(intent);
    }

}
