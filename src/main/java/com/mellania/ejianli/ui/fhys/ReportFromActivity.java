/*
 * Requests a summary report as HTML and shows it in a WebView added to the screen's container.
 * When a rectification id arrives in the intent, only that id is queried at
 * getAcceptanceRectification. Otherwise getAcceptanceRecord is queried with the project group id,
 * plus the room and task ids when present. A progress dialog covers the request and is dismissed
 * in both callbacks.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ReportFromActivity extends BaseActivity {
    String str1;
    private String token;
    private LinearLayout ll_report_from;
    private String project_group_id;
    private String house_delivery_room_id;
    private String individual_acceptan_task_id;
    private String individual_acceptan_rectification_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_report_from);
        setBaseTitle("汇总报表");
        fetchIntent();
        bindViews();
        getData();
    }

    private void bindViews() {
        ll_report_from = (LinearLayout) findViewById(R.id.ll_report_from);
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String url;
        // The rectification id takes priority. When it is present, the room, task and project
        // group ids are not sent at all.
        if (individual_acceptan_rectification_id != null) {
            url = ConstantUtils.getAcceptanceRectification;
            params.addQueryStringParameter("individual_acceptan_rectification_id", individual_acceptan_rectification_id);
        } else {
            url = ConstantUtils.getAcceptanceRecord;
            if (house_delivery_room_id != null) {
                params.addQueryStringParameter("house_delivery_room_id", house_delivery_room_id);
            }
            params.addQueryStringParameter("project_group_id", project_group_id);
            if (individual_acceptan_task_id != null) {
                params.addQueryStringParameter("individual_acceptan_task_id", individual_acceptan_task_id);
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        // Shown before send and dismissed first thing in both onFailure and onSuccess, so it
        // closes whichever way the request ends.
        Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Log.i("F", e.toString());
                ToastUtils.shortgmsg(context, "网络异常,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("S", responseInfo.result.toString());
                String str = responseInfo.result.toString();
                // the server returns the report as an HTML page
                WebView wv_content = new WebView(context);
                // The reply body is loaded as UTF-8 HTML with no base URL. JavaScript, zoom, wide
                // viewport and single-column layout are enabled on the following lines.
                wv_content.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);
                wv_content.getSettings().setJavaScriptEnabled(true);
                wv_content.getSettings().setSupportZoom(true);
                wv_content.getSettings().setBuiltInZoomControls(true);
                wv_content.getSettings().setUseWideViewPort(true);
                wv_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                wv_content.setWebChromeClient(new WebChromeClient());
                // A new WebView is appended on each successful reply. getData runs once, from
                // onCreate, so the container normally holds one.
                ll_report_from.addView(wv_content);
            }
        });
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        project_group_id = intent.getStringExtra("project_group_id");
        individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
        token = SpUtils.getInstance(context).get("token", null);
        individual_acceptan_rectification_id = intent.getStringExtra("individual_acceptan_rectification_id");
        // Logs the task and rectification ids joined by "--". An absent extra prints as "null".
        UtilLog.e("tag", individual_acceptan_task_id + "--" + individual_acceptan_rectification_id);
    }

}
