package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseShowWebViewActivity extends BaseActivity {

    private String url, title;
    private WebView wv;
    private ProgressBar pb;
    private boolean isAddToken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);
        fetchIntent();
        bindViews();
        // Listeners are attached before initDatas calls loadUrl, so progress and URL handling for
        // the first load are observed.
        bindListeners();
        initDatas();

    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Defaults to false, which loads the page with no extra headers.
        isAddToken = intent.getBooleanExtra("isAddToken", isAddToken);
    }

    private void initDatas() {
        setBaseTitle(title);
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);
        if (isAddToken) {
            Map<String, String> map = new HashMap<>();
            // Read under "token" with a null default. The header map applies only to this loadUrl
            // call, not to later navigations inside the page.
            String token = SpUtils.getInstance(context).get("token", null);
            map.put("Authorization", token);
            wv.loadUrl(url, map);
        } else{
            wv.loadUrl(url);
        }
        //支持缩放
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // ture 按着内容宽度进行显示，false 将内容宽度放大显示到WebView一样大小
        setting.setUseWideViewPort(true);

    }

    private void bindListeners() {

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Any lower value shows it again if hidden and sets the
                // progress, so the next page load brings the bar back.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (View.GONE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

        });
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnFlag = false;
                if (url.endsWith("objc://")) {
                    BaseShowWebViewActivity.this.finish();
                    ToastUtils.shortgmsg(context, "不能保存数据");
                    returnFlag = true;
                } else {
                    returnFlag = super.shouldOverrideUrlLoading(view, url);
                }
                return returnFlag;
            }
        });
    }
}
