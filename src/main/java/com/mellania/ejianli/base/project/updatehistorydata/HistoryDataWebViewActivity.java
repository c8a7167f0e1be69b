/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and zoom turned on, and
 * drives a progress bar from the page's load progress. A back button closes the screen, and an
 * image button opens FileAboutFileActivity with the same "type" and "task_mime_id" extras this
 * screen received. onCreate's call order matters: the extras must be read before the page loads,
 * and the views must be bound before listeners and settings touch them.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 描述：资料对应的WebView浏览
 */

public class HistoryDataWebViewActivity extends BaseActivity {
    private ProgressBar pb;// 加载进度条
    private WebView wv;
    private String url;
    private String title;
    /**
     * Passed on unchanged to FileAboutFileActivity; the value "-1" also hides image_view.
     */
    private String type;
    private ImageView image_view;
    private ImageView iv_back;
    private String task_mime_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.history_data_base_webview);
        // fetchIntent runs first so url and type are set before initDatas loads the page and
        // before the "-1" check below; bindViews must run before bindListeners and initDatas,
        // which use wv, pb, image_view and iv_back.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        // A GONE view takes no clicks, so for type "-1" the image_view case in onClick never
        // fires.
        if ("-1".equals(type)) {
            image_view.setVisibility(View.GONE);
        }
    }


    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
        image_view = (ImageView) findViewById(R.id.image_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        task_mime_id = intent.getStringExtra("task_mime_id");
        type = intent.getStringExtra("type");
    }

    /**
     * Turns on JavaScript, starts loading url, then turns on pinch and built-in zoom controls, a
     * close default zoom and wide-viewport layout.
     */
    private void initDatas() {
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);
        wv.loadUrl(url);//加载的网址

        setting.setBuiltInZoomControls(true);//显示内置的缩放工具栏，默认为false
        setting.setSupportZoom(true);//是否可放大缩小，默认为true
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//设置WebView默认的缩放比例
        // 大视图模式，可任意比例缩放
        setting.setUseWideViewPort(true);
    }


    private void bindListeners() {
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE. The else branch re-shows it on later progress
                // updates.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (View.GONE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                // The progress bar is updated before the default handling runs.
                super.onProgressChanged(view, newProgress);
            }
        });
        image_view.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Forwards type and task_mime_id exactly as this activity received them, so the next
            // screen sees the same record.
            case R.id.image_view:
                Intent intent = new Intent(HistoryDataWebViewActivity.this, FileAboutFileActivity.class);
                intent.putExtra("type",type);
                intent.putExtra("task_mime_id", task_mime_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
