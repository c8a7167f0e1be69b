/*
 * Shows an HTML template in a WebView, fills in project, user and task details, and lets the user
 * sign it. onCreate reads the extras and may first fetch template info for project_task_id.
 * getDatas then downloads the template to htmlPath, or reuses the file if it is already there.
 * initPage fills the text fields, writes the result back to that file and loads it. Signature
 * images are found by img id in htmlStr, downloaded when not yet listed in signPathList, and
 * pushed into the page through its addSignature and addSignature2 functions. Marker URLs from the
 * page call back into Java, and the HTMLOUT bridge saves the page and returns signPathList and
 * htmlPath to the caller.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.bean.SignatureInfo;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板查看
 */
public class BaseTemplateShowActivity extends BaseActivity {
    /**
     * Network address of the template. Its last path segment gives the local file name through
     * getHtmlName, and the rest of it is the base URL for relative signature src values in
     * findAllAreadySignPic.
     */
    private String url;
    private String title;
    private String template_id;
    /**
     * Put in front of the local file name. When the caller sends none, initDatas builds "5_" +
     * template_id + "_", so template_id "12" gives "5_12_".
     */
    private String prefix;
    private String project_task_id;
    /**
     * Local copy of the template, built once in initDatas. initPage and showHTML both overwrite
     * it, and it is handed back to the caller in both result paths.
     */
    private String htmlPath;

    private WebView wv;
    private WebSettings setting;
    private ProgressBar pb;

    /**
     * Missing extra keeps this default, so templates open editable unless the caller passes false.
     */
    private boolean isEditable = true;//传过来的是否是可以编辑模板,默认为可编辑
    /**
     * Set only by the JS alert handler and read by showHTML, which writes the page and finishes
     * only while this is true, then resets it.
     */
    private boolean isSaved = false;//是否保存过
    /**
     * Never null after fetchIntent. Each new signature replaces it with the list from
     * Util.xiaoduiPathListAreadyExsitCurrentFilePath, and the current list goes back to the caller
     * in both onBackPressed and showHTML.
     */
    private List<String> signPathList;//此模板下所有的签名图片的本地路径
    /**
     * Request code that onActivityResult matches for results from BaseSignatureActivity.
     */
    private static int TO_SIGNATURE = 1;
    /**
     * Stays null when there is no project_task_id, the request fails, or errcode is not "200", in
     * which case initPage skips the template fields.
     */
    private TemplateInfor templateInfor;//模板上需要显示的基本信息
    /**
     * Filled by initPage, and findAllAreadySignPic reads it, so initPage must run first; both
     * branches of getDatas keep that order.
     */
    private String htmlStr;//处理后的模板html字符串


