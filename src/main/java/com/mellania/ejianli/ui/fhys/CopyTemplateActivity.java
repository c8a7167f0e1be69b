/*
 * Shows the page given in the launching Intent's "url" extra inside a WebView, under the given
 * title, with a progress bar while it loads. onCreate reads the extras first, then finds the
 * views, attaches the progress listener, and finally configures and loads the page; each step uses
 * fields set by the one before. The right-hand header button opens RectificationDetailActivity for
 * the rectification id that came in with the Intent.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

public class CopyTemplateActivity extends BaseActivity {

    private String url;
    private WebView wv;
    private ProgressBar pb;
    private String title;
    /**
     * Read from the Intent and only forwarded by onRight1Click; getStringExtra leaves it null if
     * the launcher omitted the extra.
     */
    private String individual_acceptan_rectification_id;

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
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        individual_acceptan_rectification_id = intent.getStringExtra("individual_acceptan_rectification_id");
    }

    /**
     * Passes the stored id on unchanged, so the detail screen sees the same value, possibly null,
     * that this activity received.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, RectificationDetailActivity.class);
        intent.putExtra("individual_acceptan_rectification_id",individual_acceptan_rectification_id);
        startActivity(intent);
    }

    /**
     * Must run after bindViews, because wv is dereferenced here; setRight1Text labels the header
     * button that onRight1Click responds to.
     */
    private void initDatas() {
        setRight1Text("通知");
        setBaseTitle(title);
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);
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
                // At 100 the bar is hidden. Below 100 a bar set GONE is shown again.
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
    }
}
