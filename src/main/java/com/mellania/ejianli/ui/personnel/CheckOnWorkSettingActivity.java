/*
 * Shows and saves the attendance on/off setting for one project group, and opens the reminder-time
 * screen. The starting state comes from the "attence_on" extra. Each switch click sends one PUT to
 * updateAttendanceSetting with key "attence_on" and value 1 or 0. On success the attence_on field
 * takes the new value and isChanged is set; on any failure the checkbox is reset from attence_on,
 * so that field holds the last value the server accepted. finish() returns that value with
 * RESULT_OK only if a save succeeded during this visit.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 考勤设置：打开 / 关闭考勤系统（attence_on 1 / 0，经 updateAttendanceSetting 保存），进入打卡提醒设置（SetAheadTimeActivity）。
 * 调用方传 project_group_id、manager、personal_management_id、attence_on；有修改时返回 RESULT_OK。
 */
public class CheckOnWorkSettingActivity extends BaseActivity {

    private CheckBox cb_check_on_work_switch;
    private TextView tv_check_on_work_alert;
    private String project_group_id;
    /**
     * The last accepted value, "1" or "0", or whatever the caller passed. Every failure path
     * restores the checkbox from it.
     */
    private String attence_on;
    /**
     * Set only by a successful save. finish() reads it to decide whether to return a result.
     */
    private boolean isChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_check_on_work_setting);
        // fetchIntent must run before initDatas, which reads attence_on. bindViews must run before
        // initDatas and bindListener, which use the views.
        fetchIntent();
        bindViews();
        initDatas();
        bindListener();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        attence_on = getIntent().getStringExtra("attence_on");
    }

    private void bindViews() {
        cb_check_on_work_switch = (CheckBox) findViewById(R.id.cb_check_on_work_switch);
        tv_check_on_work_alert = (TextView) findViewById(R.id.tv_check_on_work_alert);
    }

    private void initDatas() {
        setBaseTitle("考勤设置");
        // Only the exact string "1" checks the box; null, "0" or any other text leaves it off.
        cb_check_on_work_switch.setChecked("1".equals(attence_on));
    }

    private void bindListener() {
        cb_check_on_work_switch.setOnClickListener(this);
        tv_check_on_work_alert.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_check_on_work_switch:
                // By the time onClick runs, the CheckBox has already toggled itself, so
                // isChecked() is the state the user asked for. For example, turning the switch on
                // sends value 1.
                update("attence_on", cb_check_on_work_switch.isChecked() ? 1 : 0);
                break;
            case R.id.tv_check_on_work_alert:
                // Only project_group_id is passed on, and no result is awaited from the reminder
                // screen.
                Intent intent = new Intent(context, SetAheadTimeActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 保存一项考勤设置（JSON 请求体，PUT）
     */
    private void update(String key, final int value) {
        // Both callbacks end this loading state with loadSuccess, whether the request fails or
        // succeeds.
        loadStart();
        // The token and unit id come from stored preferences; the token is sent as the
        // Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).get("unit_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The body is a JSON object with four keys, for example key "attence_on", value 1, plus
        // the project group and unit ids.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key);
        map.put("value", value);
        map.put("project_group_id", project_group_id);
        map.put("unit_id", unit_id);
        try {
            // If UTF-8 is unsupported, the exception is only printed and no body entity is set.
            params.setBodyEntity(new StringEntity(new Gson().toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateAttendanceSetting, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadSuccess();
                // Undoes the user's toggle by putting the checkbox back to the last accepted
                // value.
                cb_check_on_work_switch.setChecked("1".equals(attence_on));
                ToastUtils.shortgmsg(context, "请检查网络后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as saved. For any other code, msg is shown as the
                    // error text and the toggle is undone.
                    if ("200".equals(errcode)) {
                        // value is the int just sent, so attence_on becomes "1" or "0".
                        attence_on = String.valueOf(value);
                        isChanged = true;
                        ToastUtils.shortgmsg(context, "设置成功");
                    } else {
                        cb_check_on_work_switch.setChecked("1".equals(attence_on));
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or lacks errcode or msg, is handled like a network
                    // failure: the toggle is undone and the retry toast is shown.
                    cb_check_on_work_switch.setChecked("1".equals(attence_on));
                    ToastUtils.shortgmsg(context, "请检查网络后重试");
                }
            }
        });
    }

    @Override
    public void finish() {
        // Without a successful save no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (isChanged) {
            Intent data = new Intent();
            data.putExtra("attence_on", attence_on);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
