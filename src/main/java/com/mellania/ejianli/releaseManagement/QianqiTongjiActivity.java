/*
 * Shows a statistics report for the project group passed in the "project_group_id" extra. The page
 * is fetched once from onCreate with a GET to ConstantUtils.getAppConstStatics plus "/" and the
 * id, using the stored token as the Authorization header. On success the response body is treated
 * as an HTML page, loaded into a WebView created at that moment, and the WebView is appended to
 * ll_content. There is no refresh path, so showing new data requires opening the activity again.
 */
package com.mellania.ejianli.releaseManagement;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class QianqiTongjiActivity extends BaseActivity
{
    private LinearLayout ll_content;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_qianqitongji);
        setBaseTitle("统计报表");
        fetchIntent();
        bindViews();
        getDatas();
    }

    private void getDatas()
    {
        // The id is part of the path, so a missing extra yields a URL ending in "/null" through
        // Java string concatenation.
        String url = ConstantUtils.getAppConstStatics + "/" + project_group_id;
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException exception, String msg)
            {
                loadNonet();
                UtilLog.e("tag", exception.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // The success state is set before the WebView is built, so a failure inside the
                // try leaves the page marked loaded with only a printed stack trace.
                loadSuccess();
                try
                {
                    UtilLog.e("tag", responseInfo.result.toString());
                    String html = responseInfo.result.toString();
                    // A new WebView is added on every success; since getDatas runs only once from
                    // onCreate, ll_content receives one view.
                    WebView wv_content = new WebView(context);
                    // The body is loaded with a null base URL as UTF-8 HTML; the settings that
                    // follow turn on JavaScript, zoom controls, the wide viewport and
                    // single-column layout.
                    wv_content.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    wv_content.getSettings().setJavaScriptEnabled(true);
                    wv_content.getSettings().setSupportZoom(true);
                    wv_content.getSettings().setBuiltInZoomControls(true);
                    wv_content.getSettings().setUseWideViewPort(true);
                    wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    wv_content.setWebChromeClient(new WebChromeClient());
                    ll_content.addView(wv_content);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindViews()
    {
        // ll_content is the container that receives the WebView once the HTML arrives.
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void fetchIntent()
    {
        project_group_id = getIntent().getStringExtra("project_group_id");
    }
}
