/*
 * Shows the details of one meeting and lets the user open its attachments or share it onward.
 * onCreate parses a JSON string from the launching intent into a ShareMessage, takes the meeting
 * id from it and sends an authorised GET for that meeting. The success callback stores the parsed
 * MeetDetailInfo, fills the text views and makes a button visible for each attachment type
 * present, once for the meeting's own files and once for its reply files. Clicks then read that
 * stored MeetDetailInfo. They either start ShareUserListActivity or pass the URLs and names of the
 * files of one type to Util.openFileListActivity. The share handler skips its work while the
 * response has not arrived.
 */
package com.mellania.ejianli.base.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.MeetDetailInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.ShareUserListActivity;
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

public class ShareMeetTask extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;
    @ViewInject(R.id.iv_title_project)
    private ImageView iv_title_project;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_phote_task)
    private TextView tv_phote_task;
    @ViewInject(R.id.tv_voice_task)
    private TextView tv_voice_task;
    @ViewInject(R.id.tv_video_task)
    private TextView tv_video_task;
    @ViewInject(R.id.tv_document_task)
    private TextView tv_document_task;
    @ViewInject(R.id.tv_pdf_task)
    private TextView tv_pdf_task;
    @ViewInject(R.id.tv_pdf_reply_task)
    private TextView tv_pdf_reply_task;
    @ViewInject(R.id.tv_phote_reply_task)
    private TextView tv_phote_reply_task;
    @ViewInject(R.id.tv_voice_reply_task)
    private TextView tv_voice_reply_task;
    @ViewInject(R.id.tv_word_reply_task)
    private TextView tv_word_reply_task;
    @ViewInject(R.id.tv_video_reply_task)
    private TextView tv_video_reply_task;

    /**
     * Built in getData as ConstantUtils.getMeeting, a slash and the meeting id, and used for the
     * single GET request.
     */
    private String url;
    private Context context;
    private String token;
    private HttpUtils httpUtils;
    private String car_group_id;
    private String car_id;
    private String car_title;
    private String car_type;
    /**
     * Parsed from the "car_rtf" intent extra in getData; only its id, title, type and group id are
     * copied into the fields below.
     */
    private ShareMessage sharemessage;
    /**
     * Stays null until a response arrives with errcode "200", so every click handler that reads it
     * depends on that callback having run first.
     */
    private MeetDetailInfo meetDetailInfo;
    /**
     * Holds the raw response body, written only on the errcode "200" path.
     */
    private String jsoninfo;
    private String car_navBar_title;
    private String car_content;

    @ViewInject(R.id.tv_meet_title_meetdetail)
    private TextView tv_meet_title_meetdetail;//会议标题

    @ViewInject(R.id.tv_meet_conference_meetdetail)
    private TextView tv_meet_conference_meetdetail;//发起人

    @ViewInject(R.id.tv_partic_person_meetdetail)
    private TextView tv_partic_person_meetdetail;//参加人员

    @ViewInject(R.id.tv_partic_engineer_meetdetail)
    private TextView tv_partic_engineer_meetdetail;//参加单位

    @ViewInject(R.id.tv_type_meetdetail)
    private TextView tv_type_meetdetail;//会议类型

    @ViewInject(R.id.tv_start_time_meetdetail)
    private TextView tv_start_time_meetdetail;//开始时间

    @ViewInject(R.id.tv_meet_address_meetdetail)
    private TextView tv_meet_address_meetdetail;//地点

    @ViewInject(R.id.tv_content_meetdetail)
    private TextView tv_content_meetdetail;//会议内容


    /**
     * Routes the ten attachment buttons plus the share and back images to this activity's onClick,
     * which tells them apart by view id.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_meet_task);
        // Must follow setContentView so the annotated fields can be looked up by id in the
        // inflated layout; every later view access relies on it.
        ViewUtils.inject(this, this);
        context = ShareMeetTask.this;
        tv_title.setText("会议任务详情");
        iv_title_project.setVisibility(View.GONE);
        iv_share.setVisibility(View.VISIBLE);
        // Starts an asynchronous request and returns at once, so the detail views are filled only
        // later, in the callback.
        getData();
        initClick();
    }

    private void getData() {
        // The extra is a JSON string, which JsonUtils.ToGson turns into a ShareMessage.
        String car_rtf = getIntent().getStringExtra("car_rtf");
        sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
        // Prefixing with "" turns any value into a String; a null getter result becomes the text
        // "null".
        car_group_id = "" + sharemessage.getCar_group_id();
        car_id = "" + sharemessage.getCar_id();
        car_title = "" + sharemessage.getCar_title();
        car_type = "" + sharemessage.getCar_type();
        car_navBar_title = sharemessage.getCar_navBar_title();
        // Reads the saved login token from shared preferences, with null as the default when none
        // is stored.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        Log.i("sharerisktask", "" + car_id);
        // For a meeting id of 57 this gives ConstantUtils.getMeeting + "/57".
        url = ConstantUtils.getMeeting + "/" + car_id;

        httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        // The token goes into the Authorization header unchanged, with no scheme prefix added.
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the exception text in a long toast; the views keep their layout defaults.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    Log.e("TAG", responseInfo.result.toString());
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when the key is absent, and the catch at the
                    // end logs it; the "msg" lookup on the next line likewise throws if that key
                    // is missing.
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    // Any errcode other than "200" skips the whole block silently, leaving
                    // meetDetailInfo null and the share click inert.
                    if (errcode.equals("200")) {
                        jsoninfo = responseInfo.result.toString();
                        meetDetailInfo = JsonUtils.ToGson(responseInfo.result, MeetDetailInfo.class);
                        String time = meetDetailInfo.getMsg().meeting.start_time;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // start_time arrives as a string of seconds, so it is multiplied by 1000
                        // to get the milliseconds Date expects; "1500000000" becomes
                        // 1500000000000. The formatter then writes it in the device's default time
                        // zone. A non-numeric value throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        Long date_start = Long.valueOf(time);
                        String start_time = formatter.format(new Date(date_start * 1000));
                        String type = meetDetailInfo.getMsg().meeting.type;
                        String address = meetDetailInfo.getMsg().meeting.address;
                        String content = meetDetailInfo.getMsg().meeting.content;
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity> filesList = new ArrayList<>();
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity> userList = meetDetailInfo.getMsg().meeting.users;
                        StringBuilder strName = new StringBuilder("");
                        // Each user's name is appended with a trailing space, so users A and B
                        // give "A B ". Any user whose is_organizer equals 1 is written to the
                        // organizer view; with several organizers the last one wins, and with none
                        // that view keeps its previous text.
                        for (int i = 0; i < userList.size(); i++) {
                            if (userList.get(i).is_organizer == 1) {
                                tv_meet_conference_meetdetail.setText(userList.get(i).name);
                            }
                            strName.append(userList.get(i).name + " ");
                        }
                        String particEngineer = strName.toString();
                        tv_start_time_meetdetail.setText(start_time);   //开会日期
                        // Maps meeting type codes 1 to 5 to their labels; any other value leaves
                        // the type view unchanged.
                        if (type.equals("1")) {
                            tv_type_meetdetail.setText("监理例会");
                        } else if (type.equals("2")) {
                            tv_type_meetdetail.setText("专题会");
                        } else if (type.equals("3")) {
                            tv_type_meetdetail.setText("协调会");
                        } else if (type.equals("4")) {
                            tv_type_meetdetail.setText("内部会");
                        } else if (type.equals("5")) {
                            tv_type_meetdetail.setText("其他会");
                        }
                        tv_meet_address_meetdetail.setText(address);
                        tv_meet_title_meetdetail.setText(meetDetailInfo.getMsg().meeting.title);
                        tv_partic_engineer_meetdetail.setText(particEngineer);
                        tv_content_meetdetail.setText(content);


                            /*
                                对附件进行遍历，取出需要的信息
                             */
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity> mineTask = meetDetailInfo.getMsg().meeting.files;
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.ReplyFilesEntity> replyTask = meetDetailInfo.getMsg().meeting.replyFiles;
                        // Each attachment reveals the button for its type, so two photos just set
                        // the photo button visible twice. Types outside 1 to 5 match no case and
                        // are ignored, and a null list reveals nothing.
                        if (mineTask != null) {
                            for (int i = 0; i < mineTask.size(); i++) {
                               /*
                                    1为图片
                                    2为视频
                                    3为音频
                                    4为word,excel等文档文件
                                    5为pdf
                               */
                                int typefile = mineTask.get(i).type;
                                switch (typefile) {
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

                        // Same mapping as above for reply attachments, except that type 4 reveals
                        // the reply button with the word id.
                        if (replyTask != null) {
                            for (int i = 0; i < replyTask.size(); i++) {
                                        /*
                                        1为图片
                                        2为视频
                                        3为音频
                                        4为word,excel等文档文件
                                        5为pdf
                                        */
                                int typefile = replyTask.get(i).type;
                                switch (typefile) {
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

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids without a case fall through with no action.
        switch (v.getId()) {
            /*
                1为图片
                2为视频
                3为音频
                4为word,excel等文档文件
                5为pdf
           */
            case R.id.iv_share:
                // Stops sharing before a successful response has filled meetDetailInfo.
                if (meetDetailInfo == null) {
                    break;
                }
                // This local variable shadows the field of the same name and takes the group id
                // from the stored "project_group_id" preference, not from the intent.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent share = new Intent(ShareMeetTask.this, ShareUserListActivity.class);
                share.putExtra("car_title", meetDetailInfo.getMsg().meeting.title);
                // The item type passed to the share screen is the fixed string "4", whatever the
                // incoming car_type was.
                share.putExtra("car_type", "4");
                share.putExtra("car_id", "" + meetDetailInfo.getMsg().meeting.meeting_id);
                share.putExtra("car_group_id", car_group_id);
                share.putExtra("car_content", meetDetailInfo.getMsg().meeting.content);
                startActivity(share);
                break;

            case R.id.tv_phote_task:
                // The second argument is the attachment type code minus one: photo 1 gives 0,
                // video 2 gives 1, audio 3 gives 2, document 4 gives 3 and pdf 5 gives 4. The
                // calls below keep that mapping for both own and reply files.
                Util.openFileListActivity(context, 0, getUrl(1, "mine"), getName(1, "mine"));
                break;

            case R.id.tv_voice_task:
                Util.openFileListActivity(context, 2, getUrl(3, "mine"), getName(3, "mine"));
                break;
            case R.id.tv_document_task:
                Util.openFileListActivity(context, 3, getUrl(4, "mine"), getName(4, "mine"));
                break;
            case R.id.tv_video_task:
                Util.openFileListActivity(context, 1, getUrl(2, "mine"), getName(2, "mine"));
                break;
            case R.id.tv_pdf_task:
                Util.openFileListActivity(context, 4, getUrl(5, "mine"), getName(5, "mine"));
                break;
            // Reply buttons pass "reply", which makes getUrl and getName read replyFiles instead
            // of files.
            case R.id.tv_phote_reply_task:
                Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
            case R.id.tv_voice_reply_task:
                Util.openFileListActivity(context, 2, getUrl(3, "reply"), getName(3, "reply"));
                break;
            case R.id.tv_video_reply_task:
                Util.openFileListActivity(context, 1, getUrl(2, "reply"), getName(2, "reply"));
                break;
            case R.id.tv_pdf_reply_task:
                Util.openFileListActivity(context, 4, getUrl(5, "reply"), getName(5, "reply"));
                break;
            case R.id.tv_word_reply_task:
                Util.openFileListActivity(context, 3, getUrl(4, "reply"), getName(4, "reply"));
                break;
        }
    }
    /**
     * Scans the meeting's files when m is "mine", or replyFiles for any other m, and keeps the
     * file field of each entry whose type equals i, in server order. If nothing matches it returns
     * an empty list. It needs meetDetailInfo to be set, and that happens before the success
     * callback reveals any attachment button.
     */
    private ArrayList<String> getUrl(int i,String m){
        if (m.equals("mine")){
            ArrayList<String> urls =new ArrayList<String>();
            for (int b=0;b<meetDetailInfo.msg.meeting.files.size();b++){
                if (meetDetailInfo.msg.meeting.files.get(b).type == i){
                    urls.add(meetDetailInfo.msg.meeting.files.get(b).file);
                }
            }
            return urls;
        }else{
            ArrayList<String> urls =new ArrayList<String>();
            for (int b=0;b<meetDetailInfo.msg.meeting.replyFiles.size();b++){
                if (meetDetailInfo.msg.meeting.replyFiles.get(b).type == i){
                    urls.add(meetDetailInfo.msg.meeting.replyFiles.get(b).file);
                }
            }
            return urls;
        }
    }
    /**
     * Uses the same filter and order as getUrl but collects the name field instead. For the same i
     * and m, position k in both lists therefore describes the same attachment, which is how
     * openFileListActivity receives each URL with its name.
     */
    private ArrayList<String> getName(int i,String m){
        if (m.equals("mine")){
            ArrayList<String> urls =new ArrayList<String>();
            for (int b=0;b<meetDetailInfo.msg.meeting.files.size();b++){
                if (meetDetailInfo.msg.meeting.files.get(b).type == i){
                    urls.add(meetDetailInfo.msg.meeting.files.get(b).name);
                }
            }
            return urls;
        }else{
            ArrayList<String> urls =new ArrayList<String>();
            for (int b=0;b<meetDetailInfo.msg.meeting.replyFiles.size();b++){
                if (meetDetailInfo.msg.meeting.replyFiles.get(b).type == i){
                    urls.add(meetDetailInfo.msg.meeting.replyFiles.get(b).name);
                }
            }
            return urls;
        }
    }
}
