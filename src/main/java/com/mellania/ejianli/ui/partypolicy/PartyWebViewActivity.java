/*
 * Shows a party news article in a WebView, taking the page address and title from the launching
 * intent. onCreate sets the layout first, then reads the extras, then finds the views, then
 * configures and loads the page; initDatas needs both the extras and the views, so it must stay
 * last. A progress bar tracks page loading and hides itself once loading reaches 100.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Intent;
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
 * 党建首页资讯详情：打开列表页传入的网页地址，标题为资讯标题
 */
public class PartyWebViewActivity extends BaseActivity {

    private WebView wv_party;
    private ProgressBar pb_party;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content layout, which must happen before findViewById in bindViews can find the
        // web view and progress bar.
        setViewTitleAndLoad(R.layout.activity_party_web_view);
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Null if the launcher passed no "url" extra; it is passed straight to loadUrl.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    private void bindViews() {
        wv_party = (WebView) findViewById(R.id.wv_party);
        pb_party = (ProgressBar) findViewById(R.id.pb_party);
    }

    private void initDatas() {
        setBaseTitle(title);
        WebSettings setting = wv_party.getSettings();
        // JavaScript is on so that scripted article pages render.
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons stay hidden.
        setting.setDisplayZoomControls(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wv_party.setWebViewClient(new WebViewClient());
        wv_party.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and only 100 hides the bar, so the bar reappears if
                // a later navigation starts loading.
                if (newProgress == 100) {
                    pb_party.setVisibility(View.GONE);
                } else {
                    pb_party.setVisibility(View.VISIBLE);
                    pb_party.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        wv_party.loadUrl(url);
    }
}
