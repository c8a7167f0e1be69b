/*
 * Opens a report page in a WebView, choosing the address from the "from" extra. fetchIntent takes
 * url from the "report" field nested inside a raw "result" response. For "from_inform_report" it
 * instead builds the notice statistics page from whichever filter extras were passed. initDatas
 * sets the title from "from" and shows the no-data state when no url was found. Otherwise it loads
 * the page with JavaScript enabled.
 */
package com.mellania.ejianli.ui.personnel;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计报表网页：调用方用 "from" 说明来源。
 * "from_measure_huizong"：实测实量汇总，"result" 是报表接口的原始返回，msg 中的 "report" 是报表地址；
 * "from_inform_report"：通知统计，打开通知统计页，查询串是调用方给的筛选条件（没给的条件不带）；
 * "department"（门禁部门统计，带 DeptID、date）没有给出报表地址时显示暂无数据。
 */
public class DoorWebDepartmentActivity extends BaseActivity {

    private WebView wv_file_web;
    private String from;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_file_web);
        fetchIntent();
        bindViews();
        initDatas();
    }

    private void fetchIntent() {
        from = getIntent().getStringExtra("from");
        String result = getIntent().getStringExtra("result");
        if (!StringUtil.isNullOrEmpty(result)) {
            try {
                String msg = new JSONObject(result).getString("msg");
                // "result" is a JSON object whose "msg" is JSON text, so it is parsed twice. A
                // missing "report" leaves url without an address, which initDatas treats as no
                // data.
                url = new JSONObject(msg).optString("report");
            } catch (JSONException e) {
                UtilLog.e("tag", "报表地址解析失败" + result);
            }
        }
        // For the notice report, the url built here replaces any address taken from "result".
        if ("from_inform_report".equals(from)) {
            Uri.Builder page = Uri.parse(ConstantUtils.getExtraNoticeProjectStatics).buildUpon();
            for (String key : new String[]{"project_group_id", "dateType", "startDate", "endDate", "year",
                    "monthOrWeek", "specialty", "status", "unit_id", "reportType", "notice_type"}) {
                // get accepts an extra of any type, so an int is appended through String.valueOf.
                // Keys the caller did not pass are skipped, and appendQueryParameter encodes each
                // value.
                Object value = getIntent().getExtras().get(key);
                if (value != null) {
                    page.appendQueryParameter(key, String.valueOf(value));
                }
            }
            url = page.build().toString();
        }
    }

    private void bindViews() {
        wv_file_web = (WebView) findViewById(R.id.wv_file_web);
    }

    private void initDatas() {
        if ("from_inform_report".equals(from)) {
            setBaseTitle("通知统计");
        } else if ("department".equals(from)) {
            setBaseTitle("部门统计");
        } else {
            setBaseTitle("统计报表");
        }
        // This check covers a missing "result", a parse failure, an absent "report", and the
        // "department" case when no address came with it.
        if (StringUtil.isNullOrEmpty(url)) {
            loadNoData();
            return;
        }
        WebSettings settings = wv_file_web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        wv_file_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv_file_web.loadUrl(url);
    }
}
