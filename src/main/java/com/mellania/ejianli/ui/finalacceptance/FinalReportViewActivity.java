/*
 * Fetches the address of a statistics report for one project group and shows that page in a
 * WebView. onCreate reads the stored token and the id from the launching intent, binds the views,
 * sends one GET request and then attaches a page-progress listener. The response's msg field is
 * decoded into GetHouseDeliveryStatistics. Only a non-zero count stores its report into url and
 * calls initDatas to load it. A zero count, a non-200 errcode or malformed JSON each end with a
 * toast and leave the page empty.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalReportViewActivity extends BaseActivity {
    private WebView wv;
    private ProgressBar pb;
    /**
     * Set only in onSuccess, just before initDatas reads it; it stays null when no report is
     * loaded.
     */
    String url;
    private String token;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);
        // fetchIntent must come before getData, which builds the request from token and
        // project_group_id. bindViews must come before bindListeners, which uses wv and pb.
        fetchIntent();
        bindViews();
        getData();
        bindListeners();
    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
    }

    private void fetchIntent() {
        // Read from shared preferences under "token" with a null default, and sent unchanged as
        // the Authorization header.
        token = SpUtils.getInstance(context).get("token",null);
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
    }

    /**
     * Runs only from onSuccess, after url has been assigned. It enables JavaScript for the report
     * page and sets zoom controls, close default zoom and wide viewport.
     */
    private void initDatas() {
        setBaseTitle("统计报表");
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);
        wv.loadUrl(url);
        setting.setBuiltInZoomControls(true);//显示支持缩放按钮
        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);//调整WebView 支持页面双击缩放

    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        // The id is appended as raw text, so an intent without the extra sends the literal string
        // null as project_group_id.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getComAccStatistic + "?project_group_id=" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context,"网络异常,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed first in both callbacks, so it is closed before any
                // toast appears.
                dialog.dismiss();
                Log.i("getHouseDeliveryStatisticsS", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is absent, which lands in
                    // the catch below and shows the same toast.
                    String errcode = json.getString("errcode");//返回结果
                    String msg = json.getString("msg");
                    if (errcode.equals("200")){
                        // msg carries a nested JSON text, which is decoded a second time into the
                        // report holder.
                        GetHouseDeliveryStatistics getHouseDeliveryStatistics = JsonUtils.ToGson(msg, GetHouseDeliveryStatistics.class);
                        if (getHouseDeliveryStatistics.count ==0){
                            ToastUtils.shortgmsg(context,"没有生成报表");
                        }else {
                            url = getHouseDeliveryStatistics.report;
                            initDatas();
                        }
                    }else {
                        ToastUtils.shortgmsg(context, "网络异常,请检查网络");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "网络异常,请检查网络");
                }

            }
        });
    }

    /**
     * Target type for decoding msg; its field names must match the response keys report and count.
     */
    public class GetHouseDeliveryStatistics implements Serializable{
         public String report;//URL地址
         public int count;//字段为0的时候，则没有报表
    }

    private void bindListeners() {

        // 设置Web视图
        wv.setWebChromeClient(new WebChromeClient() {
             @Override
             public void onProgressChanged(WebView view, int newProgress) {
                 if (newProgress == 100) {
                     pb.setVisibility(View.GONE);
                 } else {
                     // A bar set to GONE at 100 is shown again for the next load.
                     if (View.GONE == pb.getVisibility()) {
                         pb.setVisibility(View.VISIBLE);
                     }
                     // newProgress runs from 0 to 100, which matches the ProgressBar's default
                     // maximum of 100.
                     pb.setProgress(newProgress);
                 }
                 super.onProgressChanged(view, newProgress);
             }

        });
    }
}
