/*
 * Shows one project's task data files as a paged, pull-to-refresh list and opens a tapped file
 * according to its type code. initView reads the project and template ids from the fragment
 * arguments, binds the list and attaches its listeners, and initData then fetches the first page.
 * getDatas is the single loader behind the first load, refresh, reload and load-more: on success
 * it either replaces fileList and builds a new MyAdapter (page 1) or appends to fileList and
 * notifies the adapter, and on failure it rolls pageIndex back. Word documents are downloaded to a
 * local folder before opening, and their saved paths are collected in downPathList so
 * onDestroyView can delete them.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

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
import com.mellania.ejianli.bean.WorkDataSearchInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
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

/**
 * 数据文件列表执行页面
 */
public class TaskDataFragment extends BaseFragment implements XListView.IXListViewListener {


    /**
     * Read from the fragment arguments, defaulting to an empty string when the key is absent, and
     * sent as a query parameter on every list request.
     */
    private String template_type_id;
    private String project_id;
    /**
     * Root view built in initView; bindViews looks up the list inside it.
     */
    View view;
    private XListView xListView;
    /**
     * Built only when page 1 returns files; later pages reuse it through notifyDataSetChanged.
     */
    private MyAdapter adapter; // 适配器
    private String unit_type;

    /**
     * One-based number of the page being requested. Refresh and reload reset it to 1, onLoadMore
     * raises it before the request, and a failed later page lowers it again so the next pull asks
     * for the same page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count reported by the server on each successful response; once pageIndex reaches it,
     * load-more is switched off.
     */
    private int totalPage = 0;
    /**
     * Backing list for the adapter and the lookup for item clicks. Page 1 replaces the reference
     * with the server's list, and the adapter built at that moment holds the same list that later
     * pages append to.
     */
    private List<WorkDataSearchInfo.File> fileList = new ArrayList<>();
    /**
     * Absolute paths of files saved by the Word download branch, deleted in onDestroyView.
     */
    private List<String> downPathList = new ArrayList<>();


    @Override
    public View initView() {
        // bindViews must run before bindListener, which attaches to the xListView that bindViews
        // looks up.
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListener();
        return view;
    }

    private void fetchIntent() {
        // The hosting activity supplies these arguments; a missing key becomes an empty string.
        Bundle b = getArguments();
        template_type_id = b.getString("template_type_id", "");
        project_id = b.getString("project_id", "");
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
    }

