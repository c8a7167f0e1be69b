/*
 * Shows the server's search results for task documents as a paged list and opens whichever
 * document the user taps. onCreate reads the token and search filters first, then builds the list,
 * wires the listeners and fetches page one. Each further page comes from onLoadMore calling
 * getData, which works out the page number from how many entries the shared files list already
 * holds and appends the new ones. Taps open web entries directly and offer a two-button dialog for
 * every other type, where Word files are downloaded before opening. The paths of those downloads
 * are kept in downPathList so onDestroy can delete them.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.updatehistorydata.FileAboutFileActivity;
import com.mellania.ejianli.base.project.updatehistorydata.HistoryDataWebViewActivity;
import com.mellania.ejianli.bean.WorkDataSearchInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDataSearchActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xlv_data_search;
    /**
     * pageIndex is not kept as a running counter; getData recomputes it from files.size() before
     * each request and again after each append. pageSize is sent to the server, while the page
     * arithmetic and the end-of-data check in getData use the literal 20, which matches this
     * value.
     */
    private int pageIndex = 1, pageSize = 20;
    /**
     * Read from SpUtils in fetchIntent with a null default and sent unchanged as the Authorization
     * header of every list request.
     */
    private String token;
    private String project_id;// 项目id
    private String project_group_id;// 项目group_id
    private String template_type_id;// 资料id
    private String originated;// 来源
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String key;// 关键字

    /**
     * Holds every loaded entry in server order. The adapter and the click handler both index it
     * directly, and it only grows by appends except when onLoadMore clears it.
     */
    private List<WorkDataSearchInfo.File> files = new ArrayList<WorkDataSearchInfo.File>();
    private WorkdDataSearchAdapter workdDataSearchAdapter;
    /**
     * Absolute paths of Word files saved by successful downloads; onDestroy deletes each one that
     * still exists.
     */
    private List<String> downPathList = new ArrayList<String>();
    ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // fetchIntent must run before getData because the request needs the token and filters, and
        // bindViews must come before bindListener and initData, which both use xlv_data_search.
        super.onCreate(savedInstanceState);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void bindViews() {
        setViewTitleAndLoad(R.layout.activity_data_search_list);
        xlv_data_search = (XListView) findViewById(R.id.xlv_data_search);

    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = this.getIntent();
        // Any of these extras may be null when the caller omits it. getData adds startTime,
        // endTime and key only when they are non-null, but always adds project_id and
        // template_type_id.
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
        template_type_id = intent.getStringExtra("template_type_id");
        originated = intent.getStringExtra("originated");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        key = intent.getStringExtra("key");
    }


    private void initData() {
        // Only loading more by pulling up is enabled. Pull-to-refresh is switched off, which is
        // why onRefresh can stay empty.
        xlv_data_search.setPullLoadEnable(true);
        xlv_data_search.setPullRefreshEnable(false);
        xlv_data_search.setPullLoadFinish();
        setBaseTitle("任务资料搜索结果");
    }


    private void bindListener() {
        xlv_data_search.setXListViewListener(this);

        xlv_data_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the files index, so position 1 maps to
                // files.get(0).
                final WorkDataSearchInfo.File file = files.get(position - 1);
                final String path = file.mime;
                final String type = file.type;
                final String task_mime_id = file.task_mime_id;
                // Types "5" and "15" open in the in-app web view, using the entry's mime string as
                // the URL, and no choice dialog is shown for them.
                if ("5".equals(type) || "15".equals(type)) {//网页
                    Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                    intent.putExtra("url", path);//网页路径
                    intent.putExtra("task_mime_id", task_mime_id);//网页id
                    intent.putExtra("title", "网页浏览");
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else {


                    // The first button opens the file according to its type, and the second shows
                    // its related attachments through FileAboutFileActivity. Both read values
                    // captured as finals from the tapped row, so they are unaffected by later list
                    // changes.
                    Util.showDialog(context, "选择打开方式", "下载查看", "查看相关附件", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type "1" hands a one-item list to the full-screen picture viewer,
                            // starting at index 0.
                            if ("1".equals(type)) {
                                ArrayList<String> urlList = new ArrayList<String>();
                                urlList.add(path);

                                Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);

                                Bundle imgBundle = new Bundle();
                                imgBundle.putSerializable("imgPath", urlList);
                                imgBundle.putInt("startIndex", 0);

                                imgintent.putExtras(imgBundle);

                                startActivity(imgintent);

                            } else if ("2".equals(type)) {

                                Intent openIntent = new Intent("android.intent.action.VIEW");
                                openIntent.setDataAndType(Uri.parse(path), "video/*");
                                Util.openSanfangIntent(context, openIntent);


                            } else if ("3".equals(type)) {


                                Intent openIntent = new Intent();
                                openIntent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(path);
                                openIntent.setData(content_url);
                                Util.openSanfangIntent(context, openIntent);


                            } else if ("11".equals(type)) {//pdf
                                // PDFs open inside the app; the viewer receives the remote path
                                // plus the file name to show.
                                Intent openIntent = new Intent(context, BasePDFActivity.class);
                                openIntent.putExtra("url_path", path);
                                openIntent.putExtra("pdf_name", file.name);
                                startActivity(openIntent);
                            } else if ("12".equals(type)) {//word

                                // Word documents are downloaded to local storage first and then
                                // opened from there with the application/msword type.
                                HttpUtils httpUtils = new HttpUtils();
                                File file1 = new File(UtilVar.FILE_PARENT_PATH);
                                if (!file1.exists()) {
                                    file1.mkdirs();
                                }
                                // The local file name is derived from the URL by
                                // StringUtil.getHtmlName. Any file already at that path is deleted
                                // before the download starts.
                                final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
                                File fil = new File(downPath);
                                if (fil.exists()) {
                                    fil.delete();
                                }
                                // The progress dialog is dismissed in both onFailure and
                                // onSuccess, so every finished download closes it.
                                final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
                                dialog.show();
                                httpUtils.download(path, downPath, true, true, new RequestCallBack<File>() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isUploading) {

                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        dialog.dismiss();
                                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                        // The opened path is taken from the file the download
                                        // reports, not from downPath. It is recorded in
                                        // downPathList before the viewer starts, so onDestroy can
                                        // remove it later.
                                        String savedPath = responseInfo.result.getAbsolutePath();
                                        downPathList.add(savedPath);
                                        UtilLog.e("tag", "当前下载的path" + savedPath);
                                        dialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        Uri uri = Uri.fromFile(new File(savedPath));
                                        intent.setDataAndType(uri, "application/msword");
                                        Util.openSanfangIntent(context, intent);

                                    }
                                });
                            } else {
                                Intent openIntent = new Intent();
                                openIntent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(path);
                                openIntent.setData(content_url);
                                Util.openSanfangIntent(context, openIntent);

                            }
                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FileAboutFileActivity.class);
                            intent.putExtra("type", "3");
                            intent.putExtra("task_mime_id", task_mime_id);
                            startActivity(intent);
                        }
                    });


                }

            }
        });

    }

    private void getData() {

        String url = ConstantUtils.taskFilesOfDoc;
        // Example: with 0 entries loaded the request is for page 1, and with 40 it is for page 3.
        // With 25 it would be (25/20)+1 = 2, the page already partly loaded, but by then loading
        // is switched off because the last page held fewer than 20.
        pageIndex = (files.size() / 20) + 1;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("template_type_id", template_type_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        if (startTime != null) {
            params.addQueryStringParameter("startTime", startTime);

        }
        if (endTime != null) {
            params.addQueryStringParameter("endTime", endTime);
        }
        if (key != null) {
            params.addQueryStringParameter("key", key);
        }
        HttpUtils httpUtils = new HttpUtils();
        // The full-screen loading state is shown only for the first page; later pages show no
        // loading state from this activity.
        if (pageIndex == 1) {
            loadStart();
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                        // Any network failure, on any page, switches the screen to the no-network
                        // state.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "没有数据,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("getDocumentMimes", responseInfo.result.toString());
                        Log.e("tag", responseInfo.result.toString());
                        loadSuccess();

                        try {
                            // The response is an envelope. An errcode of "200" marks success, and
                            // msg then holds the JSON text that JsonUtils.ToGson maps onto
                            // WorkDataSearchInfo; for any other errcode, msg is shown in the
                            // toast. A missing errcode or msg throws JSONException and lands in
                            // the catch below.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {// 请求成功

                                WorkDataSearchInfo dataSearchListInfo = JsonUtils.ToGson(msg, WorkDataSearchInfo.class);


                                if (dataSearchListInfo.files != null) {
                                    // An empty page means there are no results when it is the
                                    // first page. Otherwise it marks the end of the list, and
                                    // pulling up is switched off.
                                    if (dataSearchListInfo.files.size() == 0) {

                                        if (pageIndex == 1) {
                                            loadNoData();
                                        } else {
                                            xlv_data_search.setPullLoadEnable(false);
                                            xlv_data_search.setPullRefreshEnable(false);
                                            xlv_data_search.setPullLoadFinish();
                                        }
                                    } else {
                                        //要先拿到files，最后一页可能没有20个
                                        if (pageIndex == 1) {
                                            // The adapter is created only once, on the first
                                            // non-empty page. Later pages append to files and
                                            // notify the same adapter.
                                            files.addAll(dataSearchListInfo.files);
                                            workdDataSearchAdapter = new WorkdDataSearchAdapter();
                                            xlv_data_search.setAdapter(workdDataSearchAdapter);
                                        } else {
                                            files.addAll(dataSearchListInfo.files);
                                            workdDataSearchAdapter.notifyDataSetChanged();
                                        }
                                        // Recomputed after appending so the next onLoadMore asks
                                        // for the following page; for example, 20 entries give
                                        // page 2.
                                        pageIndex = (files.size() / 20) + 1;


                                        // A page shorter than 20 is treated as the last one, so
                                        // further pull-up loading is disabled. stopLoadMore then
                                        // ends the current load in either case.
                                        if (dataSearchListInfo.files.size() < 20) {
                                            xlv_data_search.setPullLoadEnable(false);
                                            xlv_data_search.setPullLoadFinish();
                                        }
                                        xlv_data_search.stopLoadMore();


                                    }


                                } else {
                                    // A response without a files array is shown as no data,
                                    // whatever page was requested.
                                    loadNoData();
                                    ToastUtils.shortgmsg(context, "无数据");
                                }

                            } else {// 请求失败

                                loadNonet();
                                ToastUtils.shortgmsg(context, "请求失败" + msg);

                            }
                        } catch (JSONException e) {
                            // A malformed response is printed and shown as a failed request.
                            e.printStackTrace();
                            loadNonet();
                            ToastUtils.shortgmsg(context, "请求失败");
                        }

                    }
                }

        );


    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // pageIndex stays 1 only while less than a full page is loaded; files is then emptied and
        // getData asks for page 1 again.
        if (pageIndex == 1) {
            files.clear();
        }
        getData();

    }

    /**
     * Keeps the row views found once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {

        TextView tv_num;
        TextView tv_name;
        TextView tv_time;
        TextView tv_user_name;
        TextView tv_code_name;
        ImageView iv_type;

    }


    private class WorkdDataSearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {

                convertView = View.inflate(context, R.layout.item_history_data, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_num = (TextView) convertView
                        .findViewById(R.id.tv_num);
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                viewHolder.tv_user_name = (TextView) convertView
                        .findViewById(R.id.tv_user_name);
                viewHolder.tv_code_name = (TextView) convertView
                        .findViewById(R.id.tv_code_name);
                viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row field is set on each call, including tv_code_name's visibility in both
            // directions, because a recycled row still shows the previous entry's values.
            WorkDataSearchInfo.File fileBean = files.get(position);
            // The icon follows the same type codes as the click handler. Types "5" and "15" share
            // the web icon, and any unlisted code gets the generic one.
            if ("1".equals(fileBean.type)) {//图片
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            } else if ("2".equals(fileBean.type)) {//视频
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_video);
            } else if ("3".equals(fileBean.type)) {//音频
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            } else if ("5".equals(fileBean.type)) {//网址

                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("11".equals(fileBean.type)) {//pdf
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            } else if ("12".equals(fileBean.type)) {//word
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            } else if ("15".equals(fileBean.type)) {//网页
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("9".equals(fileBean.type)) {//表单
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
            } else {//其他类型
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_other);
            }

            viewHolder.tv_num.setText("文件编号：" + fileBean.num);

            viewHolder.tv_name.setText("文件名：" + fileBean.name);
            if (!TextUtils.isEmpty(fileBean.code_name)) {
                viewHolder.tv_code_name.setVisibility(View.VISIBLE);
                viewHolder.tv_code_name.setText("" + fileBean.code_name);

            } else {
                viewHolder.tv_code_name.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(fileBean.user_name)) {

                viewHolder.tv_user_name.setText("上传人：" + fileBean.user_name);
            } else {
                viewHolder.tv_user_name.setText("");
            }
            if (!TextUtils.isEmpty(fileBean.insert_time)) {

                // insert_time is formatted by TimeTools.parseTimeYMDHM; an empty value leaves only
                // the label.
                viewHolder.tv_time.setText("上传时间：" + TimeTools.parseTimeYMDHM(fileBean.insert_time));
            } else {

                viewHolder.tv_time.setText("上传时间：");
            }

            return convertView;
        }
    }

    //退出Activity时删除所有已下载的文件
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list holds only paths added in the Word download's onSuccess, each deleted here if
        // it still exists.
        if (downPathList != null && downPathList.size() > 0) {
            for (String path : downPathList) {
                File file = new File(path);

                if (file.exists()) {
                    file.delete();
                }

            }
        }

    }
}
