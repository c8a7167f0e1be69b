/*
 * Reads cameraId from the intent and fetches that camera's details with an authorized GET request.
 * The response fills in the name, address, serial and shared-user texts and sets the channel
 * number. The six pan/tilt/zoom buttons share one touch listener. Pressing a button calls the
 * matching MonitorPalyModel method with isStart true, and releasing or cancelling calls it with
 * false. Each call passes m_iLogID and the current channel. onReloadClick simply repeats the
 * request.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CameraDetailsResult;
import com.mellania.ejianli.model.MonitorPalyModel;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时监控：一台监控设备的信息、共享用户和云台控制（按住转动/变焦，松开停止）
 */
public class MonitorPalyActivity extends BaseActivity {

    /**
     * Appended after a slash to the camera-details URL in getData.
     */
    private String cameraId;
    private TextView tv_monitor_name;
    private TextView tv_monitor_address;
    private TextView tv_monitor_serial;
    private TextView tv_monitor_users;
    private TextView tv_monitor_status;
    private Button btn_ptz_up, btn_ptz_down, btn_ptz_left, btn_ptz_right, btn_zoom_in, btn_zoom_out;
    /** 设备登录句柄，小于 0 表示设备没有打开（本页不登录设备，云台命令由 MonitorPalyModel 提示） */
    private int m_iLogID = -1;
    /** 通道号，取自设备信息 */
    private int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_monitor_play);
        setBaseTitle("实时监控");
        // Must come before getData, because the request URL is built from cameraId.
        fetchIntent();
        bindViews();
        // bindViews must run first, because listeners are attached to the button fields it fills.
        bindListeners();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        cameraId = intent.getStringExtra("cameraId");
    }

    private void bindViews() {
        tv_monitor_name = (TextView) findViewById(R.id.tv_monitor_name);
        tv_monitor_address = (TextView) findViewById(R.id.tv_monitor_address);
        tv_monitor_serial = (TextView) findViewById(R.id.tv_monitor_serial);
        tv_monitor_users = (TextView) findViewById(R.id.tv_monitor_users);
        tv_monitor_status = (TextView) findViewById(R.id.tv_monitor_status);
        btn_ptz_up = (Button) findViewById(R.id.btn_ptz_up);
        btn_ptz_down = (Button) findViewById(R.id.btn_ptz_down);
        btn_ptz_left = (Button) findViewById(R.id.btn_ptz_left);
        btn_ptz_right = (Button) findViewById(R.id.btn_ptz_right);
        btn_zoom_in = (Button) findViewById(R.id.btn_zoom_in);
        btn_zoom_out = (Button) findViewById(R.id.btn_zoom_out);
    }

    private void bindListeners() {
        View.OnTouchListener ptzListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isStart;
                // Only press and release matter. Treating ACTION_CANCEL like ACTION_UP means a
                // gesture taken over by a parent still sends the stop call.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isStart = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isStart = false;
                } else {
                    // Other actions, such as ACTION_MOVE, are ignored without calling the model.
                    // Holding a button sends one start call and one stop call.
                    return false;
                }
                switch (v.getId()) {
                    case R.id.btn_ptz_up:
                        MonitorPalyModel.handleControlUp(context, m_iLogID, channel, isStart);
                        break;
                    case R.id.btn_ptz_down:
                        MonitorPalyModel.handleControlDown(context, m_iLogID, channel, isStart);
                        break;
                    case R.id.btn_ptz_left:
                        MonitorPalyModel.handleControlLeft(context, m_iLogID, channel, isStart);
                        break;
                    case R.id.btn_ptz_right:
                        MonitorPalyModel.handleControlRight(context, m_iLogID, channel, isStart);
                        break;
                    case R.id.btn_zoom_in:
                        MonitorPalyModel.handleZoomIn(context, m_iLogID, channel, isStart);
                        break;
                    case R.id.btn_zoom_out:
                        MonitorPalyModel.handleZoomOut(context, m_iLogID, channel, isStart);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch to the Button itself. Because the Button
                // consumes ACTION_DOWN, it keeps receiving the later UP or CANCEL that triggers
                // the stop call.
                return false;
            }
        };
        btn_ptz_up.setOnTouchListener(ptzListener);
        btn_ptz_down.setOnTouchListener(ptzListener);
        btn_ptz_left.setOnTouchListener(ptzListener);
        btn_ptz_right.setOnTouchListener(ptzListener);
        btn_zoom_in.setOnTouchListener(ptzListener);
        btn_zoom_out.setOnTouchListener(ptzListener);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /** 获取设备信息和共享用户 */
    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // For example, a cameraId of "7" requests getCameraByCameraId + "/7".
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCameraByCameraId + "/" + cameraId, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("tag", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // getString throws JSONException when either key is absent. That is caught
                    // below and handled the same way as a network failure.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The "msg" value is itself a JSON string, parsed a second time with Gson
                        // into CameraDetailsResult.
                        CameraDetailsResult result = JsonUtils.ToGson(msg, CameraDetailsResult.class);
                        // A missing result or a missing camera object shows the empty state, not
                        // an error.
                        if (result != null && result.camera != null) {
                            loadSuccess();
                            setData(result);
                        } else {
                            loadNoData();
                        }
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

    private void setData(CameraDetailsResult result) {
        CameraDetailsResult.CameraDetails camera = result.camera;
        // This is the only place channel is set. Later control presses use this value.
        channel = camera.channel_id;
        tv_monitor_name.setText(camera.comment);
        // For example, link_address "cam" and port_number 554 display as "连接地址：cam:554".
        tv_monitor_address.setText("连接地址：" + camera.link_address + ":" + camera.port_number);
        // A null serial shows an empty value instead of the text "null".
        tv_monitor_serial.setText("序列号：" + (camera.camera_serial == null ? "" : camera.camera_serial));
        StringBuilder names = new StringBuilder();
        if (result.users != null) {
            for (CameraDetailsResult.User user : result.users) {
                // Names are joined with "、", so users A, B and C become "A、B、C". A null users list
                // leaves the label with nothing after the colon.
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(user.name);
            }
        }
        tv_monitor_users.setText("共享用户：" + names);
        // The status is reset to this fixed text on every load.
        tv_monitor_status.setText("设备未连接");
    }
}
