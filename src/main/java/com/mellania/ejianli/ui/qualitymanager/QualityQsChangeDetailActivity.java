/*
 * Shows one inspection question with its photos, videos, voice clips and attachments, and lets a
 * permitted user submit a rectification for it. onCreate reads the question bean and caller flags
 * from the Intent and binds the views, then setData picks one of three layouts: open for a first
 * rectification, editable for the current rectifier when status is "5", or read-only. New media
 * come from the photo picker, the camera or video picker, and the recording dialog; each add path
 * draws a thumbnail and records the path in photoPaths, videoList or voiceList. change() turns
 * those lists, the description, the chosen danger reasons and delete_files into one multipart
 * request, and finishes with RESULT_OK when the server answers errcode "200".
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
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

import org.json.JSONObject;

public class QualityQsChangeDetailActivity extends BaseActivity {
    /**
     * Request code for the photo picker; onActivityResult reads the "picker_result" string list
     * back under this code.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Request code for the system video capture started from the video-choice dialog; the gallery
     * branch returns through a library callback instead and never arrives under this code.
     */
    private static final int TO_SHIPIN = 2;
    /**
     * Question being shown and edited, taken from the Intent in fetchIntent. Tapping a reason
     * label changes the is_choose flags of its dangerReason entries in place, and change() reads
     * those same flags at submit, so the bean doubles as the selection state.
     */
    private QualityInspectionDetailBean.PatrolDetailBean.QuestionBean questionBean;
    /**
     * Compared with "5" in setData and addReason; together with the current user being the
     * rectifier, it selects the editable layout.
     */
    private String status;
    /**
     * When "3", the reason chooser is shown and change() refuses to submit without at least one
     * chosen reason.
     */
    private String model;
    /**
     * Only "1" or "2" may start a rectification on a question that has no rectifier yet.
     */
    private String operator;
    /**
     * Read again in change() just before the request is built, and sent as the Authorization
     * header.
     */
    private String token;
    /**
     * Defaults to "" when nothing is stored, so the equals calls against rectification_user in
     * setData and addReason never run on null.
     */
    private String user_id;
    /**
     * Holds both local picker paths and paths seeded from the question's stored rectification
     * media; change() uploads only the entries that do not contain "http".
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Video paths from camera capture, the gallery picker and stored rectification media, filtered
     * the same way on upload.
     */
    private ArrayList<String> videoList = new ArrayList<>();
    /**
     * Voice paths from finished recordings and stored rectification media, filtered the same way
     * on upload.
     */
    private ArrayList<String> voiceList = new ArrayList<>();
    /**
     * patrol_question_mime_id values of stored rectification media that the user long-pressed
     * away; sent as a single "delete_files" parameter, omitted when empty.
     */
    private List<String> delete_files = new ArrayList<>();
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
    private TextView tv_movie;
    private LinearLayout ll_movie;
    private LinearLayout ll_movie_list;
    private TextView tv_attachment;
    private LinearLayout ll_attachment;
    private LinearLayout ll_input;
    private EditText edit_change_content;
    private LinearLayout ll_change_photo_add;
    private ImageView iv_take_photo;
    private LinearLayout ll_show;
    private TextView tv_change_content;
    private TextView tv_change_photo;
    private LinearLayout ll_change_photo;
    private LinearLayout ll_change_photo_list;
    private TextView tv_change_attachment;
    private LinearLayout ll_change_attachment;
    private TextView tv_change;
    private LinearLayout ll_change_voice_add;
    private ImageView iv_take_voice;
    private LinearLayout ll_change_movie_add;
    private ImageView iv_take_movie;
    private TextView tv_change_voice;
    private LinearLayout ll_change_voice;
    private LinearLayout ll_change_voice_list;
    private TextView tv_change_movie;
    private LinearLayout ll_change_movie;
    private LinearLayout ll_change_movie_list;
    private LinearLayout ll_reason;
    private LinearLayout ll_reason_item;
    private LinearLayout ll_show_reason;
    private LinearLayout ll_show_reason_item;
    /**
     * Recorder helper created in initLuyinDialog; every control of the recording dialog drives it.
     */
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Built once in onCreate and reused for every recording; its dismiss listener returns it to
     * the start state.
     */
    private Dialog luyinDialog;
    private TextView tv_yuyin_time;
    /**
     * Created during field initialization, so it posts to the thread that constructs the activity,
     * the main thread, which lets timeRunnable update tv_yuyin_time.
     */
    private Handler timeHandler = new Handler();
    /**
     * Elapsed seconds of the current recording; reset to 0 on start, restart and dismiss.
     */
    private int luyinTime = 0;
    /**
     * Each tick shows the current count, schedules itself again in 1000 ms, then increments, so
     * the display reads 0 at start and 1 after one second. Callers remove pending callbacks before
     * posting, so only one chain of ticks runs at a time.
     */
    private Runnable timeRunnable = new Runnable() {

        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };
    /**
     * Name of the recording file, set when recording starts or is restarted.
     */
    private String luyinFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_qs_change_question_detail, R.id.rl_top, R.id.scroll_view);
        // fetchIntent must come before setData, which dereferences questionBean, operator, model,
        // status and user_id.
        fetchIntent();
        // View fields must be bound before setListener and setData use them.
        bindViews();
        setListener();
        setData();
        // The recording dialog is prepared up front, so the voice button only has to show it.
        initLuyinDialog();
    }

    @Override
    protected void onDestroy() {
        // timeRunnable keeps rescheduling itself; removing it stops the ticks from outliving the
        // activity.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    private void fetchIntent() {
        // Callers must supply a "questionBean" extra; setData dereferences it without a null
        // check.
        questionBean = (QualityInspectionDetailBean.PatrolDetailBean.QuestionBean) getIntent().getSerializableExtra("questionBean");
        operator = getIntent().getStringExtra("operator");
        model = getIntent().getStringExtra("model");
        status = getIntent().getStringExtra("status");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
    }

    private void bindViews() {
        // Every lookup result is cast to the type the other methods use; a layout whose view type
        // differs makes the cast throw at startup.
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
        tv_movie = (TextView) findViewById(R.id.tv_movie);
        ll_movie = (LinearLayout) findViewById(R.id.ll_movie);
        ll_movie_list = (LinearLayout) findViewById(R.id.ll_movie_list);
        tv_attachment = (TextView) findViewById(R.id.tv_attachment);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
        ll_input = (LinearLayout) findViewById(R.id.ll_input);
        edit_change_content = (EditText) findViewById(R.id.edit_change_content);
        ll_change_photo_add = (LinearLayout) findViewById(R.id.ll_change_photo_add);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        tv_change_content = (TextView) findViewById(R.id.tv_change_content);
        tv_change_photo = (TextView) findViewById(R.id.tv_change_photo);
        ll_change_photo = (LinearLayout) findViewById(R.id.ll_change_photo);
        ll_change_photo_list = (LinearLayout) findViewById(R.id.ll_change_photo_list);
        tv_change_attachment = (TextView) findViewById(R.id.tv_change_attachment);
        ll_change_attachment = (LinearLayout) findViewById(R.id.ll_change_attachment);
        tv_change = (TextView) findViewById(R.id.tv_change);
        ll_change_voice_add = (LinearLayout) findViewById(R.id.ll_change_voice_add);
        iv_take_voice = (ImageView) findViewById(R.id.iv_take_voice);
        ll_change_movie_add = (LinearLayout) findViewById(R.id.ll_change_movie_add);
        iv_take_movie = (ImageView) findViewById(R.id.iv_take_movie);
        tv_change_voice = (TextView) findViewById(R.id.tv_change_voice);
        ll_change_voice = (LinearLayout) findViewById(R.id.ll_change_voice);
        ll_change_voice_list = (LinearLayout) findViewById(R.id.ll_change_voice_list);
        tv_change_movie = (TextView) findViewById(R.id.tv_change_movie);
        ll_change_movie = (LinearLayout) findViewById(R.id.ll_change_movie);
        ll_change_movie_list = (LinearLayout) findViewById(R.id.ll_change_movie_list);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        ll_reason_item = (LinearLayout) findViewById(R.id.ll_reason_item);
        ll_show_reason = (LinearLayout) findViewById(R.id.ll_show_reason);
        ll_show_reason_item = (LinearLayout) findViewById(R.id.ll_show_reason_item);
    }

    private void setListener() {
        // All five listeners route to onClick below, which dispatches on view id.
        iv_back.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_movie.setOnClickListener(this);
        tv_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the switch handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                boolean isShowCamera = true; // 是否显示照相机按钮
                int selected_mode = 1;
                int maxNum = 9;// 照片的最大允许数
                // Picker results are appended to photoPaths in onActivityResult, so the nine-photo
                // limit applies to a single pick, and repeated picks keep adding to the total.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", isShowCamera);
                intent.putExtra("select_mode", selected_mode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.iv_take_movie:
                // The first button captures a new video, whose result arrives in onActivityResult
                // under TO_SHIPIN; the second opens the gallery picker, whose callback adds videos
                // directly.
                Util.showDialog(context, "选择视频方式？", "拍摄", "视频", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {//拍摄
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Quality value 1 asks the standard capture intent for high-quality video.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, TO_SHIPIN);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {//从视频里选择
                        showVideoPicker();
                    }
                });


                break;
            case R.id.iv_take_voice:
                // initLuyinDialog already laid the dialog out and left it in the start state, so
                // showing it is enough.
                luyinDialog.show();
                break;
            case R.id.tv_change:
                // The text is trimmed before the check, so a description of only spaces is
                // rejected; change() sends the same trimmed text.
                if (TextUtils.isEmpty(edit_change_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入整改描述！");
                } else {
                    change();
                }
                break;
        }
    }

    private void showVideoPicker() {
        // Options for the gallery picker library; the picker runs without its camera entry and
        // with a custom completion colour.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                Log.e("tag", resultList.size() + "");
                // Every selected item goes through addShipinLocal, which appends its path to
                // videoList and draws a deletable thumbnail.
                for (int i = 0; i < resultList.size(); i++) {
                    addShipinLocal(resultList.get(i).getPath());
                }

            }

            // The single-item callback does nothing, so only results delivered as a list are
            // added.
            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }

    private void change() {
        // Read at submit time and captured by getHeaders below for this request.
        token = SpUtils.getInstance(QualityQsChangeDetailActivity.this).getString(
                "token", "");
        final Map<String, String> mParams = new HashMap<String, String>();
        // patrol_question_id ties the rectification to the question that was passed in.
        mParams.put("patrol_question_id", questionBean.patrol_question_id);
        mParams.put("rectification_describe", edit_change_content.getText().toString().trim());
        // Uploads are gathered as photos, then voices, then videos; entries containing "http" are
        // skipped, so paths seeded from stored rectification media are not sent again and only
        // local paths become File objects.
        List<File> allFiles = new ArrayList<>();
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {

                if (!photoPaths.get(i).contains("http")) {
                    allFiles.add(new File(photoPaths.get(i)));
                }
            }
        }
        if (voiceList != null && voiceList.size() > 0) {
            for (int i = 0; i < voiceList.size(); i++) {
                if (!voiceList.get(i).contains("http")) {
                    allFiles.add(new File(voiceList.get(i)));
                }

            }
        }
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (!videoList.get(i).contains("http")) {
                    allFiles.add(new File(videoList.get(i)));
                }
            }
        }
        // With model "3", the ids of reasons whose is_choose is "1" are sent. If none is chosen,
        // the method shows a toast and returns before any progress dialog or request exists.
        // Example: chosen ids "7" and "9" become the parameter "[7, 9]" through
        // ArrayList.toString.
        if ("3".equals(model)) {
            List<String> danger_reason_ids = new ArrayList<>();
            for (int i = 0; i < questionBean.dangerReason.size(); i++) {
                if("1".equals(questionBean.dangerReason.get(i).is_choose)){
                    danger_reason_ids.add(questionBean.dangerReason.get(i).safety_danger_type_id);
                }
            }
            if(danger_reason_ids != null && danger_reason_ids.size()>0){
                mParams.put("danger_reason_ids",danger_reason_ids.toString());
            }else{
                ToastUtils.shortgmsg(context,"请选择原因！");
                return;
            }
        }
        // Serialized the same way, e.g. ids "12" and "15" become "[12, 15]"; the parameter is left
        // out when nothing was deleted.
        if (delete_files != null && delete_files.size() > 0) {
            mParams.put("delete_files", delete_files.toString());
        }
        UtilLog.e("tag",allFiles.size()+"");
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new queue is created for each submission, and each callback stops it once the single
        // request has finished.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // allFiles and mParams are handed to MultipartRequest with the part name "files",
        // addressed to ConstantUtils.addRectQuestion.
        MultipartRequest request = new MultipartRequest(ConstantUtils.addRectQuestion, new Response.ErrorListener() {
            /**
             * 失败
             */
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the screen stays open with all input kept, so the user can
                // submit again.
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("TAG", error + "");
            }
        }, new Response.Listener() {
            /**
             * 成功
             */
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    // errcode "200" counts as success; any other code shows the server's msg. A
                    // missing key or a body that is not JSON throws into the catch, which shows a
                    // generic failure toast.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // Returns RESULT_OK with the Intent that started this screen, so the
                        // caller can tell a rectification was submitted, then closes.
                        setResult(RESULT_OK,getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (Exception e) {
                    UtilLog.e("TAG", e + "");
                    ToastUtils.imgmsg(context, "提交失败", false);
                }
            }
        }, "files", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Only the Authorization header is supplied, carrying the token read at the start
                // of change().
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        // Adding the request to the queue starts it.
        mQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and captures are ignored, and data is read
        // only when returned.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // The picker's list is appended to photoPaths before addPicLocal draws each
                    // entry, because addPicLocal never touches photoPaths itself.
                    ArrayList<String> mSelectPath = data
                            .getStringArrayListExtra("picker_result");
                    photoPaths.addAll(mSelectPath);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicLocal(mSelectPath.get(i));
                    }
                    break;
                case TO_SHIPIN:
                    Uri uriShipin = data.getData();
                    // The capture result Uri is resolved through the content resolver; only the
                    // first row is read.
                    Cursor cursorShipin = getContentResolver().query(uriShipin, null, null, null, null);
                    if (cursorShipin != null && cursorShipin.moveToNext()) {
                        cursorShipin.getInt(cursorShipin.getColumnIndex(MediaStore.Video.Media._ID));
                        // The DATA column gives the absolute file path, which addShipinLocal
                        // stores in videoList for upload.
                        String shipinFilePath =
                                cursorShipin.getString(cursorShipin
                                        .getColumnIndex(MediaStore.Video.Media.DATA)); // 文件绝对路径
                        addShipinLocal(shipinFilePath);
                    }
                    // The cursor is closed whether or not a row was read.
                    if (cursorShipin != null) {
                        cursorShipin.close();
                    }
                    break;
            }

        }
    }

    private void setData() {
        // The header starts with the question's creator and creation time; the read-only branch
        // below replaces both with the rectifier's.
        tv_name.setText(questionBean.insert_user_name);
        if (!TextUtils.isEmpty(questionBean.insert_time)) {
            // Formatted only when present; otherwise the layout's own text stays.
            tv_time.setText(TimeTools.parseTime(questionBean.insert_time, TimeTools.ZI_YMD));
        }
        // The question type row is shown only when a type name exists.
        if (!TextUtils.isEmpty(questionBean.question_type_name)) {
            rl_question_type.setVisibility(View.VISIBLE);
            tv_question_type.setText(questionBean.question_type_name);
        } else {
            rl_question_type.setVisibility(View.GONE);
        }
        tv_locate.setText(questionBean.location);
        tv_content.setText(questionBean.question_describe);
        // The inspection media containers are cleared first, so a repeated call does not duplicate
        // thumbnails. Entries are routed by type: "1" to images, "2" to video thumbnails, "3" to
        // voice thumbnails, anything else to attachment rows. A section's header and container
        // become visible only when at least one entry of that kind exists.
        if (questionBean.checkMimes != null && questionBean.checkMimes.size() > 0) {
            //清空所有
            ll_photo_list.removeAllViews();
            ll_movie_list.removeAllViews();
            ll_voice_list.removeAllViews();
            ll_attachment.removeAllViews();
            for (int i = 0; i < questionBean.checkMimes.size(); i++) {
                if ("1".equals(questionBean.checkMimes.get(i).type)) {
                    tv_photo.setVisibility(View.VISIBLE);
                    ll_photo.setVisibility(View.VISIBLE);
                    addPicToList(questionBean.checkMimes.get(i).mime, ll_photo_list);
                } else if ("2".equals(questionBean.checkMimes.get(i).type)) {
                    tv_movie.setVisibility(View.VISIBLE);
                    ll_movie.setVisibility(View.VISIBLE);
                    addShipin(questionBean.checkMimes.get(i).mime, ll_movie_list);
                } else if ("3".equals(questionBean.checkMimes.get(i).type)) {
                    tv_voice.setVisibility(View.VISIBLE);
                    ll_voice.setVisibility(View.VISIBLE);
                    addYinpinImageView(questionBean.checkMimes.get(i).mime, ll_voice_list);
                } else {
                    tv_attachment.setVisibility(View.VISIBLE);
                    ll_attachment.setVisibility(View.VISIBLE);
                    addInspectionFujianView(questionBean.checkMimes.get(i), ll_attachment);
                }
            }

        }
        // With no rectifier yet, only operator "1" or "2" gets the input form; for model "3" every
        // reason is listed and tappable.
        if (TextUtils.isEmpty(questionBean.rectification_user)) {//没有整改人
            ll_show.setVisibility(View.GONE);
            if ("1".equals(operator) || "2".equals(operator)) {
                ll_input.setVisibility(View.VISIBLE);
                tv_change.setVisibility(View.VISIBLE);
                if ("3".equals(model)) {
                    ll_reason.setVisibility(View.VISIBLE);
                    for (int i = 0; i < questionBean.dangerReason.size(); i++) {
                        addReason(i, ll_reason_item);
                    }
                }
            } else {
                ll_input.setVisibility(View.GONE);
            }
        } else {
            // The current rectifier with status "5" gets the form reopened: the earlier
            // description is filled in, and stored rectification media are loaded into the add
            // rows so they can be removed.
            if (user_id.equals(questionBean.rectification_user) && "5".equals(status)) {
                ll_show.setVisibility(View.GONE);
                ll_input.setVisibility(View.VISIBLE);
                tv_change.setVisibility(View.VISIBLE);
                edit_change_content.setText(questionBean.rectification_describe);
                if ("3".equals(model)) {
                    ll_reason.setVisibility(View.VISIBLE);
                    for (int i = 0; i < questionBean.dangerReason.size(); i++) {
                        addReason(i, ll_reason_item);
                    }
                }
                // These entries go through the addUrl methods, which also seed photoPaths,
                // videoList and voiceList; attachments of other types are shown read-only and
                // cannot be deleted here.
                if(questionBean.rectificationMimes!=null && questionBean.rectificationMimes.size()>0){
                    //清空所有
                    ll_change_photo_add.removeAllViews();
                    ll_change_voice_add.removeAllViews();
                    ll_change_movie_add.removeAllViews();
                    ll_change_attachment.removeAllViews();
                    for (int i = 0; i < questionBean.rectificationMimes.size(); i++) {
                        if ("1".equals(questionBean.rectificationMimes.get(i).type)) {
                            addUrlPicToList(questionBean.rectificationMimes.get(i));
                        } else if ("2".equals(questionBean.rectificationMimes.get(i).type)) {
                            addUrlShipin(questionBean.rectificationMimes.get(i));
                        } else if ("3".equals(questionBean.rectificationMimes.get(i).type)) {
                            addUrlYinpinImageView(questionBean.rectificationMimes.get(i));
                        } else {
                            tv_change_attachment.setVisibility(View.VISIBLE);
                            ll_change_attachment.setVisibility(View.VISIBLE);
                            addInspectionFujianView(questionBean.rectificationMimes.get(i), ll_change_attachment);
                        }
                    }

                }

            } else {
                // Any other viewer gets a read-only view: the rectification description, the
                // rectifier's name and time in the header, and only the reasons that were chosen.
                ll_input.setVisibility(View.GONE);
                ll_show.setVisibility(View.VISIBLE);
                tv_change_content.setText(questionBean.rectification_describe);
                tv_name.setText(questionBean.rectification_user_name);
                if (!TextUtils.isEmpty(questionBean.rectification_time)) {
                    tv_time.setText(TimeTools.parseTime(questionBean.rectification_time, TimeTools.ZI_YMD));
                }

                if ("3".equals(model)) {
                    ll_reason.setVisibility(View.VISIBLE);
                    for (int i = 0; i < questionBean.dangerReason.size(); i++) {
                        if("1".equals(questionBean.dangerReason.get(i).is_choose)){
                            addReason(i, ll_reason_item);
                        }
                    }
                }
                // Same type routing as the inspection media, but into the change display lists,
                // whose thumbnails have no delete handler.
                if(questionBean.rectificationMimes!=null && questionBean.rectificationMimes.size()>0){
                    //清空所有
                    ll_change_photo_list.removeAllViews();
                    ll_change_voice_list.removeAllViews();
                    ll_change_movie_list.removeAllViews();
                    ll_change_attachment.removeAllViews();
                    for (int i = 0; i < questionBean.rectificationMimes.size(); i++) {
                        if ("1".equals(questionBean.rectificationMimes.get(i).type)) {
                            tv_change_photo.setVisibility(View.VISIBLE);
                            ll_change_photo.setVisibility(View.VISIBLE);
                            addPicToList(questionBean.rectificationMimes.get(i).mime, ll_change_photo_list);
                        } else if ("2".equals(questionBean.rectificationMimes.get(i).type)) {
                            tv_change_movie.setVisibility(View.VISIBLE);
                            ll_change_movie.setVisibility(View.VISIBLE);
                            addShipin(questionBean.rectificationMimes.get(i).mime, ll_change_movie_list);
                        } else if ("3".equals(questionBean.rectificationMimes.get(i).type)) {
                            tv_change_voice.setVisibility(View.VISIBLE);
                            ll_change_voice.setVisibility(View.VISIBLE);
                            addYinpinImageView(questionBean.rectificationMimes.get(i).mime, ll_change_voice_list);
                        } else {
                            tv_change_attachment.setVisibility(View.VISIBLE);
                            ll_change_attachment.setVisibility(View.VISIBLE);
                            addInspectionFujianView(questionBean.rectificationMimes.get(i), ll_change_attachment);
                        }
                    }

                }

            }

        }
    }

    /**
     * position indexes questionBean.dangerReason; the click handler reads and writes that same
     * element.
     */
    private void addReason(final int position, LinearLayout ll_reason_item) {
        TextView textView = new TextView(this);
        textView.setText(questionBean.dangerReason.get(position).type_name);
        textView.setPadding(6, 6, 6, 6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins in LayoutParams are pixels; the 20 on the left separates neighbouring reason
        // labels.
        params.setMargins(20,0,0,0);
        textView.setLayoutParams(params);
        // Chosen reasons get the border drawable; all others have no background.
        if("1".equals(questionBean.dangerReason.get(position).is_choose)){
            textView.setBackgroundResource(R.drawable.bg_text_border);
        }else{
            textView.setBackground(null);
        }
        // Same condition as the two editable branches of setData: no rectifier and operator "1" or
        // "2", or the current user is the rectifier with status "5". Only then do labels toggle;
        // in the read-only view they do nothing when tapped.
        if((TextUtils.isEmpty(questionBean.rectification_user) && ("1".equals(operator) || "2".equals(operator)))||(user_id.equals(questionBean.rectification_user) && "5".equals(status))){
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips is_choose between "1" and "0" on the bean and updates the border to
                    // match. Any value other than "1" counts as unchosen and becomes "1" on tap.
                    if("1".equals(questionBean.dangerReason.get(position).is_choose)){
                        questionBean.dangerReason.get(position).is_choose = "0";
                        view.setBackground(null);
                    }else{
                        questionBean.dangerReason.get(position).is_choose = "1";
                        view.setBackgroundResource(R.drawable.bg_text_border);
                    }
                }
            });
        }

        ll_reason_item.addView(textView);
    }

    private void addShipin(final String path, LinearLayout linearLayout) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        // The thumbnail is 50 by 50 with a right margin of 10, each passed through Util.dip2px.
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringUtil.isNullOrEmpty(path)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(path), "video/*");
                    Util.openSanfangIntent(context, it);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }


            }
        });
        linearLayout.addView(view, params);

        // Resets every child's tag to its position, the same renumbering every add and removal
        // performs, so tags stay equal to child indexes.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setTag(i);
        }
    }

    /**
     * Read-only image thumbnail: Glide loads mime as a Uri and falls back to ic_photo_loading on
     * error; tapping opens ShowBigImage with mime as "url".
     */
    private void addPicToList(final String mime, final LinearLayout linearLayout) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(linearLayout.getChildCount() - 1);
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
        linearLayout.addView(view, params);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setTag(i);
        }
    }


    /**
     * Read-only voice thumbnail: tapping opens the path as "audio/MP3" through
     * Util.openSanfangIntent, and an empty path only shows a toast.
     */
    private void addYinpinImageView(final String path, LinearLayout linearLayout) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(path)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(path), "audio/MP3");
                    Util.openSanfangIntent(context, it);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        linearLayout.addView(view, params);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setTag(i);
        }
    }

    /**
     * Editable thumbnail for a stored rectification video. Its path is appended to videoList so
     * the list matches what is shown, and change() uploads it only if the path lacks "http".
     */
    private void addUrlShipin(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.RectificationMimeBean rectificationMimeBean) {
        videoList.add(rectificationMimeBean.mime);
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringUtil.isNullOrEmpty(rectificationMimeBean.mime)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(rectificationMimeBean.mime), "video/*");
                    Util.openSanfangIntent(context, it);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }


            }
        });
        // A long press asks for confirmation. Yes removes the matching path from videoList,
        // records the media id in delete_files for the server, removes the view at the index in
        // its tag and renumbers the rest; No does nothing. Returning true consumes the long press,
        // so no click follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).equals(rectificationMimeBean.mime)) {
                                videoList.remove(i);
                            }
                        }
                        delete_files.add(rectificationMimeBean.patrol_question_mime_id);
                        // The tag holds the view's current position because every add and removal
                        // renumbers all children; removing the middle of three views leaves tags 0
                        // and 1.
                        int index = (int) view.getTag();
                        ll_change_movie_add.removeViewAt(index);
                        for (int i = 0; i < ll_change_movie_add.getChildCount(); i++) {
                            ll_change_movie_add.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        // Uses ll_change_movie_add, the same row local videos go into, so stored and new videos
        // share one position numbering.
        ll_change_movie_add.addView(view, params);

        for (int i = 0; i < ll_change_movie_add.getChildCount(); i++) {
            ll_change_movie_add.getChildAt(i).setTag(i);
        }
    }

    /**
     * Editable voice thumbnail for stored rectification media, tracked in voiceList and removed
     * the same way as the video version, recording its id in delete_files.
     */
    private void addUrlYinpinImageView(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.RectificationMimeBean rectificationMimeBean) {
        voiceList.add(rectificationMimeBean.mime);
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(rectificationMimeBean.mime)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(rectificationMimeBean.mime), "audio/MP3");
                    Util.openSanfangIntent(context, it);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < voiceList.size(); i++) {
                            if (voiceList.get(i).equals(rectificationMimeBean.mime)) {
                                voiceList.remove(i);
                            }
                        }
                        delete_files.add(rectificationMimeBean.patrol_question_mime_id);
                        int index = (int) view.getTag();
                        // Removes by the tag index within ll_change_voice_add, the row this view
                        // was added to.
                        ll_change_voice_add.removeViewAt(index);
                        for (int i = 0; i < ll_change_voice_add.getChildCount(); i++) {
                            ll_change_voice_add.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        ll_change_voice_add.addView(view, params);
        for (int i = 0; i < ll_change_voice_add.getChildCount(); i++) {
            ll_change_voice_add.getChildAt(i).setTag(i);
        }
    }

    /**
     * Editable image thumbnail for stored rectification media: the path is tracked in photoPaths,
     * shown with Glide, opened in ShowBigImage on tap, and removed on confirmed long press with
     * its id added to delete_files.
     */
    private void addUrlPicToList(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.RectificationMimeBean rectificationMimeBean) {
        photoPaths.add(rectificationMimeBean.mime);
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_change_photo_add.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(Uri.parse(rectificationMimeBean.mime)).error(R.drawable.ic_photo_loading).into(iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", rectificationMimeBean.mime);
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(rectificationMimeBean.mime)) {
                                photoPaths.remove(i);
                            }
                        }
                        delete_files.add(rectificationMimeBean.patrol_question_mime_id);
                        int index = (int) view.getTag();
                        // Stored and local photos share ll_change_photo_add, so one renumbering
                        // keeps every photo tag aligned.
                        ll_change_photo_add.removeViewAt(index);
                        for (int i = 0; i < ll_change_photo_add.getChildCount(); i++) {
                            ll_change_photo_add.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        ll_change_photo_add.addView(view, params);

        for (int i = 0; i < ll_change_photo_add.getChildCount(); i++) {
            ll_change_photo_add.getChildAt(i).setTag(i);
        }
    }

    /**
     * Attachment row for inspection media: the icon is chosen by type "5", "4" or "9", with a
     * fallback icon for every other type. The name is shown with + "", so a null name prints as
     * "null". Tapping sends a plain VIEW intent for the mime Uri through Util.openSanfangIntent,
     * with no MIME type, so the receiving app is picked by the Uri alone.
     */
    private void addInspectionFujianView(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.CheckMimeBean file, LinearLayout linearLayout) {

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
        tv_name.setText(file.name + "");
        linearLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
    }

    /**
     * Same rendering and tap behaviour as the overload above, taking the rectification media bean
     * instead.
     */
    private void addInspectionFujianView(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.RectificationMimeBean file, LinearLayout linearLayout) {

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
        tv_name.setText(file.name + "");
        linearLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(file.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context, intent);
            }
        });
    }

    /**
     * Lays out the recording dialog once and wires its controls. The state label text doubles as
     * the recorder state: the operate handler compares the label with three fixed strings, so the
     * labels set here and in the handlers must stay identical.
     */
    private void initLuyinDialog() {
        voiceRecordUtils = new VoiceRecordUtils();
        luyinDialog = new AlertDialog.Builder(context).create();
        luyinDialog.setCanceledOnTouchOutside(false);
        // Shown once before its window content is set, because an AlertDialog installs its own
        // content on first show and would replace a layout set earlier; it is hidden again after
        // setup.
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = luyinDialog.getWindow()
                .getAttributes();
        // The width is the screen width minus Util.dip2px(context, 60).
        params.width = screenWidth - Util.dip2px(context, 60);
        luyinDialog.getWindow().setAttributes(params);
        window.setContentView(R.layout.dialog_luyin);
        tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
        LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
        // Start state: only the operate control is active, and finish, restart and play are
        // hidden.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");
        // Hidden before the dismiss listener is attached further down, so this first dismissal
        // does not call endRecord on the new recorder.
        luyinDialog.dismiss();
        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start sets up a new file, zeroes the counter, starts the timer and records.
                // Pause stops the timer, pauses the recorder and reveals finish. The third label
                // resumes both timer and recorder. Finish is visible only while paused.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // The name joins 3, "_", the current milliseconds, ".mp" and 3; e.g. time 1000
                    // gives "3_1000.mp3".
                    luyinFileName = 3 + "_" + time + ".mp" + 3;
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting keeps a single tick chain; two chains would add two
                    // to the counter every second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();

                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Removing the callbacks freezes the counter at its current value while
                    // paused.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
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
                // Restart ends the current recording, zeroes the counter and display, prepares a
                // file named time plus ".mp3" (e.g. "1000.mp3", without the "3_" prefix) and
                // returns the controls to the start state.
                voiceRecordUtils.endRecord();
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);
                long time = System.currentTimeMillis();
                luyinFileName = time + ".mp" + 3;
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
                // Finish hides the dialog, which triggers the reset in the dismiss listener, shows
                // a progress dialog and runs stopRecordingAndConvertFile in an AsyncTask so the
                // conversion stays off the main thread.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(
                        context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        // onPostExecute runs on the main thread, so the progress dialog can be
                        // dismissed and a thumbnail added here. On true the saved absolute path
                        // goes to addYinpinLocal; on false only a toast is shown.
                        dialog.dismiss();
                        if (aBoolean) {
                            String path = voiceRecordUtils.getSaveAbsolutePath();
                            addYinpinLocal(path);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                }.execute();
            }
        });
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal ends the recording and resets counter, timer, display and
                // controls, so the next show starts fresh. Outside touches are ignored, but the
                // back key still cancels the dialog and so reaches this listener.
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

    private void addPicLocal(final String mime) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_change_photo_add.getChildCount() - 1);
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
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loop stops at the first match, so a path picked twice keeps one copy
                        // in photoPaths for its remaining thumbnail.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                                break;
                            }
                        }
                        // A local path has no stored media id, so nothing goes into delete_files;
                        // the view is removed at its tag index and the row is renumbered.
                        int index = (int) view.getTag();
                        ll_change_photo_add.removeViewAt(index);
                        for (int i = 0; i < ll_change_photo_add.getChildCount(); i++) {
                            ll_change_photo_add.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        ll_change_photo_add.addView(view, params);
        for (int i = 0; i < ll_change_photo_add.getChildCount(); i++) {
            ll_change_photo_add.getChildAt(i).setTag(i);
        }
    }

    /**
     * Appends the finished recording to voiceList and adds a deletable voice thumbnail to
     * ll_change_voice_add.
     */
    private void addYinpinLocal(final String path) {
        voiceList.add(path);
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_change_photo_add.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luyin_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(path)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse("file://" + path), "audio/MP3");
                    Util.openSanfangIntent(context, it);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the path from voiceList so change() no longer uploads the
                        // deleted recording.
                        for (int i = 0; i < voiceList.size(); i++) {
                            if (voiceList.get(i).equals(path)) {
                                voiceList.remove(i);
                            }
                        }
                        int index = (int) view.getTag();
                        // The tag index refers to ll_change_voice_add, whose children are
                        // renumbered on every add and removal.
                        ll_change_voice_add.removeViewAt(index);
                        for (int i = 0; i < ll_change_voice_add.getChildCount(); i++) {
                            ll_change_voice_add.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        ll_change_voice_add.addView(view, params);
        for (int i = 0; i < ll_change_voice_add.getChildCount(); i++) {
            ll_change_voice_add.getChildAt(i).setTag(i);
        }
    }

    /**
     * Appends the video path to videoList and adds a deletable thumbnail to ll_change_movie_add;
     * used for both camera captures and gallery picks.
     */
    private void addShipinLocal(final String path) {
        videoList.add(path);
        View view = LayoutInflater.from(this).inflate(R.layout.item_file,
                null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 50),
                Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_change_photo_add.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringUtil.isNullOrEmpty(path)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(path), "video/*");
                    Util.openSanfangIntent(context, it);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }


            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first matching path is removed, the same rule as for local
                        // photos.
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).equals(path)) {
                                videoList.remove(i);
                                break;
                            }
                        }
                        int index = (int) view.getTag();
                        // Removes the view at its tag index within ll_change_movie_add, which
                        // stored and local videos share.
                        ll_change_movie_add.removeViewAt(index);
                        for (int i = 0; i < ll_change_movie_add.getChildCount(); i++) {
                            ll_change_movie_add.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                return true;
            }
        });
        ll_change_movie_add.addView(view, params);

        // Renumbers after adding, so the new view's tag equals its position in the row.
        for (int i = 0; i < ll_change_movie_add.getChildCount(); i++) {
            ll_change_movie_add.getChildAt(i).setTag(i);
        }
    }

}
