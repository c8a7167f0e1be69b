/*
 * A form that collects a camera's connection settings and the users to share it with, then POSTs
 * them as JSON. Tapping the users field opens SelectMonitorUserActivity with the current
 * selection, and its result replaces selectList and the names shown. The title bar's right button
 * checks name and address, then calls addCamera. addCamera sends every field plus the chosen user
 * ids. On errcode 200 it returns RESULT_OK and closes.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CameraShareUserResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时监控：添加监控设备（连接信息 + 共享给的用户）
 */
public class AddMonitorMachineActivity extends BaseActivity {

    /**
     * Request code for the user picker. onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int TO_SELECT_USER = 1;
    private EditText et_monitor_name;
    private EditText et_monitor_address;
    private EditText et_monitor_port;
    private EditText et_monitor_username;
    private EditText et_monitor_password;
    private EditText et_monitor_channel;
    private EditText et_monitor_serial;
    private TextView tv_monitor_users;
    /**
     * Starts empty, so with nobody chosen the picker gets an empty list and addCamera sends an
     * empty users array.
     */
    private List<CameraShareUserResult.User> selectList = new ArrayList<CameraShareUserResult.User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_monitor_machine);
        setBaseTitle("添加设备");
        setRight1Text("保存");
        bindViews();
    }

    private void bindViews() {
        et_monitor_name = (EditText) findViewById(R.id.et_monitor_name);
        et_monitor_address = (EditText) findViewById(R.id.et_monitor_address);
        et_monitor_port = (EditText) findViewById(R.id.et_monitor_port);
        et_monitor_username = (EditText) findViewById(R.id.et_monitor_username);
        et_monitor_password = (EditText) findViewById(R.id.et_monitor_password);
        et_monitor_channel = (EditText) findViewById(R.id.et_monitor_channel);
        et_monitor_serial = (EditText) findViewById(R.id.et_monitor_serial);
        tv_monitor_users = (TextView) findViewById(R.id.tv_monitor_users);
        // With this activity as the listener, the tap reaches onClick below.
        tv_monitor_users.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity dispatches title bar taps first, including the save button to
        // onRight1Click. The switch only handles the users field.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_monitor_users:
                Intent intent = new Intent(context, SelectMonitorUserActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because selectList is either the initial ArrayList or a list read
                // back from a Serializable extra. The current selection goes along under initList.
                bundle.putSerializable("initList", (Serializable) selectList);
                intent.putExtras(bundle);
                startActivityForResult(intent, TO_SELECT_USER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SELECT_USER && resultCode == RESULT_OK) {
            // The whole selection is replaced, not merged. The picker must return a selectList
            // extra, since the loop below iterates it directly.
            selectList = (List<CameraShareUserResult.User>) data.getExtras().getSerializable("selectList");
            StringBuilder names = new StringBuilder();
            for (CameraShareUserResult.User user : selectList) {
                // Names are joined with 、, so users A and B show as A、B. With none chosen, the
                // field falls back to its prompt text.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(user.name);
            }
            tv_monitor_users.setText(names.length() > 0 ? names.toString() : "选择共享用户");
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        String name = et_monitor_name.getText().toString().trim();
        String address = et_monitor_address.getText().toString().trim();
        // Only name and address are required. Port, credentials, channel and serial may be blank
        // and are then sent as empty strings.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.shortgmsg(context, "设备名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.shortgmsg(context, "连接地址不能为空");
            return;
        }
        addCamera(name, address);
    }

    /** 提交设备信息，共享用户以 id 数组发送 */
    private void addCamera(String name, String address) {
        String token = SpUtils.getInstance(context).get("token", null);
        // project_group_id falls back to an empty string when it is not saved, so the map always
        // carries that key.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_group_id", project_group_id);
        map.put("comment", name);
        map.put("link_address", address);
        map.put("port_number", et_monitor_port.getText().toString().trim());
        map.put("username", et_monitor_username.getText().toString().trim());
        map.put("password", et_monitor_password.getText().toString().trim());
        map.put("channel_id", et_monitor_channel.getText().toString().trim());
        map.put("camera_serial", et_monitor_serial.getText().toString().trim());
        // Only user ids reach the server. For example, two chosen users with ids "7" and "9"
        // become users ["7", "9"].
        List<String> users = new ArrayList<String>();
        for (CameraShareUserResult.User user : selectList) {
            users.add(user.user_id);
        }
        map.put("users", users);
        // Jackson writes the map as one JSON object, and the nested users list becomes a JSON
        // array.
        ObjectMapper mapper = new ObjectMapper();
        try {
            String json = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss this dialog first, so it closes whatever the outcome, including a
        // reply that is not JSON.
        final Dialog dialog = Util.createProgressDialog(context, "正在保存...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addCamera, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "保存失败，请检查网络", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("addCamera", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success. Any other code shows the server's msg
                    // and keeps the form open for another try.
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "保存成功", true);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "保存失败", false);
                }
            }
        });
    }
}