    /**
     * 模板文件的处理过程：
     * 1、界面的title、url、template_id、isEditable、signPathList、project_task_id的获取
     * 2、url获取到以后生成本地模板文件的存储路径
     * 3、如果有project_task_id就需要把模板基本信息获取到，如果没有则直接进行5
     * 4、根据返回的信息处理对应的内容
     * 5、直接获取第2步生成的本地文件，进行字符串处理
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);
        // fetchIntent must come before initDatas, which needs title, prefix, url and template_id.
        // bindViews must come before it too, because initDatas configures wv.
        fetchIntent();
        bindViews();
        initDatas();
        // Both branches end in getDatas; getTemplateInfo only adds the template fields before the
        // page is built.
        if (!StringUtil.isNullOrEmpty(project_task_id)) {//有project_task_id的模板需要先获取模板基本信息
            getTemplateInfo();
        } else {
            getDatas();
        }

    }

    /**
     * Requests the template info for project_task_id with the stored token in the Authorization
     * header. Any answer that arrives, success or not, still goes on to getDatas, so a bad reply
     * only leaves the template fields empty. Only a network failure stops here and shows the retry
     * state that onReloadClick handles.
     */
    private void getTemplateInfo() {
        loadStart();
        String url = ConstantUtils.getInspectTemplateInitInfo + "/" + project_task_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        // Cache expiry of zero on this client, so each call asks the server again instead of
        // reusing a cached reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        Log.e("tag", url);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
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
                            // The reply carries errcode and msg. When errcode is "200", msg is
                            // itself JSON text whose "info" member is mapped onto TemplateInfor.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                JSONObject msgObject = new JSONObject(msg);
                                templateInfor = JsonUtils.ToGson(msgObject.getString("info"), TemplateInfor.class);
                                getDatas();
                            } else {
                                getDatas();
                                ToastUtils.shortgmsg(context, "" + msg);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is treated like a failed one: the page is still
                            // built, just without the template fields.
                            e.printStackTrace();
                            getDatas();
                        }
                    }
                });
    }

    /**
     * Retries the same branch as onCreate after a network failure in getTemplateInfo or in the
     * template download.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        //再次拉取数据
        if (!StringUtil.isNullOrEmpty(project_task_id)) {//有project_task_id的模板需要先获取模板基本信息
            getTemplateInfo();
        } else {
            getDatas();
        }
    }


    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
    }

    /**
     * Reads every setting the screen needs from the launching intent. Missing string extras stay
     * null, and the later null checks handle them.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");//网络地址
        title = intent.getStringExtra("title");//界面标题

        template_id = intent.getStringExtra("template_id");//页面对应id
        prefix = intent.getStringExtra("prefix");//页面路径对于的前缀

        isEditable = intent.getBooleanExtra("isEditable", isEditable);//是否可以编辑模板

        // When Util.isListNotNull rejects the extra, an empty list replaces it, so later contains
        // calls and loops always have a list to work on.
        signPathList = (List<String>) intent.getSerializableExtra("signPathList");
        if (!Util.isListNotNull(signPathList))//针对可能有签名的地址列表
        {
            signPathList = new ArrayList<>();
        }
        project_task_id = intent.getStringExtra("project_task_id");
    }

    /**
     * Sets the title, computes htmlPath, and configures the WebView with the JS bridge, the URL
     * router and the alert and progress hooks.
     */
    private void initDatas() {
        //设置界面标题
        if (!StringUtil.isNullOrEmpty(title)) {
            setBaseTitle(title);
        } else {
            setBaseTitle("模板文件");
        }

        //如果前缀为空就去拼装前缀
        if (StringUtil.isNullOrEmpty(prefix)) {
            prefix = "5_" + template_id + "_";
        }

        //定位好文件生成的的路径
        htmlPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + prefix + StringUtil.getHtmlName(url);


        /**************************************************************************************/
        MyJavaScript js = new MyJavaScript();
        setting = wv.getSettings();
        // Script is required: the page reports saves by alert, sends its HTML through HTMLOUT, and
        // receives signatures through addSignature calls.
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        setting.setSupportZoom(true); //设置可以支持缩放
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true); //将图片调整到适合webView的大小
        // The page is always reloaded from the rewritten local file, so a cached copy would show
        // stale fields or signatures.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.addJavascriptInterface(js, "HTMLOUT");

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Catches the page's marker links. Returning true stops the WebView from trying to
            // load them, even when the template is read-only. The order of checks matters: the
            // exact "signatureImg" ending is tested before the contains case, so the single
            // signature gets an empty mark instead of its last letter "g".
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.endsWith("openSignature"))//获取签名
                {
                    boolean canClick = isEditable;
                    if (canClick) {
                        // An empty mark means the single, unlettered signature slot.
                        getSignature("");
                    }
                } else if (url.endsWith("signatureImg"))//签名
                {
                    boolean canClick = isEditable;
                    if (canClick) {
                        getSignature("");
                    }
                } else if (url.contains("signatureImg"))//签名
                {
                    boolean canClick = isEditable;
                    if (canClick) //多个签名节点增加了后缀字母，取最后一个字符作为标记
                    {

                        // Example: a URL ending "signatureImgB" loses the "signatureImg" text, its
                        // last character "B" becomes the mark, and getSignature("B") later targets
                        // the element "signatureImgB".
                        String address = url.replace("signatureImg", "");
                        String finalMark = address.substring(address.length() - 1, address.length());
                        getSignature(finalMark);
                    }
                } else if (url.endsWith("objc://")) {
                    if (isEditable) {
                        // Asks the page to pass its whole html element content, wrapped in a head
                        // tag, to showHTML, which saves it only if a save alert has been seen.
                        wv.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    } else {
                        // Read-only templates have nothing to save, so this marker just closes the
                        // screen.
                        finish();
                    }
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            // Watches page alerts for the save message. Calling super keeps the alert on screen as
            // usual.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                //检测到“已保存”文字代表，模板被保存了
                if ("已保存".equals(message)) {
                    isSaved = true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar set GONE at 100 is switched back to VISIBLE for the next load.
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

    /**
     * Downloads the template only when htmlPath does not exist yet. A template opened before is
     * reused from disk, together with any fields and signatures saved into it. Failure shows the
     * no-network state, and no page is loaded.
     */
    private void getDatas() {
        final HttpUtils httpUtils = new HttpUtils();
        // The parent folder must exist before the download can write htmlPath.
        File file = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(htmlPath);
        boolean exists = file2.exists();
        if (!exists) {
            loadStart();
            //下载数据
            // 参数1：下载的路径
            // 参数2：下载后文件的保存路径
            // 参数3：true代表自动采用断点续传
            // 参数4：true 代表自动根据响应头信息自定义文件名
            // 参数5：下载后回调对象
            httpUtils.download(this.url, htmlPath, true, true, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UtilLog.e("tag", error + "下载html错误" + msg);
                    loadNonet();
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    loadSuccess();
                    // initPage must come first, because downloadSignImage scans the htmlStr that
                    // initPage sets.
                    initPage();
                    downloadSignImage();
                }
            });
        } else {
            // No loading state here, since the local file is read at once.
            initPage();

            //只要文件存在将哪些已经签好的图片加载出来
            downloadSignImage();
        }
    }

    /**
     * 1、获取文件字符串，并替换其中的宏定义成确定的常量
     * 2、将字符串转换成html文件并加载浏览器进行显示
     */
    private void initPage() {
        // Names are HTML-encoded so markup characters cannot break the tag they are placed in; for
        // example, Li "M" becomes Li &quot;M&quot;. A missing preference gives "".
        String userName = htmlEncodeText(SpUtils.getInstance(context).getString("user_name", ""));
        String projectName = htmlEncodeText(SpUtils.getInstance(context).getString("proname", ""));

        BufferedWriter bw = null;
        try {
            // Whole file read into memory; every replacement below works on this string.
            htmlStr = Util.readFile(htmlPath);//内存读取文件
            if (templateInfor != null) //如果模板有基本信息信息，就将其展示出来
            {
                // Each call fills the element whose id equals the field name, but only where that
                // element's text is still empty, so values saved earlier are not replaced.
                htmlStr = operateTempalteVale(htmlStr, "pg_name", templateInfor.pg_name);
                htmlStr = operateTempalteVale(htmlStr, "sgdw_name", templateInfor.sgdw_name);
                htmlStr = operateTempalteVale(htmlStr, "fbdw_name", templateInfor.fbdw_name);
                htmlStr = operateTempalteVale(htmlStr, "jldw_name", templateInfor.jldw_name);
                htmlStr = operateTempalteVale(htmlStr, "fs_name", templateInfor.fs_name);
                htmlStr = operateTempalteVale(htmlStr, "year_name", templateInfor.year_name);
                htmlStr = operateTempalteVale(htmlStr, "moon_name", templateInfor.moon_name);
                htmlStr = operateTempalteVale(htmlStr, "day_name", templateInfor.day_name);
            }
            // The quotes make the match exact, so only an attribute whose value is exactly
            // project_name (or exactly signature) is matched.
            String projectNameKey = "\"project_name\"";
            String userNameKey = "\"signature\"";
            if (htmlStr.contains(projectNameKey)) {
                // Splits at the key and edits the text after the first match. signStartStr is the
                // rest of that opening tag up to its first '>', and signEndStr starts at that '>'.
                // For example, for <input id="project_name" type="text"> they are ' type="text"'
                // and '>'.
                String[] nameSplitarr = htmlStr.split(projectNameKey);
                String repacleStr = nameSplitarr[1];
                int index = repacleStr.indexOf(">");
                String signStartStr = repacleStr.substring(0, index);
                String signEndStr = repacleStr.substring(index, repacleStr.length());
                //在1与index之间要判断是否有子节点，如果没有则直接将String替换添加；如果有子节点则需要找到最后一个位置
                if (!signStartStr.contains("value"))//第一次没有该值
                {
                    if (signStartStr.contains("type"))//针对添加value在文件开始之前以免在最开始的地方添加
                    {
                        // Continuing the example, the tag becomes <input id="project_name"
                        // type="text"  value="P">, so the new attribute stays inside the tag.
                        signStartStr = signStartStr + "  value=" + "\"" + projectName + "\"";
                        htmlStr = nameSplitarr[0] + projectNameKey + signStartStr
                                + signEndStr;
                    } else//说明其中间有子节点此时需要找到value的值是否为空：<>asdasds</>中间的字段是否为时为空，如果为空则在中间添加
                    {
                        // The text between '>' and the next '<' is the element's content, and only
                        // an empty content is filled. For example, <td id="project_name"></td>
                        // gives valueStr "", which yields <td id="project_name">P</td>.
                        int endIndex = signEndStr.indexOf("<");
                        String valueStr = signEndStr.substring(1, endIndex);
                        if (StringUtil.isNullOrEmpty(valueStr)) {
                            htmlStr = nameSplitarr[0] + projectNameKey + signStartStr
                                    + ">" + projectName + signEndStr.substring(1, signEndStr.length());
                        }
                    }
                } else if (signStartStr.contains("value=\"\""))//第一次没有该值
                {
                    if (signStartStr.contains("type"))//针对添加value在文件开始之前以免在最开始的地方添加
                    {
                        // The empty value="" attribute is replaced in place, so no second value
                        // attribute is added.
                        signStartStr = signStartStr.replace("value=\"\"", "value=" + "\"" + projectName + "\"");
                        htmlStr = nameSplitarr[0] + projectNameKey + signStartStr
                                + signEndStr;
                    } else//说明其中间有子节点此时需要找到value的值是否为空：<>asdasds</>中间的字段是否为时为空，如果为空则在中间添加
                    {
                        int endIndex = signEndStr.indexOf("<");
                        String valueStr = signEndStr.substring(1, endIndex);
                        if (StringUtil.isNullOrEmpty(valueStr)) {
                            htmlStr = nameSplitarr[0] + projectNameKey + signStartStr
                                    + ">" + projectName + signEndStr.substring(1, signEndStr.length());
                        }
                    }
                } else//value已有值，不是type节点时在标签内容前插入
                {
                    // With a value attribute already set, only tags without type get the name,
                    // which is put in front of whatever content they already have.
                    if (!signStartStr.contains("type")) {
                        htmlStr = nameSplitarr[0] + projectNameKey + signStartStr
                                + ">" + projectName + signEndStr.substring(1, signEndStr.length());
                    }
                }
            }
            // Same three-case fill as above, for the element keyed "signature", using the user
            // name.
            if (htmlStr.contains(userNameKey)) {
                String[] nameSplitarr = htmlStr.split(userNameKey);
                String repacleStr = nameSplitarr[1];
                int index = repacleStr.indexOf(">");
                String signStartStr = repacleStr.substring(0, index);
                String signEndStr = repacleStr.substring(index, repacleStr.length());
                //在1与index之间要判断是否有子节点，如果没有则直接将String替换添加；如果有子节点则需要找到最后一个位置
                if (!signStartStr.contains("value"))//第一次没有该值
                {
                    if (signStartStr.contains("type"))//针对添加value在文件开始之前以免在最开始的地方添加
                    {
                        signStartStr = signStartStr + "  value=" + "\"" + userName + "\"";
                        htmlStr = nameSplitarr[0] + userNameKey + signStartStr
                                + signEndStr;
                    } else//说明其中间有子节点此时需要找到value的值是否为空：<>asdasds</>中间的字段是否为时为空，如果为空则在中间添加
                    {
                        int endIndex = signEndStr.indexOf("<");
                        String valueStr = signEndStr.substring(1, endIndex);
                        if (StringUtil.isNullOrEmpty(valueStr)) {
                            htmlStr = nameSplitarr[0] + userNameKey + signStartStr
                                    + ">" + userName + signEndStr.substring(1, signEndStr.length());
                        }
                    }
                } else if (signStartStr.contains("value=\"\"")) {
                    if (signStartStr.contains("type"))//针对添加value在文件开始之前以免在最开始的地方添加
                    {
                        signStartStr = signStartStr.replace("value=\"\"", "value=" + "\"" + userName + "\"");
                        htmlStr = nameSplitarr[0] + userNameKey + signStartStr
                                + signEndStr;
                    } else//说明其中间有子节点此时需要找到value的值是否为空：<>asdasds</>中间的字段是否为时为空，如果为空则在中间添加
                    {
                        int endIndex = signEndStr.indexOf("<");
                        String valueStr = signEndStr.substring(1, endIndex);
                        if (StringUtil.isNullOrEmpty(valueStr)) {
                            htmlStr = nameSplitarr[0] + userNameKey + signStartStr
                                    + ">" + userName + signEndStr.substring(1, signEndStr.length());
                        }
                    }
                } else//value已有值，不是type节点时在标签内容前插入
                {
                    if (!signStartStr.contains("type")) {
                        htmlStr = nameSplitarr[0] + userNameKey + signStartStr
                                + ">" + userName + signEndStr.substring(1, signEndStr.length());
                    }
                }
            }
            // The rewritten text replaces the downloaded file, so the WebView loads the filled-in
            // version and later opens start from it.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlPath)));
            char[] buffer = new char[2048];
            BufferedReader br = new BufferedReader(new StringReader(htmlStr));
            int length = 0;
            while ((length = br.read(buffer)) != -1) {
                bw.write(buffer, 0, length);
            }
            bw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        loadSuccess();
        // Loads the local file, not url, so the filled fields and local signature paths are shown.
        wv.loadUrl("file://" + htmlPath);
    }

    /**
     * Null becomes an empty string, so the string building in initPage never adds "null".
     */
    private static String htmlEncodeText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * 替换模板变量
     */
    private String operateTempalteVale(String htmlStr, String tag, String tagValue) {
        String findKey = "id=" + "\"" + tag + "\"";
        if (htmlStr.contains(findKey)) {
            String[] valueArr = htmlStr.split(findKey);
            String startStr;
            String endStr;
            for (int i = 0; i < valueArr.length; i++) {
                if (i == 0) {
                    startStr = valueArr[i];
                    htmlStr = startStr;//获取开始替换的字符串
                } else {
                    endStr = valueArr[i];
                    // This only looks at text up to the first '<', so only the element's own
                    // leading text is checked, not its child elements.
                    String areadyKeyValue = endStr.substring(endStr.indexOf(">") + 1, endStr.indexOf("<"));
                    if (StringUtil.isNullOrEmpty(areadyKeyValue)) {//需要替换
                        if (!StringUtil.isNullOrEmpty(tagValue)) {
                            // quoteReplacement is needed because replaceFirst treats "$" and "\"
                            // in the replacement as group syntax. Example: "A&B" becomes
                            // ">A&amp;B".
                            endStr = endStr.replaceFirst(">", java.util.regex.Matcher.quoteReplacement(">" + TextUtils.htmlEncode(tagValue)));//第一次出现的替换，用于替换标签id到下个标签最近的key值，避免子节点
                            htmlStr = htmlStr + findKey + endStr;//获取携带了id标签而且还带了以前标签的字符串
                        } else {
                            htmlStr = htmlStr + findKey + endStr;//获取携带了id标签而且还带了以前标签的字符串
                        }
                    } else {
                        htmlStr = htmlStr + findKey + endStr;//获取携带了id标签而且还带了以前标签的字符串
                    }
                }
            }
        }
        return htmlStr;
    }

    /**
     * @param url     签名网络图片地址
     * @param markStr 原来签名图片所在的id值
     */
    private void downPicAndLoadWeb(String url, final String markStr) {//下载签名图片并加载到页面中
        HttpUtils httpUtils = new HttpUtils();
        // A null or empty url does nothing, not even the loading state.
        if (!StringUtil.isNullOrEmpty(url)) {
            final String path = UtilVar.TEMPLATE_SIGNATURE + "/" + StringUtil.getHtmlName(url);
            // Removes an earlier copy at the same path so the new download does not build on an
            // old file.
            if (Util.isFilePathExist(path)) {
                File file = new File(path);
                file.delete();
            }

            File parentFile = new File(UtilVar.TEMPLATE_SIGNATURE);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            loadStart();
            //下载数据
            // 参数1：下载的路径
            // 参数2：下载后文件的保存路径
            // 参数3：true代表自动采用断点续传
            // 参数4：false 不按响应头信息改文件名，签名图片留在 path
            // 参数5：下载后回调对象
            httpUtils.download(url, path, true, false, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UtilLog.e("tag", error + "下载html错误" + msg);
                    loadSuccess();
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    loadSuccess();
                    final String filePath = "file://" + path;
                    final File signatureFile = new File(path);
                    // Waits one second before calling into the page. The "?t=" timestamp makes
                    // each image URL different, so the WebView fetches it again instead of reusing
                    // an older image.
                    wv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (signatureFile.exists()) {
                                if ("signatureImg".equals(markStr)) {
                                    wv.loadUrl("javascript:addSignature('" + filePath + "?t=" + System.currentTimeMillis() + "')");
                                } else {
                                    String loadPicUrl = "javascript:addSignature2('" + markStr + "','" + filePath + "?t=" + System.currentTimeMillis() + "')";
                                    wv.loadUrl(loadPicUrl);
                                }
                            }
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 判断签名图片是否需要下载，列表中不包含该文件名时返回true
     *
     * @param netSignName
     * @return
     */
    private boolean isNeedAddSignPath(String netSignName) {
        // True when no entry of signPathList equals netSignName's file name without its extension,
        // and only then does findAllAreadySignPic download that image.
        String fileName = Util.getFileNameNoEx(netSignName);
        return !signPathList.contains(fileName);
    }

    /**
     * 1、查找并下载模板中的签名图片，再把本地已有的签名图片加载到页面中
     */
    private void downloadSignImage() {
        // The downloads started here run on their own and show their images when done, while the
        // loop below at once shows the images already listed in signPathList.
        findAllAreadySignPic();
        for (String path : signPathList) {
            final String filePath = "file://" + path;
            final File signatureFile = new File(path);
            // Lettered ids are checked first because every lettered path also contains
            // "signatureImg". Paths whose file is missing are skipped.
            wv.post(new Runnable() {
                @Override
                public void run() {
                    if (signatureFile.exists()) {
                        String mulMark = getMulMarkFromFilePath(filePath);//判断是否是多签名节点的图片
                        if (!StringUtil.isNullOrEmpty(mulMark)) {
                            String loadPicUrl = "javascript:addSignature2('" + mulMark + "','" + filePath + "?t=" + System.currentTimeMillis() + "')";
                            wv.loadUrl(loadPicUrl);
                        } else if (filePath.contains("signatureImg")) {
                            wv.loadUrl("javascript:addSignature('" + filePath + "?t=" + System.currentTimeMillis() + "')");
                        }
                    }
                }
            });
        }
    }

    /**
     * 通过文件路径获取到签名节点的id属性值，如signatureImgB，没有则返回空字符串
     *
     * @param filePath
     * @return
     */
    private String getMulMarkFromFilePath(String filePath) {
        String mulMark = "";
        for (String markStr : signMulMarkArr) {
            if (filePath.contains(markStr)) {
                mulMark = markStr;
                break;
            }
        }
        return mulMark;
    }

    /**
     * 查找所有已经签好的签名图片区域,以文件形式存储在本地目录TEMPLATE_SIGNATURE地址中
     */
    private void findAllAreadySignPic() {
        String[] signatureArr;
        String markStr;
        String findKey;
        for (int i = 0; i < signMulMarkArr.length; i++) {
            markStr = signMulMarkArr[i];
            findKey = "id=\"" + markStr + "\"";//多签名节点
            // Elements without the id, or whose tag has no src attribute, are skipped.
            if (htmlStr.contains(findKey)) {
                signatureArr = htmlStr.split(findKey);
                if (null != signatureArr && signatureArr.length > 1) {
                    System.out.println(signatureArr[1]);
                    String sinatureAll = signatureArr[1].split(">")[0];
                    if (sinatureAll.contains("src=")) {
                        String imgPath = sinatureAll.split("src=")[1];
                        String imsSrc = imgPath.trim().replaceAll("\"", "").split(">")[0].trim();
                        if (!StringUtil.isNullOrEmpty(imsSrc) && imsSrc.endsWith("/"))//图片后缀带有“/”,存在时去除最后一个“/”
                        {
                            imsSrc = imsSrc.substring(0, imsSrc.length() - 1).trim();
                        }
                        // Removes the last path segment of url to keep its directory, which ends
                        // with "/", so appending imsSrc gives the full image address.
                        String[] urlArr = url.split("/");
                        String imgUrlQianzhui = url.replace(urlArr[urlArr.length - 1], "");
                        String imgUrl = imgUrlQianzhui + imsSrc;
                        if (isNeedAddSignPath(imsSrc)) {//如果已经在签名路径列表中了就不用再下载了
                            downPicAndLoadWeb(imgUrl, markStr);
                        }
                    }
                }
            }
        }
        // The plain id is checked separately. Because findKey includes the closing quote,
        // id="signatureImg" does not match the lettered ids.
        markStr = "signatureImg";
        findKey = "id=\"" + markStr + "\"";
        if (htmlStr.contains(findKey)) {
            signatureArr = htmlStr.split(findKey);
            if (null != signatureArr && signatureArr.length > 1) {
                String sinatureAll = signatureArr[1].split(">")[0];
                if (sinatureAll.contains("src=")) {
                    String imgPath = sinatureAll.split("src=")[1];
                    String imsSrc = imgPath.trim().replaceAll("\"", "").split(">")[0].trim();
                    if (!StringUtil.isNullOrEmpty(imsSrc) && imsSrc.endsWith("/"))//图片后缀带有“/”
                    {
                        imsSrc = imsSrc.substring(0, imsSrc.length() - 1).trim();
                    }
                    String[] urlArr = url.split("/");
                    String imgUrlQianzhui = url.replace(urlArr[urlArr.length - 1], "");
                    String imgUrl = imgUrlQianzhui + imsSrc;
                    if (isNeedAddSignPath(imsSrc)) {//如果已经在签名路径列表中了就不用再下载了
                        downPicAndLoadWeb(imgUrl, markStr);
                    }
                }
            }
        }
    }

    /**
     * Handles the image drawn in BaseSignatureActivity: checks that the returned file exists, adds
     * it to signPathList and shows it in the page. Any other request code, or a result other than
     * RESULT_OK, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == TO_SIGNATURE) {
            if (resultCode == RESULT_OK) {
                final String path = data.getStringExtra("path");
                try {
                    // Opening the file throws if it is missing; FileNotFoundException is an
                    // IOException, so the catch below skips the rest.
                    new FileInputStream(path).close();//确认签名文件存在
                    signPathList = Util.xiaoduiPathListAreadyExsitCurrentFilePath(signPathList, path);
                    final String filePath = "file://" + path;
                    // Cache is turned off again so the new image is read from disk and not from an
                    // earlier load.
                    wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    UtilLog.e("tag", filePath);
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtil.isNullOrEmpty(filePath)) {
                                String mulMark = getMulMarkFromFilePath(filePath);//判断是否是多签名节点的图片
                                if (!StringUtil.isNullOrEmpty(mulMark)) {
                                    String loadPicUrl = "javascript:addSignature2('" + mulMark + "','" + filePath + "?t=" + System.currentTimeMillis() + "')";
                                    wv.loadUrl(loadPicUrl);
                                } else if (filePath.contains("signatureImg")) {
                                    wv.loadUrl("javascript:addSignature('" + filePath + "?t=" + System.currentTimeMillis() + "')");
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * qianzhui is the slot letter ("" for the single slot). This first tries the user's stored
     * signature from the server. If the request fails, the stored signature is empty, or its
     * download fails, it opens BaseSignatureActivity with template_id set to qianzhui +
     * template_id, such as "B12", and the result comes back in onActivityResult. An errcode other
     * than "200" shows only a toast.
     */
    private void getSignature(final String qianzhui)
    {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getUserSignature,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                        intent.putExtra("template_id", qianzhui + template_id);
                        startActivityForResult(intent, TO_SIGNATURE);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("getUserSignature", responseInfo.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (str.equals("200")) {
                                SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    intent.putExtra("template_id", qianzhui+template_id);
                                    startActivityForResult(intent, TO_SIGNATURE);
                                } else {
                                    // Example: qianzhui "B" with template_id "12" gives
                                    // .../signatureImgB12.png. That name contains "signatureImgB",
                                    // so getMulMarkFromFilePath finds the slot again when the
                                    // template is reopened.
                                    final String path = UtilVar.TEMPLATE_SIGNATURE
                                            + "/signatureImg" + qianzhui + template_id + ".png";
                                    File file = new File(path);
                                    // An earlier image for the same slot is removed first so the
                                    // fresh download replaces it.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    httpUtils.download(signature.getSignature(), path, true, false,
                                            new RequestCallBack<File>() {
                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onLoading(long total, long current,
                                                                      boolean isUploading) {
                                                }

                                                @Override
                                                public void onFailure(HttpException error,
                                                                      String msg) {
                                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                                    Intent intent = new Intent(context,
                                                            BaseSignatureActivity.class);
                                                    intent.putExtra("template_id", qianzhui+template_id);
                                                    startActivityForResult(intent, TO_SIGNATURE);
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                                    try {
                                                        // Confirms the downloaded file exists before listing
                                                        // it; if it is missing, the IOException skips the
                                                        // list update and the page call.
                                                        new FileInputStream(path).close();//确认签名文件存在
                                                        final String filePath = "file://" + path;
                                                        signPathList = Util.xiaoduiPathListAreadyExsitCurrentFilePath(signPathList, path);
                                                        UtilLog.e("tag", filePath);
                                                        wv.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // For a lettered slot, picks the id that the path
                                                                // contains and that ends with the same letter. With
                                                                // "B", that is "signatureImgB", which goes to
                                                                // addSignature2.
                                                                if (!StringUtil.isNullOrEmpty(qianzhui)) {
                                                                    for (String markStr : signMulMarkArr)
                                                                        if (filePath.contains(markStr) && markStr.endsWith(qianzhui)) {
                                                                            String loadPicUrl = "javascript:addSignature2('" + markStr + "','" + filePath + "?t=" + System.currentTimeMillis() + "')";
                                                                            wv.loadUrl(loadPicUrl);
                                                                            break;
                                                                        }
                                                                } else {
                                                                    wv.loadUrl("javascript:addSignature('" + filePath + "?t=" + System.currentTimeMillis() + "')");
                                                                }
                                                            }
                                                        });
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }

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
                });
    }

    class MyJavaScript {
        @JavascriptInterface
        public void showHTML(String html) {
            try {
                Log.e("imm", html);
                Log.e("tag", "得到的字符串的个数" + html.length());
                // Without a save alert since the last write, nothing happens and the screen stays
                // open, so unsaved edits are not written to disk.
                if (isSaved) {
                    BufferedWriter bw = null;
                    try {
                        // The page's current HTML, including entered fields and inserted
                        // signatures, replaces the template file, so the next open through
                        // getDatas shows it.
                        bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlPath)));
                        char[] buffer = new char[2048];
                        BufferedReader br = new BufferedReader(new StringReader(html));
                        int length = 0;
                        while ((length = br.read(buffer)) != -1) {
                            bw.write(buffer, 0, length);
                        }
                        bw.flush();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (bw != null) {
                            try {
                                bw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    isSaved = false;//将保存状态更改为未保存
                    //将本次保存完之后的模板文件路径关联更新
                    Intent intent = getIntent();
                    intent.putExtra("signPathList", (Serializable) signPathList);
                    intent.putExtra("htmlPath", htmlPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 多签名节点的id标记
     */
    String[] signMulMarkArr = new String[]{
            "signatureImgB",
            "signatureImgC",
            "signatureImgD",
            "signatureImgE",
            "signatureImgF",
            "signatureImgG",
            "signatureImgH",
            "signatureImgI",
            "signatureImgJ",
            "signatureImgK",
            "signatureImgL",
            "signatureImgM",
            "signatureImgN",
            "signatureImgO",
            "signatureImgP",
            "signatureImgQ",
            "signatureImgR",
            "signatureImgS",
            "signatureImgT",
            "signatureImgU",
            "signatureImgV",
            "signatureImgW",
            "signatureImgX",
            "signatureImgY",
            "signatureImgZ",
    };

    /**
     * The back key is handled entirely by onBackPressed; returning false stops any further key
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaving without saving still returns signPathList and htmlPath, so the caller can track
     * signatures downloaded or drawn here, but under RESULT_CANCELED. super is not called; finish
     * is called directly.
     */
    @Override
    public void onBackPressed() {
        //将本次的模板文件路径关联更新
        Intent intent = getIntent();
        intent.putExtra("signPathList", (Serializable) signPathList);
        intent.putExtra("htmlPath", htmlPath);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Target of the "info" object from getTemplateInfo. Each field name matches an element id that
     * initPage fills, and a null field leaves its element unchanged.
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
