/*
 * Opens a web page in a WebView under a title, both taken from the starting intent's url and title
 * extras, and tracks loading with a progress bar. onCreate binds the views before the chrome
 * client is attached and the page is loaded, because both of those steps use wv.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * @Description: 展示H5界面
 */
public class GanTeShowWebViewActivity extends BaseActivity {
    private WebView wv;
    private ProgressBar pb;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Either extra may be missing, which leaves url or title null.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");

    }

    private void initDatas() {
        setBaseTitle(title);
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);
        // The load is started before the zoom and viewport settings below are applied; JavaScript
        // is enabled ahead of it.
        wv.loadUrl(url);

        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);

    }

    private void bindListeners() {
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the page is done and the bar is hidden; any lower value updates the bar's
                // progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    // A bar set to GONE by an earlier finished load is turned back on.
                    if (View.GONE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);

                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
