/*
 * Shows one supervision task and, when allowed, lets the user submit its result. onCreate runs
 * fetchIntent, bindViews, initDatas and getData in that order: the intent values decide canExecute
 * and the fallback task code, and the views must exist before initDatas writes to them. getData's
 * callback either calls loadNoData or loadNonet, or calls initPage, which fills the labels and may
 * reveal the edit area. The right title button then triggers onRight1Click and submit, which
 * return project_task_id to the caller on success. onReloadClick repeats the fetch.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监理任务执行：按 project_task_id 取任务（getTaskResult），显示任务信息；
 * 可执行时（pageType 0 或 isEiditable，且任务未完成、不是从工作轨迹查看）填写执行结果并提交（inspectTask），
 * 提交成功后把 project_task_id 作为结果返回。
 * 调用方传 project_task_id、userTaskId（String 或 int）、pageType、isEiditable、isguiji、codeName。
 */
public class ExecuteTaskActivity extends BaseActivity {

    /**
     * Label views filled by initPage; each text gets its caption prefix and shows an empty value
     * rather than "null".
     */
    private TextView tv_execute_task_name;
    private TextView tv_execute_task_code;
    private TextView tv_execute_task_assign_user;
    private TextView tv_execute_task_assign_time;
    private TextView tv_execute_task_end_time;
    private TextView tv_execute_task_standards;
    private TextView tv_execute_task_assign_comment;
    private TextView tv_execute_task_result;
    /**
     * The edit container and its input are visible only when canExecute holds and the task is not
     * finished.
     */
    private LinearLayout ll_execute_task_edit;
    private EditText edt_execute_task_result;

