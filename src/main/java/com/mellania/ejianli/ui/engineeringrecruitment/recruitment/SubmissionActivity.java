/*
 * Shows a tendering question with its reply, lets a user create or edit it, and moves it through
 * submission and review on the server. onCreate reads the intent extras, binds views and
 * listeners, then either prepares an empty form for a new question or fetches an existing one,
 * which parseData renders. parseData decides which editors and buttons are active from the
 * question status, whether the current user belongs to the creating unit, and the reply deadline.
 * Button clicks lead through popups to three requests: submitQuestion (a multipart upload with a
 * status code), auditorQuestion (a POST) and putQuestionClose (a PUT); each success sets RESULT_OK
 * and finishes. Two picture strips keep their child views index-aligned with pictureFileList and
 * replypictureFileList; pic_type routes picker results to one of them, and mime_ids collects the
 * server ids of removed remote pictures.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetQuestion;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmissionActivity extends BaseActivity{

    private static final int SUBMIT = 1;
    private static final int REPLEY = 2;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: TO_MARK_PIC for the
     * markup screen, TO_PICK_PHOTO for the photo picker shared by both picture strips (told apart
     * by pic_type), and TO_USER for the auditor chooser.
     */
    private static final int TO_MARK_PIC = 5 ;
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_USER=6;

    private EditText et_title;
    private EditText et_content;
    private LinearLayout ll_content;

    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;

    private LinearLayout ll_reply;
    private EditText et_reply_content;
    private HorizontalScrollView hsv_reply_pic;
    private LinearLayout ll_reply_pic_list;
    private ImageView iv_reply_add_picture;

    private FujianView fv_file;
    private FujianView fv_reply_file;

    private TextView tv_cancle;
    private TextView tv_submit;
    private TextView tv_complete;
    private TextView tv_reject;
    private TextView tv_public;
    private TextView tv_close;

    /**
     * Unit that owns the tendering, taken from the intent; comparing it with the stored unit id
     * decides whether the current user counts as the creating unit.
     */
    private String unit_id;
    private String tendering_id;
    /**
     * Null when no question id was passed, which switches the whole screen into new-question mode
     * instead of fetching an existing question.
     */
    private String tendering_question_id;
    private GetQuestion getQuestion;

    private TextView tv_submit_time;
    private TextView tv_submit_unit;
    private String local_user_level;
    private String local_unit_id;

    private ImageView iv_bitian;
    private ImageView iv_bitian_reply;
    private String local_user_id;

    /**
     * Filled from the first user returned by the auditor chooser, then sent with submitQuestion
     * only when it is not null.
     */
    private String auditor_user; //终审用户
    private String dytjjz_time;
    /**
     * Reply deadline from the intent; timeIsRight parses it as a long and compares it with the
     * current time.
     */
    private String dyjz_time;

    @Override
    protected void onCreate( Bundle arg0 ) {
        super.onCreate(arg0);
        // The layout must be inflated here, before bindViews looks up its views.
        setViewTitleAndLoad(R.layout.activity_submission);

        // fetchIntent has to run before initData and the branch below, because both read
        // tendering_question_id and unit_id.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

        // An existing question is loaded asynchronously and parseData later sets the controls; for
        // a new question the controls are set right away.
        if(tendering_question_id!=null) {
            getData();
        }else {
            // In new-question mode only a unit-type user whose unit equals the passed unit_id gets
            // the editors, the submit and cancel buttons and the add-picture buttons; for other
            // users this method leaves them unchanged.
            if (local_unit_id.equals(unit_id) && Util.isCurrentUserIsUnit(context)) {
                tv_submit.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.VISIBLE);

                et_reply_content.setEnabled(true);
                iv_reply_add_picture.setVisibility(View.VISIBLE);

                et_title.setEnabled(true);
                et_content.setEnabled(true);
                iv_add_picture.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData() {
         // Preferences default to an empty string, so with no stored unit id
         // local_unit_id.equals(unit_id) is false for any real unit id and also for a null
         // unit_id.
         local_user_level = SpUtils.getInstance(context).get("userlevel", "");
         local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
        local_user_id = SpUtils.getInstance(context).get("user_id", "");

        // The reply section is shown for every existing question and, in new-question mode, only
        // for the creating unit; submitQuestion later requires reply text whenever this section is
        // visible.
        if ((tendering_question_id==null && Util.isCurrentUserIsUnit(context) && local_unit_id.equals(unit_id))  ||
                tendering_question_id!=null) {
            ll_reply.setVisibility(View.VISIBLE);
        }else {
            ll_reply.setVisibility(View.GONE);
        }

        // New-question mode shows the submit and cancel buttons and the required-field markers and
        // sets the add title; an existing question gets the detail title and its buttons are set
        // in parseData.
        if (tendering_question_id == null) {
            tv_submit.setVisibility(View.VISIBLE);
            tv_cancle.setVisibility(View.VISIBLE);

            iv_bitian.setVisibility(View.VISIBLE);
            iv_bitian_reply.setVisibility(View.VISIBLE);

            setBaseTitle("添加答疑问题");
        } else {
            setBaseTitle("答疑详情");
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        if(getQuestion!=null && getQuestion.questionReject!=null && getQuestion.questionReject.size()>0){
            Intent intent = new Intent(context , RejectRecordActivity.class);
            intent.putExtra("questionReject" , (Serializable) getQuestion.questionReject);
            startActivity(intent);
        }
    }

    /**
     * 调取接口,获取答疑具体内容
     */
    private void getData() {
        // The server wraps the payload as a JSON string in msg; errcode "200" leads to parsing it
        // into GetQuestion and rendering it, any other errcode and any network failure call
        // loadNonet, and a malformed body is only printed after loadSuccess has run.
        loadStart();
        String url = ConstantUtils.getQuestion;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization" , token);
        params.addQueryStringParameter("tendering_question_id" , tendering_question_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag" , responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if("200".equals(errcode)){
                        getQuestion = JsonUtils.ToGson(msg, GetQuestion.class);
                        if(getQuestion!=null){
                            parseData();
                        }else {
                            loadNoData();
                        }

                    }else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    /**
     * Fills the form from getQuestion and then applies the permission rules for its status; the
     * for-each loops below need insert_mime and reply_mimes to be non-null lists.
     */
    private void parseData() {
        et_title.setText(getQuestion.title);
        et_content.setText(getQuestion.content);

        // An empty or null reply opinion is shown as a blank field.
        if(StringUtil.isNullOrEmpty(getQuestion.reply_opinion)){
            et_reply_content.setText("");
        }else {
            et_reply_content.setText(getQuestion.reply_opinion);
        }

        //图片单独显示,其余作为附件
        List<DefineFile> fujianList = new ArrayList<>();
        // Clears the question strip before adding the pictures returned by the server.
        ll_pic_list.removeAllViews();
        for (GetQuestion.InsertMime insertMime : getQuestion.insert_mime) {
            // Items with mime_type "1" become picture tiles through addPictureImageView, which
            // also appends their path to pictureFileList and keeps their server id for deletion;
            // every other type is listed as a read-only attachment in fv_file, which is hidden
            // when the list is empty.
            if("1".equals(insertMime.mime_type)){
                addPictureImageView(insertMime.mime , insertMime.tendering_question_mime_id);
            }else{
                DefineFile file = new DefineFile();
                file.mime = insertMime.mime ;
                file.name = insertMime.name;
                fujianList.add(file);
            }
        }
        if (Util.isListNotNull(fujianList)){
            fv_file.setVisibility(View.VISIBLE);
        }else {
            fv_file.setVisibility(View.GONE);
        }
        fv_file.setText("招标文件：");
        fv_file.setData( this ,fujianList , false , false , 0);

        //答疑回复
        List<DefineFile> replyFujianList = new ArrayList<>();
        // The reply side follows the same split: pictures go to the reply strip and
        // replypictureFileList, other files go to fv_reply_file.
        ll_reply_pic_list.removeAllViews();
        for (GetQuestion.ReplyMime replyMime : getQuestion.reply_mimes) {
            if ("1".equals(replyMime.mime_type)) {
                addReplyImageView(replyMime.mime , replyMime.tendering_question_mime_id);
            } else {
                DefineFile file = new DefineFile();
                file.mime = replyMime.mime;
                file.name = replyMime.name;
                replyFujianList.add(file);
            }
        }
        if (Util.isListNotNull(replyFujianList)){
            fv_reply_file.setVisibility(View.VISIBLE);
        }else {
            fv_reply_file.setVisibility(View.GONE);
        }
        fv_reply_file.setText("附件：");
        fv_reply_file.setData(this ,replyFujianList , false , false , 0);

        // Labels the right title button only when reject records exist, matching the check in
        // onRight1Click.
        if(getQuestion.questionReject!=null && getQuestion.questionReject.size()>0){
            setRight1Text("驳回记录");
        }


        if (getQuestion.insert_name != null) {
            tv_submit_unit.setText("提交单位:" + getQuestion.insert_name);
        } else {
            tv_submit_unit.setText("提交单位:");
        }

        // An insert_time of "0" is treated like a missing time and shows an empty label.
        if (getQuestion.insert_time != null && !"0".equals(getQuestion.insert_time)) {
            tv_submit_time.setText("提交时间:" + TimeTools.parseTime(getQuestion.insert_time, TimeTools.BAR_YMD));
        } else {
            tv_submit_time.setText("提交时间:");
        }

        // Per status: for "1", "3" and "5" the creating unit gets the complete and close buttons
        // only while timeIsRight holds, and "1" also enables editing for it; "1" and "5" lock the
        // form for other users; "2" hides the action buttons; "4" locks the form and shows reject
        // and publish only to the stored auditor; "6" hides and locks everything. Any other status
        // keeps the state set by initData.
        if("1".equals(getQuestion.status)){
            if(isCreateUnit()){
                if(timeIsRight()) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_close.setVisibility(View.VISIBLE);

                    et_reply_content.setEnabled(true);
                    iv_reply_add_picture.setVisibility(View.VISIBLE);

                    et_title.setEnabled(true);
                    et_content.setEnabled(true);
                    iv_add_picture.setVisibility(View.VISIBLE);
                }
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }else{
                //其他单位查看问题内容,不允许修改
                et_reply_content.setEnabled(false);
                iv_reply_add_picture.setVisibility(View.GONE);

                tv_cancle.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
                et_title.setEnabled(false);
                et_content.setEnabled(false);
                iv_add_picture.setVisibility(View.GONE);
            }
        }else if("2".equals(getQuestion.status)){
            tv_complete.setVisibility(View.GONE);
            tv_close.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            tv_cancle.setVisibility(View.GONE);
            if(isCreateUnit()){
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }
        }else if("3".equals(getQuestion.status)){
            if(isCreateUnit()) {
                if(timeIsRight()) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_close.setVisibility(View.VISIBLE);
                }
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }else {
                tv_complete.setVisibility(View.GONE);
                tv_close.setVisibility(View.GONE);
            }
        }else if("4".equals(getQuestion.status)){
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            iv_reply_add_picture.setVisibility(View.GONE);
            iv_add_picture.setVisibility(View.GONE);
            et_title.setEnabled(false);
            et_reply_content.setEnabled(false);
            et_content.setEnabled(false);
            if(isCreateUnit()){
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }
            // local_user_id defaults to an empty string, so a question with no auditor_user never
            // shows reject and publish.
            if(local_user_id.equals(getQuestion.auditor_user)){
                tv_reject.setVisibility(View.VISIBLE);
                tv_public.setVisibility(View.VISIBLE);
            }
        }else if("5".equals(getQuestion.status)) {
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            if(isCreateUnit()){
                if(timeIsRight()) {
                    tv_complete.setVisibility(View.VISIBLE);
                    tv_close.setVisibility(View.VISIBLE);
                }
                tv_submit_time.setVisibility(View.VISIBLE);
                tv_submit_unit.setVisibility(View.VISIBLE);
            }else {
                tv_complete.setVisibility(View.GONE);
                tv_close.setVisibility(View.GONE);

                iv_add_picture.setVisibility(View.GONE);
                iv_reply_add_picture.setVisibility(View.GONE);
                et_content.setEnabled(false);
                et_reply_content.setEnabled(false);
                et_title.setEnabled(false);
            }
        }else if("6".equals(getQuestion.status)){
            tv_cancle.setVisibility(View.GONE);
            tv_submit.setVisibility(View.GONE);
            tv_complete.setVisibility(View.GONE);
            tv_close.setVisibility(View.GONE);

            iv_add_picture.setVisibility(View.GONE);
            iv_reply_add_picture.setVisibility(View.GONE);
            tv_submit_time.setVisibility(View.GONE);
            tv_submit_unit.setVisibility(View.GONE);
            et_content.setEnabled(false);
            et_reply_content.setEnabled(false);
            et_title.setEnabled(false);
        }
    }

    /**
     * True when the stored unit id equals the passed unit_id and the user is a unit-type account;
     * the same test is written out inline in onCreate, initData, onClick and showSubPw.
     */
    private boolean isCreateUnit() {
        return local_unit_id.equals(unit_id) && Util.isCurrentUserIsUnit(context);
    }

    /**
     * A missing extra reads as null; a null tendering_question_id selects new-question mode and a
     * null dyjz_time makes timeIsRight return false.
     */
    private void fetchIntent() {
        tendering_id = getIntent().getStringExtra("tendering_id");
        tendering_question_id = getIntent().getStringExtra("tendering_question_id");
        unit_id = getIntent().getStringExtra("unit_id");
        dytjjz_time = getIntent().getStringExtra("dytjjz_time");
        dyjz_time = getIntent().getStringExtra("dyjz_time");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {

                        // A single picked picture triggers a prompt: the "no" button adds it as it
                        // is, and the "yes" button opens BasePicMarkActivity, whose result returns
                        // through TO_MARK_PIC. Several picked pictures are all added without
                        // marking.
                        if (selectPicPathList.size() == 1) {
                            final String path  = selectPicPathList.get(0) ;
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick( View v ) {
                                    addPic(path , null);
                                }

                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick( View v ) {
                                    Intent intent = new Intent(context , BasePicMarkActivity.class);
                                    intent.putExtra("path" , path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });
                        } else {
                            for (String path : selectPicPathList) {
                                addPic(path , null);
                            }
                        }
                    }
                    break;
                case TO_MARK_PIC:
                    // Only the first returned path is used; pic_type still holds the strip chosen
                    // before the picker opened, so the marked picture lands in the same strip.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    addPic(picPathList.get(0), null);
                    break;
                case TO_USER:
                    // Only the first selected user becomes the auditor, after which the question
                    // is submitted with status 4 and auditor_user included.
                    List<GetUsersOfUnit.UserInfo> userInfos = new ArrayList<>(); //选择的用户
                    userInfos = (List<GetUsersOfUnit.UserInfo>)data.getSerializableExtra("users");
                    if(userInfos!=null && userInfos.size()>0) {
                        auditor_user = userInfos.get(0).user_id;
                        submitQuestion(4);
                    }
                    break;
            }
        }
    }

    /**
     * pic_type 1 routes to the question strip and any other value to the reply strip; local picks
     * pass a null file_id, which is never parsed because the deletion code reads file_id only for
     * paths starting with "http".
     */
    private void addPic( String path, String file_id) {
        if(pic_type==1){
            addPictureImageView(path, file_id);
        }else {
            addReplyImageView(path, file_id);
        }
    }

    @Override
    public void onClick( View v ) {
        super.onClick(v);
        switch (v.getId()) {
            // Both add-picture buttons open the same picker request; pic_type records which strip
            // should receive the result.
            case R.id.iv_add_picture:
                pic_type = 1;
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;

            // The creating unit chooses between save, submit for review and publish in a popup;
            // any other user submits directly with status 1.
            case R.id.tv_submit:
                //1、暂时保存(有权限的单位都可以保存 --->即发布人和权限)
                //2、提交审核(发起人 和权限)
                if (Util.isCurrentUserIsUnit(context) && local_unit_id.equals(unit_id)) {
                    showSubPw();
                } else {
                    submitQuestion(1);
                }
                break;

            case R.id.tv_cancle:
                finish();
                break;

            // Complete opens the same popup as submit, but only for the creating unit; other users
            // get no action.
            case R.id.tv_complete:
                if (Util.isCurrentUserIsUnit(context) && local_unit_id.equals(unit_id)) {
                    showSubPw();
                }
                break;

            case R.id.tv_reject:
                showRejectPw();
                break;

            case R.id.iv_reply_add_picture:
                pic_type = 2;
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;
            // Publish sends status 6 without an opinion; only reject, through its popup, sends an
            // opinion.
            case R.id.tv_public:
                auditorQuestion(6 , null);
                break;
            case R.id.tv_close:
                putQuestionClose();
                break;
        }
    }

    /**
     * Shows a centred popup at 90% of screen width that asks for a reject opinion; submitting with
     * an empty field only shows a toast, otherwise it sends status 5 with the text and closes the
     * popup.
     */
    private void showRejectPw() {
        final PopupWindow pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) (Util.getScreenWidth(context) * 0.9));
        View view = View.inflate(context, R.layout.pw_question_reject, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (pw_calibration != null && pw_calibration.isShowing()) {
                    pw_calibration.dismiss();
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见");
                } else {
                    auditorQuestion(5 ,  et_calibration.getText().toString());
                    pw_calibration.dismiss();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                pw_calibration.dismiss();
            }
        });

        // Dims the activity window to 0.7 while the popup is up; the dismiss listener restores it
        // to 1 whether the popup closes from the icon, cancel, submit or an outside touch.
        Util.setScreenAlpha(SubmissionActivity.this, 0.7f);
        // 需要设置一下此参数，点击外边可消失
        pw_calibration.setContentView(view);
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        // The listener is registered after showAtLocation but before any dismiss can happen, so it
        // still runs on every close.
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SubmissionActivity.this, 1f);
            }
        });
    }

    /**
     * Shows a centred popup at 80% of the display width with four choices: dismiss, save, submit
     * for review and publish. Like the reject popup it dims the window while open.
     */
    private void showSubPw() {
        final PopupWindow pw_submission = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_submission.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_submission.setWidth((int) (screenWidth * 0.8));
        View view = View.inflate(context, R.layout.pw_submission, null);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_public = (TextView) view.findViewById(R.id.tv_public);
        TextView tv_pw_dissmiss = (TextView) view.findViewById(R.id.tv_pw_dissmiss);
        Util.setScreenAlpha(SubmissionActivity.this, 0.7f);
        // 需要设置一下此参数，点击外边可消失
        pw_submission.setContentView(view);
        pw_submission.setBackgroundDrawable(new BitmapDrawable());
        pw_submission.setFocusable(true);
        pw_submission.setOutsideTouchable(true);
        pw_submission.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        tv_pw_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                pw_submission.dismiss();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                pw_submission.dismiss();
                // Saving sends status 3 for the creating unit and status 1 otherwise.
                if (local_unit_id.equals(unit_id) && Util.isCurrentUserIsUnit(context)) {
                    submitQuestion(3);
                } else {
                    submitQuestion(1);
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                pw_submission.dismiss();
                // Submitting for review first opens the auditor chooser for this unit; the choice
                // returns under TO_USER, where submitQuestion(4) is called with the chosen
                // auditor.
                Intent intent = new Intent(context , AuditorActivity.class);
                intent.putExtra("unit_id" , unit_id);
                startActivityForResult(intent , TO_USER);
            }
        });

        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                pw_submission.dismiss();
                submitQuestion(6);
            }
        });

        pw_submission.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SubmissionActivity.this, 1f);
            }
        });
    }


    /**
     * Builds the form fields and picture files and posts them as one multipart request; each
     * validation failure shows a toast and returns before the progress dialog is created, so no
     * dialog is left open.
     */
    private void submitQuestion( final int status) {
        String url = ConstantUtils.submitQuestion;
        final String token = SpUtils.getInstance(context).get("token" , "");
        RequestQueue mQueue = null;
        Map<String, Object> mParams = new HashMap<>();

        // The question id is sent only when editing an existing question, so the same request
        // creates a new question or updates the existing one.
        if(!StringUtil.isNullOrEmpty(tendering_question_id)){
            mParams.put("tendering_question_id" , tendering_question_id);
        }
        // A tendering id is required; without it nothing is sent and the user is told to choose a
        // tendering first.
        if(!StringUtil.isNullOrEmpty(tendering_id)){

            mParams.put("tendering_id" , tendering_id );
            if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
                ToastUtils.shortgmsg(SubmissionActivity.this , "标题不能为空");
                return;
            }else {
                mParams.put("title", et_title.getText().toString().trim());
            }
            if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                ToastUtils.shortgmsg(SubmissionActivity.this , "内容不能为空");
                return;
            }else {
                mParams.put("content" , et_content.getText().toString().trim());
            }
            // Reply text is required exactly when the reply section is visible, following the
            // visibility set in initData.
            if(ll_reply.getVisibility()==View.VISIBLE) {
                if (TextUtils.isEmpty(et_reply_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "回复内容必须填写");
                    return;
                }else {
                    mParams.put("reply_opinion" ,   et_reply_content.getText().toString().trim());
                }
            }
            mParams.put("status", status);

        }else {
            ToastUtils.shortgmsg(context, "必须先选择招标");
            return;
        }

        // The part names and file lists are kept in the same order: index 0 holds "insertFiles"
        // with the question pictures and index 1 holds "replyFiles" with the reply pictures.
        List<String> fileValueList = new ArrayList<String>();
        fileValueList.add( "insertFiles" );
        fileValueList.add( "replyFiles" );

        List<List<File>> allFileList = new ArrayList<List<File>>();
        List<File> insertFiles = new ArrayList<File>();
        List<File> replyFiles = new ArrayList<File>();

        if (pictureFileList != null && pictureFileList.size() > 0) {
            for ( int i = 0;i<pictureFileList.size();i++ ) {
                // Only local paths are uploaded; paths starting with "http" are already on the
                // server. For example, a list of an http picture and "/storage/b.jpg" uploads only
                // b.jpg.
                if(!pictureFileList.get(i).startsWith("http")) {
                    UtilLog.e("tag" , "path:"+pictureFileList.get(i));
                    insertFiles.add(new File(pictureFileList.get(i)));
                }
            }
        } 

        if (replypictureFileList != null && replypictureFileList.size() > 0) {
            for ( int i = 0;i<replypictureFileList.size();i++ ) {
                if(!replypictureFileList.get(i).startsWith("http")) {
                    UtilLog.e("tag" , "path:"+replypictureFileList.get(i));
                    replyFiles.add(new File(replypictureFileList.get(i)));
                }
            }
        }
        
        allFileList.add(insertFiles);
        allFileList.add(replyFiles);

        // Sends, as a JSON array, the server ids of remote pictures removed by long-press in
        // either strip, so the server can drop them.
        mParams.put("mime_ids" , JsonUtils.toJSonStr(mime_ids));
        if(auditor_user!=null)
            mParams.put("auditor_user" , auditor_user);

        UtilLog.e("tag" , JsonUtils.toJSonStr(mParams));

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        // One Volley queue is created lazily on the application context, reused for later
        // submissions and stopped in onDestroy.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mQueue = mRequestQueue;
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError volleyError ) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse( Object o ) {
                UtilLog.e("tag" , "返回的结果"+o);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(o.toString());
                    String errcode = json.getString( "errcode" );
                    String msg = json.getString( "msg" );
                    if("200".equals(errcode)){
                        ToastUtils.imgmsg(context ,"成功" , true );
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else {
                        ToastUtils.imgmsg(context ,"失败" , false );
                    }
                } catch (Exception e) {
                }
            }
        } ,fileValueList , allFileList , mParams ) {

            // Adds the stored token as the Authorization header, as the xUtils requests in this
            // class also do.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);

    }
     
    @Override
    protected void onDestroy() {
        // Stops the shared queue so that it processes no further requests after the activity is
        // gone.
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    private void bindListener() {
        iv_add_picture.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_reply_add_picture.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_public.setOnClickListener(this);
    }

    private void bindViews() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);

        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        et_reply_content = (EditText) findViewById(R.id.et_reply_content);
        hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
        ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
        iv_reply_add_picture = (ImageView) findViewById(R.id.iv_reply_add_picture);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_public = (TextView) findViewById(R.id.tv_public);

        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_submit_unit = (TextView) findViewById(R.id.tv_submit_unit);
        
        iv_bitian=(ImageView) findViewById(R.id.iv_bitian);
        iv_bitian_reply=(ImageView) findViewById(R.id.iv_bitian_reply);

        fv_file = (FujianView) findViewById(R.id.fv_file);
        fv_reply_file = (FujianView) findViewById(R.id.fv_reply_file);
    }

    /**
     * Used to post the scroll-to-end after a tile is added; deferring it lets the new child be
     * laid out first, so the scroll reaches it.
     */
    private Handler handler = new Handler();
    private Handler replyhandler = new Handler();
    /**
     * Stays index-aligned with the children of ll_pic_list: each add appends to both, and each
     * delete removes the same index from both.
     */
    private List<String> pictureFileList = new ArrayList<String>(); //用于和后台交互的文件的list，添加到此list。
    private List<String> replypictureFileList = new ArrayList<>();

    private int pic_type = 1; //1插入图片 2回复图片
    /**
     * Server file ids of remote pictures deleted in either strip, sent as mime_ids on the next
     * submit.
     */
    private List<Integer> mime_ids = new ArrayList<>();
    private RequestQueue mRequestQueue;
    private void addPictureImageView(  final String picPath , final String file_id) {
        pictureFileList.add(picPath);
        View view = LayoutInflater.from(SubmissionActivity.this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        if(picPath.startsWith("http")){
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete( String imageUri, View view, final Bitmap loadedImage ) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }
                @Override
                public void onLoadingStarted( String imageUri, View view ) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }
                @Override
                public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_pic_list.addView(view, params);

        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // The tag is the tile's position, equal to its index in both the view list and
        // pictureFileList; the third picture added gets tag 2.
        view.setTag(pictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick( View v ) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick( View view ) {
                        // Deleting a remote picture first records its server id in mime_ids; a
                        // local picture is only dropped. In both cases the int index selects
                        // List.remove(int), which removes by position, not by value.
                        if(picPath.startsWith("http")){
                            mime_ids.add(Integer.parseInt(file_id));
                            int index = (int) v.getTag();
                            ll_pic_list.removeViewAt(index);
                            pictureFileList.remove(index);
                            // Renumbers tags after removal so they stay equal to positions:
                            // deleting tag 1 from tiles 0, 1 and 2 leaves two tiles tagged 0 and
                            // 1.
                            for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                ll_pic_list.getChildAt(i).setTag(i);
                            }
                        }else {
                            int index = (int) v.getTag();
                            ll_pic_list.removeViewAt(index);
                            pictureFileList.remove(index);
                            for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                ll_pic_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Same as addPictureImageView but for the reply strip and replypictureFileList; deletions of
     * remote reply pictures go into the same shared mime_ids list.
     */
    private void addReplyImageView( final String picPath , final String file_id ) {
        replypictureFileList.add(picPath);
        View view = LayoutInflater.from(SubmissionActivity.this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        if(picPath.startsWith("http")){
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete( String imageUri, View view, final Bitmap loadedImage ) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }
                @Override
                public void onLoadingStarted( String imageUri, View view ) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }
                @Override
                public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_reply_pic_list.addView(view, params);

        replyhandler.post(new Runnable() {
            @Override
            public void run() {
                hsv_reply_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // The tag equals the tile's index in ll_reply_pic_list and replypictureFileList, and is
        // renumbered after each deletion.
        view.setTag(replypictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick( View v ) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick( View view ) {
                        if(picPath.startsWith("http")){
                            mime_ids.add(Integer.parseInt(file_id));
                            int index = (int) v.getTag();
                            ll_reply_pic_list.removeViewAt(index);
                            replypictureFileList.remove(index);
                            for (int i = 0; i < ll_reply_pic_list.getChildCount(); i++) {
                                ll_reply_pic_list.getChildAt(i).setTag(i);
                            }
                        }else {
                            int index = (int) v.getTag();
                            ll_reply_pic_list.removeViewAt(index);
                            replypictureFileList.remove(index);
                            for (int i = 0; i < ll_reply_pic_list.getChildCount(); i++) {
                                ll_reply_pic_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Sends a PUT with the tendering and question ids; concatenating an empty string turns a null
     * question id into the text "null". On errcode "200" it returns RESULT_OK and finishes;
     * otherwise it shows the server msg.
     */
    private void putQuestionClose() {
         String url = ConstantUtils.putQuestionClose;
         String token = SpUtils.getInstance(context).get("token", "");
         HttpUtils httpUtils = new HttpUtils();
         RequestParams params = new RequestParams();
         params.addHeader("Authorization", token);
         params.addBodyParameter("tendering_id", tendering_id);
         params.addBodyParameter("tendering_question_id", tendering_question_id + "");


         final Dialog dialog = Util.createProgressDialog(context, "审核中...");
         Util.showDialog(dialog, context);
         httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
             @Override
             public void onSuccess( ResponseInfo<String> responseInfo ) {
                 UtilLog.e("tag", responseInfo.result.toString());
                 dialog.dismiss();
                 try {
                     JSONObject json = new JSONObject(responseInfo.result);
                     String errcode = json.getString("errcode");
                     String msg = json.getString("msg");
                     if ("200".equals(errcode)) {
                         ToastUtils.shortgmsg(context, "成功");
                         setResult(Activity.RESULT_OK);
                         finish();
                     } else {
                         ToastUtils.shortgmsg(context, msg);
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }

             @Override
             public void onFailure(HttpException e, String s) {
                 dialog.dismiss();
                 ToastUtils.shortgmsg(context, "请求失败,请检查网络");
             }
        });
    }

    /**
     * Posts a review decision: status is sent as text, and opinion only when it is not null, so
     * publish (6) omits it and reject (5) includes it. Results are handled as in putQuestionClose.
     */
    private void auditorQuestion(int status , String opinion ) {
        String url = ConstantUtils.auditorQuestion;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("tendering_question_id", tendering_question_id + "");
        params.addBodyParameter("status", status+"");
        if(opinion!=null){
            params.addBodyParameter("opinion",  opinion+"");
        }
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess( ResponseInfo<String> responseInfo ) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * True only when a reply deadline was passed and the current time, converted by
     * TimeTools.createTime into the same numeric form, is strictly earlier; a missing deadline
     * returns false and hides complete and close. A non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    private boolean timeIsRight(){
        if(dyjz_time!=null){
            return Long.parseLong(TimeTools.createTime(TimeTools.getCurTime())) < Long.parseLong(dyjz_time);
        }
        return false;
    }

}
