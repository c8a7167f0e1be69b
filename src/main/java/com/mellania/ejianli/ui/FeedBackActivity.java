/*
 * Collects feedback text and POSTs it as JSON to the feedback address with the saved token as the
 * Authorization header. The send happens in the button's click handler, and finish is called right
 * after the request is queued, so the screen closes before any reply. Toasts in the callback use
 * the application context, so they still appear after the activity is gone. A separate click
 * handler closes the screen from the back area or hides the keyboard when the outer layout is
 * tapped.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellania.R;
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

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;
    private Button btn;
    /**
     * Overwritten with the current text on each submit and read when the body is built.
     */
    private String content;

    private RelativeLayout layout1;
    private RelativeLayout layout_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewLoad(R.layout.feedback_activity, R.id.rl_top, 0);

        editText = (EditText) findViewById(R.id.feedback_activity_edittext1);

        btn = (Button) findViewById(R.id.feedback_activity_btn1);

        // Taps on this outer layout hide the soft keyboard through onClick.
        findViewById(R.id.feedback_activity_layout1).setOnClickListener(this);

        layout_back = (RelativeLayout) findViewById(R.id.feedback_activity_layout2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token saved in SpUtils is read on each click and is null if none is stored.
                final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

                FeedBackActivity.this.content = editText.getText().toString();
                Log.i("Feed_gglk", content);
                HttpUtils httpUtils = new HttpUtils();

                RequestParams params = new RequestParams();
                params.addHeader("Authorization", token);
                Map<String, String> hasMap = new HashMap<String, String>();
                try {
                    hasMap.put("content", content);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                Gson gson = new Gson();
                try {
                    // Gson turns the one-entry map into a JSON object, for example
                    // {"content":"abc"} for the text abc. UTF-8 keeps non-ASCII input intact in
                    // the body.
                    params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addFeedback, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // 请求失败
                        Log.i("FeedBack_fail", "连接不成功");
                        Toast.makeText(getApplicationContext(), "反馈失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        String result = arg0.result;
                        Log.i("Modif_succes", result);

                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            // errcode is read as a string and parsed to an int; only 200 shows the
                            // success toast, and any other value shows the second toast.
                            int i = Integer.parseInt(str);
                            if (i == 200) {
                                Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.shortgmsg(getApplicationContext(), "请输入验证码或手机号");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs straight after send queues the request, so the callbacks above fire after
                // this screen has closed.
                finish();
            }
        });
        initClick();
    }

    private void initClick() {
        layout_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both layouts, told apart by view id; any other id does nothing.
        switch (v.getId()) {
            // 退出当前页面
            case R.id.feedback_activity_layout2:
                finish();
                break;
            // 关闭输入框
            case R.id.feedback_activity_layout1:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The clicked view's window token is enough to close the keyboard opened for the
                // edit text, because both are in the same window.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            default:
                break;
        }

    }

}
