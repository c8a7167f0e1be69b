/*
 * Shows the signed-in user's clock-in and clock-out times for today, together with the project
 * group's attendance settings. onCreate reads the group id, manager, attendance switch and
 * management id from the intent, and the user id from stored preferences. It then fetches today's
 * record with an authorized GET request and fills the labels. Only when the stored user id equals
 * the manager does a "设置" action appear. That action opens the settings screen for a result; on
 * return the screen keeps any new switch value and always fetches again.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MyTodayAttendanceInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤：我今天的上下班打卡记录和项目的考勤设置；项目负责人可进入考勤设置
 */
public class CheckOnWorkActivity extends BaseActivity {

    /**
     * The request code that onActivityResult matches to recognize a return from the settings
     * screen.
     */
    private static final int TO_SETTING = 10001;
    private TextView tv_today;
    private TextView tv_clock_in;
    private TextView tv_clock_out;
    private TextView tv_work_time;
    private TextView tv_clock_location;
    private String project_group_id;
    /**
     * Compared with user_id to decide whether the settings action is shown.
     */
    private String manager;
    /**
     * Not used on this screen; it is forwarded to settings and replaced by the value settings
     * returns.
     */
    private String attence_on;
    private String personal_management_id;
    private String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_check_on_work_today);
        setBaseTitle("考勤");
        fetchIntent();
        bindViews();
        // 只有项目负责人可以修改考勤设置
        if (manager != null && manager.equals(user_id)) {
            setRight1Text("设置");
        }
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        manager = intent.getStringExtra("manager");
        attence_on = intent.getStringExtra("attence_on");
        personal_management_id = intent.getStringExtra("personal_management_id");
        user_id = SpUtils.getInstance(context).getString("user_id", "");
    }

    private void bindViews() {
        tv_today = (TextView) findViewById(R.id.tv_today);
        tv_clock_in = (TextView) findViewById(R.id.tv_clock_in);
        tv_clock_out = (TextView) findViewById(R.id.tv_clock_out);
        tv_work_time = (TextView) findViewById(R.id.tv_work_time);
        tv_clock_location = (TextView) findViewById(R.id.tv_clock_location);
        // Set once from the device clock when the screen is created; it does not change if the
        // screen stays open past midnight.
        tv_today.setText(TimeTools.getCurTime(TimeTools.ZI_YMD));
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, CheckOnWorkSettingActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        intent.putExtra("manager", manager);
        intent.putExtra("attence_on", attence_on);
        intent.putExtra("personal_management_id", personal_management_id);
        // Started for a result so that onActivityResult can pick up the new switch value and fetch
        // again.
        startActivityForResult(intent, TO_SETTING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SETTING) {
            // 设置可能已改：记下返回的考勤开关，重新加载
            if (resultCode == RESULT_OK) {
                // The new switch value is read only on RESULT_OK, but the fetch below runs on any
                // return, cancellation included.
                attence_on = data.getStringExtra("attence_on");
            }
            getData();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // Shows the loading state. Each outcome below ends in loadSuccess or loadNonet, which
        // replaces it.
        loadStart();
        // The stored token goes into the Authorization header as it is, with no scheme prefix.
        String token = SpUtils.getInstance(context).get("token", null);
        // The group id is appended as a path segment: for group 12 the request goes to the
        // endpoint followed by /12.
        String url = ConstantUtils.getMyTodayAttendance + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                // Transport failures show the no-network state, which offers reload through
                // onReloadClick, and a toast.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("attendance", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // org.json's getString converts a numeric errcode to text and returns the msg
                    // object as its JSON text, which ToGson then parses into MsgBean.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any other errcode shows the same no-network state; the server's msg is not
                    // shown.
                    if (errcode.equals("200")) {
                        MyTodayAttendanceInfo.MsgBean today = JsonUtils.ToGson(msg, MyTodayAttendanceInfo.MsgBean.class);
                        loadSuccess();
                        setData(today);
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

    private void setData(MyTodayAttendanceInfo.MsgBean msg) {
        // These texts stay when there is no attendance record, or when either time is null.
        String clockIn = "未打卡";
        String clockOut = "未打卡";
        if (msg != null && msg.getAttendance() != null) {
            if (msg.getAttendance().getClock_in() != null) {
                clockIn = msg.getAttendance().getClock_in();
            }
            if (msg.getAttendance().getClock_out() != null) {
                clockOut = msg.getAttendance().getClock_out();
            }
        }
        tv_clock_in.setText("上班打卡：" + clockIn);
        tv_clock_out.setText("下班打卡：" + clockOut);
        // Without settings, the work-hours line says that attendance is not set up, and the
        // location line is cleared.
        if (msg != null && msg.getSetting() != null) {
            MyTodayAttendanceInfo.MsgBean.SettingBean setting = msg.getSetting();
            tv_work_time.setText("上下班时间：" + setting.getStart_work_time() + " - " + setting.getOff_work_time());
            // A null location name is shown as an empty place name, not as "null".
            tv_clock_location.setText("打卡地点：" + (setting.getClock_location_name() == null ? "" : setting.getClock_location_name()));
        } else {
            tv_work_time.setText("尚未设置考勤");
            tv_clock_location.setText("");
        }
    }
}
