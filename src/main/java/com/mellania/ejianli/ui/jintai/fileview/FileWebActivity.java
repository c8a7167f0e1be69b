/*
 * Loads the given address in a WebView with JavaScript, zoom and fit-to-width enabled, optionally
 * sending an Authorization header taken from stored login data. onCreate reads the extras, binds
 * the view, then configures and loads it; initDatas needs both the url and the view, so it comes
 * last. Back presses step through the page history before leaving.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 WebView 中打开文件地址：调用方传 "url"、"title"，"isAddToken" 为 true 时请求头带登录 token。
 */
public class FileWebActivity extends BaseActivity {

    private WebView wv_file_web;
    private String url;
    private String title;
    private boolean isAddToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_file_web);
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Defaults to false, so without this extra no header is sent.
        isAddToken = getIntent().getBooleanExtra("isAddToken", false);
    }

    private void bindViews() {
        wv_file_web = (WebView) findViewById(R.id.wv_file_web);
    }

    private void initDatas() {
        setBaseTitle(title == null ? "" : title);
        // An empty or missing url shows the empty state and leaves the WebView unconfigured.
        if (StringUtil.isNullOrEmpty(url)) {
            loadNoData();
            return;
        }
        WebSettings settings = wv_file_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        wv_file_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        if (isAddToken) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", SpUtils.getInstance(context).get("token", null));
            wv_file_web.loadUrl(url, headers);
        } else {
            wv_file_web.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (wv_file_web.canGoBack()) {
            wv_file_web.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
