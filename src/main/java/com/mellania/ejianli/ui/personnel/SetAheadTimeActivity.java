/*
 * Lets the user choose how many minutes ahead the clock-in alert fires, from six fixed values: 5,
 * 10, 15, 20, 30 or 60. Tapping a row shows its check mark, makes the other five rows unclickable,
 * and sends a PUT to the attendance-setting endpoint with key "clock_in_alert" and the chosen
 * minutes. When errcode "200" comes back, it sets result 10001, shows a toast and closes. Any
 * other reply shows the no-network state.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SetAheadTimeActivity extends BaseActivity {


    private ImageView iv_back;
    private RelativeLayout rl_time_5;
    private RelativeLayout rl_time_10;
    private RelativeLayout rl_time_15;
    private RelativeLayout rl_time_20;
    private RelativeLayout rl_time_30;
    private RelativeLayout rl_time_60;
    private ImageView iv_time_5;
    private ImageView iv_time_10;
    private ImageView iv_time_15;
    private ImageView iv_time_20;
    private ImageView iv_time_30;
    private ImageView iv_time_60;
    /**
     * Taken from the launching intent and sent unchanged in every update body.
     */
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_set_ahead_time, R.id.ll_personnel_title, R.id.tv_title_personnel);
        fetchIntent();
        bindViews();
        bindListeners();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_time_5 = (ImageView) findViewById(R.id.iv_time_5);
        iv_time_10 = (ImageView) findViewById(R.id.iv_time_10);
        iv_time_15 = (ImageView) findViewById(R.id.iv_time_15);
        iv_time_20 = (ImageView) findViewById(R.id.iv_time_20);
        iv_time_30 = (ImageView) findViewById(R.id.iv_time_30);
        iv_time_60 = (ImageView) findViewById(R.id.iv_time_60);
        rl_time_5 = (RelativeLayout) findViewById(R.id.rl_time_5);
        rl_time_10 = (RelativeLayout) findViewById(R.id.rl_time_10);
        rl_time_15 = (RelativeLayout) findViewById(R.id.rl_time_15);
        rl_time_20 = (RelativeLayout) findViewById(R.id.rl_time_20);
        rl_time_30 = (RelativeLayout) findViewById(R.id.rl_time_30);
        rl_time_60 = (RelativeLayout) findViewById(R.id.rl_time_60);
    }

    private void bindListeners() {
        iv_back.setOnClickListener(this);
        rl_time_5.setOnClickListener(this);
        rl_time_10.setOnClickListener(this);
        rl_time_15.setOnClickListener(this);
        rl_time_20.setOnClickListener(this);
        rl_time_30.setOnClickListener(this);
        rl_time_60.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back closes the screen without sending any update.
            case R.id.iv_back:
                finish();
                Intent intent = new Intent();
                setResult(10002, intent);
                break;
            // Only the tapped row stays clickable. Disabling the other five keeps a different
            // value from being sent while this request runs.
            case R.id.rl_time_5:
                iv_time_5.setVisibility(View.VISIBLE);
                rl_time_10.setClickable(false);
                rl_time_15.setClickable(false);
                rl_time_20.setClickable(false);
                rl_time_30.setClickable(false);
                rl_time_60.setClickable(false);
                update("clock_in_alert", 5);
                break;
            case R.id.rl_time_10:
                iv_time_10.setVisibility(View.VISIBLE);
                rl_time_5.setClickable(false);
                rl_time_15.setClickable(false);
                rl_time_20.setClickable(false);
                rl_time_30.setClickable(false);
                rl_time_60.setClickable(false);
                update("clock_in_alert", 10);
                break;
            case R.id.rl_time_15:
                iv_time_15.setVisibility(View.VISIBLE);
                rl_time_5.setClickable(false);
                rl_time_10.setClickable(false);
                rl_time_20.setClickable(false);
                rl_time_30.setClickable(false);
                rl_time_60.setClickable(false);
                update("clock_in_alert", 15);
                break;
            case R.id.rl_time_20:
                iv_time_20.setVisibility(View.VISIBLE);
                rl_time_5.setClickable(false);
                rl_time_10.setClickable(false);
                rl_time_15.setClickable(false);
                rl_time_30.setClickable(false);
                rl_time_60.setClickable(false);
                update("clock_in_alert", 20);
                break;
            case R.id.rl_time_30:
                iv_time_30.setVisibility(View.VISIBLE);
                rl_time_5.setClickable(false);
                rl_time_10.setClickable(false);
                rl_time_15.setClickable(false);
                rl_time_20.setClickable(false);
                rl_time_60.setClickable(false);
                update("clock_in_alert", 30);
                break;
            case R.id.rl_time_60:
                iv_time_60.setVisibility(View.VISIBLE);
                rl_time_5.setClickable(false);
                rl_time_10.setClickable(false);
                rl_time_15.setClickable(false);
                rl_time_20.setClickable(false);
                rl_time_30.setClickable(false);
                update("clock_in_alert", 60);
                break;
            default:
                break;
        }
    }

    /**
     * Puts value, project_group_id, key and unit_id into a map and serializes it with Gson as the
     * UTF-8 request body. For example, update("clock_in_alert", 15) sends value 15 with key
     * "clock_in_alert" and the two ids.
     */
    private void update(String key, Object value) {
        loadStart();
        // The token and unit_id are read from SpUtils on every call rather than cached in fields.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.updateAttendanceSetting;
        String unit_id = SpUtils.getInstance(context).get("unit_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> hasMap = new HashMap<>();
        hasMap.put("value", value);
        hasMap.put("project_group_id", project_group_id);
        hasMap.put("key", key);
        hasMap.put("unit_id", unit_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A PUT with the JSON text as the entity; the token goes only in the Authorization header.
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String message) {

                // A transport failure leaves the rows as the tap set them and shows the no-network
                // state.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loaded state is set before parsing, so a non-200 errcode then switches to
                // the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // The value is discarded, but getString still throws when "msg" is missing,
                    // which sends the reply to the catch.
                    json.getString("msg");

                    if (errcode.equals("200")) {
                        Intent in = new Intent();
                        // The result is set before finish so the caller receives code 10001.
                        setResult(10001, in);
                        ToastUtils.shortgmsg(context, "设置成功");
                        finish();
                    } else {
                        loadNonet();

                    }
                } catch (JSONException e) {
                    // A body that does not parse is only printed: the screen stays open in the
                    // loaded state and no result is set.
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing beyond the base class behavior.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