    /**
     * Comes from the intent or, when absent there, from the fetched task in initPage; submit sends
     * whatever value it holds at that point.
     */
    private String project_task_id;
    private String userTaskId;
    private String codeName;
    private int pageType;
    /**
     * Fixed in fetchIntent; the task's own is_finish flag is checked separately in initPage.
     */
    private boolean canExecute;
    /**
     * Null until a response with a task key arrives; initPage dereferences it and is therefore
     * called only after the null check.
     */
    private MyTaskUploadResult myTaskUploadResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_execute_task);
        fetchIntent();
        bindViews();
        initDatas();
        getData();
    }

    /**
     * 页面标题，子类（施工方、施工报验）各自给出
     */
    protected String getTaskTitle() {
        return "任务执行";
    }

    private void fetchIntent() {
        project_task_id = getExtraString("project_task_id");
        userTaskId = getExtraString("userTaskId");
        codeName = getIntent().getStringExtra("codeName");
        pageType = getIntent().getIntExtra("pageType", 0);
        boolean isEiditable = getIntent().getBooleanExtra("isEiditable", false);
        boolean isguiji = getIntent().getBooleanExtra("isguiji", false);
        // Example: pageType 3 with isEiditable true and isguiji false gives true, while pageType 0
        // with isguiji true gives false, because isguiji overrides both other conditions.
        canExecute = (pageType == 0 || isEiditable) && !isguiji;
    }

    /**
     * 调用方有的传 String 有的传 int，统一取成 String
     */
    private String getExtraString(String key) {
        Bundle extras = getIntent().getExtras();
        // Bundle.get returns the boxed value whatever its type, so an int extra 42 becomes "42"; a
        // missing key or missing extras give null.
        Object value = extras == null ? null : extras.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private void bindViews() {
        tv_execute_task_name = (TextView) findViewById(R.id.tv_execute_task_name);
        tv_execute_task_code = (TextView) findViewById(R.id.tv_execute_task_code);
        tv_execute_task_assign_user = (TextView) findViewById(R.id.tv_execute_task_assign_user);
        tv_execute_task_assign_time = (TextView) findViewById(R.id.tv_execute_task_assign_time);
        tv_execute_task_end_time = (TextView) findViewById(R.id.tv_execute_task_end_time);
        tv_execute_task_standards = (TextView) findViewById(R.id.tv_execute_task_standards);
        tv_execute_task_assign_comment = (TextView) findViewById(R.id.tv_execute_task_assign_comment);
        tv_execute_task_result = (TextView) findViewById(R.id.tv_execute_task_result);
        ll_execute_task_edit = (LinearLayout) findViewById(R.id.ll_execute_task_edit);
        edt_execute_task_result = (EditText) findViewById(R.id.edt_execute_task_result);
    }

    private void initDatas() {
        setBaseTitle(getTaskTitle());
        // Shows the intent's code before the network data arrives; initPage overwrites it later.
        if (!StringUtil.isNullOrEmpty(codeName)) {
            tv_execute_task_code.setText("任务代码：" + codeName);
        }
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getTaskResult;
        if (!StringUtil.isNullOrEmpty(project_task_id)) {
            // With an id the task is put in the path, for example .../123; without one the bare
            // URL is requested and only the user_task_id query, if any, is sent.
            url = url + "/" + project_task_id;
        }
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 keeps xUtils from answering this GET with a cached earlier response,
        // which matters on reload.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (!StringUtil.isNullOrEmpty(userTaskId)) {
            params.addQueryStringParameter("user_task_id", userTaskId);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "获取任务失败" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // On success msg is itself a JSON string and is parsed a second time to
                        // reach task.
                        JSONObject msgObject = new JSONObject(msg);
                        if (msgObject.has("task")) {
                            myTaskUploadResult = JsonUtils.ToGson(msgObject.getString("task"), MyTaskUploadResult.class);
                        }
                        // If no task was parsed, the page calls loadNoData instead of showing an
                        // error toast.
                        if (myTaskUploadResult == null) {
                            loadNoData();
                        } else {
                            loadSuccess();
                            initPage();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        // A server-side error code is shown as a toast and the page falls back to
                        // loadNonet.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, a missing errcode or msg, or a msg that is not a JSON object
                    // all end here in loadNoData.
                    loadNoData();
                }
            }
        });
    }

    private void initPage() {
        if (StringUtil.isNullOrEmpty(project_task_id)) {
            // Filled from the response so that a task opened only by userTaskId can still be
            // submitted.
            project_task_id = myTaskUploadResult.project_task_id;
        }
        // Each pair prefers the first field and falls back when it is null or empty; for example,
        // an empty task_name shows name instead.
        String name = StringUtil.isNullOrEmpty(myTaskUploadResult.task_name) ? myTaskUploadResult.name : myTaskUploadResult.task_name;
        tv_execute_task_name.setText("任务名称：" + valueOf(name));
        String code = StringUtil.isNullOrEmpty(myTaskUploadResult.code_name) ? codeName : myTaskUploadResult.code_name;
        tv_execute_task_code.setText("任务代码：" + valueOf(code));
        tv_execute_task_assign_user.setText("任务来源：" + valueOf(myTaskUploadResult.assign_user_name));
        tv_execute_task_assign_time.setText("分配时间：" + timeOf(myTaskUploadResult.assign_time));
        tv_execute_task_end_time.setText("预计完成时间：" + timeOf(myTaskUploadResult.expected_end_time));
        String standards = StringUtil.isNullOrEmpty(myTaskUploadResult.acceptance_standards_name)
                ? myTaskUploadResult.acceptance_standards : myTaskUploadResult.acceptance_standards_name;
        tv_execute_task_standards.setText("验收标准：" + valueOf(standards));
        tv_execute_task_assign_comment.setText("任务描述：" + valueOf(myTaskUploadResult.assign_comment));
        String result = StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_comment)
                ? myTaskUploadResult.result : myTaskUploadResult.inspection_comment;
        tv_execute_task_result.setText("执行结果：" + valueOf(result));
        // 已完成的任务只查看
        if (canExecute && myTaskUploadResult.is_finish != 1) {
            ll_execute_task_edit.setVisibility(View.VISIBLE);
            setRight1Text("提交");
        } else {
            ll_execute_task_edit.setVisibility(View.GONE);
            // Clearing the right text removes the submit caption when the task is read-only.
            setRight1Text("");
        }
    }

    private String valueOf(String value) {
        return value == null ? "" : value;
    }

    private String timeOf(String time) {
        // Null or empty times show as blank instead of being parsed.
        return StringUtil.isNullOrEmpty(time) ? "" : TimeTools.parseTimeYMDHM(time);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        String result = edt_execute_task_result.getText().toString().trim();
        // Input that is empty after trimming never reaches submit.
        if (StringUtil.isNullOrEmpty(result)) {
            ToastUtils.shortgmsg(context, "请输入执行结果");
            return;
        }
        submit(result);
    }

    /**
     * 提交执行结果
     */
    private void submit(String result) {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_task_id", project_task_id);
        // inspect_finish is fixed at "1"; this screen has no way to send any other value.
        params.addBodyParameter("inspect_finish", "1");
        params.addBodyParameter("inspection_comment", result);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.inspectTask, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "提交成功");
                        Intent data = new Intent();
                        data.putExtra("project_task_id", project_task_id);
                        // The caller receives RESULT_OK with project_task_id, which may be the
                        // value filled in from the response.
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // On a server error the screen stays open with the input intact, so the
                        // user can try again.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交失败，请重试");
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the full GET; initPage rewrites the labels if it succeeds.
        getData();
    }
}
