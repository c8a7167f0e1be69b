/*
 * Opens one tower crane's monitoring web page in an in-app WebView. The address is built from a
 * fixed base plus four query parameters taken from the Intent extras, and the device number also
 * goes into the title. initDatas configures the WebView and its progress bar before loading that
 * address.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 塔吊：一台设备的监测页面（塔吊监测平台的网页），设备编号、项目编号、平台 key 和用户名由列表页传入
 */
public class TowerCraneWebViewActivity extends BaseActivity {

    /** 塔吊监测平台的设备页面地址，参数名与列表页传入的名称相同 */
    private static final String TOWER_CRANE_URL = "http://towercrane.example/device";

    private WebView wv_tower_crane;
    private ProgressBar pb_tower_crane;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_tower_crane_web_view);
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        String deviceSN = intent.getStringExtra("DeviceSN");
        // Uri.Builder percent-encodes each value, so names or keys with spaces or other reserved
        // characters survive in the query string.
        url = Uri.parse(TOWER_CRANE_URL).buildUpon()
                .appendQueryParameter("DeviceSN", deviceSN)
                .appendQueryParameter("ProjectID", intent.getStringExtra("ProjectID"))
                .appendQueryParameter("key", intent.getStringExtra("key"))
                .appendQueryParameter("user_name", intent.getStringExtra("user_name"))
                .build().toString();
        // A missing DeviceSN leaves just the label in the title instead of printing null.
        setBaseTitle("塔吊 " + (deviceSN == null ? "" : deviceSN));
    }

    private void bindViews() {
        wv_tower_crane = (WebView) findViewById(R.id.wv_tower_crane);
        pb_tower_crane = (ProgressBar) findViewById(R.id.pb_tower_crane);
    }

    private void initDatas() {
        WebSettings setting = wv_tower_crane.getSettings();
        // JavaScript and zoom are turned on, and the wide viewport setting honours the page's own
        // viewport width.
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);
        // A plain WebViewClient keeps navigations inside this WebView instead of handing them to
        // an external browser.
        wv_tower_crane.setWebViewClient(new WebViewClient());
        wv_tower_crane.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100 and is shown again for any later load, such as a
                // link followed inside the page.
                if (newProgress == 100) {
                    pb_tower_crane.setVisibility(View.GONE);
                } else {
                    pb_tower_crane.setVisibility(View.VISIBLE);
                    pb_tower_crane.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Loaded last so that the settings and both clients are in place for the first request.
        wv_tower_crane.loadUrl(url);
    }
}
