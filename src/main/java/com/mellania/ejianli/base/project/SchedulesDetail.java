/*
 * Shows the details of one schedule task, fetched by its id, along with buttons for its
 * attachments, its reply attachments and its template. onCreate reads the id and title from the
 * intent, binds the views and click handlers, sets the title, and then sends the request. On
 * success, parseData fills the text views from scheduleEntity and reveals one button per
 * attachment type found. A tap on one of these buttons collects the URLs of that type and passes
 * them to Util.openFileListActivity. The share button forwards the loaded task to
 * ShareUserListActivity, and the template button opens its address with a VIEW intent.
 * scheduleInfo and scheduleEntity are set by the network callback and read later by the click
 * handlers.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ScheduleInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.BaseActivityAddController;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulesDetail extends BaseActivityAddController implements View.OnClickListener {


    private TextView tv_title_task_detail;
    private TextView tv_time_task_detail_history;
    private TextView tv_cycle_share;
    private TextView tv_units_name_share;
    private TextView tv_delay_share;
    private TextView tv_people_task_detail;
    private TextView tv_content_task_detail;
    private TextView tv_phote_task;
    private TextView tv_voice_task;
    private TextView tv_document_task;
    private TextView tv_video_task;
    private TextView tv_pdf_task;
    private TextView tv_phote_reply_task;
    private TextView tv_voice_reply_task;
    private TextView tv_video_reply_task;
    private TextView tv_pdf_reply_task;
    private TextView tv_word_reply_task;
    private TextView tv_modle;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_schedules_detail, R.id.rl_project_title, R.id.ll_content);
        ViewUtils.inject(this, this);
        //1.取到上一个activity的intent
        fetchIntent();
//        获取view控件
        bindViews();
//        设置监听
        bindListener();
        // Must run after bindViews, since tv_title is only assigned there. When car_title or the
        // stored "proname" is missing, the concatenation and String.valueOf put the text "null"
        // into the title.
        initData();
        // Runs last so that every view the callback and parseData touch is already bound.
        getDataFromNet();
    }

    private void initData() {
        // The title is the task name from the intent followed by the project name from
        // preferences, so it shows before the network response arrives.
        tv_title.setText(car_title+String.valueOf(SpUtils.getInstance(
                    getApplicationContext()).get("proname", null)));
    }

    /**
     * Every clickable view shares this activity as its listener; onClick tells them apart by view
     * id, so a new button also needs a case there.
     */
    private void bindListener() {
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
        iv_back_main.setOnClickListener(this);
        tv_modle.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * Assigns the fields declared further down; bindListener and initData use these views, so this
     * must run before either of them.
     */
    private void bindViews() {
        rl_project_title = (RelativeLayout) findViewById(R.id.rl_project_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back_main = (ImageView) findViewById(R.id.iv_back_main);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_project = (ImageView) findViewById(R.id.iv_title_project);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_title_task_detail = (TextView) findViewById(R.id.tv_title_task_detail);
        tv_time_task_detail_history = (TextView) findViewById(R.id.tv_time_task_detail_history);
        tv_cycle_share = (TextView) findViewById(R.id.tv_cycle_share);
        tv_units_name_share = (TextView) findViewById(R.id.tv_units_name_share);
        tv_delay_share = (TextView) findViewById(R.id.tv_delay_share);
        tv_people_task_detail = (TextView) findViewById(R.id.tv_people_task_detail);
        tv_content_task_detail = (TextView) findViewById(R.id.tv_content_task_detail);
        tv_phote_task = (TextView) findViewById(R.id.tv_phote_task);
        tv_voice_task = (TextView) findViewById(R.id.tv_voice_task);
        tv_document_task = (TextView) findViewById(R.id.tv_document_task);
        tv_video_task = (TextView) findViewById(R.id.tv_video_task);
        tv_pdf_task = (TextView) findViewById(R.id.tv_pdf_task);
        tv_phote_reply_task = (TextView) findViewById(R.id.tv_phote_reply_task);
        tv_voice_reply_task = (TextView) findViewById(R.id.tv_voice_reply_task);
        tv_video_reply_task = (TextView) findViewById(R.id.tv_video_reply_task);
        tv_pdf_reply_task = (TextView) findViewById(R.id.tv_pdf_reply_task);
        tv_word_reply_task = (TextView) findViewById(R.id.tv_word_reply_task);
        tv_modle = (TextView) findViewById(R.id.tv_modle);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);



    }

    /**
     * Read from the intent and appended to the request URL as a path segment.
     */
    private String car_id;
    private String car_title;
    private String car_navBar_title;
    private String car_type;
    private String car_group_id;

    private void fetchIntent() {
        Intent intent = getIntent();
        car_id = intent.getStringExtra("car_id");
        car_title = intent.getStringExtra("car_title");
    }

    /**
     * Null until the response is parsed. openFile and openRplyFile read it directly, and they are
     * reached only through buttons that parseData reveals.
     */
    private ScheduleInfo scheduleInfo;

    private List<ScheduleInfo.MsgEntity.ScheduleEntity.FilesEntity> files;
    private List<ScheduleInfo.MsgEntity.ScheduleEntity.ReplyFilesEntity> replyFiles;
    private ScheduleInfo.MsgEntity.ScheduleEntity.TemplateEntity templateEntity;
    private ShareMessage sharemessage;
    private ScheduleInfo.MsgEntity.ScheduleEntity scheduleEntity;
    private RelativeLayout rl_project_title;
    private ImageView iv_back;
    private ImageView iv_back_main;
    private TextView tv_title;
    private ImageView iv_title_project;
    private ImageView iv_share;

    /**
     * 联网请求
     */
    private void getDataFromNet() {
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The task id becomes a path segment: an id of 42 requests scheduleResult + "/42".
        final String url = ConstantUtils.scheduleResult + "/" + car_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        //联网请求
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                UtilLog.e("tag", message.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The loaded state is set before parsing, and the branches below can still switch
                // it to no-data or no-network.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    // The value is discarded, but getString throws JSONException when "msg" is
                    // missing, so such a response ends in the catch block and shows the no-network
                    // state.
                    json.getString("msg");
                    if (str.equals("200")) {
                        scheduleInfo = JsonUtils.ToGson(responseInfo.result, ScheduleInfo.class);
                        scheduleEntity = scheduleInfo.msg.schedule;
                        // A 200 response without a schedule object is shown as no data rather than
                        // as an error.
                        if (scheduleEntity != null) {
                            parseData();
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }
    //获取到服务器数据后，解析数据，并展示在对应的控件上
    protected void parseData() {
        scheduleEntity = scheduleInfo.msg.schedule;
        //工作任务名称
        tv_title_task_detail.setText(scheduleEntity.name);
        String time;
        // An unfinished task (is_finish 0) shows its expected end time, and any other value shows
        // the real finish time.
        if (scheduleEntity.is_finish == 0) {
            time = Integer.toString(scheduleEntity.expected_end_time);
        } else {
            time = Integer.toString(scheduleEntity.real_finish_time);
        }
        tv_time_task_detail_history.setText(TimeTools.parseTime("" + time, TimeTools.ZI_YMD));
        // month_or_week 1 labels the cycle by month, for example "第3月"; any other value labels it
        // by week using the week field.
        if (scheduleEntity.month_or_week == 1) {
            tv_cycle_share.setText("第" + scheduleEntity.month + "月");
        } else {
            tv_cycle_share.setText("第" + scheduleEntity.week + "周");
        }
        tv_units_name_share.setText(scheduleEntity.unit_name);
        // A negative delay is shown as late by its absolute value, so -3 becomes "延迟3天"; zero or a
        // positive value is shown as early, so 0 becomes "提前0天".
        if (scheduleEntity.delay < 0) {
            tv_delay_share.setText("延迟" + Math.abs(scheduleEntity.delay) + "天");
        } else {
            tv_delay_share.setText("提前" + Math.abs(scheduleEntity.delay) + "天");
        }
        List<ScheduleInfo.MsgEntity.ScheduleEntity.UsersEntity> usersEntity = new ArrayList<>();
        usersEntity = scheduleEntity.users;
        // Each name is followed by a space, so users A and B give "A B " with a trailing space.
        StringBuilder strName = new StringBuilder("");
        for (int i = 0; i < usersEntity.size(); i++) {
            strName.append(usersEntity.get(i).name + " ");
        }
        tv_people_task_detail.setText(strName.toString());

        tv_content_task_detail.setText(scheduleEntity.result);

        files = scheduleEntity.files;
        replyFiles = scheduleEntity.replyFiles;
        templateEntity = scheduleEntity.template;

        // Attachment types map to buttons as 1 photo, 2 video, 3 voice, 4 document and 5 PDF. Any
        // other type is ignored, and several files of one type reveal the same single button.
        int typefile;
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                typefile = files.get(i).type;
                switch (typefile) {
                    case 1:
                        tv_phote_task.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_video_task.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_document_task.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_voice_task.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tv_pdf_task.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // Reply files use the same type codes, except that type 4 reveals the word button instead
        // of a document button.
        if (replyFiles != null) {
            for (int j = 0; j < replyFiles.size(); j++) {
                typefile = replyFiles.get(j).type;
                switch (typefile) {
                    case 1:
                        tv_phote_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_video_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_word_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_voice_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tv_pdf_reply_task.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // The template button is revealed only when a template is present, and the tv_modle click
        // reads templateEntity without a null check.
        if (templateEntity != null) {
            tv_modle.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_main:
                // The home button finishes every activity registered with ActivityCollector, not
                // just this one.
                ActivityCollector.finishAll();
                break;
            case R.id.iv_share:
                // Share does nothing until a detail response has set scheduleEntity.
                if (scheduleEntity == null) {
                    break;
                }
                // The group id comes from preferences and not from the intent, and is forwarded
                // together with a fixed type value of "8".
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent share = new Intent(SchedulesDetail.this, ShareUserListActivity.class);
                share.putExtra("car_title", scheduleEntity.name);
                share.putExtra("car_type", "8");
                share.putExtra("car_id","" + scheduleEntity.schedule_id);
                share.putExtra("car_group_id", car_group_id);
                share.putExtra("car_content", scheduleEntity.result);
                startActivity(share);
                break;
            case R.id.tv_phote_task:
                // Each attachment button passes its file type minus one: photo passes 0 for type
                // 1, voice passes 2 for type 3, and document passes 3 for type 4.
                openFile(0);
                break;
            case R.id.tv_voice_task:
                openFile(2);
                break;
            case R.id.tv_document_task:
                openFile(3);
                break;
            case R.id.tv_video_task:
                openFile(1);
                break;
            case R.id.tv_pdf_task:
                openFile(4);
                break;
            case R.id.tv_phote_reply_task:
                openRplyFile(0);
                break;
            case R.id.tv_voice_reply_task:
                openRplyFile(2);
                break;
            case R.id.tv_video_reply_task:
                openRplyFile(1);
                break;
            case R.id.tv_pdf_reply_task:
                openRplyFile(4);
                break;
            case R.id.tv_word_reply_task:
                openRplyFile(3);
                break;
            case R.id.tv_modle:
                // The template's mime field is used as the URI for a VIEW intent, so it is
                // expected to hold an openable address.
                String url = templateEntity.mime;
                Intent intenttemp = new Intent();
                intenttemp.setAction("android.intent.action.VIEW");
                Uri path = Uri.parse(url);
                intenttemp.setData(path);
                startActivity(intenttemp);
                break;
        }
    }
    /**
     * 文件打开
     *
     * @param i 0=图片，1=视频，2=录音，3=文档，4=PDF
     */
    private void openFile(int i) {
        // Index i selects files of type i+1, and 6 selects type 7. For files of types [1, 3, 1]
        // and i = 0, both type-1 URLs are collected. names stays the same length as mimes, with an
        // empty string for each entry. The same i is then passed to Util.openFileListActivity as
        // the category. Any i other than 0 to 4 or 6 collects nothing and launches nothing.
        ArrayList<String> mimes = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (int j = 0; j < scheduleInfo.msg.schedule.files.size(); j++) {
            if (i == 0) {
                if (scheduleInfo.msg.schedule.files.get(j).type == 1) {
                    mimes.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    names.add("");
                }
            } else if (i == 1) {
                if (scheduleInfo.msg.schedule.files.get(j).type == 2) {
                    mimes.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    names.add("");
                }
            } else if (i == 2) {
                if (scheduleInfo.msg.schedule.files.get(j).type == 3) {
                    mimes.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    names.add("");
                }
            } else if (i == 3) {
                if (scheduleInfo.msg.schedule.files.get(j).type == 4) {
                    mimes.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    names.add("");
                }
            } else if (i == 4) {
                if (scheduleInfo.msg.schedule.files.get(j).type == 5) {
                    mimes.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    names.add("");
                }
            } else if (i == 6) {
                if (scheduleInfo.msg.schedule.files.get(j).type == 7) {
                    mimes.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    names.add("");
                }
            }
        }
        if (i == 0) {
            Util.openFileListActivity(context, 0, mimes, names);
        } else if (i == 1) {
            Util.openFileListActivity(context, 1, mimes, names);
        } else if (i == 2) {
            Util.openFileListActivity(context, 2, mimes, names);
        } else if (i == 3) {
            Util.openFileListActivity(context, 3, mimes, names);
        } else if (i == 4) {
            Util.openFileListActivity(context, 4, mimes, names);
        } else if (i == 6) {
            Util.openFileListActivity(context, 6, mimes, names);
        }
    }

    /**
     * 反馈文件打开
     *
     * @param i 0=图片，1=视频，2=录音，3=文档，4=PDF
     */
    private void openRplyFile(int i) {
        // Works the same way as openFile, but over replyFiles. The reply word button passes 3,
        // which selects type 4.
        ArrayList<String> mimes = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        for (int j = 0; j < scheduleInfo.msg.schedule.replyFiles.size(); j++) {
            if (i == 0) {
                if (scheduleInfo.msg.schedule.replyFiles.get(j).type == 1) {
                    mimes.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    names.add("");
                }
            } else if (i == 1) {
                if (scheduleInfo.msg.schedule.replyFiles.get(j).type == 2) {
                    mimes.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    names.add("");
                }
            } else if (i == 2) {
                if (scheduleInfo.msg.schedule.replyFiles.get(j).type == 3) {
                    mimes.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    names.add("");
                }
            } else if (i == 3) {
                if (scheduleInfo.msg.schedule.replyFiles.get(j).type == 4) {
                    mimes.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    names.add("");
                }
            } else if (i == 4) {
                if (scheduleInfo.msg.schedule.replyFiles.get(j).type == 5) {
                    mimes.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    names.add("");
                }
            } else if (i == 6) {
                if (scheduleInfo.msg.schedule.replyFiles.get(j).type == 7) {
                    mimes.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    names.add("");
                }
            }

        }
        if (i == 0) {
            Util.openFileListActivity(context, 0, mimes, names);
        } else if (i == 1) {
            Util.openFileListActivity(context, 1, mimes, names);
        } else if (i == 2) {
            Util.openFileListActivity(context, 2, mimes, names);
        } else if (i == 3) {
            Util.openFileListActivity(context, 3, mimes, names);
        } else if (i == 4) {
            Util.openFileListActivity(context, 4, mimes, names);
        } else if (i == 6) {
            Util.openFileListActivity(context, 6, mimes, names);
        }
    }


}
