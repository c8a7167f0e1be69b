package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板详情页面
 *
 */
public class MobanDetailActivity extends BaseActivity {

    private static int TO_SIGNATURE = 1;
    /**
     * Request codes that onActivityResult switches on: TO_SIGN returns a drawn signature path,
     * TO_SIGN2 a path plus suggestion and result text, TO_ZHAOXIANGJI a camera capture written to
     * curentZhaoxianjiPicPath, and TO_MARK_PIC a list of marked image paths.
     */
    private static final int TO_SIGN = 1;
    private static final int TO_SIGN2 = 2;
    private static final int TO_ZHAOXIANGJI = 3;
    private static final int TO_MARK_PIC = 4;
    private WebView wv;
    private String url;
    private String title;
    private String token;
    private WebSettings setting;
    private String project_task_id;
    private String template_id;
    private String task_mime_id;
    private ProgressBar pb;
    private boolean isFromNewBaoyan = false;
    public LayoutInflater inflater;
    private boolean is_need_judge = true;
    /**
     * Local file that holds the downloaded template; initPage rewrites it with header values,
     * showHTML overwrites it with the page the WebView hands back, and submitData uploads it.
     */
    private String htmlPath;
    private String prefix;
    /**
     * When false both floating buttons stay hidden; submitData sets it true after a successful
     * save so the signing buttons can appear.
     */
    private boolean toSign;
    //添加签字单位
    private PopupWindow pw_add_people;
    private TextView tv_submit_add_custom;
    private ListView lv_select_unit;
    private ImageView iv_cancel;
    /**
     * Units the current user may still act on: setUnitData refills it only with rows whose
     * unit_kind contains the user's unit_type and whose user_id is empty. When the server returns
     * no rows, the previous contents are kept.
     */
    private List<SelectUnit.Sign> unit = new ArrayList<SelectUnit.Sign>();
    private SelectUnitAdapter selectUnitAdapter;
    /**
     * Identifies the row chosen in the popup; upLoadData sends it so the uploaded image is tied to
     * that signing unit.
     */
    private String task_instmp_sign_id;
    /**
     * These two are filled only from a TO_SIGN2 result; the other signing paths send whatever they
     * held before, which is null on first use.
     */
    private String suggestion_content;
    private String result_content;
    private String picPath;
    /**
     * Set after a successful save; onBackPressed then returns the new url and task_mime_id to the
     * caller.
     */
    private boolean isbaocun = false;
    private FloatingActionButton fab_qianzi;
    private FloatingActionButton fab_paizhao;
    private MsgBean msgBean;
    private boolean fromList = false;
    private String unit_type;//单位类型
    private String unit_kind;//单位种类
    /**
     * Target file handed to the camera; onActivityResult reads it back and checks that the file
     * exists before offering upload or marking.
     */
    private String curentZhaoxianjiPicPath;
    private TemplateInfor templateInfor;
    /**
     * Raised by the page's save alert and consumed by showHTML, which writes and uploads the page
     * only while it is true and then lowers it.
     */
    private boolean isSaved = false;
    /**
     * Starts true; setUnitData lowers it when any returned sign row already has a user_id. Once
     * false, getDatas skips the download and initDatas loads url straight into the WebView, so no
     * placeholders are filled.
     */
    private boolean isEditable = true;
    private String need_suggestion; //0 不需要填写评价内容 1 需要填写评价内容
    private String suggestion;  //评价结果内容
    private String need_result; //0 不需要填写结果内容 1 需要填写结果内容
    private String result;  //结果
    /**
     * Scratch reference reused by the popup and adapter loops; after a loop it points at the last
     * row visited, not necessarily the selected one.
     */
    private SelectUnit.Sign signUnit = new SelectUnit.Sign();

