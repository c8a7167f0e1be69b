/*
 * Shows one accident-handling record fetched from the server by the id passed in the launching
 * intent, and lets the user open its attachments or share it. onCreate binds the views, then
 * getData sends an authorized GET request. Its success callback parses the JSON into
 * accidentDetailInfo and accidentEntity, fills the text views and reveals one button for each
 * attachment type that is present. onClick reads those same two fields later. The share branch
 * does nothing until accidentEntity is set. The file buttons call getUrl and getName, which filter
 * the parsed file lists by type code, so both lists come back in the same order.
 */
package com.mellania.ejianli.base.project;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AccidentDetailInfo;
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
 * 事故处理详情
 */
public class AccidentDetail extends BaseActivity implements View.OnClickListener {

    //上下文
    private Context context;
    //事故处理的接口
    private String url;
    //httpUtils
    private HttpUtils httpUtils;
    //token
    private String token;
    //拿到事故id
    private String car_id;
    //标题
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    //时间说明
    @ViewInject(R.id.tv_time_desc)
    private TextView tv_time_desc;
    //事故详情内容
    private String jsoninfo;
    /**
     * The whole parsed response. getUrl and getName read the file lists from it, so a file button
     * relies on this having been set by a successful load.
     */
    private AccidentDetailInfo accidentDetailInfo;
    //事故主要信息
    private AccidentDetailInfo.MsgEntity.AccidentEntity accidentEntity;
    //标题
    @ViewInject(R.id.tv_title_task_detail)
    private TextView tv_title_task_detail;
    //时间
    @ViewInject(R.id.tv_time_task_detail_history)
    private TextView tv_time_task_detail_history;
    //专业
    @ViewInject(R.id.tv_major_share)
    private TextView tv_major_share;
    //事故性质
    @ViewInject(R.id.tv_severity_accident)
    private TextView tv_severity_accident;
    //负责人
    @ViewInject(R.id.tv_people_task_detail)
    private TextView tv_people_task_detail;
    //说明
    @ViewInject(R.id.tv_content_task_detail)
    private TextView tv_content_task_detail;
    //照片
    @ViewInject(R.id.tv_phote_task)
    private TextView tv_phote_task;
    //视频
    @ViewInject(R.id.tv_video_task)
    private TextView tv_video_task;
    //语音
    @ViewInject(R.id.tv_voice_task)
    private TextView tv_voice_task;
    //doc
    @ViewInject(R.id.tv_document_task)
    private TextView tv_document_task;
    //pdf
    @ViewInject(R.id.tv_pdf_task)
    private TextView tv_pdf_task;
    //照片回复
    @ViewInject(R.id.tv_phote_reply_task)
    private TextView tv_phote_reply_task;
    //视频回复
    @ViewInject(R.id.tv_video_reply_task)
    private TextView tv_video_reply_task;
    //语音回复
    @ViewInject(R.id.tv_voice_reply_task)
    private TextView tv_voice_reply_task;
    //doc
    @ViewInject(R.id.tv_word_reply_task)
    private TextView tv_word_reply_task;
    //pdf
    @ViewInject(R.id.tv_pdf_reply_task)
    private TextView tv_pdf_reply_task;
    //返回主页图标
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;
    //分享图标
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    //模块
    @ViewInject(R.id.tv_modle)
    private TextView tv_modle;
    //返回
    @ViewInject(R.id.ll_back_accident_detail)
    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_accident_detail);
        // Injection must come after setContentView, because it fills the @ViewInject fields by
        // looking up their ids in the layout that was just set; every later access to those views
        // depends on it.
        ViewUtils.inject(this,this);
        context = this;
        // The share icon is shown at once, but its click is ignored until the detail has loaded
        // and accidentEntity is non-null.
        iv_share.setVisibility(View.VISIBLE);
        //得到数据
        getData();
        //点击事件
        initClick();
    }

    /**
     * Every listener is this activity, so all taps go through onClick, which dispatches on the
     * view id.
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
        //分享
        iv_share.setOnClickListener(this);
        //返回
        iv_back_main.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    //得到数据
    private void getData() {
        //得到事故处理id
        car_id = getIntent().getStringExtra("car_id");
        tv_title.setText("事故处理" + SpUtils.getInstance(getApplicationContext()).get("proname", null));

        token = SpUtils.getInstance(getApplicationContext()).get("token", null);

        // The detail address is the base endpoint plus "/" plus the id from the intent, for
        // example the base followed by "/42" for car_id "42".
        url = ConstantUtils.getAccidentTreatmentById + "/" + car_id;
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token is sent unchanged as the Authorization header, with no prefix added.
        params.addHeader("Authorization", token);
        // The dialog is made before the request so the callbacks can show and dismiss it; it is
        // final so the anonymous callback can capture it.
        final Dialog dialog = Util.createProgressDialog(this, "正在加载");

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown when the request starts; both onFailure and onSuccess
                // dismiss it, so it never stays up after a response.
                dialog.show();
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // On failure the message is only logged, so the screen keeps its empty layout and
                // accidentEntity stays null.
                UtilLog.e("tag", message.toString());
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "errcode" is absent, which the catch
                    // below swallows. Any code other than "200" leaves every view and field
                    // untouched.
                    String errcode = jsonObject.getString("errcode");
                    if (errcode.equals("200")) {
                        //数据
                        jsoninfo = responseInfo.result;
                        // The whole body is parsed with Gson into the bean. The nested accident
                        // object is then kept on its own, because both the display code and the
                        // share branch read it.
                        accidentDetailInfo = JsonUtils.ToGson(responseInfo.result, AccidentDetailInfo.class);
                        //事故处理主要数据
                        accidentEntity = accidentDetailInfo.getMsg().getAccident();
                        //标题
                        tv_title_task_detail.setText(accidentEntity.getTitle());

                        //添加时间
                        String time;
                        //判断是否完成
                        if ((accidentEntity.getTask_finish() + "").equals("1")) {
                            //如果完成
                            time = accidentEntity.getReal_finish_time();
                            //修改说明
                            tv_time_desc.setText("实际完成时间:");
                        } else {
                            //预计完成时间
                            time = accidentEntity.getExpected_end_time();
                            //修改说明
                            tv_time_desc.setText("预计完成时间:");
                        }
                        //设置时间
                        if (time != null) {
                            //对时间进行转换

                            tv_time_task_detail_history.setText(TimeTools.parseTime(time, TimeTools.ZI_YMD));
                        }

                        //设置专业
                        switch (accidentEntity.getSpeciaty()) {
                            // Specialty codes 1 to 4 map to fixed labels. Any other code matches
                            // no case and leaves the view's text unchanged.
                            case 1:
                                tv_major_share.setText("土建");
                                break;
                            case 2:
                                tv_major_share.setText("水暖");
                                break;
                            case 3:
                                tv_major_share.setText("机电");
                                break;
                            case 4:
                                tv_major_share.setText("安全");
                                break;
                        }
                        //设置事故性质
                        switch (accidentEntity.getLevel()) {
                            // Severity codes 0 to 4 map to labels from "无" up to "特别重大". An
                            // unmatched code leaves the text unchanged.
                            case 0:
                                tv_severity_accident.setText("无");
                                break;
                            case 1:
                                tv_severity_accident.setText("一般");
                                break;
                            case 2:
                                tv_severity_accident.setText("较大");
                                break;
                            case 3:
                                tv_severity_accident.setText("重大");
                                break;
                            case 4:
                                tv_severity_accident.setText("特别重大");
                                break;
                        }
                        //获取user
                        List<AccidentDetailInfo.MsgEntity.AccidentEntity.UsersEntity> userList = new ArrayList<>();
                        // The empty list created above is replaced at once by the entity's own
                        // list of users.
                        userList = accidentEntity.getUsers();
                        StringBuilder strName = new StringBuilder("");
                        // Each name is followed by a space, so the users ["A", "B"] give "A B "
                        // with a trailing space.
                        for (int i = 0; i < userList.size(); i++) {
                            strName.append(userList.get(i).getName() + " ");

                        }
                        // With an empty user list this sets an empty string.
                        tv_people_task_detail.setText(strName.toString());
                        //得到说明
                        tv_content_task_detail.setText(accidentEntity.getResult());

                        //文件类型
                        if (accidentEntity.getFiles() != null) {
                            List<AccidentDetailInfo.MsgEntity.AccidentEntity.FilesEntity> files = accidentEntity.getFiles();
                            for (int i = 0; i < files.size(); i++) {
                                int typefile = files.get(i).getType();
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
                        //回复
                        if (accidentEntity.getReplyFiles() != null) {
                            List<AccidentDetailInfo.MsgEntity.AccidentEntity.ReplyFilesEntity> replyfiles = accidentEntity.getReplyFiles();
                            for (int i = 0; i < replyfiles.size(); i++) {
                                int typefile = replyfiles.get(i).getType();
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
        // Each button is matched by view id; an unknown id falls through to the default branch and
        // does nothing.
        switch (v.getId()) {
            //返回
            case R.id.ll_back_accident_detail:
                finish();
                break;
            //返回主页
            case R.id.iv_back_main:
                // Hands over to ActivityCollector.finishAll instead of finishing only this screen.
                ActivityCollector.finishAll();
                break;
            //分享
            case R.id.iv_share:
                // Sharing needs the parsed entity, so before a successful load a tap on the icon
                // does nothing.
                if (accidentEntity == null) {
                    break;
                }
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent intent_share = new Intent(this, ShareUserListActivity.class);
                intent_share.putExtra("car_title", accidentEntity.getTitle());
                // The fixed type "7" travels with the title, id, group id and result text to the
                // share screen.
                intent_share.putExtra("car_type", "7");
                // The id comes from the parsed entity, not from the car_id extra, and is turned
                // into a string by concatenation.
                intent_share.putExtra("car_id", accidentEntity.getAccident_treatment_id() + "");
                intent_share.putExtra("car_group_id", car_group_id);
                intent_share.putExtra("car_content", accidentEntity.getResult());
                startActivity(intent_share);
                break;
            //照片
            case R.id.tv_phote_task:
                // The second argument is the server type code minus one. Server type 1 (photo)
                // becomes 0, 2 (video) becomes 1, 3 (voice) becomes 2, 4 (document) becomes 3, and
                // 5 (pdf) becomes 4. "mine" reads the record's files and "reply" reads its reply
                // files.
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
            //照片回复
            case R.id.tv_phote_reply_task:
                // The reply buttons use the same index and type pairs as the record's own buttons,
                // but with the "reply" source.
                Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
            //语音
            case R.id.tv_voice_reply_task:
                Util.openFileListActivity(context, 2, getUrl(3, "reply"), getName(3, "reply"));
                break;
            //视频
            case R.id.tv_video_reply_task:
                Util.openFileListActivity(context, 1, getUrl(2, "reply"), getName(2, "reply"));
                break;
            //pdf
            case R.id.tv_pdf_reply_task:
                Util.openFileListActivity(context, 4, getUrl(5, "reply"), getName(5, "reply"));
                break;
            //word
            case R.id.tv_word_reply_task:
                Util.openFileListActivity(context, 3, getUrl(4, "reply"), getName(4, "reply"));
                break;
            default:
                break;
        }
    }

    //得到url集合
    private ArrayList<String> getUrl(int fileType, String source) {
        if (source.equals("mine")) {
            ArrayList<String> url = new ArrayList<>();
            for (int j = 0; j < accidentDetailInfo.getMsg().getAccident().getFiles().size(); j++) {
                if (accidentDetailInfo.getMsg().getAccident().getFiles().get(j).getType() == fileType) {
                    url.add(accidentDetailInfo.getMsg().getAccident().getFiles().get(j).getMime());
                }
            }
            return url;
        } else {
            ArrayList<String> url = new ArrayList<>();
            for (int j = 0; j < accidentDetailInfo.getMsg().getAccident().getReplyFiles().size(); j++) {
                if (accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(j).getType() == fileType) {
                    url.add(accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(j).getMime());
                }
            }
            return url;
        }
    }

    //得到文件名
    private ArrayList<String> getName(int fileType, String source) {
        if (source.equals("mine")) {
            ArrayList<String> names = new ArrayList<>();
            for (int j = 0; j < accidentDetailInfo.getMsg().getAccident().getFiles().size(); j++) {
                if (accidentDetailInfo.getMsg().getAccident().getFiles().get(j).getType() == fileType) {
                    names.add(accidentDetailInfo.getMsg().getAccident().getFiles().get(j).getName());
                }
            }
            return names;
        } else {
            ArrayList<String> name = new ArrayList<>();
            for (int j = 0; j < accidentDetailInfo.getMsg().getAccident().getReplyFiles().size(); j++) {
                if (accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(j).getType() == fileType) {
                    name.add(accidentDetailInfo.getMsg().getAccident().getReplyFiles().get(j).getName());
                }
            }
            return name;
        }
    }
}
