/*
 * Shows one party info article: it reads the article id from the intent, fetches the article with
 * a GET carrying the token, and fills the title, the formatted insert time and the view count. The
 * article's HTML content is rendered in a WebView created at run time and appended to
 * ll_partyinfo_detail. onCreate runs fetchIntent before getData because getData builds its URL and
 * header from the id and token.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetpartyInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyInfoDetailActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_view_num;
    private LinearLayout ll_partyinfo_detail;
    private String party_info_id;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_partyinfo_detail);
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void initData() {
        setBaseTitle("咨询详情");
    }

    private void getData() {
        // The article id from the intent is appended as a path segment, for example base URL + "/"
        // + "8".
        String url = ConstantUtils.getpartyInfo+"/"+party_info_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        HttpUtils httpUtils = new HttpUtils();
        // The progress dialog is dismissed at the start of both callbacks.
        final Dialog dialog = Util.createProgressDialog(context,"正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                UtilLog.e("tag",e.toString());
                ToastUtils.shortgmsg(context,"网络异常,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag",responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The value is unused. getString still throws when errcode is missing, so such
                    // a response goes to the catch and the empty-state view is shown.
                    json.getString("errcode");
                    // msg holds the article as nested JSON, which ToGson parses into GetpartyInfo.
                    // A null result shows the no-data state.
                    String msg = json.getString("msg");
                    if(msg!=null){
                        UtilLog.e("tag","msg"+msg);
                        GetpartyInfo getpartyInfo = JsonUtils.ToGson(msg,GetpartyInfo.class);
                        if(getpartyInfo!=null){
                            tv_title.setText(getpartyInfo.title);
                            // The time is set only when insert_time is present, and it is
                            // formatted with the BAR_YMD pattern.
                            if(getpartyInfo.insert_time!=null){
                                tv_time.setText(TimeTools.parseTime(getpartyInfo.insert_time,TimeTools.BAR_YMD));
                            }

                            // Concatenating with "" turns view_num into text, so setText gets a
                            // CharSequence.
                            tv_view_num.setText(getpartyInfo.view_num+"");
                            // A new WebView is created and appended each time this callback
                            // succeeds. It loads the content as UTF-8 HTML with a null base URL.
                            WebView wv_content = new WebView(context);
                            wv_content.loadDataWithBaseURL(null,getpartyInfo.content, "text/html", "UTF-8", null);
                            WebSettings mSetting = wv_content.getSettings();
                            mSetting.setJavaScriptEnabled(true);//支持js
                            mSetting.setSupportZoom(true);//设置可缩放
                            mSetting.setBuiltInZoomControls(true);//设置缩放图标
                            // With the wide viewport off and SINGLE_COLUMN layout, content is
                            // fitted to the view's width instead of a desktop-width page.
                            mSetting.setUseWideViewPort(false);//不使用宽视口
                            mSetting
                                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            // This hides the on-screen zoom buttons, while pinch zoom stays
                            // available through the built-in zoom enabled above.
                            mSetting.setDisplayZoomControls(false);
                            //帮助WebView处理各种通知、请求事件
                            wv_content.setWebChromeClient(new WebChromeClient());
                            ll_partyinfo_detail.addView(wv_content);
                        }else{
                            loadNoData();
                        }
                    }else{
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });

    }




    private void bindViews() {
        ll_partyinfo_detail = (LinearLayout) findViewById(R.id.ll_partyinfo_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_view_num = (TextView) findViewById(R.id.tv_view_num);
    }

    private void fetchIntent() {
        // party_info_id comes from the "party_info_id" extra, and token from SpUtils with null as
        // the default.
        party_info_id = getIntent().getStringExtra("party_info_id");
        token = SpUtils.getInstance(context).get("token", null);
    }
}
