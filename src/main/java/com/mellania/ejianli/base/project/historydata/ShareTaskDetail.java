/*
 * Shows the details of one shared schedule item. It reads a JSON extra into a ShareMessage, sends
 * a GET request authorized with the stored token, and then fills the views and reveals attachment
 * buttons from the parsed ScheduleInfo. onCreate injects the views, starts the request through
 * initData, and then wires the click listeners. The views are filled later, from the success
 * callback, so scheduleInfo stays null until a response with errcode "200" arrives. getUrl and
 * getName read scheduleInfo directly when an attachment button is clicked, so they depend on that
 * response having been parsed.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.ScheduleInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTaskDetail extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;
    @ViewInject(R.id.tv_title_task_detail)
    private TextView tv_title_task_detail;
    @ViewInject(R.id.tv_time_task_detail_history)
    private TextView tv_time_task_detail_history;
    @ViewInject(R.id.tv_phote_task)
    private TextView tv_phote_task;
    @ViewInject(R.id.tv_video_task)
    private TextView tv_video_task;
    @ViewInject(R.id.tv_voice_task)
    private TextView tv_voice_task;
    @ViewInject(R.id.tv_document_task)
    private TextView tv_document_task;
    @ViewInject(R.id.tv_pdf_task)
    private TextView tv_pdf_task;
    @ViewInject(R.id.tv_people_task_detail)
    private TextView tv_people_task_detail;
    @ViewInject(R.id.tv_content_task_detail)
    private TextView tv_content_task_detail;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.iv_title_project)
    private ImageView iv_title_project;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Read from SpUtils under the key "token" and sent unchanged as the Authorization header; null
     * if nothing is stored.
     */
    private String token;
    private HttpUtils httpUtils;
    private String url;
    /**
     * car_id and car_type hold the ShareMessage values turned into strings, so car_type is
     * compared as text ("8") and parsed back to an int in the response switch.
     */
    private String car_id;
    private String car_type;
    private String car_navBar_title;

    private ShareMessage sharemessage;
    /**
     * Set in scheduleAdapter: files are the item's own attachments (source "mine"), and replyFiles
     * are the reply attachments (any other source).
     */
    private List<ScheduleInfo.MsgEntity.ScheduleEntity.FilesEntity> files;
    private List<ScheduleInfo.MsgEntity.ScheduleEntity.ReplyFilesEntity> replyFiles;
    @ViewInject(R.id.tv_phote_reply_task)
    private TextView tv_phote_reply_task;
    @ViewInject(R.id.tv_voice_reply_task)
    private TextView tv_voice_reply_task;
    @ViewInject(R.id.tv_video_reply_task)
    private TextView tv_video_reply_task;
    @ViewInject(R.id.tv_pdf_reply_task)
    private TextView tv_pdf_reply_task;
    @ViewInject(R.id.tv_word_reply_task)
    private TextView tv_word_reply_task;
    @ViewInject(R.id.tv_cycle_share)
    private TextView tv_cycle_share;
    /**
     * When the response has a template, tv_modle is shown, and clicking it opens the template name
     * as a URI.
     */
    private ScheduleInfo.MsgEntity.ScheduleEntity.TemplateEntity templateEntity;
    @ViewInject(R.id.tv_units_name_share)
    private TextView tv_units_name_share;
    @ViewInject(R.id.tv_delay_share)
    private TextView tv_delay_share;
    @ViewInject(R.id.tv_modle)
    private TextView tv_modle;
    private Context context;
    private ScheduleInfo scheduleInfo;
    private ScheduleInfo.MsgEntity.ScheduleEntity scheduleEntity;
    private String jsoninfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_task_detail);
        // Must run before anything touches the annotated view fields, because initData's callback
        // and initClick both use them.
        ViewUtils.inject(this,this);
        context = this;
        // Only starts the asynchronous request; the views are filled when the callback fires.
        initData();

        initClick();

    }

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
        iv_back_main.setOnClickListener(this);
        tv_modle.setOnClickListener(this);
    }

    /**
     * The "car_rtf" extra is a JSON string that Gson maps to ShareMessage; its id, type and title
     * decide the request and the screen title.
     */
    private void initData() {
        String car_rtf = getIntent().getStringExtra("car_rtf");
        sharemessage = JsonUtils.ToGson(car_rtf,ShareMessage.class);
        car_id = sharemessage.getCar_id()+"";
        car_type = sharemessage.getCar_type()+"";
        car_navBar_title = sharemessage.getCar_navBar_title();
        // The token is read before getDataFromNet, which puts it into the request header.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        getDataFromNet();
    }

    private void getDataFromNet() {
        // Only type 8 (schedule result) has a request URL
        if (car_type.equals("0")){
        }else if(car_type.equals("1")){
        }else if(car_type.equals("2")){
        }else if(car_type.equals("3")){
        }else if(car_type.equals("4")){
        }else if(car_type.equals("5")){
        }else if(car_type.equals("6")){
        }else if(car_type.equals("7")){
        }else if(car_type.equals("8")){
            // The id becomes a path segment; for example, car_id "42" gives
            // ConstantUtils.scheduleResult + "/42".
            url = ConstantUtils.scheduleResult+"/"+car_id;
        }

        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged, so the screen keeps its layout defaults.
                Log.i("sharetaskdetail", s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("sharetaskdetail", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // Any other errcode, or a body without errcode (caught below as
                    // JSONException), leaves the views unfilled.
                    if(errcode.equals("200")){
                        // The whole body is parsed a second time with Gson into the typed
                        // ScheduleInfo; only type 8 has a handler.
                        switch (Integer.parseInt(car_type)){
                            case 8:
                                scheduleInfo = JsonUtils.ToGson(responseInfo.result,ScheduleInfo.class);
                                scheduleAdapter();
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the parsed schedule fields into the views. It reveals one button per attachment type
     * present and shows the template link if a template exists.
     */
    protected void scheduleAdapter() {
        scheduleEntity = scheduleInfo.msg.schedule;
        tv_title.setText(car_navBar_title);
        tv_title_task_detail.setText(scheduleEntity.name);

        String time;

        // An unfinished item (is_finish 0) shows its expected end time; any other value shows the
        // real finish time.
        if(scheduleEntity.is_finish == 0){
            time = Integer.toString(scheduleEntity.expected_end_time);
        }else{
            time = Integer.toString(scheduleEntity.real_finish_time);
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The timestamp is in seconds, so it is multiplied by 1000 for Date, which takes
        // milliseconds; the formatter uses the device's default time zone.
        long l = Long.valueOf(time);
        time = formatter.format(new Date(l * 1000));
        tv_time_task_detail_history.setText(""+time);

        // month_or_week 1 selects the month number, for example month 3 gives "第3月"; any other
        // value uses week, for example week 5 gives "第5周".
        if(scheduleEntity.month_or_week == 1){
            tv_cycle_share.setText("第"+scheduleEntity.month+"月");
        }else{
            tv_cycle_share.setText("第"+scheduleEntity.week+"周");
        }
        tv_units_name_share.setText(scheduleEntity.unit_name);

        // A negative delay is shown with "延迟" and its absolute value, for example -2 gives "延迟2天".
        // Zero or positive uses "提前", so 3 gives "提前3天" and 0 gives "提前0天".
        if(scheduleEntity.delay < 0){
            tv_delay_share.setText("延迟"+Math.abs(scheduleEntity.delay)+"天");
        } else {
            tv_delay_share.setText("提前"+Math.abs(scheduleEntity.delay)+"天");
        }
        List<ScheduleInfo.MsgEntity.ScheduleEntity.UsersEntity> users = new ArrayList<>();
        // The empty list is replaced at once by the response's list, so users must be present in
        // the response.
        users = scheduleEntity.users;
        StringBuilder strName = new StringBuilder("");
        // Each name is followed by a space, so users A and B display as "A B ".
        for (int i = 0 ; i < users.size(); i++){
            strName.append(users.get(i).name + " ");
        }
        tv_people_task_detail.setText(strName.toString());

        tv_content_task_detail.setText(scheduleEntity.result);

        files = scheduleEntity.files;
        replyFiles = scheduleEntity.replyFiles;
        templateEntity = scheduleEntity.template;

        // Types 1 to 5 each reveal one button (photo, video, voice, document, pdf). Repeats of a
        // type only set it visible again, and other type values are ignored.
        if(files != null){
            for (int i = 0 ; i < files.size() ; i++){
                int typefile = files.get(i).type;
                switch (typefile){
                    case 1:
                        tv_phote_task.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_video_task.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_voice_task.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_document_task.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tv_pdf_task.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // Same mapping for reply attachments, except that type 4 reveals tv_word_reply_task.
        if (replyFiles != null){
            for (int i = 0 ; i < replyFiles.size() ; i++){
                int typefile = replyFiles.get(i).type;
                switch (typefile){
                    case 1:
                        tv_phote_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tv_video_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tv_voice_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tv_word_reply_task.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tv_pdf_reply_task.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        if (templateEntity != null){
            tv_modle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For attachments, the first argument to openFileListActivity is the file type minus one (0
     * photo, 1 video, 2 voice, 3 document, 4 pdf). getUrl and getName take the 1-based type plus
     * the source, "mine" or "reply".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back_main:
                // Back calls ActivityCollector.finishAll instead of finishing only this screen.
                ActivityCollector.finishAll();
                break;
            case R.id.tv_phote_task:
                Util.openFileListActivity(context,0,getUrl(1,"mine"),getName(1,"mine"));
                break;
            case R.id.tv_voice_task:
                Util.openFileListActivity(context,2,getUrl(3,"mine"),getName(3,"mine"));
                break;
            case R.id.tv_document_task:
                Util.openFileListActivity(context,3,getUrl(4,"mine"),getName(4,"mine"));
                break;
            case R.id.tv_video_task:
                Util.openFileListActivity(context,1,getUrl(2,"mine"),getName(2,"mine"));
                break;
            case R.id.tv_pdf_task:

                Util.openFileListActivity(context,4,getUrl(5,"mine"),getName(5,"mine"));
                break;
            case R.id.tv_phote_reply_task:
                Util.openFileListActivity(context,0,getUrl(1,"reply"),getName(1,"reply"));
                break;
            case R.id.tv_voice_reply_task:
                Util.openFileListActivity(context,2,getUrl(3,"reply"),getName(3,"reply"));
                break;
            case R.id.tv_video_reply_task:
                Util.openFileListActivity(context,1,getUrl(2,"reply"),getName(2,"reply"));
                break;
            case R.id.tv_pdf_reply_task:
                Util.openFileListActivity(context,4,getUrl(5,"reply"),getName(5,"reply"));
                break;
            case R.id.tv_word_reply_task:

                Util.openFileListActivity(context,3,getUrl(4,"reply"),getName(4,"reply"));
                break;
            case R.id.tv_modle:
                // The template's name field is used as the address; a VIEW intent with that URI
                // lets the system pick a handler, such as a browser.
                String url =templateEntity.name;
                Intent intenttemp = new Intent();
                intenttemp.setAction("android.intent.action.VIEW");    //浏览器
                Uri path = Uri.parse(url);
                intenttemp.setData(path);
                startActivity(intenttemp);
                break;

        }
    }



        /**
         * Returns the mime values of entries whose type equals fileType, in list order. For
         * example, files typed [1,3,1] with fileType 1 give two values, taken from the first and
         * third entries. Any source other than "mine" reads replyFiles.
         */
        private ArrayList<String> getUrl(int fileType , String source){
            ArrayList<String> files;
            if(source.equals("mine")){
                files = new ArrayList<>();
                for (int j = 0, files_length = scheduleInfo.msg.schedule.files.size(); j < files_length; j++) {
                    if (scheduleInfo.msg.schedule.files.get(j).type == fileType) {
                        files.add(scheduleInfo.msg.schedule.files.get(j).mime);
                    }
                }
            }else{
                files = new ArrayList<>();
                for (int j = 0, files_length = scheduleInfo.msg.schedule.replyFiles.size(); j < files_length; j++) {
                    if (scheduleInfo.msg.schedule.replyFiles.get(j).type == fileType) {
                        files.add(scheduleInfo.msg.schedule.replyFiles.get(j).mime);
                    }
                }
            }
            return files;
        }

        /**
         * Builds a list parallel to getUrl with one label per matching entry, where each label is
         * the type number as text. For example, files typed [1,3,1] with fileType 1 give
         * ["1","1"], so both lists have the same length for the file list screen.
         */
        private ArrayList<String> getName(int fileType , String source){
            ArrayList<String> files;
            if(source.equals("mine")){
                 files = new ArrayList<>();
                for (int j = 0, files_length = scheduleInfo.msg.schedule.files.size(); j < files_length; j++) {
                    if (scheduleInfo.msg.schedule.files.get(j).type == fileType) {
                        files.add(fileType+"");
                    }
                }
            }else{
                 files = new ArrayList<>();
                for (int j = 0, files_length = scheduleInfo.msg.schedule.replyFiles.size(); j < files_length; j++) {
                    if (scheduleInfo.msg.schedule.replyFiles.get(j).type == fileType) {
                        files.add(fileType+"");
                    }
                }
            }
            return files;
        }
}
