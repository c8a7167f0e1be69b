/*
 * Shows the latest environmental readings (PM2.5, PM10, temperature, humidity, wind speed, wind
 * direction and noise) for the project group id kept in shared preferences. onCreate loads the
 * layout, binds the views and sets the title, then sends one GET request. In the callback the
 * response's "msg" field is parsed into the nested MsgBean, and parseData fills each reading's row
 * or hides it. Loading, no-data and no-network states go through the base class's load* methods.
 * bindViews must run before getData, because the callback writes straight into the bound view
 * fields.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 类的功能 :扬尘主界面activity
 */
public class DustMainActivity extends BaseActivity {

    /**
     * Each rl_ field is the row container for one reading and each tv_ field is its value label;
     * parseData sets a row to GONE when its reading is null or empty, so the row takes no space in
     * the layout.
     */
    private RelativeLayout rl_noise;
    private RelativeLayout rl_wind_direction;
    private RelativeLayout rl_wind_speed;
    private RelativeLayout rl_humidity;
    private RelativeLayout rl_temperature;
    private RelativeLayout rl_pm10;
    private RelativeLayout rl_pm25;
    private TextView tv_time;
    private TextView tv_noise;
    private TextView tv_wind_direction;
    private TextView tv_wind_speed;
    private TextView tv_humidity;
    private TextView tv_temperature;
    private TextView tv_pm10;
    private TextView tv_pm25;
    private SmartDeviceBean smartDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_dust_main);
        fetchIntent();
        bindViews();
        initData();
        // The request is started last, after the views are bound and the title is set, because its
        // callback uses every view field.
        getData();
    }

    private void fetchIntent() {
    }

    private void getData() {
        // The endpoint takes the stored project group id as an extra path segment, and the stored
        // token is sent unchanged as the Authorization header.
        String url = ConstantUtils.getEnvironmentInfo + "/" + SpUtils.getInstance(context).getString("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        // loadStart is shown before sending, and each callback path then switches the screen to a
        // success, no-data or no-network state.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> getSmartInfo) {
                try {
                    // loadSuccess is called before the body is checked, so a later loadNoData in
                    // the same callback replaces it when errcode or the payload is unusable.
                    loadSuccess();
                    UtilLog.e("TAG", "getSmartInfo" + getSmartInfo.result);
                    JSONObject jsonObject = new JSONObject(getSmartInfo.result);
                    // JSONObject.getString also returns a numeric or nested-object value as text,
                    // so errcode may arrive as 200 or "200" and msg may be an object or a JSON
                    // string. Either form is parsed again by Gson, e.g.
                    // {"errcode":200,"msg":{"environment":{...}}} reaches parseData.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(errcode) == 200) {
                        MsgBean msgBean = JsonUtils.ToGson(msg, MsgBean.class);
                        // A null bean or a payload without an "environment" object counts as an
                        // empty result rather than an error.
                        if (msgBean != null && msgBean.environment != null) {
                            parseData(msgBean.environment);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                        ToastUtils.shortgmsg(context, "暂无数据！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures and HTTP error statuses end here and show the no-network state;
                // s carries the failure message.
                UtilLog.e("TAG", "获取设备信息接口错误" + s.toString());
                loadNonet();
            }
        });
    }

    /**
     * 显示数据
     *
     * @param environment
     */
    private void parseData(MsgBean.EnvironmentBean environment) {
        // Every reading follows the same rule: a non-empty string makes its row visible, and the
        // value is shown as received with its unit appended, e.g. "35" becomes "35μg/m³". A null
        // or empty string hides the row. Values are neither converted nor range-checked.
        if (!TextUtils.isEmpty(environment.pm2p5)) {
            rl_pm25.setVisibility(View.VISIBLE);
            tv_pm25.setText(environment.pm2p5 + "μg/m³");
        } else {
            rl_pm25.setVisibility(View.GONE);
        }

        // The record time is reformatted by TimeTools.parseTime with the BAR_YMD_HMS pattern and
        // prefixed with a label; with no time, the label is hidden rather than left blank.
        if (!TextUtils.isEmpty(environment.record_time)) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText("检测时间：" + TimeTools.parseTime(environment.record_time, TimeTools.BAR_YMD_HMS));
        } else {
            tv_time.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(environment.pm10)) {
            rl_pm10.setVisibility(View.VISIBLE);
            tv_pm10.setText(environment.pm10 + "μg/m³");
        } else {
            rl_pm10.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(environment.temperature)) {
            rl_temperature.setVisibility(View.VISIBLE);
            tv_temperature.setText(environment.temperature + "°C");
        } else {
            rl_temperature.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(environment.humidity)) {
            rl_humidity.setVisibility(View.VISIBLE);
            tv_humidity.setText(environment.humidity + "%RH");
        } else {
            rl_humidity.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(environment.wind_speed)) {
            rl_wind_speed.setVisibility(View.VISIBLE);
            tv_wind_speed.setText(environment.wind_speed + "m/s");
        } else {
            rl_wind_speed.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(environment.wind_direction)) {
            rl_wind_direction.setVisibility(View.VISIBLE);
            // Wind direction is shown as a raw number of degrees, e.g. "270" becomes "270°", not
            // as a compass name.
            tv_wind_direction.setText(environment.wind_direction + "°");
        } else {
            rl_wind_direction.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(environment.noise)) {
            rl_noise.setVisibility(View.VISIBLE);
            tv_noise.setText(environment.noise + "dB");
        } else {
            rl_noise.setVisibility(View.GONE);
        }

    }

    private void initData() {
        setBaseTitle("环境监测");
    }

    private void bindViews() {
        tv_pm25 = (TextView) findViewById(R.id.tv_pm25);
        tv_pm10 = (TextView) findViewById(R.id.tv_pm10);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        tv_wind_speed = (TextView) findViewById(R.id.tv_wind_speed);
        tv_wind_direction = (TextView) findViewById(R.id.tv_wind_direction);
        tv_noise = (TextView) findViewById(R.id.tv_noise);

        rl_pm25 = (RelativeLayout) findViewById(R.id.rl_pm25);
        rl_pm10 = (RelativeLayout) findViewById(R.id.rl_pm10);
        rl_temperature = (RelativeLayout) findViewById(R.id.rl_temperature);
        rl_humidity = (RelativeLayout) findViewById(R.id.rl_humidity);
        rl_wind_speed = (RelativeLayout) findViewById(R.id.rl_wind_speed);
        rl_wind_direction = (RelativeLayout) findViewById(R.id.rl_wind_direction);
        rl_noise = (RelativeLayout) findViewById(R.id.rl_noise);

        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    /**
     * Gson fills these beans by field name, so each field must match a key in the "msg" JSON
     * exactly (for example pm2p5 and record_time). All readings are Strings, so parseData can
     * treat every one with the same emptiness check.
     */
    class MsgBean implements Serializable {
        EnvironmentBean environment;

        class EnvironmentBean implements Serializable {
            String smart_environment_id;
            String project_group_id;
            String pm2p5;
            String record_time;
            String pm10;
            String temperature;
            String humidity;
            String wind_speed;
            String wind_direction;
            String noise;
        }
    }
}