    /**
     * Layout, extras, views and listeners are set up before loading starts because every loading
     * path ends in callbacks that touch pb, wv and the floating buttons. The branch matches
     * onReloadClick: with a project_task_id the header info comes first, with a task_mime_id the
     * signer list, otherwise the page itself.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_webview_selectsign);
        fetchIntent();
        bindViews();
        bindListeners();
        if (!StringUtil.isNullOrEmpty(project_task_id)) {
            getTemplateInfo();
        } else if (!StringUtil.isNullOrEmpty(task_mime_id)) {
            Log.e("tag", "有task_mime_id =" + task_mime_id);
            setUnitData();
        } else {
            getDatas();
        }

    }


    /**
     * Must run before bindListeners and initDatas, which both use these views.
     */
    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
        fab_qianzi = (FloatingActionButton) findViewById(R.id.fab_qianzi);
        fab_paizhao = (FloatingActionButton) findViewById(R.id.fab_paizhao);
    }

    /**
     * Reads the stored login token and unit_type plus the launch extras and derives htmlPath; it
     * must run before any request, since each one sends token and getDatas writes to htmlPath.
     */
    private void fetchIntent() {
        unit_type = SpUtils.getInstance(getApplicationContext()).get("unit_type", null);
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        Intent intent = getIntent();
        isFromNewBaoyan = intent.getBooleanExtra("isFromNewBaoyan", isFromNewBaoyan);
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        project_task_id = intent.getStringExtra("project_task_id");
        template_id = intent.getStringExtra("template_id");
        task_mime_id = "" + intent.getStringExtra("task_mime_id");
        toSign = intent.getBooleanExtra("toSign", false);

        // prefix is assigned nowhere else, so this branch is taken on the single call from
        // onCreate; with template_id "12" it becomes "5_12_".
        if (StringUtil.isNullOrEmpty(prefix)) {
            prefix = "5_" + template_id + "_";
        }
        // Example: with template_id "12" the path is TEMPLATE_PARENT_PATH + "/5_12_" followed by
        // the name StringUtil.getHtmlName derives from url.
        htmlPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + prefix + StringUtil.getHtmlName(url);
        Log.e("tag", url + "!!!!!!    " + htmlPath);
        is_need_judge = intent.getBooleanExtra("is_need_judge", is_need_judge);
    }

    /**
     * Sets button visibility from unit and configures the WebView. It can run several times: after
     * a download or with isEditable false, then right after a save, and again when the refreshed
     * signer list reaches getDatas, so each call recomputes visibility from the current unit list.
     */
    private void initDatas() {
        setBaseTitle(title);
        fab_qianzi.setMaxHeight(55);
        fab_qianzi.setMaxWidth(55);
        fab_paizhao.setMaxHeight(55);
        fab_paizhao.setMaxWidth(55);
        // Buttons can appear only when signing was requested and unit holds at least one row.
        if (toSign) {
            if (unit != null && unit.size() > 0) {
                List<SelectUnit.Sign> areadySignList = new ArrayList<>();
                List<SelectUnit.Sign> canSignignList = new ArrayList<>();
                List<SelectUnit.Sign> canPaizhaoList = new ArrayList<>();
                // Each row is sorted by sign_type (0 electronic signature, 1 photo, per the
                // popup's own comment) and by user_id: type 0 with a user_id counts as already
                // signed, and an empty user_id counts as waiting for its type.
                for (SelectUnit.Sign currentSign : unit) {
                    if (currentSign.sign_type == 0 && !StringUtil.isNullOrEmpty(currentSign.user_id)) {
                        areadySignList.add(currentSign);
                    }
                    if (currentSign.sign_type == 0 && StringUtil.isNullOrEmpty(currentSign.user_id)) {
                        canSignignList.add(currentSign);
                    } else if (currentSign.sign_type == 1 && StringUtil.isNullOrEmpty(currentSign.user_id)) {
                        canPaizhaoList.add(currentSign);
                    }
                }

                // A signed row leaves only the signature button visible; otherwise each button
                // shows only if a waiting row of its type exists. Example: one unsigned type 0 row
                // and one unsigned type 1 row show both buttons.
                if (areadySignList.size() > 0) {//已经签字
                    fab_paizhao.setVisibility(View.GONE);
                    fab_qianzi.setVisibility(View.VISIBLE);
                    fab_qianzi.show();
                } else {
                    if (canSignignList.size() > 0) {
                        fab_qianzi.setVisibility(View.VISIBLE);
                        fab_qianzi.show();
                    } else {
                        fab_qianzi.setVisibility(View.GONE);
                    }
                    if (canPaizhaoList.size() > 0) {
                        fab_paizhao.setVisibility(View.VISIBLE);
                        fab_paizhao.show();
                    } else {
                        fab_paizhao.setVisibility(View.GONE);
                    }
                }

            } else {
                fab_qianzi.setVisibility(View.GONE);
                fab_paizhao.setVisibility(View.GONE);
            }
        } else {
            fab_qianzi.setVisibility(View.GONE);
            fab_paizhao.setVisibility(View.GONE);
        }

        // The HTMLOUT bridge lets page JavaScript call MyJavaScript.showHTML; JavaScript must be
        // enabled for the injected save call below to run.
        MyJavaScript js = new MyJavaScript();
        setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);// 支持js
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);
        wv.addJavascriptInterface(js, "HTMLOUT");

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isGo = true;
                if (url.endsWith("objc://")) {// 组合可以被oc捕获到的字符串。
                    wv.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    isGo = true;
                } else {
                    // Every other URL gets the default WebViewClient decision.
                    isGo = super.shouldOverrideUrlLoading(view, url);
                }

                return isGo;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                // Only this exact alert text arms isSaved; the alert is still handled by the
                // default implementation.
                if ("已保存".equals(message)) {
                    isSaved = true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    // The bar set to GONE at 100 is shown again for later loads.
                    if (View.GONE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // With isEditable false nothing is downloaded or filled, so the remote page is shown as
        // the server serves it.
        if (!isEditable) {//已经签字的 不需要重新下载页面了
            wv.loadUrl(url);
            Log.e("tag", "!!!!!!!直接打开webview");
        }

    }

    /**
     * 如果模板详情页有project_task_id 则走这个接口
     */
    private void getTemplateInfo() {
        // The cache expiry is set to 0 so that a stored response is not reused and the header
        // values are fetched again.
        loadStart();
        String url1 = ConstantUtils.getInspectTemplateInitInfo + "/" + project_task_id;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Log.e("tag", url1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url1, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag", msg.toString());
                        loadNonet();
                        ToastUtils.shortgmsg(context, getString(R.string.net_error));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            // The msg field is itself JSON text whose info member maps onto
                            // TemplateInfor; after it the chain continues as onCreate would
                            // without a project_task_id.
                            if (errcode.equals("200")) {
                                JSONObject msgObject = new JSONObject(msg);
                                templateInfor = JsonUtils.ToGson(msgObject.getString("info"), TemplateInfor.class);
                                if (!StringUtil.isNullOrEmpty(task_mime_id)) {
                                    setUnitData();
                                } else {
                                    getDatas();
                                }
                            } else {
                                // A non-200 reply shows the server's msg and the retry state; a
                                // malformed body is only logged and leaves the success state set
                                // above.
                                loadNonet();
                                ToastUtils.shortgmsg(context, ""
                                        + msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 点击重新加载
     */
    @Override
    public void onReloadClick() {
        // Restarts the whole loading chain with the same three-way choice as onCreate.
        super.onReloadClick();
        if (!StringUtil.isNullOrEmpty(project_task_id)) {
            getTemplateInfo();
        } else if (!StringUtil.isNullOrEmpty(task_mime_id)) {
            Log.e("tag", "有task_mime_id =" + task_mime_id);
            setUnitData();
        } else {
            getDatas();
        }
    }

    /**
     * 获取页面内容
     */
    private void getDatas() {
        // Only an editable task downloads url to htmlPath; otherwise initDatas alone shows the
        // remote page.
        if (isEditable) {
            HttpUtils httpUtils = new HttpUtils();
            loadStart();
            httpUtils.download(url, htmlPath, false, true,
                    new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            // initDatas must run before initPage so the WebView is configured and
                            // the bridge added before the local file is loaded.
                            initDatas();
                            initPage();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A failed download leaves the retry state; onReloadClick then starts
                            // the chain again.
                            UtilLog.e("tag", error + "下载html错误" + msg);
                            loadNonet();
                        }

                    });
        } else {
            initDatas();
        }


    }

    /**
     * Rewrites the downloaded file in place with the header values and then loads it from disk. A
     * read or write failure is only logged, and the file is still loaded in whatever state it is
     * in.
     */
    @JavascriptInterface
    private void initPage() {
        try {
            String htmlStr = Util.readFile(htmlPath);
            // templateInfor is set only by getTemplateInfo, so without a project_task_id the
            // template is shown unfilled.
            if (templateInfor != null) {
                htmlStr = operateTempalteVale(htmlStr, "pg_name", templateInfor.pg_name);
                htmlStr = operateTempalteVale(htmlStr, "sgdw_name", templateInfor.sgdw_name);
                htmlStr = operateTempalteVale(htmlStr, "fbdw_name", templateInfor.fbdw_name);
                htmlStr = operateTempalteVale(htmlStr, "jldw_name", templateInfor.jldw_name);
                htmlStr = operateTempalteVale(htmlStr, "fs_name", templateInfor.fs_name);
                htmlStr = operateTempalteVale(htmlStr, "year_name", templateInfor.year_name);
                htmlStr = operateTempalteVale(htmlStr, "moon_name", templateInfor.moon_name);
                htmlStr = operateTempalteVale(htmlStr, "day_name", templateInfor.day_name);

            }
            // The filled text replaces the file's content in 2048-character chunks before the
            // WebView reads it, so the loadUrl below shows the inserted values.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(htmlPath)));
            char[] buffer = new char[2048];
            BufferedReader br = new BufferedReader(
                    new StringReader(htmlStr));
            int length;
            while ((length = br.read(buffer)) != -1) {
                bw.write(buffer, 0, length);
            }
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadSuccess();
        wv.loadUrl("file://" + htmlPath);
    }

    /**
     * Fills the text of each element whose id attribute equals tag, but only where that text is
     * empty, by splitting on id="tag" and rebuilding the string. Segment 0 is copied as is; every
     * later segment has the key put back in front of it.
     */
    private String operateTempalteVale(String htmlStr, String tag, String tagValue) {
        String findKey = "id=\"" + tag + "\"";
        // Without the key the input is returned untouched.
        if (htmlStr.contains(findKey)) {
            String[] valueArr = htmlStr.split(findKey);
            for (int i = 0; i < valueArr.length; i++) {
                if (i == 0) {
                    String startStr = valueArr[i];
                    htmlStr = startStr;
                } else {
                    String endStr = valueArr[i];
                    // The text between the segment's first '>' and first '<' is the element's
                    // current content. Example: <span id="pg_name"></span> splits into "<span "
                    // and "></span>"; indices 0 and 1 give an empty content, so with "A" the
                    // result is <span id="pg_name">A</span>, while a span already holding "B"
                    // stays unchanged.
                    String areadyKeyValue = endStr.substring(endStr.indexOf(">") + 1, endStr.indexOf("<"));
                    if (StringUtil.isNullOrEmpty(areadyKeyValue)) {
                        if (!StringUtil.isNullOrEmpty(tagValue)) {
                            // Only the first '>' of the segment, the one closing the opening tag,
                            // gets the value inserted after it.
                            endStr = endStr.replaceFirst(">", ">" + tagValue);
                            htmlStr = htmlStr + findKey + endStr;
                        } else {
                            htmlStr = htmlStr + findKey + endStr;
                        }
                    } else {
                        htmlStr = htmlStr + findKey + endStr;
                    }
                }
            }
        }
        return htmlStr;
    }

    /**
     * Each button rebuilds its list from unit at click time, so it reflects the latest setUnitData
     * refresh: the signature button offers unsigned type 0 rows, the photo button unsigned type 1
     * rows.
     */
    private void bindListeners() {
        fab_qianzi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<SelectUnit.Sign> canSignignList = new ArrayList<>();
                for (SelectUnit.Sign currentSign : unit) {
                    if (currentSign.sign_type == 0 && StringUtil.isNullOrEmpty(currentSign.user_id)) {
                        canSignignList.add(currentSign);
                    }
                }
                showUnitList(canSignignList);
            }
        });

        fab_paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<SelectUnit.Sign> canPaizhaoList = new ArrayList<SelectUnit.Sign>();
                for (SelectUnit.Sign currentSign : unit) {
                    if (currentSign.sign_type == 1 && StringUtil.isNullOrEmpty(currentSign.user_id)) {
                        canPaizhaoList.add(currentSign);
                    }
                }
                showUnitList(canPaizhaoList);
            }

        });
    }

    // 请求可以签字的单位
    private void setUnitData() {
        // Fetches the sign rows for task_mime_id and follows every 200 reply with getDatas, so the
        // page loads whether or not any row matched; a non-200 reply only shows msg and leaves the
        // page unloaded.
        loadStart();
        String url1 = ConstantUtils.getInspectTemplateSigns + "/" + task_mime_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Log.e("tag", url1);
        httpUtils.send(HttpRequest.HttpMethod.GET, url1, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        try {
                            loadSuccess();
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                // msg is the JSON text of a SelectUnit whose signs list holds one
                                // entry per signing unit.
                                SelectUnit selectUnit = JsonUtils.ToGson(msg, SelectUnit.class);
                                if (selectUnit.signs != null && selectUnit.signs.size() > 0) {
                                    unit.clear();
                                    for (int i = 0; i < selectUnit.signs.size(); i++) {
                                        SelectUnit.Sign sign = selectUnit.signs.get(i);
                                        // unit_kind ends up holding the last row's kind; the match
                                        // below uses each row's own value as it is read.
                                        unit_kind = sign.unit_kind;
                                        // One signed row, even of another unit kind, switches this
                                        // visit to the no-download path in getDatas.
                                        if (!StringUtil.isNullOrEmpty(selectUnit.signs.get(i).user_id)) {
                                            isEditable = false;
                                        }
                                        if (unit_kind.contains(unit_type) && StringUtil.isNullOrEmpty(sign.user_id)) {//单位种类包含该用户的unit_type
                                            unit.add(sign);//未签字的单位存到待签列表
                                        }
                                    }
                                }
                                getDatas();

                            } else {

                                ToastUtils.shortgmsg(context, ""
                                        + msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    }
                });

    }

    // 向服务端提交数据
    private void submitData() {
        // Uploads the file at htmlPath; the query parameters tie it to the project task and
        // template, and a task_mime_id of "0" asks the server for a new record instead of updating
        // one.
        String save_url = ConstantUtils.saveInspectTemplateV2;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_task_id", project_task_id);
        params.addQueryStringParameter("template_id", template_id);
        if (!StringUtil.isNullOrEmpty(task_mime_id)) {
            params.addQueryStringParameter("task_mime_id", task_mime_id);
        } else {
            params.addQueryStringParameter("task_mime_id", "0");//创建
        }
        // htmlPath must already hold the page written by showHTML, since this request sends the
        // file as it is on disk.
        params.addBodyParameter("file", new File(htmlPath));
        final Dialog dialog = Util.createProgressDialog(context, "正在保存...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, save_url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag", msg.toString());
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "保存失败", false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Log.e("tag", responseInfo.result.toString());

                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            // The reply's msg carries the stored page address and its
                            // task_mime_id; both replace the local values so later loads and
                            // signing refer to the saved record.
                            if (errcode.equals("200")) {
                                ToastUtils.imgmsg(context, "上传成功", true);
                                isbaocun = true;
                                msgBean = new MsgBean();
                                msgBean = JsonUtils.ToGson(msg, MsgBean.class);
                                task_mime_id = msgBean.task_mime_id;
                                url = msgBean.mime;

                                // Signing is enabled and the signer list fetched for the new id;
                                // initDatas runs at once with the old unit list and again when
                                // setUnitData reaches getDatas.
                                toSign = true;
                                setUnitData();
                                initDatas();
                            } else {

                                ToastUtils.imgmsg(context, "上传失败", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a fresh popup over the given rows on every call, dims the activity while it shows,
     * and on submit routes the chosen row to the matching signing path.
     */
    private void showUnitList(final List<SelectUnit.Sign> currentUnitList) {
        pw_add_people = new PopupWindow(getApplicationContext());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHight = wm.getDefaultDisplay().getHeight();
        Log.e("tag", screenHight + "   " + screenWidth);

        // 设置宽高
        pw_add_people.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is 80% of the display width: on a 1080-pixel-wide screen the popup is 864 pixels
        // wide, and its height follows the content.
        pw_add_people.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_select_sigin_unit, null);
        lv_select_unit = (ListView) view.findViewById(R.id.lv_select_unit);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
        selectUnitAdapter = new SelectUnitAdapter(context, currentUnitList);
        lv_select_unit.setAdapter(selectUnitAdapter);

        // Lowering the window alpha to 0.7 dims the page behind the popup; the dismiss listener
        // and the cancel button set it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        pw_add_people.setContentView(view);
        pw_add_people.setBackgroundDrawable(new BitmapDrawable());

        // 设置是否获取焦点
        pw_add_people.setFocusable(false);
        // 设置是否点击外围消失
        pw_add_people.setOutsideTouchable(true);

        // 设置显示的位置
        pw_add_people.showAtLocation(wv, Gravity.CENTER, 0, 0);
        pw_add_people.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 此处在popupwindow消失的时候恢复透明度
                Util.setScreenAlpha(MobanDetailActivity.this, 1f);
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_add_people.dismiss();
                Util.setScreenAlpha(MobanDetailActivity.this, 1f);
            }
        });

        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Because the adapter keeps at most one row selected, the loop yields that row. If
                // no row is selected, nothing happens and the popup stays open.
                int signType = 0;
                boolean picked = false;
                for (int i = 0; i < currentUnitList.size(); i++) {
                    signUnit = currentUnitList.get(i);
                    if (signUnit.isSelected) {
                        task_instmp_sign_id = currentUnitList.get(i).task_instmp_sign_id;
                        need_result = currentUnitList.get(i).need_result;  //0 不需要 1需要
                        need_suggestion = currentUnitList.get(i).need_suggestion; //0 不需要 1需要
                        result = currentUnitList.get(i).result;
                        suggestion = currentUnitList.get(i).suggestion;
                        signType = currentUnitList.get(i).sign_type;  //签字方式 0表示电子签名模式 1表示拍照模式
                        picked = true;
                    }
                }
                if (!picked) {
                    return;
                }
                pw_add_people.dismiss();
                // Type 0 rows sign electronically: with no result and no suggestion required the
                // signature is fetched at once; any other flag value, including null, opens
                // SignSuggestionActivity with pageType 0, which returns through TO_SIGN2.
                if (signType == 0) {    //电子签名方式
                    if ("0".equals(need_result) && "0".equals(need_suggestion)) {//0 ==>0
                        getSignature();
                    } else {
                        Intent intent = new Intent(context, SignSuggestionActivity.class);
                        intent.putExtra("need_suggestion", "" + need_suggestion); //0不需要 1需要
                        intent.putExtra("suggestion", "" + suggestion);
                        intent.putExtra("need_result", "" + need_result);
                        intent.putExtra("result", "" + result);
                        intent.putExtra("pageType", 0);
                        startActivityForResult(intent, TO_SIGN2);
                    }
                } else {    //拍照签字方式
                    // Type 1 rows with nothing to write go straight to the camera; otherwise the
                    // suggestion screen opens with pageType 1 and also returns through TO_SIGN2.
                    if ("0".equals(need_result) && "0".equals(need_suggestion)) {//0 ==>0
                        // The photo goes to external storage, so the mounted state is checked
                        // first and the DCIM folder created if absent.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                            String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/DCIM";
                            File file3 = new File(defaultPath);
                            if (!file3.exists()) {
                                file3.mkdirs();
                            }

                            // Each capture gets a new name from the current time, such as DCIM/1_
                            // followed by the milliseconds and .jpg, so earlier photos are not
                            // overwritten; the camera writes to this file through EXTRA_OUTPUT.
                            curentZhaoxianjiPicPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/DCIM/1_" + System.currentTimeMillis() + ".jpg";
                            File out = new File(curentZhaoxianjiPicPath);
                            Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                            Uri uri = Uri.fromFile(out);
                            intent2.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                            startActivityForResult(intent2, TO_ZHAOXIANGJI);
                        } else {
                            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent intent = new Intent(context, SignSuggestionActivity.class);
                        intent.putExtra("need_suggestion", "" + need_suggestion); //0不需要 1需要
                        intent.putExtra("suggestion", "" + suggestion);
                        intent.putExtra("need_result", "" + need_result);
                        intent.putExtra("result", "" + result);
                        intent.putExtra("pageType", 1);
                        startActivityForResult(intent, TO_SIGN2);
                    }
                }
            }
        });

    }

    /**
     * Signature results need a returned Intent carrying the image path; TO_SIGN2 also carries the
     * suggestion and result text that upLoadData sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_SIGN:
                    picPath = data.getStringExtra("path");
                    upLoadData(picPath);
                    break;
                case TO_SIGN2:
                    picPath = data.getStringExtra("path");
                    suggestion_content = data.getStringExtra("suggestion_content");
                    result_content = data.getStringExtra("result_content");
                    upLoadData(picPath);
                    break;

                default:
                    break;
            }

        }
        // The camera result is checked outside the data check because the photo is found through
        // curentZhaoxianjiPicPath, not through anything in the returned Intent.
        if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
            File out = new File(curentZhaoxianjiPicPath);
            if (out.exists()) {
                ToastUtils.shortgmsg(context, "拍摄成功");
                try {
                    // The first listener uploads the photo as taken; the second opens
                    // BasePicMarkActivity on it, whose result arrives as TO_MARK_PIC. An exception
                    // while showing the dialog is ignored.
                    Util.showDialog(context, "是否标记图片?",
                            "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upLoadData(curentZhaoxianjiPicPath);
                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", curentZhaoxianjiPicPath);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });
                } catch (Exception e) {
                }


            }
        } else if (requestCode == TO_MARK_PIC && resultCode == RESULT_OK) {
            // Only the first path of the returned list is uploaded.
            List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
            String path = picPathList.get(0);
            upLoadData(path);
        }
    }

    /**
     * Posts one image for the chosen task_instmp_sign_id with the current suggestion and result
     * text; a 200 reply leaves through onBackPressed, so the caller still receives the save extras
     * if this visit saved.
     */
    private void upLoadData(String filePath) {

        String url = ConstantUtils.signInspectTemplate;
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("task_instmp_sign_id", task_instmp_sign_id);
        params.addQueryStringParameter("suggestion_content", suggestion_content);
        params.addQueryStringParameter("result_content", result_content);
        params.addBodyParameter("file", new File(filePath));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e("tag", msg.toString());
                        dialog.dismiss();
                        ToastUtils.longmsg(getApplicationContext(), "上传失败");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            if (errcode.equals("200")) {
                                ToastUtils.longmsg(getApplicationContext(), "上传成功");
                                onBackPressed();
                            } else {

                                ToastUtils.longmsg(getApplicationContext(), "" + msg.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * Lists the given rows and keeps at most one selected: tapping a selected row clears every
     * row, tapping another row selects it alone.
     */
    private class SelectUnitAdapter extends BaseListAdapter<SelectUnit.Sign> {
        public SelectUnitAdapter(Context context, List<SelectUnit.Sign> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_select_unit_sign, null);
                holder.tv_send_to_user_name = (TextView) convertView.findViewById(R.id.tv_send_to_user_name);
                holder.ll_send_user = (LinearLayout) convertView.findViewById(R.id.ll_send_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check image is looked up on each bind rather than kept in ViewHolder, and its
            // selected state mirrors the row's isSelected flag.
            holder.tv_send_to_user_name.setText(list.get(position).title);
            ImageView iv_user_checked = (ImageView) convertView.findViewById(R.id.iv_user_checked);
            if (list.get(position).isSelected) {
                iv_user_checked.setSelected(true);
            } else {
                iv_user_checked.setSelected(false);
            }

            holder.ll_send_user.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example with rows A, B and C and A selected: tapping A leaves none selected,
                    // tapping C leaves only C; notifyDataSetChanged then redraws the check marks.
                    if (list.get(position).isSelected) {
                        for (int i = 0; i < list.size(); i++) {
                            signUnit = list.get(i);
                            signUnit.isSelected = false;
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            signUnit = list.get(i);
                            if (i == position) {
                                signUnit.isSelected = true;
                            } else {
                                signUnit.isSelected = false;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the row views found when a row is first inflated so that recycled rows skip those
     * lookups.
     */
    static class ViewHolder {
        public LinearLayout ll_send_user;
        public TextView tv_send_to_user_name;
        public ImageView iv_user_checked;
    }

    /**
     * Exposed to the page as HTMLOUT; the JavascriptInterface annotation is what lets page
     * JavaScript call showHTML on Android 4.2 and later.
     */
    class MyJavaScript {

        @JavascriptInterface
        public void showHTML(String html) {
            try {
                Log.e("imm", html);
                Log.e("tag", "得到的字符串的个数" + html.length());
                if (isSaved) {
                    try {
                        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                                new FileOutputStream(htmlPath)));
                        char[] buffer = new char[2048];
                        BufferedReader br = new BufferedReader(
                                new StringReader(html));
                        int length;
                        while ((length = br.read(buffer)) != -1) {
                            bw.write(buffer, 0, length);
                        }
                        bw.flush();
                        bw.close();
                        // submitData runs only after the file is flushed and closed, so the upload
                        // reads the complete page.
                        submitData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isSaved = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * RESULT_OK is returned in both branches; only the extras tell the caller whether a save
     * happened during this visit.
     */
    @Override
    public void onBackPressed() {
        // msgBean is set together with isbaocun in submitData, so it is non-null
        // whenever this branch runs.
        if (isbaocun) {
            Intent intent = new Intent();
            intent.putExtra("isbaocun", isbaocun);
            intent.putExtra("url", "" + msgBean.mime);
            intent.putExtra("task_mime_id", "" + msgBean.task_mime_id);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Shape of the save reply's msg as read by JsonUtils.ToGson: mime becomes the new url and
     * task_mime_id the record id.
     */
    public class MsgBean {
        public String mime;
        public String task_mime_id;
    }

    /**
     * Prefers the user's stored signature image: it is downloaded to a new file and uploaded. If
     * there is none, or the lookup or download fails, BaseSignatureActivity is opened and its
     * TO_SIGN result is uploaded instead; a non-200 reply only shows a toast.
     */
    private void getSignature() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        //use the old signature if this signature is not null
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // The download writes to this timestamped path and its success
                            // callback uploads picPath; any existing file of the same name is
                            // removed first.
                            picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(picPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signature.getSignature(), picPath, true, false, new RequestCallBack<File>() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    upLoadData(picPath);
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                }
                            });
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }
        });
    }


    /**
     * Header values from getTemplateInfo; initPage writes each field into the element whose id has
     * the same name, so a field name must match the template's id to be filled.
     */
    private class TemplateInfor implements Serializable {
        public String pg_name;
        public String sgdw_name;
        public String fbdw_name;
        public String jldw_name;
        public String fs_name;
        public String year_name;
        public String moon_name;
        public String day_name;
    }
}