    @Override
    public void initData() {
        super.initData();
        // pageIndex starts at 1, so this first call loads page 1 with the full-page loading state.
        getDatas();
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts a header row at position 0, so positions are one ahead of
                // fileList: a tap on position 3 reads fileList index 2, and a tap on the header is
                // ignored.
                if (position >= 1) {
                    WorkDataSearchInfo.File fileBean = fileList.get(position - 1);

                    final String path = fileBean.mime;
                    final String type = fileBean.type;//1：图片，2：视频，3：音频，5：html文件，11：pdf文件，12：word文档，15：在线微软图标，其它
                    final String task_mime_id = fileBean.task_mime_id;

                    // HTML and online-office entries (5 and 15) skip the chooser and open in the
                    // in-app web view, tagged with the same type "3" that marks tasks for the
                    // related-attachment screen.
                    if ("5".equals(type) || "15".equals(type)) {
                        Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                        intent.putExtra("url", path);
                        intent.putExtra("task_mime_id", task_mime_id);
                        intent.putExtra("title", "网页浏览");
                        intent.putExtra("type", "3");
                        startActivity(intent);
                    } else {

                        // Every other type gets a two-button dialog: the first button opens the
                        // file by its type code, the second lists the related attachments for this
                        // task_mime_id.
                        Util.showDialog(context, "选择打开方式", "下载查看","查看相关附件", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The full-screen viewer takes a list of urls and a start index; a
                                // one-item list starting at 0 shows just this image.
                                if ("1".equals(type)) {//图片
                                    ArrayList<String> urlList = new ArrayList<String>();
                                    urlList.add(path);
                                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                                    Bundle imgBundle = new Bundle();
                                    imgBundle.putSerializable("imgPath", urlList);
                                    imgBundle.putInt("startIndex", 0);
                                    imgintent.putExtras(imgBundle);
                                    startActivity(imgintent);
                                } else if ("2".equals(type)) {//视频
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(path);
                                    intent.setDataAndType(uri, "video/*");
                                    Util.openSanfangIntent(context, intent);
                                } else if ("3".equals(type)) {//音频
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri contentUrl = Uri.parse(path);
                                    intent.setData(contentUrl);
                                    Util.openSanfangIntent(context, intent);
                                } else if ("11".equals(type)) {//pdf
                                    Intent intent = new Intent(context, BasePDFActivity.class);
                                    intent.putExtra("url_path", path);
                                    intent.putExtra("pdf_name", fileBean.name);
                                    startActivity(intent);
                                } else if ("12".equals(type)) {//微软文档

                                    HttpUtils httpUtils = new HttpUtils();

                                    // Makes sure the download folder exists before anything is
                                    // written into it.
                                    File file = new File(UtilVar.FILE_PARENT_PATH);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                    // The local name comes from the url through
                                    // StringUtil.getHtmlName; an earlier copy under that name is
                                    // deleted first, so the resumable download starts from an
                                    // empty file instead of continuing a stale one.
                                    String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
                                    final File fileWord = new File(downPath);
                                    if (fileWord.exists()) {
                                        fileWord.delete();
                                    }

                                    // This progress dialog stays up until onFailure or onSuccess
                                    // dismisses it.
                                    final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
                                    dialog.show();

                                    httpUtils.download(path, // 请求地址
                                            downPath, // 下载到本地的位置
                                            true,// 是否支持断点下载
                                            true,// 是否自动重命名
                                            new RequestCallBack<File>() {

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
                                                public void onSuccess(ResponseInfo<File> response) {
                                                    // With auto-rename on, the saved file may differ
                                                    // from downPath, so the real path is taken from the
                                                    // result; recording it lets onDestroyView remove it
                                                    // later.
                                                    String savedPath = response.result.getAbsolutePath();
                                                    downPathList.add(savedPath);
                                                    UtilLog.e("tag", "当前下载的path" + savedPath);
                                                    dialog.dismiss();

                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                                    // Opens the local copy through a file uri with the
                                                    // Word mime type, letting an app that handles Word
                                                    // documents pick it up.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    Uri uri = Uri.fromFile(new File(savedPath)); //设置文件的路径
                                                    intent.setDataAndType(uri, "application/msword"); //设置文件的打开方式

                                                    Util.openSanfangIntent(context, intent);
                                                }
                                            });
                                } else {//其他

                                    // Types without their own branch, including 9, open the raw
                                    // url with ACTION_VIEW and leave the choice of app to the
                                    // system.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri contentUrl = Uri.parse(path);
                                    intent.setData(contentUrl);

                                    Util.openSanfangIntent(context, intent);
                                }
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, FileAboutFileActivity.class);
                                intent.putExtra("type", "3");//任务是type是3，独立单据type是4
                                intent.putExtra("task_mime_id", task_mime_id);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
        // The fragment itself receives the refresh and load-more callbacks; load-more starts
        // enabled and is turned off once the last page arrives.
        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload from the error screen restarts at page 1, which also brings back the full-page
        // loading state in getDatas.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Re-enables load-more, which an earlier listing may have turned off on reaching its last
        // page.
        xListView.setPullLoadEnable(true);
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; every failure path in getDatas rolls it back.
        pageIndex = pageIndex + 1;
        getDatas();
    }

    private void getDatas() {
        // Only the first page shows the full-page loading state; later pages use the list footer.
        if (pageIndex == 1) {
            loadStart();
        }

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);

        // The stored login token is sent as the Authorization header; paging goes as pageIndex and
        // pageSize query parameters.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", "" + project_id);
        params.addQueryStringParameter("template_type_id", "" + template_type_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.taskFilesOfDoc, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        // A failed first page shows the no-network screen; a failed later page
                        // undoes the increment from onLoadMore and closes the footer, so pulling
                        // again retries the same page.
                        if (pageIndex == 1) {
                            loadNonet();
                            Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT)
                                    .show();
                            xListView.stopLoadMore();// 加载完成
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The body is a JSON object whose errcode must be 200; msg then
                            // carries the page data as JSON text that Gson maps into
                            // WorkDataSearchInfo.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("getBLConBYTaskLists", responseInfo.result);
                            if (Integer.parseInt(errcode) == 200) {
                                WorkDataSearchInfo dataSearchListInfo = JsonUtils
                                        .ToGson(msg, WorkDataSearchInfo.class);
                                totalPage = Integer.parseInt(dataSearchListInfo.totalPage);

                                // Page 1 replaces fileList and builds a fresh adapter, which is
                                // also how a refresh drops old rows; an empty first page shows the
                                // no-data screen instead.
                                if (pageIndex == 1) {
                                    if (dataSearchListInfo.files != null && dataSearchListInfo.files.size() > 0) {
                                        fileList = dataSearchListInfo.files;//初始化数据
                                        adapter = new MyAdapter(context, fileList);
                                        xListView.setAdapter(adapter);
                                        loadSuccess();
                                        xListView.stopRefresh();// 刷新完成
                                    } else {
                                        loadNoData();
                                    }
                                } else {
                                    // Later pages append to the list the adapter already holds, so
                                    // a notify is enough to show them.
                                    fileList.addAll(dataSearchListInfo.files);
                                    adapter.notifyDataSetChanged();
                                }

                                xListView.stopLoadMore();// 加载完成
                                // For example, with totalPage 2 the success of page 2 gives 2 >= 2
                                // and load-more is finished and disabled; a totalPage of 0 or 1
                                // disables it right after the first page.
                                if (pageIndex >= totalPage) {
                                    xListView.setPullLoadFinish();
                                    xListView.setPullLoadEnable(false);
                                }
                            } else {
                                // A non-200 errcode is treated like a network failure, except that
                                // a later page shows the server's msg text.
                                if (pageIndex == 1) {
                                    loadNonet();
                                } else {
                                    pageIndex--;
                                    Toast.makeText(context, msg,
                                            Toast.LENGTH_SHORT).show();
                                    xListView.stopLoadMore();// 加载完成
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable JSON follows the same split: error screen on page 1, or
                            // roll back the page and close the footer; the refresh header is
                            // stopped in both cases.
                            if (pageIndex == 1) {
                                loadNonet();
                            } else {
                                pageIndex--;
                                xListView.stopLoadMore();// 加载完成
                            }
                            xListView.stopRefresh();
                        }
                    }
                });
    }



