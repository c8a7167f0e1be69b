/*
 * Shows the details of a shared history task. onCreate injects the views and calls initData, which
 * parses the "car_rtf" intent extra into a ShareMessage, reads the saved token and calls
 * getDataFromNet. That request sends an authorized GET for the task. On success it fills the
 * title, people, finish-time and result text, and makes one attachment label visible for each file
 * type found in the task's files and reply files. onClick reads the cached taskEntity to open a
 * viewer for one type of attachment, or to start ShareUserListActivity for sharing. taskEntity
 * stays null until a response with errcode "200" arrives, so every click handler checks it first.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.bean.TaskDetailInfo;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的历史任务详情
 */
public class ShareHistoryTask extends BaseActivity implements View.OnClickListener {

    /**
     * Hidden by the layout's own setting until onCreate makes it visible; clicking it calls
     * ActivityCollector.finishAll instead of finishing only this screen.
     */
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Parsed from the "car_rtf" extra in initData; its car_id picks which task the request loads.
     */
    private ShareMessage sharemessage;
    private String car_type;
    private String car_title;
    private String car_group_id;
    private String car_id;
    /**
     * Rebuilt on each getDataFromNet call as the task-result endpoint plus "/" plus car_id.
     */
    private String url;
    /**
     * The full typed response, set only when errcode is "200".
     */
    private TaskDetailInfo taskDetailInfo;
    /**
     * Set by onSuccess and read by every onClick branch; a null value means the data has not
     * loaded or the request failed.
     */
    private TaskDetailInfo.MsgEntity.TaskEntity taskEntity;
    /**
     * Assigned from taskEntity.files in onSuccess; the click handlers read taskEntity.files
     * directly instead.
     */
    private List<TaskDetailInfo.MsgEntity.TaskEntity.FilesEntity> files;
    private List<TaskDetailInfo.MsgEntity.TaskEntity.ReplyFilesEntity> replyFiles;
    /**
     * Read from SpUtils under "token" with a null default, then sent unchanged as the
     * Authorization header.
     */
    private String token;
    private HttpUtils httpUtils;
    /**
     * Keeps the raw response body of the latest request.
     */
    private String jsoninfo;
    /**
     * Set to this activity in onCreate, so the anonymous callback and the click handlers have a
     * Context for intents and Util calls.
     */
    private Context context;
    private String car_navBar_title;

    @ViewInject(R.id.tv_title_task_detail)
    private TextView tv_title_task_detail;

    @ViewInject(R.id.tv_people_task_detail)
    private TextView tv_people_task_detail;

    @ViewInject(R.id.tv_time_task_detail_history)
    private TextView tv_time_task_detail_history;

    @ViewInject(R.id.tv_content_task_detail)
    private TextView tv_content_task_detail;

    //存储附件的标志位
    @ViewInject(R.id.tv_phote_task)
    private TextView tv_phote_task;
    /**
     * Shown when at least one task file has type 12 (word); clicking it lists those files.
     */
    @ViewInject(R.id.tv_document_task)
    private TextView tv_document_task;
    @ViewInject(R.id.tv_video_task)
    private TextView tv_video_task;
    @ViewInject(R.id.tv_pdf_task)
    private TextView tv_pdf_task;
    @ViewInject(R.id.tv_voice_task)
    private TextView tv_voice_task;

    //回复的标志位
    @ViewInject(R.id.tv_phote_reply_task)
    private TextView tv_phote_reply_task;
    @ViewInject(R.id.tv_video_reply_task)
    private TextView tv_video_reply_task;
    @ViewInject(R.id.tv_voice_reply_task)
    private TextView tv_voice_reply_task;
    @ViewInject(R.id.tv_word_reply_task)
    private TextView tv_word_reply_task;
    @ViewInject(R.id.tv_pdf_reply_task)
    private TextView tv_pdf_reply_task;


