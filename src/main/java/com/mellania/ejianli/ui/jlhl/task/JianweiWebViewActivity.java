package com.mellania.ejianli.ui.jlhl.task;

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
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class JianweiWebViewActivity extends BaseActivity {


    /**
     * Server time from the getTime response. getDatas writes it before initPage runs, and initPage
     * sends it both as the ts parameter and inside the signature.
     */
    private long serverTime;

    private WebView wv;
    /**
     * Alphabet for getRandomCode: 10 digits, 26 lowercase and 26 uppercase letters, 62 characters
     * in all.
     */
    private static String CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    //是否是添加到界面
    private boolean isAdd = false;

    /**
     * Base address of the page; initPage appends a query string starting with "?" directly to it.
     */
    private String url;

    public String project_id;
    public String module_fk_id;
    private String bj_mime_id;
    private String bj_template_id;
    private String template_name;
    public String module_code;
    private ProgressBar pb;

    /**
     * Order matters: bindViews must run before bindListeners and initDatas, which both use wv.
     * getDatas comes last because its callback calls initPage, which loads into the configured
     * WebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);

        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void bindViews() {
        pb = ((ProgressBar) findViewById(R.id.pb_base_webview));
        wv = ((WebView) findViewById(R.id.wv_base_webview));

    }

    /**
     * Missing string extras stay null, and isAdd keeps its false default when the extra is absent.
     */
    private void fetchIntent() {

        Intent intent = getIntent();

        bj_template_id = intent.getStringExtra("bj_template_id");
        template_name = intent.getStringExtra("template_name");
        bj_mime_id = intent.getStringExtra("bj_mime_id");
        isAdd = intent.getBooleanExtra("isAdd", isAdd);
        url = intent.getStringExtra("url");
        project_id = intent.getStringExtra("project_id");
        module_code = intent.getStringExtra("module_code");
        module_fk_id = intent.getStringExtra("module_fk_id");
    }

    /**
     * Turns on JavaScript for the loaded page, and turns on the page's own viewport width with
     * pinch and built-in zoom controls.
     */
    private void initDatas() {
        setBaseTitle(template_name);

        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);//支持缩放
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);

    }

    /**
     * Fetches the server time with the stored token as the Authorization header. The page is
     * loaded only from the success branch, so a failed call leaves the no-network state shown and
     * nothing loaded.
     */
    private void getDatas() {

        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        final HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTime, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseinfo) {
                JSONObject jsonObject;
                JSONObject jsonObjectMessage;
                try {
                    // Expects an object with errcode and msg. On success, msg is itself a JSON
                    // string holding "time", and errcode is read as an integer.
                    jsonObject = new JSONObject(responseinfo.result);
                    String err_code = jsonObject.getString("errcode");
                    String err_message = jsonObject.getString("msg");
                    UtilLog.e("tag", err_message);
                    if (Integer.parseInt(err_code) == 200) {
                        jsonObjectMessage = new JSONObject(err_message);
                        loadSuccess();

                        serverTime = jsonObjectMessage.getLong("time");
                        initPage();

                    } else {

                        loadNonet();
                        ToastUtils.shortgmsg(context, err_message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }


            }
        });


    }

    /**
     * Builds the signed address. Each call draws a new rCode, so the signature changes on every
     * load even when the server time is the same.
     */
    private void initPage() {
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        String rCode = getRandomCode(10);
        String loginid = SpUtils.getInstance(context).getString("loginid", "");

        String adress = null;
        // isAdd chooses the query. An add sends the template id plus optional project_id,
        // module_fk_id and bj_mime_id and always module_code; otherwise only bj_mime_id is sent.
        // Both forms carry project_group_id, keyId (the token), ts, rCode and signature.
        if (isAdd) {
            adress = url + "?bj_template_id=" + bj_template_id + "&project_group_id=" + project_group_id + "&keyId=" + token + "&ts=" + serverTime + "&rCode=" + rCode + "&signature=" + getSignature(rCode, serverTime, loginid);
            if(!StringUtil.isNullOrEmpty(project_id)){
                adress = adress + "&project_id=" + project_id;
            }
            // taskRelevant records whether a module_fk_id was given. With module_fk_id "7" the
            // tail is "&module_fk_id=7&taskRelevant=1"; without it, it is just "&taskRelevant=0".
            if (!StringUtil.isNullOrEmpty(module_fk_id)) {
                adress = adress + "&module_fk_id=" + module_fk_id;
                adress = adress + "&taskRelevant=1";
            } else {
                adress = adress + "&taskRelevant=0";
            }

            if (!StringUtil.isNullOrEmpty(bj_mime_id)) {
                adress = adress + "&bj_mime_id=" + bj_mime_id;
            }
            adress = adress + "&module_code=" + module_code;
        } else {
            adress = url + "?bj_mime_id=" + bj_mime_id + "&project_group_id=" + project_group_id + "&keyId=" + token + "&ts=" + serverTime + "&rCode=" + rCode + "&signature=" + getSignature(rCode, serverTime, loginid);
        }
        UtilLog.e("tag", "当前的地址" + url);
        wv.loadUrl(adress);

    }

    /**
     * 对url　带中文处理
     */
    public static String toUtf8(String url) {
        // Percent-encodes the whole string as UTF-8, so separators such as "?" and "&" become %3F
        // and %26 and spaces become "+". If encoding throws, the input is returned unchanged.
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }


    private void bindListeners() {


        // Shows load progress. Below 100 the bar becomes visible again if it was hidden and takes
        // the value; at 100 it is hidden.
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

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
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith("objc://success")) {
                    Intent intent = new Intent();
                    intent.putExtra("module_code", module_code);
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;

                }
                // Every other address gets the default WebView handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Builds length characters, each chosen by SecureRandom.nextInt(62) from CHARS;
     * getRandomCode(10) yields ten characters such as "a1B2c3D4e5".
     */
    private String getRandomCode(int length) {
        StringBuffer code = new StringBuffer();
        int colLen = CHARS.length();
        for (int i = 0; i < length; i++) {
            char ch = CHARS.charAt(RANDOM.nextInt(colLen));
            code.append(ch);
        }
        return code.toString();
    }

    /**
     * Joins the three values with underscores and hashes the result. For example, rCode
     * "a1B2c3D4e5", ts 12345 and loginid "u01" hash the text "a1B2c3D4e5_12345_u01" into 40 hex
     * characters.
     */
    public String getSignature(String rCode, long ts, String loginid) {

        String buffer = new StringBuffer().append(rCode).append("_").append(ts).append("_").append(loginid).toString();
        return encryptToSHA(buffer);

    }

    /**
     * 对字符串计算SHA-1摘要
     *
     * @param info
     */
    public String encryptToSHA(String info) {
        byte[] digesta = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so a non-ASCII login id is hashed as its
            // bytes in that charset.
            alga.update(info.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byte2hex(digesta);
    }

    /**
     * 将二进制转化为16进制字符串
     *
     * @param b 二进制字节数组
     * @return String
     */
    public static String byte2hex(byte[] b) {
        // Produces lowercase hex, two characters per byte. b & 0xFF turns a signed byte such as -6
        // into 250, giving "fa"; the byte 5 gives "5", which is padded to "05". A 20-byte SHA-1
        // digest therefore becomes 40 characters.
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs;
    }
}