    class MyAdapter extends BaseListAdapter<WorkDataSearchInfo.File> {

        public MyAdapter(Context context, List<WorkDataSearchInfo.File> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_history_data, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                viewHolder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WorkDataSearchInfo.File fileBean = list.get(position);
            // Picks the type icon; 15 shares the HTML icon, and 9 has its own form icon although a
            // tap on it opens through the generic branch.
            if ("1".equals(fileBean.type)) {//图片
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            } else if ("2".equals(fileBean.type)) {//视频
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_video);
            } else if ("3".equals(fileBean.type)) {//音频
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            } else if ("5".equals(fileBean.type)) {//html
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("11".equals(fileBean.type)) {//pdf
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            } else if ("12".equals(fileBean.type)) {//word文档
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            }else if ("15".equals(fileBean.type)) {//在线微软图标
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            }  else if ("9".equals(fileBean.type)) {//表单
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
            }else {//其他
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_other);
            }

            viewHolder.tv_num.setText("文件编号：" + fileBean.num);
            viewHolder.tv_name.setText("文件名：" + fileBean.name);

            // Each optional field is set in both branches because a recycled row still carries the
            // previous row's text and visibility.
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
                // The insert time is formatted by TimeTools.parseTimeYMDHM; an empty value leaves
                // only the label.
                viewHolder.tv_time.setText("上传时间：" + TimeTools.parseTimeYMDHM(fileBean.insert_time));
            } else {
                viewHolder.tv_time.setText("上传时间：");
            }

            return convertView;
        }

        /**
         * Holds one row's child views so rebinding a recycled row needs no lookups.
         */
        class ViewHolder {
            TextView tv_num;
            TextView tv_name;
            TextView tv_time;
            TextView tv_user_name;
            TextView tv_code_name;
            ImageView iv_type;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Deletes every Word file downloaded while this view existed; paths whose file is already
        // gone are skipped.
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
