/*
 * Shows the user's signature image fetched from the server and links to AutographNetActivity to
 * change it. getData runs in onResume, so the image reloads each time the screen returns from the
 * edit screen. It sends the token read in fetchIntent, parses the errcode/msg envelope, loads the
 * signature URL into iv_auth and resizes the view.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的签名
 */
public class LookAutographNetActivity extends BaseActivity {
    private ImageView iv_auth;
    private TextView tv_change;

    /**
     * Read from SpUtils in fetchIntent during onCreate and sent as the Authorization header on
     * every load.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewTitleAndLoad(R.layout.activity_look_autograph_net);
        this.setBaseTitle("我的签名");
        // The right title button and tv_change both open the same edit screen.
        this.setRight1Text("修改");


        this.fetchIntent();
        this.bindViews();
        this.bindListener();

    }

    public void onRight1Click() {
        super.onRight1Click();

        Intent i1 = new Intent(context,AutographNetActivity.class);
        startActivity(i1);
    }

    private void bindListener() {
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i1 = new Intent(context,AutographNetActivity.class);
                startActivity(i1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the signature every time the screen
        // comes back into view, including after an edit.
        getData();

    }

    private void getData() {

        HttpUtils capinstance = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        capinstance.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the loading view is still switched to success, so the
                // screen leaves its loading state, and a toast reports the failure.
                loadSuccess();
                ToastUtils.shortgmsg(context, "请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                //成功
                Log.i("getUserSignature", responseInfo.result.toString());
                loadSuccess();
                try {

                    // errcode is compared as the string "200". Any other value only shows a toast
                    // and keeps the current image, and a JSONException is printed with no other
                    // change to the screen.
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String errcode = obj.getString("errcode");
                    String msg = obj.getString("msg");

                    if (errcode.equals("200")) {
                        //成功

                        SignatureInfo object = JsonUtils.ToGson(msg, SignatureInfo.class);

                        // A new BitmapUtils is built for each response, with one drawable as both
                        // the loading and the failure placeholder.
                        BitmapUtils bitmapUtils = new BitmapUtils(context);
                        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
                        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
                        bitmapUtils.display(iv_auth, object.getSignature());
                        // The view takes the full screen width, with a height of twice a third of
                        // it, using integer division. Examples: 1080 gives 360 and then 720; 1000
                        // gives 333 and then 666.
                        int width = Util.getScreenWidth(context);
                        int with2 = width / 3;
                        int height = with2 * 2;
                        //获取image的布局参数
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv_auth.getLayoutParams();
                        p.width = width;
                        p.height = height;
                        iv_auth.setLayoutParams(p);


                    } else {
                        //失败
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void bindViews() {
        iv_auth = (ImageView) findViewById(R.id.iv_auth);
        tv_change = (TextView) findViewById(R.id.tv_change);

    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Gson target for the msg payload; only signature is read, and it is used as the image URL.
     */
    private class SignatureInfo {
        private String signature;

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

}
