/*
 * Answers a login request that was started by scanning a QR code. The code's uuid arrives as the
 * "uuid" Intent extra and is kept in result. Confirm sends status "1" and cancel sends status "2".
 * Both POST a JSON body holding the uuid and status, with the stored token as the Authorization
 * header. An errcode of 200 shows a toast and closes the screen. Other replies, network failures
 * and unparsable bodies all show the same error toast, and the screen closes only when the request
 * was a confirm.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫登录
 */
public class ScanLogin extends BaseActivity implements View.OnClickListener{

    private TextView tv_back;
    private String result;
    private Button btn_cancel;
    private Button btn_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanlogin);
        initView();
        // The uuid is read once here and reused by both buttons, so a retried cancel sends the
        // same uuid.
        result=getIntent().getStringExtra("uuid");
        Log.i("跳转界面传值为",result);
    }

    private void initView()
    {
        tv_back=(TextView)findViewById(R.id.tv_back);
        btn_confirm=(Button)findViewById(R.id.btn_confirm);
        btn_cancel=(Button)findViewById(R.id.btn_cancel);
        tv_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      switch (v.getId())
      {
          case R.id.tv_back:
              finish();
              break;
          case R.id.btn_confirm:
              //确认
              Login(result,"1");
              break;
          case R.id.btn_cancel:
            //取消
              Login(result,"2");
              break;
      }
    }

    /**
     * status is final because the callbacks read it to pick the message and decide whether to
     * close.
     */
    private void Login(String result, final String status)
    {
        HttpUtils http=new HttpUtils();
        RequestParams params=addParams(result,status);
        String httpUrl= ConstantUtils.scanLogin;
        http.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               try {
                   JSONObject json=new JSONObject(responseInfo.result);
                   String code=json.getString("errcode");
                   String msg=json.getString("msg");
                   Log.i("errcode",code);
                   Log.i("msg",msg);
                   // The errcode string is compared as a number, so "200" counts as success.
                   if(Integer.parseInt(code)==200)
                   {
                       if(status.equals("2"))
                           ToastUtils.shortgmsg(getApplicationContext(),"已取消登录！");
                       else if(status.equals("1")) {
                           ToastUtils.shortgmsg(getApplicationContext(), "登录成功！");
                       }
                       // Both outcomes close the screen once the server accepts the request.
                       finish();
                   }
                   else
                   {
                       // If the server rejects a cancel, the screen stays open so the user can
                       // retry or go back. If it rejects a confirm, the QR-timeout message shows
                       // and the screen closes.
                       if(status.equals("2"))
                           ToastUtils.shortgmsg(getApplicationContext(),"取消登录错误，请返回！");
                       else if(status.equals("1")) {
                           ToastUtils.shortgmsg(getApplicationContext(), "二维码超时，登陆失败，请刷新页面！");
                           finish();
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   // A body that cannot be parsed is passed to onFailure with a null exception, so
                   // the user sees the same messages as for a network failure.
                   onFailure(null, e.getMessage());
               }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failure handling matches the non-200 branch above: a cancel keeps the screen
                // open, and a confirm closes it.
                if(status.equals("2"))
                   ToastUtils.shortgmsg(getApplicationContext(),"取消登录错误，请返回！");
                else if(status.equals("1")) {
                   ToastUtils.shortgmsg(getApplicationContext(), "二维码超时，登陆失败，请刷新页面！");
                    finish();
                }
            }
        });
    }

    public RequestParams addParams(String result,String status)
    {
        // The params are created with UTF-8, and the body entity below is also encoded as UTF-8.
        RequestParams params=new RequestParams("UTF-8");
        Map<String,String> hasMap=new HashMap<String,String>();
        // The token defaults to null when none is stored, and is added to the header without
        // changes.
        String token= SpUtils.getInstance(this).get("token",null);
        params.addHeader("Authorization",token);
        hasMap.put("uuid",result);
        hasMap.put("status",status);
        Gson gson=new Gson();
        try {
            // The map is serialised by Gson into one JSON object with keys "uuid" and "status",
            // e.g. status "1" for confirm. If building the entity throws, the stack trace is
            // printed and the params are returned without a body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }

}
