/*
 * Shows one safety-inspection question and lets the current user reply to it as the rectifier or
 * as the rechecker, depending on the question's status string and the user's role. onCreate reads
 * the question bean from the intent and the user's unit, id and token from SpUtils. It binds the
 * views, fills the read-only sections and role-specific forms in setData, and then builds the
 * voice-recording dialog. Photos, recordings and videos the user adds are held in three path lists
 * that mirror thumbnail rows, and long-press deletion removes from both. A signature, downloaded
 * or drawn, is kept in signPath, and submit posts the text, media and signature as one multipart
 * request.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.SafeInspectionDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity supplies the inherited context field, setViewLoad and an onClick that this class
 * overrides and calls first. Views register this activity itself as their click listener, so every
 * button lands in the switch in onClick.
 */
public class SafeQuestionDetailActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. PICK_PHOTO
     * is shared by the change and review photo buttons, and questionBean.status decides which row
     * the picked photos join.
     */
    private static final int TO_SIGN = 1;
    private static final int PICK_PHOTO = 2;
    private static final int TO_SHIPIN = 3;

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_time;
    private RelativeLayout rl_question_type;
    private TextView tv_question_type;
    private TextView tv_locate;
    private TextView tv_content;
    private TextView tv_photo;
    private LinearLayout ll_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_voice;
    private LinearLayout ll_voice;
    private LinearLayout ll_voice_list;
    private TextView tv_video;
    private LinearLayout ll_video;
    private LinearLayout ll_video_list;
    private TextView tv_attachment;
    private LinearLayout ll_attachment;
    private LinearLayout ll_change;
    private EditText edit_change_content;
    private TextView tv_change_content;
    private TextView tv_change_photo;
    private LinearLayout ll_change_photo;
    private LinearLayout ll_change_photo_list;
    private ImageView iv_add_change_photo;
    private TextView tv_change_voice;
    private LinearLayout ll_change_voice;
    private LinearLayout ll_change_voice_list;
    private ImageView iv_add_change_voice;
    private TextView tv_change_video;
    private LinearLayout ll_change_video;
    private LinearLayout ll_change_video_list;
    private ImageView iv_add_change_video;
    private TextView tv_change_company;
    private ImageView iv_change_sign_photo;
    private ImageView iv_change_sign;
    private TextView tv_change_attachment;
    private LinearLayout ll_change_attachment;
    private LinearLayout ll_review;
    private EditText edit_review_content;
    private TextView tv_review_content;
    private TextView tv_review_photo;
    private LinearLayout ll_review_photo;
    private LinearLayout ll_review_photo_list;
    private ImageView iv_add_review_photo;
    private TextView tv_review_voice;
    private LinearLayout ll_review_voice;
    private LinearLayout ll_review_voice_list;
    private ImageView iv_add_review_voice;
    private TextView tv_review_video;
    private LinearLayout ll_review_video;
    private LinearLayout ll_review_video_list;
    private ImageView iv_add_review_video;
    private TextView tv_review_company;
    private ImageView iv_review_sign_photo;
    private ImageView iv_review_sign;
    private TextView tv_review_attachment;
    private LinearLayout ll_review_attachment;
    private TextView tv_submit;

    /**
     * Holds "1" when the caller marks the current user as the rectifier; setData compares it only
     * while status is "1".
     */
    private String is_rectification;
    /**
     * User id of the rechecker from the intent; in status "2" it is compared with user_id to
     * decide whether the review form opens.
     */
    private String head_user;
    private String unit_name;
    /**
     * Read from SpUtils with an empty-string default, so it is never null and can safely be the
     * receiver of equals in setData.
     */
    private String user_id;
    /**
     * Question read from the intent in fetchIntent; setData, submit and the local add methods
     * dereference it directly, so the launching screen must supply it.
     */
    private SafeInspectionDetailBean.CheckDetailBean.QuestionBean questionBean;
    /**
     * Sent unchanged as the Authorization header by both submit and getSignature.
     */
    private String token;
    /**
     * Local file path of the signature image; set by a TO_SIGN result or by a finished download,
     * and cleared when a download fails. submit refuses to send while it is empty.
     */
    private String signPath;

    /**
     * Built once in initLuyinDialog; both voice add buttons show this same dialog, and
     * addLocalVoiceView picks the target row from the status.
     */
    private Dialog luyinDialog;
    private TextView tv_yuyin_time;
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Created during construction on the main thread, so timeRunnable's posts run there and may
     * touch views directly.
     */
    private Handler timeHandler = new Handler();
    /**
     * Seconds counter for the current recording; timeRunnable shows it and then increments it, and
     * start, restart and dismissal reset it to 0.
     */
    private int luyinTime = 0;
    private String luyinFileName;
    /**
     * The three lists hold local paths in insertion order; submit uploads photos, then voices,
     * then videos under one "files" field, and the long-press delete handlers keep them in step
     * with the visible thumbnails.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> voicePaths = new ArrayList<>();
    private ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Replaced by each video-picker result; the paths it carries are also copied into videoPaths.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps depend on one another: fetchIntent must come before setData because setData
        // reads questionBean and the prefs values, bindViews must come before setListener and
        // setData, and initData builds luyinDialog that the voice buttons later show.
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_question_detail, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        setData();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the pending one-second tick so timeRunnable no longer runs against this activity's
        // views after it is destroyed.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }


    private void fetchIntent() {
        is_rectification = getIntent().getStringExtra("is_rectification");
        head_user = getIntent().getStringExtra("head_user");
        // Unit name shown in the rectifier's form as the rectification unit.
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        token = SpUtils.getInstance(this).getString("token", "");
        // Cast from a Serializable extra, so the bean classes must stay Serializable for this
        // hand-off to work.
        questionBean = (SafeInspectionDetailBean.CheckDetailBean.QuestionBean) getIntent().getSerializableExtra("questionBean");
    }

    private void bindViews() {
        // Every field used later is bound here; views missing from the layout would leave null
        // fields that setData then dereferences.
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
        tv_question_type = (TextView) findViewById(R.id.tv_question_type);
        tv_locate = (TextView) findViewById(R.id.tv_locate);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        tv_attachment = (TextView) findViewById(R.id.tv_attachment);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);
        edit_change_content = (EditText) findViewById(R.id.edit_change_content);
        tv_change_content = (TextView) findViewById(R.id.tv_change_content);
        tv_change_photo = (TextView) findViewById(R.id.tv_change_photo);
        ll_change_photo = (LinearLayout) findViewById(R.id.ll_change_photo);
        ll_change_photo_list = (LinearLayout) findViewById(R.id.ll_change_photo_list);
        iv_add_change_photo = (ImageView) findViewById(R.id.iv_add_change_photo);
        tv_change_voice = (TextView) findViewById(R.id.tv_change_voice);
        ll_change_voice = (LinearLayout) findViewById(R.id.ll_change_voice);
        ll_change_voice_list = (LinearLayout) findViewById(R.id.ll_change_voice_list);
        iv_add_change_voice = (ImageView) findViewById(R.id.iv_add_change_voice);
        tv_change_video = (TextView) findViewById(R.id.tv_change_video);
        ll_change_video = (LinearLayout) findViewById(R.id.ll_change_video);
        ll_change_video_list = (LinearLayout) findViewById(R.id.ll_change_video_list);
        iv_add_change_video = (ImageView) findViewById(R.id.iv_add_change_video);
        tv_change_company = (TextView) findViewById(R.id.tv_change_company);
        iv_change_sign_photo = (ImageView) findViewById(R.id.iv_change_sign_photo);
        iv_change_sign = (ImageView) findViewById(R.id.iv_change_sign);
        tv_change_attachment = (TextView) findViewById(R.id.tv_change_attachment);
        ll_change_attachment = (LinearLayout) findViewById(R.id.ll_change_attachment);
        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        edit_review_content = (EditText) findViewById(R.id.edit_review_content);
        tv_review_content = (TextView) findViewById(R.id.tv_review_content);
        tv_review_photo = (TextView) findViewById(R.id.tv_review_photo);
        ll_review_photo = (LinearLayout) findViewById(R.id.ll_review_photo);
        ll_review_photo_list = (LinearLayout) findViewById(R.id.ll_review_photo_list);
        iv_add_review_photo = (ImageView) findViewById(R.id.iv_add_review_photo);
        tv_review_voice = (TextView) findViewById(R.id.tv_review_voice);
        ll_review_voice = (LinearLayout) findViewById(R.id.ll_review_voice);
        ll_review_voice_list = (LinearLayout) findViewById(R.id.ll_review_voice_list);
        iv_add_review_voice = (ImageView) findViewById(R.id.iv_add_review_voice);
        tv_review_video = (TextView) findViewById(R.id.tv_review_video);
        ll_review_video = (LinearLayout) findViewById(R.id.ll_review_video);
        ll_review_video_list = (LinearLayout) findViewById(R.id.ll_review_video_list);
        iv_add_review_video = (ImageView) findViewById(R.id.iv_add_review_video);
        tv_review_company = (TextView) findViewById(R.id.tv_review_company);
        iv_review_sign_photo = (ImageView) findViewById(R.id.iv_review_sign_photo);
        iv_review_sign = (ImageView) findViewById(R.id.iv_review_sign);
        tv_review_attachment = (TextView) findViewById(R.id.tv_review_attachment);
        ll_review_attachment = (LinearLayout) findViewById(R.id.ll_review_attachment);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }


    private void setListener() {
        // Only the back arrow is wired here; every other button gets its listener in setData, and
        // only in the branch where the user may act, so hidden buttons never respond.
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // tv_submit only has this listener when setData opened an editable form, that is
                // status "1" for the rectifier or status "2" for the rechecker.
                submit();
                break;
            case R.id.iv_add_change_photo: { //添加整改照片
                // The picker is opened with camera capture allowed and max_num 9, which caps a
                // single pick; photoPaths keeps growing across repeated picks, so the total is not
                // capped here.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", 9);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            }
            case R.id.iv_add_change_voice:
            case R.id.iv_add_review_voice://添加语音
                // The recording dialog is shared by both sections; the finished file is routed by
                // status in addLocalVoiceView, not by which button was tapped.
                luyinDialog.show();
                break;
            case R.id.iv_add_change_video:
            case R.id.iv_add_review_video://添加视频
                // Offers two sources: the first button opens the media picker through
                // ShowVideoPicker, and the second starts BaseVideoRecordActivity, whose result
                // comes back under TO_SHIPIN.
                Util.showDialog(context, "选择视频方式", "视频", "拍摄", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowVideoPicker();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, BaseVideoRecordActivity.class);
                        startActivityForResult(intent, TO_SHIPIN);
                    }
                });
                break;
            case R.id.iv_add_review_photo: { //添加复查照片
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", true);
                intent.putExtra("select_mode", 1);
                intent.putExtra("max_num", 9);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            }
            case R.id.iv_change_sign:
            case R.id.iv_review_sign://添加签字
                // Both signature buttons use the same flow; the returned image is shown in the
                // change or review row according to status.
                getSignature();
                break;
        }
    }

    /**
     * 打开Video选择器
     */
    private void ShowVideoPicker() {
        // Configures the picker library with fixed options and a completion colour; only the list
        // callback below does any work.
        FunctionOptions previewOptions = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();

        // Each returned path is appended to videoPaths and gets a local thumbnail, so choosing the
        // same video in two picks adds it, and uploads it, twice.
        PictureConfig.getInstance().init(previewOptions).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Keeps the latest result; the loop then copies each path into the shared
                // videoPaths list.
                selectMedia = resultList;
                for (int i = 0; i < selectMedia.size(); i++) {
                    if (selectMedia != null) {
                        String path = resultList.get(i).getPath();
                        videoPaths.add(path);
                        addLocalVideoView(path);
                    }
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled signature, photo pick or recording leaves
        // signPath and the path lists untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_SIGN://返回的签字
                    // Path of the drawn signature under the "path" extra; a later signature
                    // replaces the previous one because signPath holds a single value.
                    signPath = data.getStringExtra("path");
                    if ("1".equals(questionBean.status)) {
                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_change_sign_photo);
                    } else if ("2".equals(questionBean.status)) {
                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_review_sign_photo);
                    }
                    break;

                case PICK_PHOTO: //选照片
                    // Paths come back under "picker_result"; they are appended to photoPaths in
                    // the same order as the thumbnails created below, so the two stay aligned.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addLocalPicToList(mSelectPath.get(i));
                    }
                    break;

                case TO_SHIPIN://返回的视频
                    // The recorder returns its file under "filePath"; it joins videoPaths and gets
                    // a deletable local thumbnail like a picked video.
                    String shipinFilePath = data.getStringExtra("filePath");
                    videoPaths.add(shipinFilePath);
                    addLocalVideoView(shipinFilePath);
                    break;

            }
        }
    }


    private void submit() {
        // Validates in a fixed order, first the status-specific text and then the signature, and
        // returns after the first toast so at most one message shows. Both roles send their text
        // under the same "rectification_result" key. A status other than "1" or "2" skips the text
        // check, but the submit button is only wired for those two.
        final Map<String, Object> mParams = new HashMap<String, Object>();
        if ("1".equals(questionBean.status)) {//已发送, 整改人回复
            if (TextUtils.isEmpty(edit_change_content.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "请输入整改情况！");
                return;
            }
            mParams.put("rectification_result", edit_change_content.getText().toString().trim());
        } else if ("2".equals(questionBean.status)) {//待复查, 复查人回复
            if (TextUtils.isEmpty(edit_review_content.getText().toString().trim())) {
                ToastUtils.shortgmsg(context, "请输入复查描述！");
                return;
            }
            mParams.put("rectification_result", edit_review_content.getText().toString().trim());
        }

        // Checked after the text, so a user missing both is first asked for the description.
        if (TextUtils.isEmpty(signPath)) {
            ToastUtils.shortgmsg(context, "请签字！");
            return;
        }
        // Identifies the question on the server; sent with every reply regardless of role.
        mParams.put("check_question_id", questionBean.check_question_id);

        // allFiles and fileNames are parallel lists: index 0 pairs all media with "files", index 1
        // pairs the signature with "sign". For example, 2 photos, 1 recording and 1 video give a
        // "files" list of 4 files in that order and a "sign" list of 1.
        List<List<File>> allFiles = new ArrayList<List<File>>();
        List<String> fileNames = new ArrayList<String>();
        List<File> fileList = new ArrayList<File>();
        int i;
        for (i = 0; i < photoPaths.size(); i++) {
            fileList.add(new File(photoPaths.get(i)));
        }
        for (i = 0; i < voicePaths.size(); i++) {
            fileList.add(new File(voicePaths.get(i)));
        }
        for (i = 0; i < videoPaths.size(); i++) {
            fileList.add(new File(videoPaths.get(i)));
        }
        allFiles.add(fileList);
        fileNames.add("files");
        List<File> signList = new ArrayList<File>();
        signList.add(new File(signPath));
        allFiles.add(signList);
        fileNames.add("sign");

        // Modal progress dialog shown until either callback below dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A fresh queue is created per submit, and each callback stops its own queue once the
        // single request has finished.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // Multipart POST to the rectification endpoint; the error callback comes before the
        // success callback in this constructor, followed by the field names, files and text
        // params.
        MultipartRequest request = new MultipartRequest(ConstantUtils.addJtCheckRectification, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                mQueue.stop();
                Log.e("TAG", "" + error);
            }
        }, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    // The body is parsed as JSON with "errcode" and "msg"; only errcode "200"
                    // counts as success, and any other code shows msg. A parse failure or missing
                    // key lands in the catch and shows a generic failure toast.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // Returns RESULT_OK with the launching intent, so the caller can tell that
                        // the question changed and refresh.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (Exception e) {
                    ToastUtils.shortgmsg(context, "请求失败");
                }
            }
        }, fileNames, allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The raw token goes into Authorization with no prefix, matching getSignature.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);
    }

    private void setData() {
        // Fills the question header; the time is formatted only when present, and the
        // question-type row is hidden when the type name is empty.
        tv_name.setText(questionBean.insert_user_name);
        if (!TextUtils.isEmpty(questionBean.insert_time)) {
            tv_time.setText(TimeTools.parseTime(questionBean.insert_time, TimeTools.ZI_YMD));
        }
        if (!TextUtils.isEmpty(questionBean.check_question_type_name)) {
            rl_question_type.setVisibility(View.VISIBLE);
            tv_question_type.setText(questionBean.check_question_type_name);
        } else {
            rl_question_type.setVisibility(View.GONE);
        }
        tv_locate.setText(questionBean.question_location);
        tv_content.setText(questionBean.question_describe);

        // Each attachment's type code picks its row: "1" photo, "3" voice, "2" video, and any
        // other code falls to the file-attachment list. The literal "1" passed to the add methods
        // selects the question's own rows rather than the change or review rows.
        if (questionBean.checkMimes != null && questionBean.checkMimes.size() > 0) {
            for (int i = 0; i < questionBean.checkMimes.size(); i++) {
                if ("1".equals(questionBean.checkMimes.get(i).type)) {//图片
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    addPicToList(questionBean.checkMimes.get(i).mime, "1");
                } else if ("3".equals(questionBean.checkMimes.get(i).type)) {//语音
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.VISIBLE);
                    addVoiceToList(questionBean.checkMimes.get(i).mime, "1");
                } else if ("2".equals(questionBean.checkMimes.get(i).type)) {//视频
                    tv_video.setVisibility(View.VISIBLE);
                    ll_video.setVisibility(View.VISIBLE);
                    addVideoToList(questionBean.checkMimes.get(i).mime, "1");
                } else {//附件
                    tv_attachment.setVisibility(View.VISIBLE);
                    ll_attachment.setVisibility(View.VISIBLE);
                    addInspectionFujianView(questionBean.checkMimes.get(i));
                }
            }
        }

        /**
         * status     1:已发送     2:待复查      3:已关闭
         * is_rectification  是否整改人 1 是
         * head_user  复查人的用户id
         */
        if ("1".equals(questionBean.status)) {//已发送
            // Status "1" with the rectifier role opens the editable change form: the read-only
            // text and attachment rows are hidden, the unit name comes from prefs, and the add,
            // sign and submit buttons are made visible and wired.
            if ("1".equals(is_rectification)) {//是 整改人
                ll_change.setVisibility(View.VISIBLE);
                tv_change_content.setVisibility(View.GONE);
                tv_change_attachment.setVisibility(View.GONE);
                ll_change_attachment.setVisibility(View.GONE);
                tv_change_company.setText("整改单位名称：" + unit_name);
                tv_change_photo.setVisibility(View.VISIBLE);
                ll_change_photo.setVisibility(View.VISIBLE);
                iv_add_change_photo.setVisibility(View.VISIBLE);
                iv_add_change_photo.setOnClickListener(this);
                tv_change_voice.setVisibility(View.VISIBLE);
                ll_change_voice.setVisibility(View.VISIBLE);
                iv_add_change_voice.setVisibility(View.VISIBLE);
                iv_add_change_voice.setOnClickListener(this);
                tv_change_video.setVisibility(View.VISIBLE);
                ll_change_video.setVisibility(View.VISIBLE);
                iv_add_change_video.setVisibility(View.VISIBLE);
                iv_add_change_video.setOnClickListener(this);
                iv_change_sign.setVisibility(View.VISIBLE);
                iv_change_sign.setOnClickListener(this);
                tv_submit.setOnClickListener(this);
                tv_submit.setVisibility(View.VISIBLE);
            } else {//否 整改人
                // Anyone else sees only the question while status is "1": the whole change section
                // and the submit button stay hidden.
                ll_change.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
            }
        } else if ("2".equals(questionBean.status)) {//待复查
            // Status "2" shows the rectifier's earlier reply read-only: the edit box is swapped
            // for a text view, the stored signature URL is loaded by Glide, and the add and sign
            // buttons are hidden.
            ll_change.setVisibility(View.VISIBLE);
            edit_change_content.setVisibility(View.GONE);
            tv_change_content.setVisibility(View.VISIBLE);
            tv_change_content.setText(questionBean.rectification_result);
            tv_change_company.setText("整改单位名称：" + questionBean.rectification_unit_name);
            Glide.with(context).load(Uri.parse(questionBean.rectification_sign)).error(R.drawable.ic_photo_loading).into(iv_change_sign_photo);
            iv_change_sign.setVisibility(View.GONE);
            // All media rows start hidden and are shown again only for the types that actually
            // occur in rectificationMimes below.
            tv_change_photo.setVisibility(View.GONE);
            ll_change_photo.setVisibility(View.GONE);
            iv_add_change_photo.setVisibility(View.GONE);
            tv_change_voice.setVisibility(View.GONE);
            ll_change_voice.setVisibility(View.GONE);
            iv_add_change_voice.setVisibility(View.GONE);
            tv_change_video.setVisibility(View.GONE);
            ll_change_video.setVisibility(View.GONE);
            iv_add_change_video.setVisibility(View.GONE);
            // The literal "2" routes these items to the change rows; unmatched type codes go to
            // ll_change_attachment through the overload for this bean type.
            if (questionBean.rectificationMimes != null && questionBean.rectificationMimes.size() > 0) {//整改人员
                for (int i = 0; i < questionBean.rectificationMimes.size(); i++) {
                    if ("1".equals(questionBean.rectificationMimes.get(i).type)) {//图片
                        tv_change_photo.setVisibility(View.VISIBLE);
                        ll_change_photo.setVisibility(View.VISIBLE);
                        addPicToList(questionBean.rectificationMimes.get(i).mime, "2");
                    } else if ("3".equals(questionBean.rectificationMimes.get(i).type)) {//语音
                        tv_change_voice.setVisibility(View.VISIBLE);
                        ll_change_voice.setVisibility(View.VISIBLE);
                        addVoiceToList(questionBean.rectificationMimes.get(i).mime, "2");
                    } else if ("2".equals(questionBean.rectificationMimes.get(i).type)) {//视频
                        tv_change_video.setVisibility(View.VISIBLE);
                        ll_change_video.setVisibility(View.VISIBLE);
                        addVideoToList(questionBean.rectificationMimes.get(i).mime, "2");
                    } else {//附件
                        tv_change_attachment.setVisibility(View.VISIBLE);
                        ll_change_attachment.setVisibility(View.VISIBLE);
                        addInspectionFujianView(questionBean.rectificationMimes.get(i));
                    }
                }
            }

            // user_id defaults to an empty string, so this comparison never throws; a missing
            // head_user simply fails the test and leaves the review form hidden.
            if (user_id.equals(head_user)) {//是 复查人
                // The rechecker gets the editable review form, mirroring the rectifier's form in
                // status "1", with the rechecking unit name taken from the bean rather than prefs.
                ll_review.setVisibility(View.VISIBLE);
                tv_review_content.setVisibility(View.GONE);
                tv_review_attachment.setVisibility(View.GONE);
                ll_review_attachment.setVisibility(View.GONE);
                tv_review_company.setText("复查单位名称：" + questionBean.recheck_unit_name);
                tv_review_photo.setVisibility(View.VISIBLE);
                ll_review_photo.setVisibility(View.VISIBLE);
                iv_add_review_photo.setVisibility(View.VISIBLE);
                iv_add_review_photo.setOnClickListener(this);
                tv_review_voice.setVisibility(View.VISIBLE);
                ll_review_voice.setVisibility(View.VISIBLE);
                iv_add_review_voice.setVisibility(View.VISIBLE);
                iv_add_review_voice.setOnClickListener(this);
                tv_review_video.setVisibility(View.VISIBLE);
                ll_review_video.setVisibility(View.VISIBLE);
                iv_add_review_video.setVisibility(View.VISIBLE);
                iv_add_review_video.setOnClickListener(this);
                iv_review_sign.setVisibility(View.VISIBLE);
                iv_review_sign.setOnClickListener(this);
                tv_submit.setOnClickListener(this);
                tv_submit.setVisibility(View.VISIBLE);
            } else {//否 复查人
                // Other users only see the rectifier's reply while the question awaits recheck.
                ll_review.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
            }
        } else if ("3".equals(questionBean.status)) {//已关闭
            // Status "3" shows both replies read-only and hides the submit button; a status
            // outside "1" to "3" matches no branch, so the sections keep their layout defaults.
            tv_submit.setVisibility(View.GONE);
            ll_change.setVisibility(View.VISIBLE);
            edit_change_content.setVisibility(View.GONE);
            tv_change_content.setVisibility(View.VISIBLE);
            tv_change_content.setText(questionBean.rectification_result);
            tv_change_company.setText("整改单位名称：" + questionBean.rectification_unit_name);
            Glide.with(context).load(Uri.parse(questionBean.rectification_sign)).error(R.drawable.ic_photo_loading).into(iv_change_sign_photo);
            // As in status "2", every change media row is hidden first and re-shown only for types
            // present in rectificationMimes.
            iv_add_change_photo.setVisibility(View.GONE);
            iv_change_sign.setVisibility(View.GONE);
            tv_change_photo.setVisibility(View.GONE);
            ll_change_photo.setVisibility(View.GONE);
            tv_change_voice.setVisibility(View.GONE);
            ll_change_voice.setVisibility(View.GONE);
            iv_add_change_voice.setVisibility(View.GONE);
            tv_change_video.setVisibility(View.GONE);
            ll_change_video.setVisibility(View.GONE);
            iv_add_change_video.setVisibility(View.GONE);
            if (questionBean.rectificationMimes != null && questionBean.rectificationMimes.size() > 0) {//整改人员
                for (int i = 0; i < questionBean.rectificationMimes.size(); i++) {
                    if ("1".equals(questionBean.rectificationMimes.get(i).type)) {//图片
                        tv_change_photo.setVisibility(View.VISIBLE);
                        ll_change_photo.setVisibility(View.VISIBLE);
                        addPicToList(questionBean.rectificationMimes.get(i).mime, "2");
                    } else if ("3".equals(questionBean.rectificationMimes.get(i).type)) {//语音
                        tv_change_voice.setVisibility(View.VISIBLE);
                        ll_change_voice.setVisibility(View.VISIBLE);
                        addVoiceToList(questionBean.rectificationMimes.get(i).mime, "2");
                    } else if ("2".equals(questionBean.rectificationMimes.get(i).type)) {//视频
                        tv_change_video.setVisibility(View.VISIBLE);
                        ll_change_video.setVisibility(View.VISIBLE);
                        addVideoToList(questionBean.rectificationMimes.get(i).mime, "2");
                    } else {//附件
                        tv_change_attachment.setVisibility(View.VISIBLE);
                        ll_change_attachment.setVisibility(View.VISIBLE);
                        addInspectionFujianView(questionBean.rectificationMimes.get(i));
                    }
                }
            }

            // The review section is also filled from stored data: recheck text, recheck unit name
            // and the recheck signature loaded from its URL.
            ll_review.setVisibility(View.VISIBLE);
            edit_review_content.setVisibility(View.GONE);
            tv_review_content.setVisibility(View.VISIBLE);
            tv_review_content.setText(questionBean.recheck_result);
            tv_review_company.setText("复查单位名称：" + questionBean.recheck_unit_name);
            Glide.with(context).load(Uri.parse(questionBean.recheck_sign)).error(R.drawable.ic_photo_loading).into(iv_review_sign_photo);
            iv_review_sign.setVisibility(View.GONE);
            iv_add_review_photo.setVisibility(View.GONE);
            tv_review_photo.setVisibility(View.GONE);
            ll_review_photo.setVisibility(View.GONE);
            iv_add_review_voice.setVisibility(View.GONE);
            tv_review_voice.setVisibility(View.GONE);
            ll_review_voice.setVisibility(View.GONE);
            iv_add_review_video.setVisibility(View.GONE);
            tv_review_video.setVisibility(View.GONE);
            ll_review_video.setVisibility(View.GONE);
            // The literal "3" routes these items to the review rows; unmatched types go to
            // ll_review_attachment.
            if (questionBean.recheckMimes != null && questionBean.recheckMimes.size() > 0) {//复查人员
                for (int i = 0; i < questionBean.recheckMimes.size(); i++) {
                    if ("1".equals(questionBean.recheckMimes.get(i).type)) {//图片
                        tv_review_photo.setVisibility(View.VISIBLE);
                        ll_review_photo.setVisibility(View.VISIBLE);
                        addPicToList(questionBean.recheckMimes.get(i).mime, "3");
                    } else if ("3".equals(questionBean.recheckMimes.get(i).type)) {//语音
                        tv_review_voice.setVisibility(View.VISIBLE);
                        ll_review_voice.setVisibility(View.VISIBLE);
                        addVoiceToList(questionBean.recheckMimes.get(i).mime, "3");
                    } else if ("2".equals(questionBean.recheckMimes.get(i).type)) {//视频
                        tv_review_video.setVisibility(View.VISIBLE);
                        ll_review_video.setVisibility(View.VISIBLE);
                        addVideoToList(questionBean.recheckMimes.get(i).mime, "3");
                    } else {//附件
                        tv_review_attachment.setVisibility(View.VISIBLE);
                        ll_review_attachment.setVisibility(View.VISIBLE);
                        addInspectionFujianView(questionBean.recheckMimes.get(i));
                    }
                }
            }
        }
    }

    private void addPicToList(final String mime, final String type) {
        // Builds a 50dp square thumbnail with a 10dp right gap for a remote image. type selects
        // the row: "1" for the question, "2" for change, "3" for review; any other value builds
        // the view but adds it nowhere. Clicking opens ShowBigImage with the same URL.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = (Util.dip2px(context, 10));
        // This provisional tag is always overwritten by the renumbering loop after the view is
        // added, which tags each child with its position. For example, a row holding two children
        // tagged 0 and 1 ends with tags 0, 1 and 2.
        if ("1".equals(type)) {
            view.setTag(ll_photo_list.getChildCount() - 1);
        } else if ("2".equals(type)) {
            view.setTag(ll_change_photo_list.getChildCount() - 1);
        } else if ("3".equals(type)) {
            view.setTag(ll_review_photo_list.getChildCount() - 1);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });

        // Renumbering after every add keeps each child's tag equal to its current index, the rule
        // the delete handlers rely on.
        if ("1".equals(type)) {
            ll_photo_list.addView(view, params);
            for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                ll_photo_list.getChildAt(i).setTag(i);
            }
        } else if ("2".equals(type)) {
            ll_change_photo_list.addView(view, params);
            for (int i = 0; i < ll_change_photo_list.getChildCount(); i++) {
                ll_change_photo_list.getChildAt(i).setTag(i);
            }
        } else if ("3".equals(type)) {
            ll_review_photo_list.addView(view, params);
            for (int i = 0; i < ll_review_photo_list.getChildCount(); i++) {
                ll_review_photo_list.getChildAt(i).setTag(i);
            }
        }
    }

    private void addVoiceToList(final String mime, final String type) {
        // Same row routing and tag numbering as addPicToList, but the thumbnail is a fixed
        // recording icon instead of the audio itself.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = (Util.dip2px(context, 10));
        if ("1".equals(type)) {
            view.setTag(ll_voice_list.getChildCount() - 1);
        } else if ("2".equals(type)) {
            view.setTag(ll_change_voice_list.getChildCount() - 1);
        } else if ("3".equals(type)) {
            view.setTag(ll_review_voice_list.getChildCount() - 1);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/*");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                // The viewer is chosen by Util.openSanfangIntent from whatever apps accept this
                // intent.
                Util.openSanfangIntent(context, intent);
            }
        });

        if ("1".equals(type)) {
            ll_voice_list.addView(view, params);
            for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
                ll_voice_list.getChildAt(i).setTag(i);
            }
        } else if ("2".equals(type)) {
            ll_change_voice_list.addView(view, params);
            for (int i = 0; i < ll_change_voice_list.getChildCount(); i++) {
                ll_change_voice_list.getChildAt(i).setTag(i);
            }
        } else if ("3".equals(type)) {
            ll_review_voice_list.addView(view, params);
            for (int i = 0; i < ll_review_voice_list.getChildCount(); i++) {
                ll_review_voice_list.getChildAt(i).setTag(i);
            }
        }
    }

    private void addVideoToList(final String mime, final String type) {
        // Same row routing and tag numbering as the other remote add methods, with a fixed video
        // icon as the thumbnail.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = (Util.dip2px(context, 10));
        if ("1".equals(type)) {
            view.setTag(ll_video_list.getChildCount() - 1);
        } else if ("2".equals(type)) {
            view.setTag(ll_change_video_list.getChildCount() - 1);
        } else if ("3".equals(type)) {
            view.setTag(ll_review_video_list.getChildCount() - 1);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mime), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });

        if ("1".equals(type)) {
            ll_video_list.addView(view, params);
            for (int i = 0; i < ll_video_list.getChildCount(); i++) {
                ll_video_list.getChildAt(i).setTag(i);
            }
        } else if ("2".equals(type)) {
            ll_change_video_list.addView(view, params);
            for (int i = 0; i < ll_change_video_list.getChildCount(); i++) {
                ll_change_video_list.getChildAt(i).setTag(i);
            }
        } else if ("3".equals(type)) {
            ll_review_video_list.addView(view, params);
            for (int i = 0; i < ll_review_video_list.getChildCount(); i++) {
                ll_review_video_list.getChildAt(i).setTag(i);
            }
        }
    }

    private void addLocalPicToList(final String mime) {
        // Adds a thumbnail for a photo the user just picked. The row comes from
        // questionBean.status, "1" for change and "2" for review, and with any other status the
        // view is never added. Unlike the remote version, a long press offers deletion.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = (Util.dip2px(context, 10));
        if ("1".equals(questionBean.status)) {
            view.setTag(ll_change_photo_list.getChildCount() - 1);
        } else if ("2".equals(questionBean.status)) {
            view.setTag(ll_review_photo_list.getChildCount() - 1);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // On confirmation, the first path equal to mime is removed from photoPaths. With
                // duplicate picks this may be another entry holding the same path, but the count
                // still drops by one, so the list stays in step with the row.
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i;
                        for (i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                                break;
                            }
                        }
                        // The tag holds this view's current index, unboxed from Integer. For
                        // example, in a row tagged 0, 1 and 2, deleting tag 1 removes that child,
                        // and the loop retags the survivors as 0 and 1.
                        int index = (int) view.getTag();
                        if ("1".equals(questionBean.status)) {
                            ll_change_photo_list.removeViewAt(index);
                            for (i = 0; i < ll_change_photo_list.getChildCount(); i++) {
                                ll_change_photo_list.getChildAt(i).setTag(i);
                            }
                        } else if ("2".equals(questionBean.status)) {
                            ll_review_photo_list.removeViewAt(index);
                            for (i = 0; i < ll_review_photo_list.getChildCount(); i++) {
                                ll_review_photo_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return false;
            }
        });

        if ("1".equals(questionBean.status)) {
            ll_change_photo_list.addView(view, params);
            for (int i = 0; i < ll_change_photo_list.getChildCount(); i++) {
                ll_change_photo_list.getChildAt(i).setTag(i);
            }
        } else if ("2".equals(questionBean.status)) {
            ll_review_photo_list.addView(view, params);
            for (int i = 0; i < ll_review_photo_list.getChildCount(); i++) {
                ll_review_photo_list.getChildAt(i).setTag(i);
            }
        }
    }

    private void addLocalVoiceView(final String mime) {
        // Local counterpart of addVoiceToList for a freshly recorded file: routed by status,
        // tagged by position, and deletable by long press, which also removes the path from
        // voicePaths.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = (Util.dip2px(context, 10));
        if ("1".equals(questionBean.status)) {
            view.setTag(ll_change_voice_list.getChildCount() - 1);
        } else if ("2".equals(questionBean.status)) {
            view.setTag(ll_review_voice_list.getChildCount() - 1);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (mime.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i;
                        // Removes the first matching path; recordings get millisecond-based names,
                        // so duplicates are unlikely here.
                        for (i = 0; i < voicePaths.size(); i++) {
                            if (voicePaths.get(i).equals(mime)) {
                                voicePaths.remove(i);
                                break;
                            }
                        }
                        int index = (int) view.getTag();
                        if ("1".equals(questionBean.status)) {
                            ll_change_voice_list.removeViewAt(index);
                            for (i = 0; i < ll_change_voice_list.getChildCount(); i++) {
                                ll_change_voice_list.getChildAt(i).setTag(i);
                            }
                        } else if ("2".equals(questionBean.status)) {
                            ll_review_voice_list.removeViewAt(index);
                            for (i = 0; i < ll_review_voice_list.getChildCount(); i++) {
                                ll_review_voice_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return false;
            }
        });
        if ("1".equals(questionBean.status)) {
            ll_change_voice_list.addView(view, params);
            for (int i = 0; i < ll_change_voice_list.getChildCount(); i++) {
                ll_change_voice_list.getChildAt(i).setTag(i);
            }
        } else if ("2".equals(questionBean.status)) {
            ll_review_voice_list.addView(view, params);
            for (int i = 0; i < ll_review_voice_list.getChildCount(); i++) {
                ll_review_voice_list.getChildAt(i).setTag(i);
            }
        }
    }

    private void addLocalVideoView(final String mime) {
        // Local counterpart of addVideoToList for a picked or recorded video: routed by status,
        // tagged by position, and deletable by long press along with its videoPaths entry.
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = (Util.dip2px(context, 10));
        if ("1".equals(questionBean.status)) {
            view.setTag(ll_change_video_list.getChildCount() - 1);
        } else if ("2".equals(questionBean.status)) {
            view.setTag(ll_review_video_list.getChildCount() - 1);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + mime), "video/*");

                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int i;
                        // Picking the same video twice leaves two equal entries; each delete
                        // removes one entry and one view, so the counts still match.
                        for (i = 0; i < videoPaths.size(); i++) {
                            if (videoPaths.get(i).equals(mime)) {
                                videoPaths.remove(i);
                                break;
                            }
                        }
                        int index = (int) view.getTag();
                        if ("1".equals(questionBean.status)) {
                            ll_change_video_list.removeViewAt(index);
                            for (i = 0; i < ll_change_video_list.getChildCount(); i++) {
                                ll_change_video_list.getChildAt(i).setTag(i);
                            }
                        } else if ("2".equals(questionBean.status)) {
                            ll_review_video_list.removeViewAt(index);
                            for (i = 0; i < ll_review_video_list.getChildCount(); i++) {
                                ll_review_video_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return false;
            }
        });
        if ("1".equals(questionBean.status)) {
            ll_change_video_list.addView(view, params);
            for (int i = 0; i < ll_change_video_list.getChildCount(); i++) {
                ll_change_video_list.getChildAt(i).setTag(i);
            }
        } else if ("2".equals(questionBean.status)) {
            ll_review_video_list.addView(view, params);
            for (int i = 0; i < ll_review_video_list.getChildCount(); i++) {
                ll_review_video_list.getChildAt(i).setTag(i);
            }
        }
    }

    private void addInspectionFujianView(final SafeInspectionDetailBean.CheckDetailBean.QuestionBean.CheckMimeBean file) {
        // Adds a row for a question attachment of a non-media type: the icon is chosen by type
        // code, "5" pdf, "4" doc, "9" xls and any other code the html icon. The item's name is
        // shown, and a click opens mime through a plain view intent. These rows carry no tags
        // because they cannot be deleted.
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(file.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(file.type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(file.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }

        tv_name.setText("" + file.name);
        // Question attachments always go to ll_attachment, whatever the question's status.
        ll_attachment.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
    }

    private void addInspectionFujianView(final SafeInspectionDetailBean.CheckDetailBean.QuestionBean.RectificationMimeBean file) {
        // Same as the overload above for the rectifier's attachments; Java picks this version by
        // the bean type, and rows go to ll_change_attachment.
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(file.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(file.type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(file.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }

        tv_name.setText("" + file.name);
        // The change attachment row only becomes visible when setData has found at least one such
        // item.
        ll_change_attachment.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
    }

    private void addInspectionFujianView(final SafeInspectionDetailBean.CheckDetailBean.QuestionBean.RechecknMimeBean file) {
        // Same again for the rechecker's attachments, whose rows go to ll_review_attachment; the
        // three overloads differ only in the bean type and the target container.
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(file.type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(file.type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(file.type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }

        tv_name.setText("" + file.name);
        ll_review_attachment.addView(view);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
    }

    /**
     * 获取电子签名
     */
    private void getSignature() {
        // Tries to reuse the user's stored signature before asking them to draw one. The GET is
        // sent with the token; a network failure opens BaseSignatureActivity directly. On success
        // the "msg" field is parsed as a SignatureInfo, and an empty signature URL also falls back
        // to drawing. Otherwise the image is downloaded to a timestamped PNG that becomes
        // signPath.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.i("getUserSignature", stringResponseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // A non-"200" errcode only shows a toast and opens no signature screen; a JSON
                    // parse failure is only printed, so the user sees nothing.
                    if (str.equals("200")) {
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            //从后台下载
                            final String downloadPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(downloadPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signature.getSignature(), downloadPath, true, false, new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                    // The failed download clears any earlier signature, so submit
                                    // blocks until the drawn one returns through TO_SIGN.
                                    signPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // The downloaded image is shown in the row that matches the
                                    // status, the same place onActivityResult uses for a drawn
                                    // signature.
                                    signPath = downloadPath;
                                    if ("1".equals(questionBean.status)) {
                                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_change_sign_photo);
                                    } else if ("2".equals(questionBean.status)) {
                                        ImageLoader.getInstance().displayImage("file://" + signPath, iv_review_sign_photo);
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initData() {
        // The recorder must exist before initLuyinDialog, because the dialog's listeners call into
        // voiceRecordUtils.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    /**
     * 初始化语音对话框
     */
    private void initLuyinDialog() {
        // Builds the recording dialog as a small state machine keyed on the state label's text:
        // the start label starts recording, the pause label pauses, and any other text, the
        // continue label, resumes. Restart appears once recording begins, and finish appears only
        // while paused, so a recording must be paused before it can be saved.
        luyinDialog = new Dialog(context, R.style.dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_luyin, null);
        luyinDialog.setContentView(view);

        tv_yuyin_time = (TextView) view.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) view.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) view.findViewById(R.id.tv_luyin_state);
        LinearLayout ll_luyin_operate = (LinearLayout) view.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) view.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) view.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) view.findViewById(R.id.tv_luyin_finish);

        // Initial state: only the start control is usable, with restart, finish and the unused
        // play icon hidden.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");

        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // Each new recording gets a millisecond-based file name that is handed to the
                    // recorder before it starts.
                    luyinFileName = "" + time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);

                    //计时
                    luyinTime = 0;
                    // Removing before posting guarantees a single tick loop even if a previous one
                    // was still scheduled.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();

                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the tick so the counter freezes; finish becomes visible only
                    // in this state.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();

                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // Resuming posts the tick immediately, so the saved count shows again at once.
                    // For example, paused after 00:00:05 was shown with luyinTime at 6, the resume
                    // shows 6 and carries on from there.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.continueRecord();

                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);

                }

            }
        });

        tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the current recording and prepares a fresh file name, but returns to
                // the start state instead of recording at once; the user taps start again.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);

                long time = System.currentTimeMillis();
                luyinFileName = "" + time + ".mp3";
                voiceRecordUtils.initvoiceRecord(luyinFileName);

                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");
            }
        });

        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener below, which calls endRecord and
                // resets the dialog for the next use.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();

                // Stopping and converting runs off the main thread, under a modal progress dialog.
                // On true, the saved absolute path joins voicePaths and gets a deletable thumbnail
                // in the row chosen by status; on false, a toast reports the failure and nothing
                // is added.
                AsyncTask<Void, Boolean, Boolean> task = new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        if (aBoolean) {
                            voicePaths.add(voiceRecordUtils.getSaveAbsolutePath());
                            addLocalVoiceView(voiceRecordUtils.getSaveAbsolutePath());
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                };

                task.execute();
            }
        });

        // Any dismissal, including back or a touch outside, ends the recorder and resets the timer
        // and labels. A recording is therefore kept only through the finish button.
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                timeHandler.removeCallbacks(timeRunnable);
                tv_yuyin_time.setText("00:00:00");
                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");
            }
        });
    }

    /**
     * Each tick shows luyinTime, schedules the next tick in 1000 ms and then increments, so the
     * display shows the count as it stood before the increment. For example, the first tick after
     * start shows 0 and leaves luyinTime at 1. The loop runs until a removeCallbacks in the dialog
     * handlers or in onDestroy.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

}
