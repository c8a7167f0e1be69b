/*
 * Shows a paged, pull-to-refresh list of files fetched from the server endpoint selected by the
 * pagetype extra, filtered by the unit, folder, time, name and summary extras. fetchIntent must
 * run first because initData and getData read the fields it fills, and bindViews must run before
 * bindListener. getData fills the shared files list, which FileAdapter renders and the item click
 * handler reads. A tapped file is opened according to its type code: in a full-screen image
 * viewer, the PDF screen, a web screen or an external app, or downloaded first and then opened.
 * Downloaded copies are recorded in downPathList and deleted in onDestroy.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetPlotFiles;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件预览
 */
public class FileLookActivity extends BaseActivity {

    /**
     * List view with pull-to-refresh and pull-to-load-more; its listeners drive every request
     * after the first.
     */
    private XListView xlv_base;
    /**
     * One-based page number for the next request; 1 means the response replaces the list, higher
     * values append to it.
     */
    private int pageIndex = 1;
    /**
     * Records requested per page, sent as pageSize on every request.
     */
    private int pageSize = 20;
    /**
     * Query filters; node_id is sent under a folder parameter name that depends on pagetype.
     */
    private String unit_id, node_id;
    /**
     * Last parsed response; its totalRecorder and curPage decide whether and which page to load
     * next.
     */
    private GetPlotFiles getPlotFiles;
    /**
     * Backing list shared by the adapter and the click handler; page 1 swaps in the response's own
     * list, and later pages append to it.
     */
    private List<GetPlotFiles.FileInfo> files = new ArrayList<>();
    private FileAdapter fileAdapter;
    /**
     * Selects the endpoint (1 to 15) and defaults to 1; values 14 and 15 also change how html
     * files open and whether the right title button appears.
     */
    private int pagetype = 1;
    /**
     * Optional filters from the intent, added to the query only when non-null.
     */
    private String startTime;
    private String endTime;
    private String fileName;
    private String summary;
    /**
     * Address from the intent, opened by the right title button; getData uses its own local url
     * for the endpoint and does not touch this field.
     */
    private String url;
    /**
     * Absolute paths of files saved by downFile, deleted when the activity is destroyed.
     */
    private List<String> downPathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        // Must run before initData and getData, which read pagetype, url and the filter fields it
        // sets.
        fetchIntent();
        bindViews();
        bindListener();
        initData();


        // First load, with pageIndex still 1, so the result replaces the list.
        getData();
    }


    /**
     * 设置listview点击事件
     */
    private void bindListener() {
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //被点击的position
                if (position >= 1 && position <= files.size()) {

                    // List positions are one greater than indices in files, so position 1 maps to
                    // files[0]; positions outside 1..files.size() are ignored. The mime field is
                    // used as the file's location in every branch.
                    if ("1".equals(files.get(position - 1).type)) {
                        //1图片
                        List<String> imgPath = new ArrayList<String>();
                        // The viewer takes a list of paths; here it holds just this one image,
                        // starting at index 0.
                        imgPath.add(files.get(position - 1).mime);
                        Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                        Bundle imgBundle = new Bundle();
                        // The cast works because ArrayList is Serializable.
                        imgBundle.putSerializable("imgPath", (Serializable) imgPath);
                        //开始位置
                        imgBundle.putInt("startIndex", 0);
                        imgintent.putExtras(imgBundle);
                        startActivity(imgintent);
                    } else if ("2".equals(files.get(position - 1).type)) {
                        // 2视屏
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // Video and audio are handed to an external app through a VIEW intent with
                        // a wildcard or MP3 MIME type.
                        intent.setDataAndType(Uri.parse(files.get(position - 1).mime), "video/*");
                        Util.openSanfangIntent(context, intent);
                    } else if ("3".equals(files.get(position - 1).type)) {
                        // 3录音
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse(files.get(position - 1).mime), "audio/MP3");
                        Util.openSanfangIntent(context, intent);
                    } else if ("4".equals(files.get(position - 1).type) || "6".equals(files.get(position - 1).type) || "9".equals(files.get(position - 1).type)) {
                        //需要下载后打开
                        downFile(files.get(position - 1).mime, files.get(position - 1).type);
                    } else if ("5".equals(files.get(position - 1).type)) {
                        //pdf
                        Intent intent = new Intent(context, BasePDFActivity.class);
                        // PDFs open in the in-app PDF screen, which gets the address and the
                        // display name.
                        intent.putExtra("url_path", files.get(position - 1).mime);
                        intent.putExtra("pdf_name", files.get(position - 1).name);
                        startActivity(intent);
                    } else if ("7".equals(files.get(position - 1).type) || "8".equals(files.get(position - 1).type)) {
                        //html
                        if (pagetype == 15) {
                            //质量验收
                            Intent intent = new Intent(context, FileWebSignActivity.class);
                            // Quality acceptance (pagetype 15) passes quality_accept_mime_id as
                            // file_id to the signing web screen.
                            intent.putExtra("url", files.get(position - 1).mime);
                            intent.putExtra("title", "网页浏览");
                            intent.putExtra("pagetype", pagetype);
                            intent.putExtra("file_id", files.get(position - 1).quality_accept_mime_id);
                            intent.putExtra("file_name", files.get(position - 1).name);
                            startActivity(intent);
                        } else if (pagetype == 14) {
                            //质量控制
                            Intent intent = new Intent(context, FileWebSignActivity.class);
                            intent.putExtra("url", files.get(position - 1).mime);
                            intent.putExtra("title", "网页浏览");
                            intent.putExtra("pagetype", pagetype);
                            // Quality control (pagetype 14) passes quality_control_mime_id
                            // instead; the rest matches the pagetype 15 branch.
                            intent.putExtra("file_id", files.get(position - 1).quality_control_mime_id);
                            intent.putExtra("file_name", files.get(position - 1).name);
                            startActivity(intent);
                        } else {
                            // Other pagetypes use the plain web view, with no file id or name.
                            Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                            intent.putExtra("url", files.get(position - 1).mime);
                            intent.putExtra("title", "网页浏览");
                            intent.putExtra("pagetype", pagetype);
                            startActivity(intent);
                        }

                    } else {

                        //其余类型
                        Intent intent = new Intent();
                        // Unlisted types get a VIEW intent with no MIME type, so the system
                        // chooses a handler from the URI alone.
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(files.get(position - 1).mime);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    }

                }

            }
        });

        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and re-enables both pulls, since an earlier load may
                // have called setPullLoadFinish.
                pageIndex = 1;
                xlv_base.setPullLoadEnable(true);
                xlv_base.setPullRefreshEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {

                //先判断总条目 大于当前条目
                if (getPlotFiles != null && getPlotFiles.totalRecorder > files.size()) {
                    // The next page comes from the server's curPage, not the local counter; for
                    // example, curPage 2 requests page 3.
                    pageIndex = getPlotFiles.curPage + 1;
                    //加载更多数据逻辑
                    getData();
                } else {
                    // No more records, or nothing loaded yet, so the load-more footer is closed
                    // without a request.
                    xlv_base.setPullLoadFinish();
                }

            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Stored token, sent as the Authorization header; the default is null.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // unit_id is only sent when set; an empty string from preferences is still sent.
        if (unit_id != null) {
            params.addQueryStringParameter("unit_id", unit_id);
        }
        // Paging parameters are sent on every request; the four filters below only when present.
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        if (startTime != null) {
            params.addQueryStringParameter("startTime", "" + startTime);
        }
        if (endTime != null) {
            params.addQueryStringParameter("endTime", "" + endTime);
        }
        if (fileName != null) {
            params.addQueryStringParameter("fileName", "" + fileName);
        }
        if (summary != null) {
            params.addQueryStringParameter("summary", "" + summary);
        }

        // Each pagetype chooses an endpoint from ConstantUtils and the query name under which
        // node_id is sent as the folder id.
        String url = "";
        if (pagetype == 1) {
            //进度计划文件
            url = ConstantUtils.getPlotFiles;
            if (node_id != null) {
                params.addQueryStringParameter("quality_plot_folder_id", "" + node_id);
            }

        } else if (pagetype == 2) {
            //质量教育
            url = ConstantUtils.getQualityEducationFiles;
            if (node_id != null) {
                params.addQueryStringParameter("quality_education_folder_id", "" + node_id);
            }
        } else if (pagetype == 3) {
            //安全教育
            url = ConstantUtils.getSafetyEducationFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_education_folder_id", "" + node_id);
            }
        } else if (pagetype == 4) {
            //质量保证体系
            url = ConstantUtils.getQualityAssuranceFiles;
            if (node_id != null) {
                params.addQueryStringParameter("quality_assurance_folder_id", "" + node_id);
            }
        } else if (pagetype == 5) {
            //质量专项检查
            url = ConstantUtils.getQualityInterestFiles;
            if (node_id != null) {
                params.addQueryStringParameter("quality_interest_folder_id", "" + node_id);
            }
        } else if (pagetype == 6) {
            //安全专项检查
            url = ConstantUtils.getSafetyInterestFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_interest_folder_id", "" + node_id);
            }
        } else if (pagetype == 7) {
            //安全组织机构
            url = ConstantUtils.getSafetyOrgFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_org_folder_id", "" + node_id);
            }
        } else if (pagetype == 8) {
            //安全法规
            url = ConstantUtils.getSafetyRegulationFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_regulation_folder_id", "" + node_id);
            }
        } else if (pagetype == 9) {
            //安全应急预案
            url = ConstantUtils.getSafetyEmergencyFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_emergency_folder_id", "" + node_id);
            }
        } else if (pagetype == 10) {
            //安全环保
            url = ConstantUtils.getSafetyEnvironmentFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_environment_folder_id", "" + node_id);
            }
        } else if (pagetype == 11) {
            //安全防汛预案
            url = ConstantUtils.getSafetyFloodFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_flood_folder_id", "" + node_id);
            }
        } else if (pagetype == 12) {
            //安全防火预案
            url = ConstantUtils.getSafetyFireFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_fire_folder_id", "" + node_id);
            }
        } else if (pagetype == 13) {
            //安全其他文件
            url = ConstantUtils.getSafetyOtherFiles;
            if (node_id != null) {
                params.addQueryStringParameter("safety_other_folder_id", "" + node_id);
            }
        } else if (pagetype == 14) {
            //质量控制
            url = ConstantUtils.getQualityControlFiles;
            if (node_id != null) {
                params.addQueryStringParameter("quality_control_folder_id", "" + node_id);
            }
        } else if (pagetype == 15) {
            //质量验收
            url = ConstantUtils.getQualityAcceptFiles;
            if (node_id != null) {
                params.addQueryStringParameter("quality_accept_folder_id", "" + node_id);
            }
        } else {
            // Unknown pagetype: returns before loadStart, so no request is sent and the loading
            // state is not changed.
            return;
        }


        UtilLog.e("tag", "url:" + url + "--" + unit_id + "--" + node_id + "--" + pagetype + "--summary:" + summary + "--" + fileName);

        // Loading state starts here; loadSuccess ends it as soon as any HTTP response arrives,
        // before the body is parsed.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Success is the string "200". On success msg holds the JSON page payload;
                    // otherwise it is shown as a toast text.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        //获取数据成功
                        getPlotFiles = JsonUtils.ToGson(msg, GetPlotFiles.class);

                        // Only a non-empty file list changes the list; an empty one is handled
                        // like an error below.
                        if (getPlotFiles.files != null && getPlotFiles.files.size() > 0) {

                            // Page 1 adopts the response list and a new adapter, which resets the
                            // scroll; later pages append and notify the existing adapter.
                            if (pageIndex == 1) {
                                files = getPlotFiles.files;
                                fileAdapter = new FileAdapter();
                                xlv_base.setAdapter(fileAdapter);
                            } else {
                                files.addAll(getPlotFiles.files);
                                fileAdapter.notifyDataSetChanged();
                            }
                            // Stops load-more once every record is held; for example, with 45
                            // records and pageSize 20, page 3 brings files to 45 and closes it.
                            if (getPlotFiles.totalRecorder <= files.size()) {
                                xlv_base.setPullLoadFinish();
                            }
                        } else {
                            //加载无数据页面
                            if (pageIndex == 1) {
                                // An empty or failed first page shows the no-data state; on later
                                // pages the list stays and msg is toasted.
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        }


                    } else {
                        //加载无数据页面
                        if (pageIndex == 1) {
                            loadNoData();
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                        }
                    }
                    // Both indicators stop whichever branch ran, so a refresh or load-more never
                    // stays stuck.
                    xlv_base.stopRefresh();
                    xlv_base.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        // Unparseable body: page 1 shows the no-network state, and later pages
                        // keep the list and toast the network error text.
                        loadNonet();
                    } else {
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }
                    xlv_base.stopRefresh();
                    xlv_base.stopLoadMore();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failure: page 1 shows the no-network state; on later pages only the
                // indicators stop.
                if (pageIndex == 1) {
                    loadNonet();
                }
                xlv_base.stopLoadMore();
                xlv_base.stopRefresh();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both pulls start enabled; getData turns load-more off once every record is loaded.
        setBaseTitle("文件预览");
        xlv_base.setPullLoadEnable(true);
        xlv_base.setPullRefreshEnable(true);
        String unit_type = SpUtils.getInstance(context).get("unit_type", null);
        if (pagetype == 14 || pagetype == 15) {
            // The right title button appears only for pagetypes 14 and 15, when the stored
            // unit_type is "8" and the intent supplied a non-empty url.
            if ("8".equals(unit_type) && !StringUtil.isNullOrEmpty(url)) {
                setRight1ResouceId(R.drawable.add_change_task);
            }
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, FileWebActivity.class);
        // Carriage returns and line feeds are stripped from the address before it is passed on;
        // isAddToken false is sent to FileWebActivity.
        intent.putExtra("url", url.replaceAll("\r|\n", ""));
        intent.putExtra("title", "网页");
        intent.putExtra("isAddToken", false);
        UtilLog.e("tag", "" + url);
        startActivity(intent);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        xlv_base = (XListView) findViewById(R.id.xlv_base);
    }

    /**
     * 取出意图中的数据
     */
    private void fetchIntent() {

        // node_id is always read from the intent, while unit_id's source depends on the current
        // unit.
        node_id = getIntent().getStringExtra("node_id");
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            // When Util.isCurrentUnitIsJianli or Util.isCurrentUnitIsShigongfang returns true,
            // unit_id comes from preferences with an empty default and any unit_id extra is
            // ignored.
            unit_id = SpUtils.getInstance(context).get("unit_id", "");
        } else {
            unit_id = getIntent().getStringExtra("unit_id");
        }
        // Defaults to 1 (progress plan files) when the extra is missing.
        pagetype = getIntent().getIntExtra("pagetype", 1);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        fileName = getIntent().getStringExtra("fileName");
        summary = getIntent().getStringExtra("summary");
        // Null when absent, which keeps the right button hidden in initData.
        url = getIntent().getStringExtra("url");
    }


    /**
     * Renders files by reading the activity field on every call, so it sees the list even after
     * getData replaces it.
     */
    private class FileAdapter extends BaseAdapter {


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
            // Item ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder only when no recycled row
            // is given; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_file_look, null);
                holder.iv_file_type = (ImageView) convertView.findViewById(R.id.iv_file_type);
                holder.tv_upload_user = (TextView) convertView.findViewById(R.id.tv_upload_user);
                holder.tv_unit_type = (TextView) convertView.findViewById(R.id.tv_unit_type);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.iv_summary = (ImageView) convertView.findViewById(R.id.iv_summary);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //1图片，2视频，3录音，4doc，5pdf，6dwg，7/8html，9excel，其他

            if ("1".equals(files.get(position).type)) {
                //1图片
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_pic));
            } else if ("2".equals(files.get(position).type)) {
                // 2视屏
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_file));
            } else if ("3".equals(files.get(position).type)) {
                // 3录音
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_file));
            } else if ("4".equals(files.get(position).type)) {
                // Type 4 (doc) uses the word icon; video, audio and unlisted types use the generic
                // file icon.
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_word));

            } else if ("5".equals(files.get(position).type)) {
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_pdf));

            } else if ("6".equals(files.get(position).type)) {
                // Type 6 (dwg) uses the CAD icon.
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_cad));

            } else if ("7".equals(files.get(position).type)) {
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_file));

            } else if ("8".equals(files.get(position).type)) {
                // Type 8 shares the PDF icon, while type 7 uses the generic icon, even though both
                // open as html.
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_pdf));

            } else if ("9".equals(files.get(position).type)) {
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_exl));

            } else {
                holder.iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.file_type_file));
            }

            // Each bind sets the name, uploader and time, so a recycled row never keeps another
            // file's text.
            holder.tv_file_name.setText(files.get(position).name);
            holder.tv_upload_user.setText("上传人:" + files.get(position).user_name);
            // A missing time or "0" shows blank; any other value is formatted with TimeTools in
            // the ZI_YMD pattern.
            if (files.get(position).insert_time == null || "0".equals(files.get(position).insert_time)) {
                holder.tv_time.setText("");
            } else {
                holder.tv_time.setText(TimeTools.parseTime(files.get(position).insert_time, TimeTools.ZI_YMD));
            }
            // The summary listener is set again on every bind, so a recycled row opens the summary
            // of the file it now shows.
            holder.iv_summary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileSummaryActivity.class);
                    intent.putExtra("summary", files.get(position).summary);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's child views; it is stored as the row's tag so findViewById runs only once per
     * inflated row.
     */
    static class ViewHolder {
        public ImageView iv_file_type;
        public TextView tv_file_name;
        public TextView tv_upload_user;
        public TextView tv_time;
        public TextView tv_unit_type;
        public ImageView iv_summary;
    }

    /**
     * 下载文件
     */
    private void downFile(String path, final String type) {
        // Only types 4, 6 and 9 reach this method, and each maps to its own MIME type after the
        // download.
        HttpUtils httpUtils = new HttpUtils();
        // Creates the shared download folder, with any missing parents, before the target path is
        // built.
        File file = new File(UtilVar.FILE_PARENT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The local name comes from StringUtil.getHtmlName of the address, so the same address
        // always maps to the same local file.
        final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);

        File file1 = new File(downPath);
        // An earlier copy is deleted first, so each tap fetches the file fresh.
        if (file1.exists()) {
            file1.delete();
        }

        // The modal progress dialog stays up until the download succeeds or fails.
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
                // On failure the dialog is closed and the network error text is shown; nothing is
                // opened.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The path used from here on is the one the response reports, not downPath.
                String savedPath = responseInfo.result.getAbsolutePath();
                // Recorded so onDestroy deletes this copy.
                downPathList.add(savedPath);
                UtilLog.e("tag", "当前下载的path" + savedPath);
                dialog.dismiss();
                if ("4".equals(type)) {
                    //执行word
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(savedPath));
                    // Word files are offered as application/msword; the excel and dwg branches
                    // below differ only in MIME type.
                    intent.setDataAndType(uri, "application/msword");
                    Util.openSanfangIntent(context, intent);
                } else if ("9".equals(type)) {
                    //执行execle

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(
                            savedPath));
                    intent.setDataAndType(uri,
                            "application/vnd.ms-excel");
                    Util.openSanfangIntent(context, intent);

                } else if ("6".equals(type)) {
                    //执行dwg
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(savedPath));
                    intent.setDataAndType(uri, "application/x-autocad");
                    Util.openSanfangIntent(context, intent);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deletes each file downloaded during this screen's life; paths already gone are skipped.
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
