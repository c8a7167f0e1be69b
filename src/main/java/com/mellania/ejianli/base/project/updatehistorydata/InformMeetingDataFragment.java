/*
 * Shows a paged, pull-to-refresh list of archived project files, either meeting archives or notice
 * archives, chosen by the "is_meeting" argument ("1" means meeting). initView reads the fragment
 * arguments and wires the list. initData, onReloadClick, onRefresh and onLoadMore all route to
 * getMeetingData or getNoticeData, which send an authorized GET for one page and either replace
 * the list (page 1) or append to it (later pages). The pageIndex field is shared by both requests
 * and their callbacks: it is reset to 1 on refresh or reload, raised before a load-more, and
 * lowered again when that load-more fails. Tapping a row opens HTML entries in
 * HistoryDataWebViewActivity directly, and for other entries offers a dialog with two actions:
 * open the file by its type code, or open the web view. Two inner adapters render rows straight
 * from the fragment's list fields.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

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
import com.mellania.ejianli.bean.MeetingWorkDataSearch;
import com.mellania.ejianli.bean.NoticeWorkDataSearch;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * Acts as the XListView listener for pull-down refresh and pull-up load-more, so list gestures
 * call back into onRefresh and onLoadMore below.
 */
public class InformMeetingDataFragment extends BaseFragment implements XListView.IXListViewListener {
    private XListView xListView;
    /**
     * Root view built in initView; bindViews looks up the list inside it, so it must be assigned
     * before bindViews runs.
     */
    View view;
    /**
     * Model code from the arguments; it is sent as the "model" query parameter and also picks
     * which number field a notice row shows.
     */
    private String taskmodle;

    private String unit_type;
    private String template_type_id;
    private String project_group_id;
    private String project_id;
    /**
     * "1" selects meeting mode; any other value, including the empty default, selects notice mode.
     */
    private String is_meeting;
    /**
     * Both adapters are rebuilt each time page 1 loads and are only notified, not rebuilt, when
     * later pages are appended.
     */
    private MeetingAdapter meetingAdapter;
    private NoticeAdapter noticeAdapter;

    @Override
    public View initView() {
        // The steps below run in a fixed order: arguments are read first, then the list is looked
        // up in the inflated view, then listeners are attached to that list.
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();
        bindViews();
        bindListener();
        return view;
    }

    private void fetchIntent() {
        Bundle bundle = getArguments();
        // Every argument defaults to the empty string, so later string concatenation and equals
        // calls on these fields never see null.
        template_type_id = bundle.getString("template_type_id", "");
        project_id = bundle.getString("project_id", "");
        taskmodle = bundle.getString("taskmodle", "");
        project_group_id = bundle.getString("project_group_id", "");
        is_meeting = bundle.getString("is_meeting", "");
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
    }

    @Override
    public void initData() {
        super.initData();
        // Only the exact string "1" loads meetings; everything else falls through to notices, so a
        // missing flag shows notices.
        if("1".equals(is_meeting)){
            getMeetingData();
        }else {
            getNoticeData();
        }
    }
    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows are read at position - 1, so position 0 has no backing item and taps on it
                // are ignored; position 1 maps to list index 0.
                if (position >= 1) {
                    //url -- 资源地址  type -- 资源类型 1 图片 2 视频 3 音频 4 word 5 pdf 6 html链接  9 表单

                    String url;
                    String task_mime_id;
                    String type;

                   // Meeting rows carry their own type code. Notice rows are always treated as
                   // type "6", so notices always take the direct web-view branch and never reach
                   // the dialog.
                   if("1".equals(is_meeting)){
                        url = meetingFileList.get(position - 1).file;
                        task_mime_id = meetingFileList.get(position - 1).meeting_mime_id;
                        type = meetingFileList.get(position - 1).type;
                    }else {
                        url = noticeFileList.get(position - 1).mime;
                        task_mime_id = noticeFileList.get(position - 1).notice_mime_id;
                        type = "6";
                    }



                    // HTML entries skip the dialog. The "type" extra tells the web view which
                    // archive kind the id belongs to: "1" for meeting, "2" for notice.
                    if ("6".equals(type)) {
                        //如果是html超链接地址
                        Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("task_mime_id", task_mime_id);
                        intent.putExtra("title", "网页浏览");
                        if("1".equals(is_meeting)){
                            intent.putExtra("type", "1");
                        }else{
                            intent.putExtra("type", "2");
                        }
                        startActivity(intent);
                    } else {
                        // Final copies let the anonymous dialog listeners capture the values
                        // chosen for this tap.
                        final String finalType = type;
                        final String finalUrl = url;
                        final String finalTaskMimeId = task_mime_id;

                        // The first listener opens the file according to its type code; the second
                        // opens the same web view as the HTML branch with the same extras.
                        Util.showDialog(context, "选择打开方式", "下载查看", "查看相关附件", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Image: the single URL is wrapped in a one-element list, and the
                                // full-screen viewer starts at index 0 of that list.
                                if ("1".equals(finalType)) {
                                    ArrayList<String> urlList = new ArrayList<>();
                                    urlList.add(finalUrl);

                                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                                    Bundle imgBundle = new Bundle();
                                    imgBundle.putSerializable("imgPath", urlList);
                                    imgBundle.putInt("startIndex", 0);
                                    imgintent.putExtras(imgBundle);
                                    startActivity(imgintent);

                                } else if ("2".equals(finalType)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri1 = Uri.parse(finalUrl);
                                    intent.setDataAndType(uri1, "video/*");
                                    Util.openSanfangIntent(context, intent);
                                } else if ("3".equals(finalType)) {
                                    // Audio, Word and any unlisted code (including the form code
                                    // "9") use the same plain VIEW intent with no MIME type,
                                    // leaving resolution to the URI itself.
                                    Intent it = new Intent();
                                    it.setAction(android.content.Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(finalUrl);
                                    it.setData(uri);
                                    Util.openSanfangIntent(context, it);
                                } else if ("4".equals(finalType)) {
                                    Intent it = new Intent();
                                    it.setAction(android.content.Intent.ACTION_VIEW);
                                    it.setData(Uri.parse(finalUrl));
                                 Util.openSanfangIntent(context, it);
                                } else if ("5".equals(finalType)) {
                                    // PDF opens in the in-app viewer. This branch is only
                                    // reachable in meeting mode, which is why it reads the name
                                    // from meetingFileList.
                                    Intent intent = new Intent(context, BasePDFActivity.class);
                                    intent.putExtra("url_path", finalUrl);
                                    intent.putExtra("pdf_name", meetingFileList.get(position - 1).name);
                                    startActivity(intent);
                                } else {
                                    Intent it = new Intent();
                                    it.setAction(android.content.Intent.ACTION_VIEW);
                                    it.setData(Uri.parse(finalUrl));
                                    Util.openSanfangIntent(context, it);

                                }
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, HistoryDataWebViewActivity.class);
                                intent.putExtra("url", finalUrl);
                                intent.putExtra("task_mime_id", finalTaskMimeId);
                                intent.putExtra("title", "网页浏览");
                                if("1".equals(is_meeting)){
                                    intent.putExtra("type", "1");
                                }else{
                                    intent.putExtra("type", "2");
                                }
                                startActivity(intent);
                            }
                        });

                    }
                }
            }
        });
        // Registers this fragment for refresh and load-more callbacks and enables both gestures;
        // load-more is switched off later once the last page arrives.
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
        pageIndex = 1;
        if("1".equals(is_meeting)){
            getMeetingData();
        }else {
            getNoticeData();
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and re-enables load-more, because reaching the last page earlier
        // disabled it.
        pageIndex = 1;
        xListView.setPullLoadEnable(true);
        if("1".equals(is_meeting)){
            getMeetingData();
        }else {
            getNoticeData();
        }
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request. Each failure path lowers it again, so a retried
        // load-more asks for the same page; for example, a failed page 3 returns the index to 2,
        // and the next pull requests 3 again.
        pageIndex++;
        if("1".equals(is_meeting)){
            getMeetingData();
        }else {
            getNoticeData();
        }
    }



    /**
     * The paging state is shared by both modes; pageSize of 20 is sent with every request.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set from the server's totalPage on each successful response and compared with pageIndex to
     * stop load-more.
     */
    private int totalPage = 0;
    /**
     * Adapters read this field directly by position. Page 1 replaces the reference and builds a
     * new adapter on it; later pages append to the same list object.
     */
    private List<MeetingWorkDataSearch.File> meetingFileList = new ArrayList<>();
    /**
     * Paths listed here are deleted from disk in onDestroyView if the files still exist.
     */
    private List<String> downPathList = new ArrayList<>();
    private List<NoticeWorkDataSearch.File> noticeFileList = new ArrayList<>();


    private void getMeetingData() {
        // The loading state is shown only for the first page, so a load-more keeps the current
        // rows visible.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token comes from shared preferences with a null default and is sent unchanged as the
        // Authorization header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        // Meeting archives are queried by project group, while notice archives are queried by
        // project id.
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("model", "" + taskmodle);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMeetingArchives, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A first-page failure switches to the no-network state; a later-page
                        // failure undoes the page increment and only ends the load-more spinner.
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
                            // The reply is an envelope whose "errcode" and "msg" are read as
                            // strings; "msg" holds the payload JSON that is parsed into the result
                            // bean. A missing key throws JSONException, which lands in the catch
                            // below.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");

                            UtilLog.e("getBLConBYTaskLists", arg0.result);
                            if (Integer.parseInt(str) == 200) {

                                MeetingWorkDataSearch meetingWorkDataSearch = JsonUtils.ToGson(msg,
                                        MeetingWorkDataSearch.class);
                                // Example: totalPage "3" stores 3, and load-more is disabled after
                                // page 3 succeeds. A value of "0" disables it after page 1.
                                totalPage = Integer.parseInt(meetingWorkDataSearch.totalPage);
                                if (pageIndex == 1) {
                                    // An empty or null first page shows the no-data state instead
                                    // of an empty adapter.
                                    if (meetingWorkDataSearch.archives != null && meetingWorkDataSearch.archives.size() > 0) {
                                        meetingFileList = meetingWorkDataSearch.archives;
                                        meetingAdapter = new MeetingAdapter(context, meetingFileList);
                                        xListView.setAdapter(meetingAdapter);
                                        loadSuccess();
                                        xListView.stopRefresh();
                                    } else {
                                        loadNoData();
                                    }

                                } else {
                                    // Appends to the list the current adapter already holds, so
                                    // notifying it is enough to show the new rows.
                                    meetingFileList.addAll(meetingWorkDataSearch.archives);
                                    meetingAdapter.notifyDataSetChanged();
                                }
                                // Runs after both the first-page and later-page branches, so a
                                // pending load-more spinner is always stopped on success.
                                xListView.stopLoadMore();
                                if (pageIndex >= totalPage) {
                                    xListView.setPullLoadFinish();
                                    xListView.setPullLoadEnable(false);
                                }

                            } else {
                                // A non-200 errcode is treated like a failed request; on later
                                // pages the server's message is shown as the toast.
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
                            // Unparseable JSON follows the failure rules, with no toast: the error
                            // state on page 1, or a page rollback otherwise.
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


    /**
     * Same flow as getMeetingData, but queried by project_id against the notice endpoint, and it
     * fills noticeFileList and noticeAdapter.
     */
    private void getNoticeData() {
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_id", "" + project_id);
        params.addQueryStringParameter("model", "" + taskmodle);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getNoticeArchives, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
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
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");

                            UtilLog.e("getBLConBYTaskLists", arg0.result);
                            if (Integer.parseInt(str) == 200) {

                                NoticeWorkDataSearch noticeWorkDataSearch = JsonUtils.ToGson(msg,
                                        NoticeWorkDataSearch.class);
                                // Shares totalPage with meeting mode; only one mode is active per
                                // fragment, so the value always belongs to this list.
                                totalPage = Integer.parseInt(noticeWorkDataSearch.totalPage);
                                if (pageIndex == 1) {
                                    if (noticeWorkDataSearch.archives != null && noticeWorkDataSearch.archives.size() > 0) {
                                        noticeFileList = noticeWorkDataSearch.archives;
                                        noticeAdapter = new NoticeAdapter(context, noticeFileList);
                                        xListView.setAdapter(noticeAdapter);
                                        loadSuccess();
                                        xListView.stopRefresh();
                                    } else {
                                        loadNoData();
                                    }

                                } else {
                                    // Appends the new page to the list the notice adapter reads,
                                    // then notifies it.
                                    noticeFileList.addAll(noticeWorkDataSearch.archives);
                                    noticeAdapter.notifyDataSetChanged();
                                }
                                xListView.stopLoadMore();
                                // When the current page reaches the server's total, the list is
                                // marked finished and pull-up loading is turned off until the next
                                // refresh.
                                if (pageIndex >= totalPage) {
                                    xListView.setPullLoadFinish();
                                    xListView.setPullLoadEnable(false);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes each listed file that still exists when the view is torn down.
        if (downPathList != null && downPathList.size() > 0) {

            for (String s : downPathList) {
                File file = new File(s);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Renders notice rows from the fragment's noticeFileList by position; it sets no type icon.
     */
    class NoticeAdapter extends BaseListAdapter<NoticeWorkDataSearch.File>{

        public NoticeAdapter(Context context, List<NoticeWorkDataSearch.File> objects) {
            super(context, objects);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            NoticeViewHolder holder = null;
            // Standard view recycling: a new row inflates the layout and stores its views in a
            // holder tag, and a recycled row reuses that holder.
            if (convertView == null) {
                holder = new NoticeViewHolder();
                convertView = View.inflate(context, R.layout.item_work_data_search, null);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_user_name= ((TextView) convertView.findViewById(R.id.tv_user_name));
                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }
            NoticeWorkDataSearch.File task = noticeFileList.get(position);
            // For models N02, N03 and N04 the row shows the notice's num; for every other model it
            // shows reply_num. taskmodle defaults to "", so these equals calls are on a non-null
            // value.
            if(taskmodle.equals("N02") || taskmodle.equals("N03") || taskmodle.equals("N04")){
                holder.tv_num.setText("文件编号：" + task.num);
            }else {
                holder.tv_num.setText("文件编号：" + task.reply_num);
            }
            /*
             * 显示上传人信息
             */
            if (!TextUtils.isEmpty(task.user_name)) {
                holder.tv_user_name.setText("上传人：" + task.user_name);
                holder.tv_user_name.setVisibility(View.VISIBLE);
            } else {
                // Hiding the uploader line when the name is empty also clears any text left over
                // from a recycled row.
                holder.tv_user_name.setVisibility(View.GONE);

            }
            holder.tv_name.setText("文件名：" + task.name);
            // The insert time is formatted by TimeTools.parseTime; the empty-string prefix turns
            // its result into text.
            holder.tv_time.setText("" + TimeTools.parseTime(task.insert_time));

            return convertView;
    }

    /**
     * Nested inside NoticeAdapter; it caches one row's views so findViewById runs only when a row
     * is first inflated.
     */
    class NoticeViewHolder {
        public ImageView iv_type;
        public TextView tv_num;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_user_name;
    }
}

    /**
     * Renders meeting rows from meetingFileList by position, adding a type icon and a meeting-kind
     * badge.
     */
    class MeetingAdapter extends BaseListAdapter<MeetingWorkDataSearch.File>{

        public MeetingAdapter(Context context, List<MeetingWorkDataSearch.File> objects) {
            super(context, objects);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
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
                holder.tv_user_name= ((TextView) convertView.findViewById(R.id.tv_user_name));
                convertView.setTag(holder);
            } else {
                holder = (MeetingViewHolder) convertView.getTag();
            }
            MeetingWorkDataSearch.File task = meetingFileList.get(position);
            holder.tv_num.setText("文件编号：" + task.num);
            holder.tv_name.setText("文件名：" + task.name);
            holder.tv_time.setText("" + TimeTools.parseTime(task.insert_time));
            // The code-name field exists in the meeting layout but is always hidden here.
            holder.tv_code_name.setVisibility(View.GONE);
            /*
             * 显示上传人信息
             */
            if (!TextUtils.isEmpty(task.user_name)) {
                holder.tv_user_name.setText("上传人：" + task.user_name);
                holder.tv_user_name.setVisibility(View.VISIBLE);
            } else {
                holder.tv_user_name.setVisibility(View.GONE);

            }
            // Icon codes match the ones the click handler dispatches on: 1 image, 2 video, 3
            // audio, 4 Word, 5 PDF, 6 HTML and 9 form. Any other code gets the generic icon.
            if ("1".equals(task.type)) {
                //图片
                holder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            } else if ("2".equals(task.type)) {
                //视频
                holder.iv_type.setBackgroundResource(R.drawable.data_history_video);

            } else if ("3".equals(task.type)) {
                //音频
                holder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            } else if ("4".equals(task.type)) {
                //word
                holder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            } else if ("5".equals(task.type)) {
                //pdf
                holder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            } else if ("6".equals(task.type)) {
                //html超链接地址
                holder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("9".equals(task.type)) {
                //表单
                holder.iv_type.setBackgroundResource(R.drawable.data_history_form);
            } else {
                //其他
                holder.iv_type.setBackgroundResource(R.drawable.data_history_other);
            }

            // Meeting kinds 1 to 6 each show a labelled, coloured badge; kinds 3, 4 and 6 share
            // the orange background.
            if ("1".equals(task.meeting_type)) {	//监理例会
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("监理例会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_green));
            } else if ("2".equals(task.meeting_type)) {	//专题会
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("专题会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            } else if ("3".equals(task.meeting_type)) {	//项目例会
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("项目例会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else if ("4".equals(task.meeting_type)) {	//讨论会
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("讨论会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else if ("5".equals(task.meeting_type)) {	//其他
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("其他");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_violet));
            } else if ("6".equals(task.meeting_type)) {	//风险评估会
                holder.tv_meeting_type.setVisibility(View.VISIBLE);
                holder.tv_meeting_type.setText("风险评估会");
                holder.tv_meeting_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else {
                // Unknown or missing meeting kinds hide the badge, so a recycled row never keeps a
                // previous row's label.
                holder.tv_meeting_type.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Nested inside MeetingAdapter; it holds the same views as the notice holder, plus the
         * code-name and meeting-kind fields.
         */
        class MeetingViewHolder {
            public ImageView iv_type;
            public TextView tv_num;
            public TextView tv_name;
            public TextView tv_time;
            public TextView tv_code_name;
            public TextView tv_user_name;
            public TextView tv_meeting_type;
        }
    }
}
