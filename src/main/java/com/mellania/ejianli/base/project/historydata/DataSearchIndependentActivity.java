/*
 * Shows a paged, pull-to-refresh list of uploaded files fetched by HTTP GET, filtered by template
 * type and by an optional time range and keyword, and opens a tapped file in a way chosen by its
 * type code. onCreate reads the intent extras, builds the views and listeners, then asks for page
 * 1. onRefresh and onReloadClick reset pageIndex to 1 before calling getDatas, and onLoadMore
 * increments it first; the request's failure paths step it back. pageIndex, totalPage, fileList
 * and adapter are shared by the request callback, the click handler and the list callbacks. Type
 * "4" files are downloaded and opened in another app, and their saved paths are deleted in
 * onDestroy.
 */
package com.mellania.ejianli.base.project.historydata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.IndependentInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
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

public class DataSearchIndependentActivity extends BaseActivity implements XListView.IXListViewListener {
    private String project_id;
    private String project_group_id;
    private String token;
    /**
     * The 1-based page number sent with the next request. The failure paths decrement it after a
     * failed load-more, so a retry asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The page count parsed from each successful response. It is compared with pageIndex to decide
     * whether load-more stays enabled.
     */
    private int totalPage = 0;
    private XListView xListView;
    private MyAdapter adapter;
    /**
     * Replaced by the server's list on a first-page load and appended to on later pages. The
     * adapter holds this same list, and item clicks index into it.
     */
    private List<IndependentInfo.File> fileList = new ArrayList<>();
    private String template_type_id;
    private String originated;
    private String startTime;
    private String endTime;
    private String key;
    /**
     * Absolute paths of the documents downloaded while this screen is open. onDestroy deletes each
     * one that still exists.
     */
    private List<String> downPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. fetchIntent fills the filter fields that getDatas sends, and
        // bindViews assigns xListView before bindListener uses it.
        fetchIntent();
        bindViews();
        bindListener();
        getDatas();
    }

    private void getDatas() {

        // Only the first page switches the screen to its full loading state. Later pages rely on
        // the list's own load-more footer.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // token and project_group_id are read from SpUtils on each call into locals that shadow
        // the fields set in fetchIntent, so the fields are not what gets sent.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get
                ("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("template_type_id", template_type_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // Each optional filter is sent only when its intent extra was present. Absent extras leave
        // the parameter out of the query.
        if (startTime != null) {
            params.addQueryStringParameter("startTime", startTime);
        }
        if (endTime != null) {
            params.addQueryStringParameter("endTime", endTime);
        }
        if (key != null) {
            params.addQueryStringParameter("key", key);
        }
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDocumentMimes, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // When the first page fails, the screen shows the no-network state. A failed later
                // page restores pageIndex and closes the load-more footer, so the rows already
                // shown stay.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The body carries a string "errcode" and a "msg" field. On code 200, msg
                    // holds the JSON payload for IndependentInfo; otherwise it is shown as a toast
                    // on later pages.
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    final String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("getBLConBYTaskLists", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        IndependentInfo independentInfo = JsonUtils.ToGson(msg, IndependentInfo.class);
                        // totalPage arrives as a string and is parsed to an int.
                        totalPage = Integer.parseInt(independentInfo.totalPage);
                        if (pageIndex == 1) {

                            // An empty or absent first page shows the no-data state instead of an
                            // empty list, and the adapter is left unchanged.
                            if (independentInfo.files != null && independentInfo.files.size() > 0) {
                                // A first-page load swaps in the new list and builds a new
                                // adapter, so a refresh drops every page loaded earlier.
                                fileList = independentInfo.files;
                                adapter = new MyAdapter(context, fileList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // Later pages are added to the list the adapter already holds, so
                            // notifying it is enough to show them.
                            fileList.addAll(independentInfo.files);
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // Suppose totalPage is 3. After page 3 loads, 3 >= 3 marks loading as
                        // finished and turns pull-to-load off. After page 2 it stays on.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                    } else {
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats position 0 as a row with no data, so a data row's index in
                // fileList is position minus one.
                if (position >= 1) {
                    IndependentInfo.File file = fileList.get(position - 1);
                    String path = file.mime;
                    String type = file.type;
                    //1.图片 2.视频 3.音乐 4.文档 5.PDF 7/8.网页
                    if ("1".equals(type)) {
                        //图片
                        ArrayList<String> urlList = new ArrayList<>();
                        // The image viewer takes a list of paths and a start index, so a
                        // single-entry list with index 0 shows just this image.
                        urlList.add(path);
                        Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                        Bundle imgBundle = new Bundle();
                        imgBundle.putSerializable("imgPath", urlList);
                        imgBundle.putInt("startIndex", 0);
                        UtilLog.e("tag", "点击的位置" + position);
                        imgintent.putExtras(imgBundle);
                        startActivity(imgintent);

                    } else if ("2".equals(type)) {
                        //视频
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        Util.openSanfangIntent(context, intent);


                    } else if ("3".equals(type)) {
                        // Type "3" sends a VIEW intent with only the URI and no MIME type. This is
                        // the same intent the final else builds for types such as "6", "9" or
                        // unknown codes.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    } else if ("7".equals(type) || "8".equals(type)) {
                        //用webview加载
                        Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                        intent.putExtra("url", path);
                        intent.putExtra("title", "网页浏览");
                        startActivity(intent);
                    } else if ("5".equals(type)) {
                        //pdf
                        Intent intent = new Intent(context, BasePDFActivity.class);
                        intent.putExtra("url_path", path);
                        intent.putExtra("pdf_name", file.name);
                        startActivity(intent);
                    } else if ("4".equals(type)) {
                        HttpUtils httpUtils = new HttpUtils();
                        // The download folder is created when missing, so the target path below
                        // can be written.
                        File parentFile = new File(UtilVar.FILE_PARENT_PATH);
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        // The local file name comes from the remote path through
                        // StringUtil.getHtmlName. Any file already at that path is deleted first,
                        // so the download starts clean.
                        final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
                        File downFile = new File(downPath);
                        if (downFile.exists()) {
                            //文件存在先删除
                            downFile.delete();
                        }
                        // The progress dialog is closed in both the failure and success callbacks.
                        final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
                        dialog.show();
                        // xUtils download takes the URL, the target path, then two flags: resume a
                        // partial download and rename from the response.
                        httpUtils.download(path, downPath, true, true, new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                                //下载开始...
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                //下载的进度
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, context.getResources().getString
                                        (R.string.net_error));
                                //下载失败
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // Since renaming is allowed, the saved file's real path is taken
                                // from the result rather than from downPath.
                                String savedPath = responseInfo.result.getAbsolutePath();
                                // Recording the path lets onDestroy remove the file when the
                                // screen closes.
                                DataSearchIndependentActivity.this.downPathList.add(savedPath);
                                UtilLog.e("tag", "当前下载的path" + savedPath);
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(new File(savedPath));
                                intent.setDataAndType(uri, "application/msword");
                                Util.openSanfangIntent(context, intent);
                                //下载成功
                            }
                        });

                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    }

                }
            }
        });
        // This activity receives the list's onRefresh and onLoadMore calls. Pull-to-load starts on
        // and is reset by each response.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
        template_type_id = intent.getStringExtra("template_type_id");
        originated = intent.getStringExtra("originated");
        //查询条件
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        key = intent.getStringExtra("key");
    }

    private void bindViews() {
        setViewTitleAndLoad(R.layout.base_xlistview);
        setBaseTitle("独立资料");
        xListView = (XListView) findViewById(R.id.xlv_base);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload from the error state starts over at the first page, so the first-page branches
        // run again.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request. getDatas undoes this if the request fails.
        pageIndex++;
        getDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The downloaded documents are deleted when the screen is destroyed. An outside app still
        // showing one can lose access to it.
        if (downPathList != null && downPathList.size() > 0) {
            for (String path : downPathList) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

            }
        }
    }


    /**
     * Renders each IndependentInfo.File as a row with a type icon and labelled fields. It uses the
     * list and inflater provided by BaseListAdapter.
     */
    class MyAdapter extends BaseListAdapter<IndependentInfo.File> {

        public MyAdapter(Context context, List<IndependentInfo.File> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled view. A recycled row gets its
            // holder back from the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_history_data, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_num = ((TextView) convertView.findViewById(R.id.tv_num));
                viewHolder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
                viewHolder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
                viewHolder.tv_user_name = ((TextView) convertView.findViewById(R.id.tv_user_name));
                viewHolder.tv_code_name = ((TextView) convertView.findViewById(R.id.tv_code_name));
                viewHolder.iv_type = ((ImageView) convertView.findViewById(R.id.iv_type));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IndependentInfo.File fileBean = list.get(position);
            // The icon is picked by the same type codes the click handler uses. Types "6" and "9"
            // have icons but no open branch of their own in the click handler.
            if ("1".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            } else if ("2".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_video);
            } else if ("3".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            } else if ("4".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            } else if ("5".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            } else if ("6".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_cad);
            } else if ("7".equals(fileBean.type) || "8".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("9".equals(fileBean.type)) {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
            } else {
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_other);
            }
            viewHolder.tv_num.setText("文件编号：" + fileBean.num);
            viewHolder.tv_name.setText("文件名：" + fileBean.name);
            // Visibility is set on both branches because rows are recycled. A row that once showed
            // a code name would otherwise keep it visible.
            if (!TextUtils.isEmpty(fileBean.code_name)) {
                viewHolder.tv_code_name.setVisibility(View.VISIBLE);
                viewHolder.tv_code_name.setText("" + fileBean.code_name);
            } else {
                viewHolder.tv_code_name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileBean.user_name)) {
                viewHolder.tv_user_name.setText("上传人：" + fileBean.user_name);
            } else {
                // The uploader text is cleared explicitly for recycled rows, so they do not keep
                // the previous file's name.
                viewHolder.tv_user_name.setText("");
            }
            if (!TextUtils.isEmpty(fileBean.insert_time)) {
                // The formatted time from TimeTools.parseTimeYMDHM follows the label. An empty
                // time leaves only the label.
                viewHolder.tv_time.setText("上传时间：" + TimeTools.parseTimeYMDHM(fileBean.insert_time));
            } else {
                viewHolder.tv_time.setText("上传时间：");
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            TextView tv_num, tv_name, tv_time, tv_user_name, tv_code_name;
            ImageView iv_type;
        }

    }
}