    /**
     * Starts sharing only after taskEntity has loaded; before that the click does nothing.
     */
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.iv_title_project)
    private ImageView iv_title_project;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_history_task);
        // Must run before any @ViewInject field is touched, because those fields are null until
        // injection; initData's callback writes to them.
        ViewUtils.inject(this, this);
        context = this;
        iv_back_main.setVisibility(View.VISIBLE);
        // initData starts an asynchronous request, so the listeners below are attached before any
        // data exists and each handler has to cope with a null taskEntity.
        initData();
        initClick();
    }

    /**
     * Routes all eleven clickable views to onClick, which tells them apart by view id.
     */
    private void initClick() {
        tv_phote_task.setOnClickListener(this);
        tv_video_task.setOnClickListener(this);
        tv_voice_task.setOnClickListener(this);
        tv_document_task.setOnClickListener(this);
        tv_pdf_task.setOnClickListener(this);

        tv_phote_reply_task.setOnClickListener(this);
        tv_pdf_reply_task.setOnClickListener(this);
        tv_word_reply_task.setOnClickListener(this);
        tv_video_reply_task.setOnClickListener(this);
        tv_voice_reply_task.setOnClickListener(this);

        iv_share.setOnClickListener(this);
        iv_back_main.setOnClickListener(this);
    }

    private void initData() {
        String car_rtf = getIntent().getStringExtra("car_rtf");
        sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
        // Appending "" turns each value into a String; a null value becomes the text "null", so a
        // missing id would make the request path end in "/null".
        car_group_id = sharemessage.getCar_group_id() + "";
        car_id = sharemessage.getCar_id()+"";
        car_title = sharemessage.getCar_title()+"";
        car_type = sharemessage.getCar_type()+"";
        car_navBar_title = sharemessage.getCar_navBar_title();
        // With no saved token this is null, and the request below is sent with a null
        // Authorization value.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        getDataFromNet();
    }

    /**
     * 请求网络获得任务详情
     */
    private void getDataFromNet() {
        // For example, a car_id of "42" gives getTaskResult + "/42".
        url = ConstantUtils.getTaskResult + "/" + car_id;
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure is only logged: the views stay unfilled and taskEntity stays null.
                UtilLog.e("tag", msg.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    // The JSONObject is used only to check the envelope; a body that is not JSON
                    // lands in the JSONException handler below.
                    JSONObject json = new JSONObject(responseInfo.result);
                    jsoninfo = responseInfo.result;
                    String errcode = json.getString("errcode");
                    // The value is discarded, but getString throws when "msg" is absent, so a
                    // response without it is dropped by the catch.
                    json.getString("msg");

                    // getString returns a numeric errcode as text, so both 200 and "200" in the
                    // JSON match here; any other code leaves the screen unchanged.
                    if (errcode.equals("200")) {
                        // The body is parsed a second time into typed beans, and the task is taken
                        // from msg.task.
                        taskDetailInfo = JsonUtils.ToGson(responseInfo.result, TaskDetailInfo.class);
                        taskEntity = taskDetailInfo.getMsg().getTask();
                        String taskname = taskEntity.task_name;
                        String finishtime = taskEntity.real_finish_time;
                        // When the finish time is missing, the time view keeps its layout text
                        // rather than showing a parsed date.
                        if (finishtime != null) {
                            tv_time_task_detail_history.setText(TimeTools.parseTime(finishtime, TimeTools.ZI_YMD));
                        }

                        List<TaskDetailInfo.MsgEntity.TaskEntity.UsersEntity> users = taskEntity.getUsers();
                        StringBuilder strName = new StringBuilder("");
                        // Names are joined with a trailing space, e.g. users "A" and "B" give "A B
                        // ". The list must be non-null, because only JSONException is caught here.
                        for (int i = 0; i < users.size(); i++) {

                            strName.append(users.get(i).name+" ");

                        }
                        tv_title_task_detail.setText(taskname);
                        tv_people_task_detail.setText(strName);
                        tv_content_task_detail.setText(taskEntity.result);
                        // From here on, files and the replyFiles below must be non-null for the
                        // loops to run.
                        files = taskEntity.files;
                        // The loop below reads this local list; the field with the same name is
                        // not assigned here.
                        List<TaskDetailInfo.MsgEntity.TaskEntity.ReplyFilesEntity> replyFiles = taskEntity.replyFiles;
                        // Each known type code shows its label. Repeats of a type just set it
                        // visible again, unknown codes are ignored, and no label is ever hidden
                        // here.
                        for (int i = 0; i < files.size(); i++) {

                            int type = files.get(i).type;
                            switch (type){
                                case 1://图片
                                    tv_phote_task.setVisibility(View.VISIBLE);
                                    break;
                                case 2://视频
                                    tv_video_task.setVisibility(View.VISIBLE);
                                    break;
                                case 3://音频
                                    tv_voice_task.setVisibility(View.VISIBLE);
                                    break;
                                case 11://pdf
                                    tv_pdf_task.setVisibility(View.VISIBLE);
                                    break;
                                case 12://word
                                    tv_document_task.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                        // Mirrors the loop above for reply files, using the same type codes (1, 2,
                        // 3, 11, 12) but the reply labels.
                        for (int i = 0; i < replyFiles.size(); i++) {
                            int type = replyFiles.get(i).type;
                            switch (type){
                                case 1://图片
                                    tv_phote_reply_task.setVisibility(View.VISIBLE);
                                    break;
                                case 2://视频
                                    tv_video_reply_task.setVisibility(View.VISIBLE);
                                    break;
                                case 3://音频
                                    tv_voice_reply_task.setVisibility(View.VISIBLE);
                                    break;
                                case 11://pdf
                                    tv_pdf_reply_task.setVisibility(View.VISIBLE);
                                    break;
                                case 12://word
                                    tv_word_reply_task.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                    }
                } catch (JSONException e) {
                    // A parse error is only printed, leaving taskEntity at its previous value.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_main://返回
                ActivityCollector.finishAll();
                break;
            case R.id.iv_share://分享
                // Sharing needs the loaded task's name and id, so the click is ignored until the
                // response has arrived.
                if (taskEntity == null) {
                    break;
                }
                // This local value comes from the "project_group_id" preference, not from the
                // incoming ShareMessage.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get(
                        "project_group_id", null);
                Intent intent = new Intent(context, ShareUserListActivity.class);
                intent.putExtra("car_title", taskEntity.task_name);
                // Shares as type "2", with the id taken from the task's project_task_id rather
                // than the car_id used to load it.
                intent.putExtra("car_type", "2");
                intent.putExtra("car_id", taskEntity.project_task_id + "");
                intent.putExtra("car_group_id", car_group_id);
                startActivity(intent);
                break;
            case R.id.tv_phote_task: //图片
                // Collects the mime values of type-1 files as the picture list and opens the
                // viewer at index 0. With no task or no such files, the list is empty.
                ArrayList<String> piclist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.files != null
                            && taskEntity.files.size() > 0) {

                        for (int i = 0; i < taskEntity.files.size(); i++) {
                            // 以type=1存储图片
                            if (1 == taskEntity.files.get(i).type) {
                                piclist.add(taskEntity.files.get(i).mime);

                            }
                        }
                    }

                }
                Util.openBigPicActivity(context, piclist, 0);
                break;
            case R.id.tv_voice_task://语音
                // Each voice URL gets an empty name, so the URL and name lists stay the same
                // length; openFileListActivity is called with mode 2 here.
                ArrayList<String> urlvoicelist = new ArrayList<>();
                ArrayList<String> namevoicelist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.files != null
                            && taskEntity.files.size() > 0) {
                        for (int i = 0; i < taskEntity.files.size(); i++) {
                            // 以type=3存储语音
                            if (3 == taskEntity.files.get(i).type) {
                                urlvoicelist.add(taskEntity.files.get(i).mime);
                                namevoicelist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 2, urlvoicelist,
                        namevoicelist);
                break;
            case R.id.tv_document_task://文档
                // Word files are type 12, and the list opens with mode 3, the same mode the reply
                // word branch uses.
                ArrayList<String> urldoclist = new ArrayList<>();
                ArrayList<String> namedoclist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.files != null
                            && taskEntity.files.size() > 0) {
                        for (int i = 0; i < taskEntity.files.size(); i++) {
                            // 以type=12存储word
                            if (12 == taskEntity.files.get(i).type) {
                                urldoclist.add(taskEntity.files.get(i).mime);
                                namedoclist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 3, urldoclist, namedoclist);
                break;
            case R.id.tv_video_task://视频
                // Video files are type 2, and the list opens with mode 1.
                ArrayList<String> urlvideolist = new ArrayList<>();
                ArrayList<String> namevideolist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.files != null
                            && taskEntity.files.size() > 0) {
                        for (int i = 0; i < taskEntity.files.size(); i++) {
                            // 以type=2存储视频
                            if (2 == taskEntity.files.get(i).type) {
                                urlvideolist.add(taskEntity.files.get(i).mime);
                                namevideolist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 1,
                        urlvideolist, namevideolist);
                break;
            case R.id.tv_pdf_task://pdf
                // PDF files are type 11, and the list opens with mode 4.
                ArrayList<String> urllist = new ArrayList<>();
                ArrayList<String> namelist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.files != null
                            && taskEntity.files.size() > 0) {
                        for (int i = 0; i < taskEntity.files.size(); i++) {
                            // 以type=11存储pdf
                            if (11 == taskEntity.files.get(i).type) {
                                urllist.add(taskEntity.files.get(i).mime);
                                namelist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 4,
                        urllist, namelist);
                break;
            case R.id.tv_phote_reply_task://回复图片
                // Same as the task photo branch but reads replyFiles, so it shows only pictures
                // attached to the reply.
                ArrayList<String> repiclist = new ArrayList<>();

                if (taskEntity != null) {
                    if (taskEntity.replyFiles != null
                            && taskEntity.replyFiles.size() > 0) {

                        for (int i = 0; i < taskEntity.replyFiles.size(); i++) {
                            // 以type=1存储图片
                            if (1 == taskEntity.replyFiles.get(i).type) {
                                repiclist.add(taskEntity.replyFiles.get(i).mime);

                            }
                        }
                    }

                }
                Util.openBigPicActivity(context, repiclist, 0);
                break;

            case R.id.tv_voice_reply_task://回复语音
                // Reply voice files (type 3) use mode 2, matching the task voice branch.
                ArrayList<String> reurlvoicelist = new ArrayList<>();
                ArrayList<String> renamevoicelist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.replyFiles != null
                            && taskEntity.replyFiles.size() > 0) {
                        for (int i = 0; i < taskEntity.replyFiles.size(); i++) {
                            // 以type=3存储语音
                            if (3 == taskEntity.replyFiles.get(i).type) {
                                reurlvoicelist.add(taskEntity.replyFiles.get(i).mime);
                                renamevoicelist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 2, reurlvoicelist,
                        renamevoicelist);
                break;
            case R.id.tv_video_reply_task://回复视频
                // Reply videos (type 2) use mode 1, matching the task video branch.
                ArrayList<String> reurlvideolist = new ArrayList<>();
                ArrayList<String> renamevideolist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.replyFiles != null
                            && taskEntity.replyFiles.size() > 0) {
                        for (int i = 0; i < taskEntity.replyFiles.size(); i++) {
                            // 以type=2存储视频
                            if (2 == taskEntity.replyFiles.get(i).type) {
                                reurlvideolist.add(taskEntity.replyFiles.get(i).mime);
                                renamevideolist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 1,
                        reurlvideolist, renamevideolist);
                break;
            case R.id.tv_pdf_reply_task://回复pdf
                // Reply PDFs (type 11) use mode 4, with one empty name added for each URL.
                ArrayList<String> repdfurllist = new ArrayList<>();
                ArrayList<String> repdfnamelist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.replyFiles != null
                            && taskEntity.replyFiles.size() > 0) {
                        for (int i = 0; i < taskEntity.replyFiles.size(); i++) {
                            // 以type=11存储pdf
                            if (11 == taskEntity.replyFiles.get(i).type) {
                                repdfurllist.add(taskEntity.replyFiles.get(i).mime);
                                repdfnamelist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 4,
                        repdfurllist, repdfnamelist);
                break;
            case R.id.tv_word_reply_task://回复word

                // Reply word files (type 12) use mode 3. Like every branch, it opens the list even
                // when no file matched.
                ArrayList<String> reurldoclist = new ArrayList<>();
                ArrayList<String> renamedoclist = new ArrayList<>();
                if (taskEntity != null) {
                    if (taskEntity.replyFiles != null
                            && taskEntity.replyFiles.size() > 0) {
                        for (int i = 0; i < taskEntity.replyFiles.size(); i++) {
                            // 以type=12存储word
                            if (12 == taskEntity.replyFiles.get(i).type) {
                                reurldoclist.add(taskEntity.replyFiles.get(i).mime);
                                renamedoclist.add("");
                            }
                        }
                    }
                }
                Util.openFileListActivity(context, 3, reurldoclist,
                        renamedoclist);
                break;

        }
    }
}
