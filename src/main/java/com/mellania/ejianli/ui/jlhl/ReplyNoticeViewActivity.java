/*
 * Shows a reply sheet (回复单) in a WebView with JavaScript and zoom enabled, loading the address
 * from the "url" intent extra. onCreate reads the extra and finds the views, then configures and
 * loads the page. Last, it attaches a chrome client that maps the load progress onto the progress
 * bar.
 */
package com.mellania.ejianli.ui.jlhl;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

public class ReplyNoticeViewActivity extends BaseActivity{
    private WebView wv;
    /**
     * Address from the launching intent, null when the extra is missing; the log line below then
     * prints "null!!!!!!".
     */
    String url;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
            wv = (WebView) findViewById(R.id.wv_base_webview);
    }

    private void fetchIntent() {
        url=getIntent().getStringExtra("url");
        Log.i("url",url+"!!!!!!");
    }
    private void initDatas() {
        setBaseTitle("回复单");
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);// 设置能够js交互
        // Loading begins before the zoom and wide-viewport settings below are set on the same
        // WebSettings object.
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
                    // At 100 the bar becomes GONE. Later progress re-shows it whenever it is not
                    // visible.
                    if (newProgress == 100) {
                        //加载完毕
                        pb.setVisibility(View.GONE);
                    } else {
                        if (View.VISIBLE!=pb.getVisibility()){
                            pb.setVisibility(View.VISIBLE);
                        }
                        // Values below 100 go straight into the bar.
                        pb.setProgress(newProgress);
                    }
                    // The superclass call comes after the bar update on every progress event.
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }
