/*
 * Loads a paged list of archived files from the server and shows it in an XListView, in one of two
 * modes chosen by the is_meeting extra: meeting archives or notice archives. The extras read in
 * onCreate decide which endpoint is called and which filters are sent. Each mode has its own
 * growing list (meetFiles or files), its own adapter and its own row layout. The next page number
 * is derived from how many items that list already holds, so onLoadMore only has to call the same
 * loader again. onReloadClick empties the list, which restarts paging at page 1. Tapping a row
 * either opens the file's URL in HistoryDataWebViewActivity or offers a dialog to view it by media
 * type.
 */
package com.mellania.ejianli.base.project.historydata;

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
import com.mellania.ejianli.base.project.updatehistorydata.HistoryDataWebViewActivity;
import com.mellania.ejianli.bean.MeetingWorkDataSearch;
import com.mellania.ejianli.bean.NoticeWorkDataSearch;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知资料
 */
public class NoticeWorkDataActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The pull-to-load-more list. Refresh is turned off in initData, so the only gesture that
     * fetches more data is load-more.
     */
    private XListView xlv_data_search;
    /**
     * Only the initial value is unused in practice: each loader overwrites this from the current
     * list size before building its request.
     */
    private int pageIndex = 1;
    /**
     * Sent to the server as the page size. The "last page" checks and the page-number formula use
     * a literal 20, so changing only this field would put the two out of step.
     */
    private int pageSize = 20;
    private String token;
    /**
     * Created only when the first notice page arrives with data. Later notice pages call
     * notifyDataSetChanged on this same instance.
     */
    private WorkDataSearchAdapter workdDataSearchAdapter;
    /**
     * The meeting counterpart of the notice adapter. is_meeting is read once, so an activity
     * instance only ever uses one of the two adapters.
     */
    private MeetingDataSearchAdapter meetingDataSearchAdapter;
    private String project_id;
    private String originated;
    /**
     * Sent as the "model" query parameter in both modes. In notice mode it also decides which
     * number field each row displays.
     */
    private String taskmodle;
    private String is_meeting;//1：会议
    /**
     * Used only by meeting requests. Notice requests send project_id instead.
     */
    private String project_group_id;
    /**
     * startTime, endTime and key are optional filters. Each is added to the query only when the
     * extra was present (non-null).
     */
    private String startTime;
    private String endTime;
    private String title;
    private String key;
    /**
     * Backing data for notice rows. Pages are appended in arrival order, the list is cleared only
     * by onReloadClick, and its size determines the next pageIndex.
     */
    private List<NoticeWorkDataSearch.File> files = new ArrayList<>();
    /**
     * Backing data for meeting rows, kept by the same rules as files.
     */
    private List<MeetingWorkDataSearch.File> meetFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because initData and both loaders read the fields it fills. bindViews must
        // come before initData, which configures the list view it looks up.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // Chooses the mode once. The same "1" test is repeated in the click handler, onLoadMore
        // and onReloadClick, so they all stay consistent with this choice.
        if ("1".equals(is_meeting)) {
            getMeetingData();
        } else {
            getNoticeData();
        }
    }

    private void bindViews() {
        setViewTitleAndLoad(R.layout.activity_notic_work_data);
        // This lookup depends on the layout having just been set by setViewTitleAndLoad.
        xlv_data_search = (XListView) findViewById(R.id.xlv_data_search);
    }

    private void fetchIntent() {
        // The stored token, or null if none was saved. It is sent as the Authorization header on
        // every request.
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
        taskmodle = intent.getStringExtra("taskmodle");
        originated = intent.getStringExtra("originated");
        is_meeting = intent.getStringExtra("is_meeting");
        startTime = intent.getStringExtra("startTime");
        endTime = intent.getStringExtra("endTime");
        title = intent.getStringExtra("title");
        key = intent.getStringExtra("key");
    }

    private void initData() {
        // Load-more stays on until a short or empty page arrives. Refresh stays off, which is why
        // onRefresh does nothing.
        xlv_data_search.setPullLoadEnable(true);
        xlv_data_search.setPullRefreshEnable(false);
        xlv_data_search.setPullLoadFinish();
        // Uses the caller's title when it is non-empty, and otherwise a generic search-results
        // title.
        if (!TextUtils.isEmpty(title)) {
            setBaseTitle(title);
        } else {
            setBaseTitle("任务资料搜索结果");
        }
    }

    private void bindListener() {
        xlv_data_search.setXListViewListener(this);
        xlv_data_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These three values are final because the dialog listeners below capture them
                // after this method returns.
                final String url;
                final String task_mime_id;
                final String type;
                if ("1".equals(is_meeting)) {
                    // 1：图片 2：视频 3：音频 5：pdf 6：网页浏览
                    url = meetFiles.get(position - 1).file;
                    // Adapter rows are read at position - 1, so a clicked position of 1 maps to
                    // list element 0.
                    task_mime_id = meetFiles.get(position - 1).meeting_mime_id;
                    type = meetFiles.get(position - 1).type;
                } else {
                    // Notice entries always get type "6". They therefore always go straight to the
                    // web view and never show the open-with dialog or reach the media branches.
                    url = files.get(position - 1).mime;
                    task_mime_id = files.get(position - 1).notice_mime_id;
                    type = "6";
                }
                // Web-view case. The "type" extra is "1" for meeting files and "2" for notice
                // files, matching the existing note that the two configurations differ.
                if ("6".equals(type)) {
                    Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("task_mime_id", task_mime_id);
                    intent.putExtra("title", "网页浏览");

                    if ("1".equals(is_meeting)) {
                        intent.putExtra("type", "1"); //会议和正常的type配置不一样
                    } else {
                        intent.putExtra("type", "2");
                    }
                    startActivity(intent);
                } else {
                    // Other types show a two-button dialog. The first listener opens the file by
                    // media type; the second opens the same web view as the type "6" path.
                    Util.showDialog(context, "选择打开方式", "下载查看", "查看相关附件", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("1".equals(type)) {
                                // An image is shown full screen as a one-element list that starts
                                // at index 0.
                                ArrayList<String> urlList = new ArrayList<String>();
                                urlList.add(url);
                                Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                                Bundle imgBundle = new Bundle();
                                imgBundle.putSerializable("imgPath", urlList);
                                imgBundle.putInt("startIndex", 0);
                                imgintent.putExtras(imgBundle);
                                startActivity(imgintent);
                            } else if ("2".equals(type)) {
                                // Video and audio are handed to an external app through
                                // Util.openSanfangIntent, using an ACTION_VIEW intent with the URL
                                // and a MIME type.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(url), "video/*");
                                Util.openSanfangIntent(context, intent);
                            } else if ("3".equals(type)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse(url), "audio/MP3");
                                Util.openSanfangIntent(context, intent);
                            } else if ("4".equals(type)) {
                                // Type "4" and any unrecognised type both use ACTION_VIEW with
                                // only the URL and no MIME type, so the system picks the handler
                                // from the URI.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                Util.openSanfangIntent(context, intent);
                            } else if ("5".equals(type)) {
                                // The PDF name comes from meetFiles. Since notice entries always
                                // take the type "6" path, only meeting files reach this branch.
                                Intent intent = new Intent(context, BasePDFActivity.class);
                                intent.putExtra("url_path", url);
                                intent.putExtra("pdf_name", meetFiles.get(position - 1).name);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                Util.openSanfangIntent(context, intent);
                            }
                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Second dialog button: opens the web view with the same extras as the
                            // direct type "6" path.
                            Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("task_mime_id", task_mime_id);
                            intent.putExtra("title", "网页浏览");
                            if ("1".equals(is_meeting)) {
                                intent.putExtra("type", "1"); //会议和正常的type配置不一样
                            } else {
                                intent.putExtra("type", "2");
                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches one page of meeting archives and either creates the adapter (first page) or appends
     * to it. It is used for the first load, for load-more and after a reload.
     */
    private void getMeetingData() {
        String url = ConstantUtils.getMeetingArchives;

        // Derives the page from items already held. For example, 0 items gives page 1 and 40 items
        // gives page 3.
        pageIndex = meetFiles.size() / 20 + 1;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Meeting requests are scoped by project_group_id rather than project_id.
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("model", taskmodle);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // 搜索条件
        if (startTime != null) {
            params.addQueryStringParameter("startTime", startTime);
        }
        if (endTime != null) {
            params.addQueryStringParameter("endTime", endTime);
        }
        if (key != null) {
            // The key extra travels to the server as the "num" filter.
            params.addQueryStringParameter("num", key);
        }
        HttpUtils httpUtils = new HttpUtils();
        // The full-screen loading state is shown only for the first page. Later pages rely on the
        // list footer instead, so the rows already shown stay visible.
        if (pageIndex == 1) {
            loadStart();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // A network failure switches to the no-network state, from which onReloadClick can
                // retry.
                loadNonet();
                ToastUtils.shortgmsg(context, "没有数据,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.e("tag", responseInfo.result.toString());
                // Marks loading finished before parsing. The branches below may then switch to the
                // no-data or no-network state.
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response is an envelope: errcode as a string, and msg, which on "200"
                    // holds the payload that JsonUtils.ToGson turns into the bean.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        MeetingWorkDataSearch meetingworkdatasearch = JsonUtils.ToGson(msg, MeetingWorkDataSearch.class);

                        // A null archives list is treated as "no data" whatever page was
                        // requested.
                        if (meetingworkdatasearch.archives != null) {
                            if (meetingworkdatasearch.archives.size() == 0) {
                                // An empty first page means the search found nothing. An empty
                                // later page means the previous page was exactly full, so
                                // load-more is switched off.
                                if (pageIndex == 1) {
                                    loadNoData();
                                } else {
                                    xlv_data_search.setPullLoadEnable(false);
                                    xlv_data_search.setPullRefreshEnable(false);
                                    xlv_data_search.setPullLoadFinish();
                                }

                            } else {
                                // The adapter is created after the first page has been added, so
                                // its first getCount already sees data. Later pages append and
                                // notify the same adapter.
                                if (pageIndex == 1) {

                                    meetFiles.addAll(meetingworkdatasearch.archives);

                                    meetingDataSearchAdapter = new MeetingDataSearchAdapter();
                                    xlv_data_search.setAdapter(meetingDataSearchAdapter);

                                } else {
                                    meetFiles.addAll(meetingworkdatasearch.archives);
                                    meetingDataSearchAdapter.notifyDataSetChanged();
                                }

                                // A page shorter than 20 is the last one. For example, 13 items
                                // means no further load-more.
                                if (meetingworkdatasearch.archives.size() < 20) {

                                    // 到底了不需要刷新了
                                    xlv_data_search.setPullLoadEnable(false);
                                    xlv_data_search.setPullLoadFinish();
                                }
                                // Ends the footer's loading indicator for this request, whether or
                                // not more pages remain.
                                xlv_data_search.stopLoadMore();
                            }
                        } else {
                            loadNoData();
                            ToastUtils.shortgmsg(context, "无数据");
                        }

                    } else {
                        // A non-"200" errcode shows the server's msg text together with the
                        // failure message.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The same flow as getMeetingData for notice archives. It differs in sending project_id and in
     * filling files and the notice adapter.
     */
    private void getNoticeData() {
        String url = ConstantUtils.getNoticeArchives;

        // Same page formula as the meeting loader, applied to files. For example, 20 items gives
        // page 2.
        pageIndex = files.size() / 20 + 1;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", project_id);
        params.addQueryStringParameter("model", taskmodle);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // 搜索条件
        if (startTime != null) {
            params.addQueryStringParameter("startTime", startTime);
        }
        if (endTime != null) {
            params.addQueryStringParameter("endTime", endTime);
        }
        if (key != null) {
            params.addQueryStringParameter("num", key);
        }

        HttpUtils httpUtils = new HttpUtils();
        if (pageIndex == 1) {
            loadStart();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

                loadNonet();
                ToastUtils.shortgmsg(context, "没有数据,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.e("tag", responseInfo.result.toString());
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        NoticeWorkDataSearch noticeworkdatasearch = JsonUtils.ToGson(msg, NoticeWorkDataSearch.class);

                        if (noticeworkdatasearch.archives != null) {
                            if (noticeworkdatasearch.archives.size() == 0) {
                                if (pageIndex == 1) {
                                    loadNoData();
                                } else {
                                    xlv_data_search.setPullLoadEnable(false);
                                    xlv_data_search.setPullRefreshEnable(false);
                                    xlv_data_search.setPullLoadFinish();
                                }

                            } else {
                                if (pageIndex == 1) {

                                    files.addAll(noticeworkdatasearch.archives);

                                    workdDataSearchAdapter = new WorkDataSearchAdapter();
                                    xlv_data_search.setAdapter(workdDataSearchAdapter);

                                } else {
                                    files.addAll(noticeworkdatasearch.archives);
                                    // Appends to the adapter created for page 1, which is why page
                                    // 1 must succeed before later notice pages can be shown.
                                    workdDataSearchAdapter.notifyDataSetChanged();
                                }

                                if (noticeworkdatasearch.archives.size() < 20) {

                                    // 到底了不需要刷新了
                                    xlv_data_search.setPullLoadEnable(false);
                                    xlv_data_search.setPullLoadFinish();
                                }
                                xlv_data_search.stopLoadMore();
                            }
                        } else {
                            loadNoData();
                            ToastUtils.shortgmsg(context, "无数据");
                        }

                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed notice response also falls back to the no-network state, so the
                    // user can retry with reload.
                    loadNonet();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onLoadMore() {
        if ("1".equals(is_meeting)) {
            getMeetingData();
        } else {
            getNoticeData();
        }
    }

    /**
     * Binds notice entries in files to item_work_data_search rows. It sets the number, name, time
     * and uploader; the type icon is left as the layout defines it.
     */
    private class WorkDataSearchAdapter extends BaseAdapter {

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
            // Every id is 0, so the click handler identifies items by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Standard view-holder recycling: child views are looked up once per inflated row and
            // cached in the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_work_data_search, null);

                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NoticeWorkDataSearch.File task = files.get(position);
            // Modules N02, N03 and N04 show the entry's num field. Every other module shows
            // reply_num under the same "file number" label.
            if (taskmodle.equals("N02") || taskmodle.equals("N03") || taskmodle.equals("N04")) {
                holder.tv_num.setText("文件编号：" + task.num);
            } else {
                holder.tv_num.setText("文件编号：" + task.reply_num);
            }
            // Visibility is set in both branches because a recycled row may still carry the
            // previous item's uploader state.
            if (!TextUtils.isEmpty(task.user_name)) {
                holder.tv_user_name.setText("上传人：" + task.user_name);
                holder.tv_user_name.setVisibility(View.VISIBLE);

            } else {
                holder.tv_user_name.setVisibility(View.GONE);

            }
            holder.tv_name.setText("文件名：" + task.name);

            // The insert time is formatted by TimeTools.parseTime. Concatenating with "" turns the
            // result into the text to show.
            holder.tv_time.setText("" + TimeTools.parseTime(task.insert_time));

            return convertView;
        }
    }

    /**
     * Cached child views for a notice row, stored in the row's tag.
     */
    static class ViewHolder {
        public ImageView iv_type;
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_user_name;
    }

    /**
     * Binds meeting entries in meetFiles to item_meeting_work_data_search rows. It adds a type
     * icon and a coloured meeting-type label on top of the notice row's fields.
     */
    private class MeetingDataSearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return meetFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return meetFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MeetingViewHolder holder = null;

            if (convertView == null) {
                holder = new MeetingViewHolder();
                convertView = View.inflate(context, R.layout.item_meeting_work_data_search, null);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tv_meeting_type = (TextView) convertView.findViewById(R.id.tv_meeting_type);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);

                convertView.setTag(holder);
            } else {
                holder = (MeetingViewHolder) convertView.getTag();
            }

            MeetingWorkDataSearch.File task = meetFiles.get(position);
            holder.tv_num.setText("文件编号：" + task.num);
            holder.tv_name.setText("文件名：" + task.name);
            holder.tv_time.setText("" + TimeTools.parseTime(task.insert_time));
            // The code-name field is hidden on every meeting row.
            holder.tv_code_name.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(task.user_name)) {
                holder.tv_user_name.setText("上传人：" + task.user_name);
                holder.tv_user_name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_user_name.setVisibility(View.GONE);

            }

            // 按文件类型显示图标
            if ("1".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            } else if ("2".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_video);
            } else if ("3".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            } else if ("4".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            } else if ("5".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            } else if ("6".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("9".equals(task.type)) {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_form);

            } else {
                holder.iv_type.setBackgroundResource(R.drawable.data_history_other);

            }
            // Maps meeting_type "1" to "6" to a label and background colour. Any other value hides
            // the label, which also clears state left by a recycled row.
            if ("1".equals(task.meeting_type)) {
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("监理例会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_green));
            } else if ("2".equals(task.meeting_type)) {
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("专题会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            } else if ("3".equals(task.meeting_type)) {
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("项目例会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else if ("4".equals(task.meeting_type)) {
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("讨论会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else if ("5".equals(task.meeting_type)) {
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("其他");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_violet));
            } else if ("6".equals(task.meeting_type)) {
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("风险评估会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else {
                holder.tv_meeting_type.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Cached child views for a meeting row, including the meeting-type label.
     */
    static class MeetingViewHolder {
        public ImageView iv_type;
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_code_name;
        public TextView tv_user_name;
        public TextView tv_meeting_type;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        if ("1".equals(is_meeting)) {
            meetFiles.clear();
            getMeetingData();
        } else {
            files.clear();
            getNoticeData();

        }

    }


}
