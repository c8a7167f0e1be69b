/*
 * Lets the user type a reason for rejecting a measurement task and submit it, or shows an existing
 * reason read-only. onCreate reads the extras, binds the views and then picks the mode: an empty
 * "reject_reason" extra makes the screen editable and shows the "确定" button. Clicking that button
 * sends a PUT whose JSON body holds the task id, a fixed confirm_result of "1" and the trimmed
 * text, with the stored token as the Authorization header. A reply with errcode 200 closes every
 * activity registered in ActivityCollector.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驳回实测任务,填写或查看驳回原因
 *
 * @packgename com.mellania.ejianli.ui
 */
public class MeasureRejectActivity extends BaseActivity {
    private ProgressBar pb;
    private boolean isEditable = false;
    private EditText et;
    private String reject_reason;
    private String actual_measure_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.base_edittext);
        // The order matters: initDatas reads reject_reason, which fetchIntent sets, and uses et,
        // which bindViews sets.
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        reject_reason = intent.getStringExtra("reject_reason");
        actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");

    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_edittext);
        et = (EditText) findViewById(R.id.et_base_edittext);
    }

    private void initDatas() {
        setBaseTitle("反馈");
        // Registering here lets ActivityCollector.finishAll close this screen together with the
        // others after a successful rejection.
        ActivityCollector.addActivity(this);
        // A null or empty reason means none was given yet, so the user may enter one; any existing
        // reason makes the screen read-only.
        if (StringUtil.isNullOrEmpty(reject_reason)) {
            isEditable = true;
        } else {
            isEditable = false;
        }
        if (isEditable) {
            setRight1Text("确定");
            et.setEnabled(true);
        } else {
            et.setEnabled(false);
            // No right-button text is set in this branch, so the screen only shows the stored
            // reason.
            et.setText(reject_reason);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The text is trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (StringUtil.isNullOrEmpty(et.getText().toString().trim())) {
            Toast.makeText(context, "你当前反驳原因为空", 2000).show();
        } else {
            final Dialog dialog = Util.createProgressDialog(context, "驳回中...");
            dialog.show();
            // The token is read from SpUtils under "token", with null as the default.
            String token = SpUtils.getInstance(this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            Map<String, String> map = new HashMap<>();
            map.put("actual_measure_task_id", actual_measure_task_id);
            map.put("confirm_result", "1");
            map.put("reject_reason", et.getText().toString().trim());
            Gson gson = new Gson();
            try {
                // Gson turns the map into one JSON object whose key order follows the HashMap and
                // is not fixed. UTF-8 encoding keeps non-ASCII reason text intact.
                StringEntity se = new StringEntity(gson.toJson(map), "UTF-8");
                params.setBodyEntity(se);
            } catch (Exception e) {
            }
            http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmActualMeasureTask,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The progress dialog is closed on both failure and success, so it
                            // never stays on screen after a reply.
                            dialog.dismiss();
                            Toast.makeText(context,
                                    "请检查网络是否连接，然后重试", 2000)
                                    .show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        responseInfo.result);
                                String code = jsonObject.getString("errcode");
                                String msg = jsonObject.getString("msg");
                                UtilLog.e("tag", responseInfo.result);
                                // errcode arrives as a string and is compared as an int, so "200"
                                // counts as success.
                                if (Integer.parseInt(code) == 200) {
                                    Toast.makeText(context,
                                            "驳回成功", 2000).show();
                                    ActivityCollector.finishAll();
                                } else {
                                    // Any other code shows the server's own msg text.
                                    Toast.makeText(context, msg,
                                            2000).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }
}
