/*
 * Shows one study item: the id passed in the intent and a stored token drive a single authorized
 * GET, and the JSON reply fills a title, a formatted date, a view count and an HTML body. onCreate
 * must run fetchIntent and bindViews before getData, because the request path and header need the
 * id and token, and the asynchronous callback writes into the bound views. A progress dialog
 * covers the request and is dismissed on both success and failure. A reply that cannot be turned
 * into an item falls back to loadNoData.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetpartyInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyDetailActivity extends BaseActivity {
    /**
     * Container that receives the WebView built from the reply's HTML content; a new WebView is
     * appended to it each time a successful reply is handled.
     */
    private LinearLayout ll_partyinfo_detail;//父部件
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_view_num;
    /**
     * Item id read from the intent extra "party_info_id"; it becomes the last path segment of the
     * request.
     */
    private String party_info_id;
    /**
     * Token read from SpUtils under the key "token" (default null) and sent as the Authorization
     * header.
     */
    private String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_study_detail);
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void initData() {
        setBaseTitle(" 学习详情");
    }

    private void getData() {
        // The item id is appended as a path segment, e.g. an id of 42 yields getpartyInfo + "/42".
        String path = ConstantUtils.getpartyInfo + "/" + party_info_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils utils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        utils.send(HttpRequest.HttpMethod.GET,
                path,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        UtilLog.e("tag", e.toString());
                        ToastUtils.shortgmsg(context, "网络异常,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        UtilLog.e("tag", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws JSONException when "errcode" or "msg" is absent.
                            // That exception is printed by the catch below, which then shows
                            // the no-data view.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (msg != null) {
                                UtilLog.e("tag", "msg" + msg);
                                // The "msg" string is itself JSON that JsonUtils.ToGson maps to a
                                // GetpartyInfo; a null result shows the no-data view instead of
                                // the content.
                                GetpartyInfo party = JsonUtils.ToGson(msg, GetpartyInfo.class);
                                if (party != null) {
                                    tv_title.setText((party.title));
                                    // When insert_time is null the date view is left unchanged.
                                    if (party.insert_time != null) {
                                        tv_time.setText((TimeTools.parseTime(party.insert_time, TimeTools.BAR_YMD)));
                                    }
                                    // Concatenating with an empty string turns the count into
                                    // text, so setText takes it as characters and not as a
                                    // resource id.
                                    tv_view_num.setText(("" + party.view_num));
                                    WebView wv_content = new WebView(context);
                                    // The body is rendered as HTML with UTF-8 encoding and a null
                                    // base URL; the settings below, applied after the load call,
                                    // enable JavaScript, pinch zoom without on-screen zoom
                                    // buttons, and a single-column layout.
                                    wv_content.loadDataWithBaseURL(null, party.content, "text/html", "UTF-8", null);
                                    wv_content.getSettings().setJavaScriptEnabled(true);
                                    wv_content.getSettings().setSupportZoom(true);
                                    wv_content.getSettings().setBuiltInZoomControls(true);
                                    wv_content.getSettings().setUseWideViewPort(false);
                                    wv_content.getSettings().setLayoutAlgorithm(
                                            WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    wv_content.getSettings().setDisplayZoomControls(false);
                                    wv_content.setWebChromeClient(new WebChromeClient());

                                    ll_partyinfo_detail.addView(wv_content);
                                } else {
                                    loadNoData();
                                }
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNoData();
                        }
                    }
                });
    }


    private void bindViews() {
        ll_partyinfo_detail = (LinearLayout) findViewById(R.id.ll_partyinfo_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_view_num = (TextView) findViewById(R.id.tv_view_num);
    }

    private void fetchIntent() {
        party_info_id = getIntent().getStringExtra("party_info_id");
        token = SpUtils.getInstance(context).get("token", null);
    }
}
