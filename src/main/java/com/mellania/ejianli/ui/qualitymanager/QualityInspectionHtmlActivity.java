/*
 * Shows an inspection or rectification record page in a WebView and lets the user sign it.
 * onCreate reads the caller's extras and the stored token, binds views and listeners, then sets up
 * and loads the page. The sign extra decides whether the sign button shows, and type "2" selects
 * the rectification title. Tapping sign first asks the server for the user's saved signature. If
 * one exists it is downloaded to a new file, and if the request fails, the signature is empty or
 * the download fails, BaseSignatureActivity is started to draw one. Either route stores the image
 * path in picPath and ends in signature(), which uploads it with patrol_id to an endpoint chosen
 * by type.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量管理巡检页面，基础webView
 */

public class QualityInspectionHtmlActivity extends BaseActivity {
    private TextView tv_sign;
    private String url;
    private WebView web_view;
    /**
     * Request code for BaseSignatureActivity, matched again in onActivityResult.
     */
    private static final int TO_SIGN = 1;
    private ProgressBar pb;
    /**
     * Path of the signature PNG that signature() uploads. It is set either from the drawing
     * screen's "path" result or as the download target.
     */
    private String picPath;
    private String type;// "2" 为整改，其余为检查
    /**
     * Read once from SpUtils under "token" (default ""), and sent as the Authorization header on
     * every request here.
     */
    private String token;
    private String patrol_id;
    /**
     * Taken from the "sign" extra, default false. Only true shows the sign button.
     */
    private boolean sign;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_inspection_html, R.id.rl_top, R.id.web_view);

        // fetchIntent must run before initDatas, which loads url, and before the sign/type checks
        // below. bindViews must run before bindListeners, which attaches listeners to those views.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();

        if (sign) {
            tv_sign.setVisibility(View.VISIBLE);
        } else {
            tv_sign.setVisibility(View.GONE);
        }

        // The null-safe comparison means a missing type extra falls through to the inspection
        // title.
        if ("2".equals(type)) {
            tv_title.setText("整改记录表");
        } else {
            tv_title.setText("检查记录表");
        }
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(this).getString("token", "");

        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        patrol_id = getIntent().getStringExtra("patrol_id");
        sign = getIntent().getBooleanExtra("sign", false);

    }

    /**
     * 相应的initFindViewById
     */
    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        web_view = (WebView) findViewById(R.id.web_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /**
     * 设置webView
     */
    private void initDatas() {
        // JavaScript and DOM storage are enabled so the record page's scripts and web storage work
        // inside the WebView.
        WebSettings setting = web_view.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        setting.setJavaScriptEnabled(true);
        //加载需要显示的网页
        web_view.loadUrl(url);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(true);
        // 显示放大缩小 controler
        setting.setBuiltInZoomControls(true);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setUseWideViewPort(true);
        setting.setSupportZoom(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDomStorageEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setBlockNetworkLoads(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //隐藏滚动条
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setHorizontalScrollBarEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        // Picks the default zoom from the screen density. 240 dpi gets FAR, 160 dpi gets MEDIUM,
        // and any other value, for example 320, gets CLOSE.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        if (density == 240) {
            web_view.getSettings().setDefaultZoom(
                    WebSettings.ZoomDensity.FAR);
        } else if (density == 160) {
            web_view.getSettings().setDefaultZoom(
                    WebSettings.ZoomDensity.MEDIUM);
        } else {
            web_view.getSettings().setDefaultZoom(
                    WebSettings.ZoomDensity.CLOSE);
        }

        setting.setUseWideViewPort(true);
    }

    /**
     * 相应的监听事件
     */
    private void bindListeners() {

        iv_back.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        //页面加载的监听
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides. Any lower value, for example 40 on a later navigation,
                // shows the bar again if it was hidden and sets it to 40.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (View.GONE == pb.getVisibility())
                        pb.setVisibility(View.VISIBLE);

                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        //以 objc:// 结尾的链接会关闭页面
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith("objc://")) {
                    finish();
                    ToastUtils.shortgmsg(context, "不能保存数据");
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks from any other view id do nothing here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sign:
                getSignature();
                break;
        }
    }

    /**
     * 返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for TO_SIGN starts the upload. A cancelled drawing screen posts
        // nothing and leaves picPath as it was.
        if (requestCode == TO_SIGN && resultCode == RESULT_OK) {
            picPath = data.getStringExtra("path");
            signature();
        }
    }

    /**
     * 请求签名图片
     */
    private void getSignature() {
        // First step of signing: fetch the saved signature record with the user's token, then
        // either download it or fall back to drawing a new one.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request falls back to the drawing screen, so the user can still sign.
                Intent signature = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(signature, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getUserSignature", arg0.result.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(arg0.result);

                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode is compared as a string. On "200" the msg field holds the JSON
                    // parsed into SignatureInfo.
                    if (errcode.equals("200")) {
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils http = new HttpUtils();
                        // No record, or an empty signature URL, means the user has no saved
                        // signature, so one must be drawn.
                        if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                            Intent signature = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(signature, TO_SIGN);
                        } else {
                            // The current millisecond timestamp gives each fetch its own file
                            // under UtilVar.TEMPLATE_SIGNATURE.
                            picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(picPath);
                            // Deleting a same-named file keeps the resume-download flag below from
                            // continuing from stale bytes.
                            if (file.exists()) {
                                file.delete();
                            }
                            //下载签名图片
                            http.download(signatureInfo.getSignature(), picPath, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                                    false, // 不按回复中的文件名重命名，签名图片留在 picPath 提交。
                                    new RequestCallBack<File>() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            Intent signature = new Intent(context, BaseSignatureActivity.class);
                                            startActivityForResult(signature, TO_SIGN);
                                            // picPath is cleared here. The drawing screen's result
                                            // sets it again before any upload.
                                            picPath = "";
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            // The upload starts only after the file is fully
                                            // written to picPath.
                                            signature();
                                        }
                                    });
                        }
                    } else {
                        // A non-"200" answer shows a toast and opens no drawing screen, so nothing
                        // is signed.
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 签名接口
     */
    private void signature() {
        // type "2" posts to the rectification endpoint. Any other value, including null, posts to
        // the patrol endpoint.
        String url_last;
        if ("2".equals(type)) {
            url_last = ConstantUtils.updateRectificationSign;
        } else {
            url_last = ConstantUtils.updatePatrolSign;
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("patrol_id", patrol_id);
        // The signature goes as a multipart file part, so picPath must name an existing image by
        // this point.
        params.addBodyParameter("sign", new File(picPath));
        // The progress dialog is dismissed in both callbacks, so it never outlives the request.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, url_last, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                UtilLog.e("TAG", "" + msg.toString());
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(arg0.result);

                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On success the caller's own intent is returned with RESULT_OK before the
                    // page closes. Any other errcode shows the server's msg text and keeps the
                    // page open for another try.
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "提交成功", true);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg + "", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
