/*
 * Collects a rejection reason for a house delivery task and sends it to the server. onCreate reads
 * the task id from the launching Intent. The confirm button builds a JSON body from the task id, a
 * confirm_result of "1" and the typed text, then PUTs it with the saved token as the Authorization
 * header. The screen closes on cancel, or when the server answers with errcode 200; any other
 * answer leaves it open and shows a toast.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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

/**
 * 验收驳回原因
 */

public class RejectContentActivity extends BaseActivity implements  View.OnClickListener{

    private TextView tv_btn_cancel;
    private TextView tv_btn_sure;
    private EditText et_reject_content;
    /**
     * Task id from the Intent extra, sent unchanged as house_delivery_task_id; getStringExtra
     * gives null when the caller did not set it.
     */
    private String house_delivery_task_id;
    /**
     * Filled from the Intent in fetchIntent, but onClick overwrites it before the request is
     * built.
     */
    private String confirm_result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_content);

        // bindViews must run before bindListeners, which calls setOnClickListener on the fields
        // bindViews fills.
        bindViews();
        fetchIntent();
        bindListeners();

    }

    private void bindViews() {
        tv_btn_cancel = (TextView) findViewById(R.id.tv_btn_cancel);
        tv_btn_sure = (TextView) findViewById(R.id.tv_btn_sure);
        et_reject_content = (EditText) findViewById(R.id.et_reject_content);
    }

    private void bindListeners() {
        tv_btn_cancel.setOnClickListener(this);
        tv_btn_sure.setOnClickListener(this);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        house_delivery_task_id = intent.getStringExtra("house_delivery_task_id");
        confirm_result = intent.getStringExtra("confirm_result");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_btn_cancel:
                //取消
                finish();
                break;
            case R.id.tv_btn_sure:
                //确定
                String content_value = et_reject_content.getText().toString();
                SpUtils spUtils = SpUtils.getInstance(getApplicationContext());
                //拿出保存的信息
                String token = spUtils.get("token", null);

                // This screen always sends "1" as confirm_result, whatever the Intent supplied.
                confirm_result = "1";

                HttpUtils httpUtils = new HttpUtils();
                final RequestParams params = new RequestParams();
                // Gson turns this map into one flat JSON object, for example
                // {"house_delivery_task_id":"12","confirm_result":"1","reject_reason":"..."}; an
                // empty text field is sent as an empty string, with no check before sending.
                Map<String,String> hasMap = new HashMap<>();
                hasMap.put("house_delivery_task_id",house_delivery_task_id);
                hasMap.put("confirm_result",confirm_result);
                hasMap.put("reject_reason",content_value);

                Gson gson = new Gson();

                try {
                    // The header value is the raw string stored under "token", with no scheme
                    // prefix added.
                    params.addHeader("Authorization", token);
                    params.setBodyEntity(new StringEntity(gson.toJson(hasMap),"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }

                // The PUT runs asynchronously and onClick returns at once; the outcome is handled
                // only in the callbacks below.
                httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmHouseDeliveryTask, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a transport failure the screen stays open, so the user can tap
                        // confirm again.
                        Toast.makeText(getApplicationContext(),"网络连接不成功",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getString throws JSONException when errcode or msg is absent; the
                            // catch below then shows a toast and the screen stays open.
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");

                            String result = responseInfo.result;
                            Log.i("Reject_af",result);

                            // errcode arrives as text and is compared as an int, so "200" finishes
                            // the screen, while for example "401" shows the server's msg and keeps
                            // it open.
                            if (Integer.parseInt(errcode) == 200){
                                Toast.makeText(getApplicationContext(),"驳回原因发送成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or lacks a field; the request may
                            // still have been applied, which is why the message asks the user to
                            // check.
                            Toast.makeText(getApplicationContext(),"服务器返回数据异常，请确认驳回是否成功",Toast.LENGTH_SHORT).show();
                        }

                    }
                });


                break;
        }
    }
}
