/*
 * Shows one assigned task fetched from the server by its id and lets the user answer it with text,
 * photos, voice recordings and videos, keep a local draft, and upload the result. onCreate reads
 * the id, binds views, creates the database helper and the recording dialog, then starts the GET
 * request. Its callback fills the header, the drawing thumbnail and the attachment rows from the
 * server copy, notes how many attachments came from the server, and then merges a stored draft
 * found by the same id. Attachments live in lists parallel to the child views of three horizontal
 * rows, each view tagged with its list index, and a mime beginning with "http" marks a file
 * already on the server. Deleting a server file records its id in delFiles, drafts and uploads
 * carry only local paths, and a successful upload deletes the draft row and closes the screen.
 */
package com.mellania.ejianli.releaseManagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.bean.UploadTaskData;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's state is split between view fields bound in bindView, attachment lists that must
 * stay index-aligned with the thumbnail rows, and draft bookkeeping shared by getData,
 * onRight1Click, the delete handlers and upload.
 */
public class ToBeExecutedActivity extends BaseActivity {

    private TextView tv_from;
    private TextView tv_expand_time;
    private EditText edt_content;
    private ImageView iv_add_pic;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic;
    private ImageView iv_add_voice;
    private HorizontalScrollView hsv_voice;
    private LinearLayout ll_voice;
    private ImageView iv_add_video;
    private HorizontalScrollView hsv_video;
    private LinearLayout ll_video;
    private Button btn_submit;
    /**
     * 当前状态是已经发布完成还是未发布完成
     */
    private CheckBox cb_complete;
    private TextView tv_assign_pic;
    private LinearLayout ll_assign_pic;
    private HorizontalScrollView hsv_assign_pic;
    private TextView tv_task_name;
    private TextView tv_user_name;
    private LinearLayout ll_parent;
    /**
     * 节点信息名字
     */

    public TextView tv_room_name;
    /**
     * 图纸的名字
     */
    public TextView tv_tuzhi_name;
    /**
     * 缩略图布局------
     */
    public LinearLayout ll_suolue;
    /**
     * 任务的描述--内容
     */
    private EditText edt_desc;
    /**
     * 任务描述的根布局
     */
    private LinearLayout ll_desc;
    /**
     * 录音的弹出框
     */
    private Dialog luyinDialog;
    /**
     * 任务结果的布局
     */
    private LinearLayout ll_result;
    /**
     * 录音持续的时间
     */
    private TextView tv_yuyin_time;
    /**
     * 当前登录用户的userId
     */
    private String local_user_id;
    /**
     * 当前页面的所有信息
     */
    private GetExtraTask.Task task;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; TO_MARK_PIC is only
     * started after the user picks exactly one photo and chooses to mark it, so that photo is
     * added once, when the marked copy comes back.
     */
    private static final int TO_PICK_PHOTO = 1;//标记添加图片时间的返回值
    private static final int TO_SHIPIN = 2;//标记添加视频时间的返回值
    private static final int TO_YINPIN = 3;//标记添加音频时间的返回值
    private static final int TO_MARK_PIC = 4;//标记添加的图片被标记的返回值

    /**
     * Recorder shared by every button of the recording dialog; luyinFileName is rebuilt from
     * System.currentTimeMillis() on each fresh start and on restart, giving names like
     * 123456789.mp3.
     */
    private VoiceRecordUtils voiceRecordUtils;
    private String luyinFileName;
    /**
     * Read from the "extra_task_id" extra; used in the GET URL, as the userTaskId key of the draft
     * row, and as the extra_task_id field of the upload form.
     */
    private String taskId;//当前专项接收到的任务的id

    /**
     * Sizes of the three lists right after the server attachments are parsed and before any draft
     * is merged; onRight1Click compares the current sizes with these to tell whether anything new
     * was attached.
     */
    private int initNetPictureSize = 0;
    private int initNetYinpinSize = 0;
    private int initNetShipinSize = 0;

    /**
     * Drives the recording timer; luyinTime is reset to 0 on every fresh start, restart and
     * dismiss, and only the runnable below increments it.
     */
    private Handler timeHandler = new Handler();
    private int luyinTime = 0;//记录录制时间，用于显示
    /**
     * 每秒刷新一次录音时长
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };
    private Handler handler = new Handler();
    /**
     * Each list is parallel to one thumbnail row: element i belongs to the child whose tag is i.
     * ll_video also holds views for shipinList entries, added after these. A mime starting with
     * "http" is a server file; anything else is a local path.
     */
    private List<GetExtraTask.Task.File> pictureFileList = new ArrayList<>();
    private List<GetExtraTask.Task.File> yinpinFileList = new ArrayList<>();
    private List<GetExtraTask.Task.File> shipinFileList = new ArrayList<>();
    /**
     * Server ids, parsed from extra_task_mime_id, of server files the user long-pressed and
     * deleted; upload sends them as a JSON array such as [12,15] in the delFiles field.
     */
    private List<Integer> delFiles = new ArrayList<>();
    /**
     * Set to true by each draft save in onRight1Click.
     */
    private boolean isZancun = false;//标识当前页面是否暂存过数据
    /**
     * 0 or 1; the checkbox writes it, but each upload option overwrites it just before calling
     * upload, so the chosen option decides the is_finish value that is sent.
     */
    private int isFinish = 0;//是否完成当前任务的状态标记
    /**
     * Set to true only when getData finds a stored draft row; the delete handlers check it and
     * rewrite that row, so a removed local file does not come back the next time the screen opens.
     */
    private boolean isDatabaseAllreadyExsit = false;//初始化页面的时候查询过的数据库中是否有待完成的任务数据

    private DbUtils dbUtils;
    /**
     * Draft row found while loading; when it is non-null, onRight1Click saves without first
     * checking whether anything changed.
     */
    UploadTaskData saveTask;

    /**
     * Filled only when a draft was found, after its entries are merged; each entry is a new File
     * object holding mime, type and extra_task_mime_id, so later edits to the live entries do not
     * reach these copies.
     */
    private List<GetExtraTask.Task.File> pictureInitFileList = new ArrayList<>();
    private List<GetExtraTask.Task.File> yinpinInitFileList = new ArrayList<>();
    private List<GetExtraTask.Task.File> shipinInitFileList = new ArrayList<>();
    private String pdfPath;
    /**
     * Container over the drawing thumbnail; tuzhibiaozhu places the mark icon in it at margins
     * computed from the mark's page coordinates.
     */
    private RelativeLayout rl_suolue;
    private ImageView iv_pdf;

    /**
     * The order matters: fetchIntent supplies taskId and the user id, bindView must run before
     * anything touches the views, and getData goes last because its callback fills those views and
     * reads dbUtils created in initData.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_to_be_executed);
        fetchIntent();
        bindView();
        bindListener();
        initData();
        getData();


    }

    @Override
    protected void onDestroy() {
        // The timer runnable reposts itself, so it is removed here to stop it from running and
        // updating the dialog label after the activity is gone.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }


    /**
     * 做一些基本的初始化操作
     */
    private void initData() {
        // Temporary title; parseData replaces it with the task name once the task loads.
        setBaseTitle("待执行任务");

        dbUtils = DbUtils.create(this);//初始化数据库操作类
        voiceRecordUtils = new VoiceRecordUtils();

        // The recording dialog is built once here and shown again on every tap of the add-voice
        // button.
        initLuyinDialog();
        // The right title button saves a draft; its tap is handled in onRight1Click.
        setRight1Text("暂存");
    }

    /**
     * Builds the recording dialog. Its state lives in the text of tv_luyin_state, which cycles
     * 开始录音 to 暂停录音 to 继续录音 and back to 暂停录音; the finish button is shown only while paused, restart
     * after any start, and dismissing resets everything to the start state.
     */
    private void initLuyinDialog() {
        luyinDialog = new Dialog(context, R.style.dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_luyin, null);
        luyinDialog.setContentView(view);
        tv_yuyin_time = (TextView) view.findViewById(R.id.tv_yuyin_time);

        ImageView iv_yuyin_play = (ImageView) view.findViewById(R.id.iv_yuyin_play);

        final TextView tv_luyin_state = (TextView) view.findViewById(R.id.tv_luyin_state);
        final LinearLayout ll_luyin_operate = (LinearLayout) view.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) view.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_finish = (TextView) view.findViewById(R.id.tv_luyin_finish);
        final TextView tv_luyin_restart = (TextView) view.findViewById(R.id.tv_luyin_restart);

        // Initial state: only the start control is usable; finish, restart and play stay hidden
        // but keep their space.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");


        ll_luyin_operate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the state, so changing one of these strings requires
                // changing the matching comparison and every setText that produces it.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    // A fresh start gets a new millisecond-based file name and initialises the
                    // recorder with it before startRecord is called.
                    long time = System.currentTimeMillis();
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting keeps at most one copy of the runnable queued; a
                    // second queued copy would advance luyinTime twice per second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);

                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the timer with the recorder, so luyinTime counts only recorded
                    // seconds, and this is the only state in which finish is offered.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);

                } else {
                    // Any label other than the two checked above, in practice 继续录音, resumes the
                    // recording and restarts the timer from the current count.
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

        tv_luyin_restart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the current recording and prepares a new file name, returning to the start
                // state without recording; the abandoned file is not added to any list.
                voiceRecordUtils.endRecord();//结束录音
                luyinTime = 0;
                tv_yuyin_time.setText("00:00:00");
                timeHandler.removeCallbacks(timeRunnable);
                long time = System.currentTimeMillis();
                luyinFileName = time + ".mp3";
                voiceRecordUtils.initvoiceRecord(luyinFileName);


                tv_luyin_finish.setVisibility(View.INVISIBLE);
                tv_luyin_restart.setVisibility(View.INVISIBLE);
                iv_yuyin_play.setVisibility(View.INVISIBLE);
                iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
                tv_luyin_state.setText("开始录音");

            }
        });


        //点击完成录音
        tv_luyin_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also runs the dismiss listener below, which resets the dialog's
                // controls for the next use.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                // The conversion runs in doInBackground off the main thread; onPostExecute runs on
                // the main thread, where the progress dialog is closed and the list and view are
                // updated.
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        if (aBoolean) {
                            // The converted file's absolute path becomes a new local voice entry;
                            // it is added to yinpinFileList before addYinpinImageView, which tags
                            // the view with the list's last index.
                            GetExtraTask.Task.File yinpinFile = task.new File();
                            yinpinFile.mime = voiceRecordUtils.getSaveAbsolutePath();
                            yinpinFileList.add(yinpinFile);
                            addYinpinImageView(yinpinFile.mime);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }

                    }
                }.execute();
            }
        });

        // Any dismissal, including back and the finish button, ends the recorder, stops the timer
        // and restores the start layout, so reopening begins a new recording.
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                voiceRecordUtils.endRecord();//结束录音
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or empty results leave every list unchanged.
        if (resultCode == RESULT_OK && null != data) {

            switch (requestCode) {

                case TO_PICK_PHOTO://代表选择图片后添加到界面上
                    // The picker returns paths under "picker_result"; a single path offers
                    // marking, while several paths are added directly in order.
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            // One button adds the photo as picked; the other opens the marking
                            // screen, and the marked copy is added later in the TO_MARK_PIC
                            // branch.
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GetExtraTask.Task.File file = task.new File();
                                    file.mime = path;
                                    pictureFileList.add(file);
                                    addPictureImageView(path);
                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });
                        } else {
                            for (String path : selectPicPathList) {
                                GetExtraTask.Task.File file = task.new File();
                                file.mime = path;
                                pictureFileList.add(file);
                                addPictureImageView(path);
                            }
                        }
                    }
                    break;
                case TO_SHIPIN:
                    //视频加载显示
                    String shipinFilePath = data.getStringExtra("filePath");

                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(shipinFilePath);

                    addShipin(localMedia);
                    break;
                case TO_YINPIN:
                    // The returned content Uri is resolved to a file path through MediaStore
                    // before it is stored as a local voice entry.
                    Uri yinpinUri = data.getData();
                    String yinpinFilePath = getAudioFilePathFromUri(yinpinUri);
                    GetExtraTask.Task.File yinpinFile = task.new File();
                    yinpinFile.mime = yinpinFilePath;
                    yinpinFileList.add(yinpinFile);
                    addYinpinImageView(yinpinFilePath);
                    UtilLog.e("tag", "系统音频的路径" + yinpinFilePath);

                    break;
                case TO_MARK_PIC:
                    // Only the first path from the marking screen is used.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    String markPath = picPathList.get(0);
                    GetExtraTask.Task.File file = task.new File();
                    file.mime = markPath;
                    pictureFileList.add(file);
                    addPictureImageView(markPath);
                    break;
                default:
                    break;
            }


        }

    }

    /**
     * Queries all columns for the Uri and reads the DATA column of the first row; the finally
     * block closes the cursor even when the return statement runs.
     */
    private String getAudioFilePathFromUri(Uri uri) {
        //选择的是系统的音频文件到一个ll上，并显示和加载
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }


    /**
     * 获取网络数据
     */
    private void getData() {
        // GET of the task by id with the stored token as the Authorization header; onStart shows
        // the loading state and onFailure shows the no-network state.
        String token = SpUtils.getInstance(this).get("token", null);
        String url = ConstantUtils.getEextraTask + "/" + taskId;
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configDefaultHttpCacheExpiry(5);// 设置缓存时间
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                loadStart();
            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("releasetask", arg1.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("deyail", arg0.result.toString());

                try {
                    // The body carries errcode as a string and msg as the task JSON; only errcode
                    // "200" with a non-null task fills the screen, and any other code, a null task
                    // or a JSON error shows the no-data state.
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        loadSuccess();
                        GetExtraTask getTask = JsonUtils.ToGson(msg, GetExtraTask.class);
                        task = getTask.task;
                        if (task != null) {
                            // Server attachments are loaded first and the baseline sizes are taken
                            // right after, so they count only server files and not the draft
                            // entries merged below.
                            parseData();//解析网络的数据
                            //只有在存储网络数据的相应操作都完成后，才去查询数据库
                            initNetPictureSize = pictureFileList.size();
                            initNetShipinSize = shipinFileList.size();
                            initNetYinpinSize = yinpinFileList.size();
                            try {
                                // Looks up the draft saved under this task id; when one exists,
                                // its text and local paths are restored.
                                saveTask = dbUtils.findFirst(Selector.from(UploadTaskData.class).where("userTaskId", "=", taskId));
                                if (saveTask != null) {
                                    if (!StringUtil.isNullOrEmpty(saveTask.content))
                                        edt_content.setText(saveTask.content);
                                    isDatabaseAllreadyExsit = true;

                                    // Paths were stored as "a.jpg,b.jpg,"; String.split drops
                                    // trailing empty strings, so that example gives two elements.
                                    // Each path is re-added only if Util.isFilePathExist accepts
                                    // it.
                                    String[] savePictureArr = saveTask.picturePath.split(",");
                                    String[] saveYinpinArr = saveTask.yinpinPath.split(",");
                                    String[] saveShipinArr = saveTask.shipinPath.split(",");
                                    if (savePictureArr != null && savePictureArr.length > 0) {
                                        for (String path : savePictureArr) {
                                            if (Util.isFilePathExist(path)) {
                                                GetExtraTask.Task.File file = task.new File();
                                                file.mime = path;
                                                pictureFileList.add(file);
                                                addPictureImageView(path);
                                            }
                                        }
                                    }
                                    if (saveYinpinArr != null && saveYinpinArr.length > 0) {
                                        for (String path : saveYinpinArr) {
                                            if (Util.isFilePathExist(path)) {
                                                GetExtraTask.Task.File file = task.new File();
                                                file.mime = path;
                                                yinpinFileList.add(file);
                                                addYinpinImageView(path);
                                            }
                                        }
                                    }
                                    if (saveShipinArr != null && saveShipinArr.length > 0) {
                                        // Restored videos go into shipinFileList through
                                        // addShipinImageView, even those first saved from
                                        // shipinList, so after a reload they follow the file-list
                                        // delete and play rules.
                                        for (String path : saveShipinArr) {
                                            if (Util.isFilePathExist(path)) {
                                                GetExtraTask.Task.File file = task.new File();
                                                file.mime = path;
                                                shipinFileList.add(file);
                                                addShipinImageView(path);
                                            }
                                        }
                                    }

                                    /**
                                     * 复制一份初始的文件列表
                                     */
                                    for (GetExtraTask.Task.File file : pictureFileList) {
                                        GetExtraTask.Task.File file1 = task.new File();
                                        file1.mime = file.mime;
                                        file1.type = file.type;
                                        file1.extra_task_mime_id = file.extra_task_mime_id;
                                        pictureInitFileList.add(file1);
                                    }
                                    for (GetExtraTask.Task.File file : yinpinFileList) {
                                        GetExtraTask.Task.File file1 = task.new File();
                                        file1.mime = file.mime;
                                        file1.type = file.type;
                                        file1.extra_task_mime_id = file.extra_task_mime_id;
                                        yinpinInitFileList.add(file1);
                                    }
                                    for (GetExtraTask.Task.File file : shipinFileList) {
                                        GetExtraTask.Task.File file1 = task.new File();
                                        file1.mime = file.mime;
                                        file1.type = file.type;
                                        file1.extra_task_mime_id = file.extra_task_mime_id;
                                        shipinInitFileList.add(file1);
                                    }

                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNoData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    protected void parseData() {
        tuzhibiaozhu();
        // party_type must parse as an integer; the switch has only a default branch, so every
        // value is handled the same way.
        int partyType = Integer.parseInt(task.party_type);
        String create_user_title = task.create_user_title;
        String userName = task.create_user_name;
        String taskName = task.task_name;
        setBaseTitle(taskName);
        switch (partyType) {
            default:
                tv_task_name.setText(task.task_name);
                tv_from.setText(userName);
                // Executor names are appended one after another with no separator, so names "A"
                // and "B" show as "AB".
                String excuteUserName = "";
                if (task.users != null && task.users.size() > 0) {
                    for (int i = 0; i < task.users.size(); i++) {
                        excuteUserName += task.users.get(i).name;
                    }
                }
                tv_user_name.setText(excuteUserName);
                // The expected finish time is turned into a string by appending "", and only the
                // first 11 characters of the formatted time are shown.
                String expand_time = TimeTools.parseTime(task.expect_finish_time + "");
                tv_expand_time.setText(expand_time.substring(0, 11));
                edt_desc.setText(task.task_desc);
                // The task description is shown read-only.
                edt_desc.setEnabled(false);
                // The result area is visible when the current user is the task leader or a result
                // already exists, and edt_content is pre-filled with task_result.
                if (local_user_id.equals(task.leader_id) || task.task_result != null) {
                    edt_content.setText(task.task_result);
                    ll_result.setVisibility(View.VISIBLE);
                } else {
                    ll_result.setVisibility(View.GONE);
                }

                // Attachment type "1" goes to pictures, "2" to videos and "3" to voice; other
                // types are skipped. Each list add comes before its view so the view's tag matches
                // its index.
                for (int i = 0; i < task.files.size(); i++) {//添加附件信息
                    if (task.files.get(i).type.equals("1")) {
                        pictureFileList.add(task.files.get(i));
                        addPictureImageView(task.files.get(i).mime);
                    } else if (task.files.get(i).type.equals("2")) {
                        shipinFileList.add(task.files.get(i));
                        addShipinImageView(task.files.get(i).mime);
                    } else if (task.files.get(i).type.equals("3")) {
                        yinpinFileList.add(task.files.get(i));
                        addYinpinImageView(task.files.get(i).mime);
                    }


                }
                // Assigned images are shown in ll_assign_pic through addPic; they join no upload
                // list and have no delete action.
                if (task.assignImgs != null && task.assignImgs.size() > 0) {
                    for (int i = 0; i < task.assignImgs.size(); i++) {
                        addPic(task.assignImgs.get(i).mime);//查看备注图片
                    }
                }
                break;
        }
    }

    /**
     * 图纸标注的处理
     */
    private void tuzhibiaozhu() {
        /**
         * 标注或图纸信息为空时隐藏缩略图，否则显示
         */
        UtilLog.e("tag", JsonUtils.toJSonStr(task.mark) + "---" + JsonUtils.toJSonStr(task.design)+"---");
        // The thumbnail is shown only when both a mark and a design are present; otherwise the
        // whole block is hidden.
        if (task.mark != null && task.design != null) {
            // Builds project/code: "P" and "C" give "P/C", a null project with code "C" gives
            // "/C", both null give "". The result is exactly "/" only when the project adds
            // nothing and code_name is empty, and then the label is cleared.
            String task_name = "";

            if (task.design.project_name != null) {
                task_name += task.design.project_name;
            }
            if (task.design.code_name != null) {
                task_name = task_name + "/" + task.design.code_name;
            }

            if ("/".equals(task_name)) {
                tv_room_name.setText("");
            } else {
                tv_room_name.setText("节点信息：" + task_name);
            }

            tv_tuzhi_name.setText("图纸名称：" + task.design.mime_name);

            //判断缩略图布局是否显示
            ll_suolue.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);

            bitmapUtils.display(iv_pdf, task.design.page1_img);


            //缩略图标注的标志的坐标
            float scalX = task.design.page1_width / Util.dip2px(context, 80);
            float scalY = task.design.page1_height / Util.dip2px(context, 100);
            int loc_x = (int) (task.mark.loc_x / scalX);
            int loc_y = (int) (task.mark.loc_y / scalY);
            int type = task.mark.mark_type;


            // The marker is 20 by 20 px, and subtracting 10 from each margin centres it on the
            // point, so loc_x 50 gives a left margin of 40.
            ImageView markView = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
            params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            markView.setLayoutParams(params);
            markView.setBackground(selectedDrawable(type));
            rl_suolue.addView(markView, params);

            //点击进行详情的查看

            iv_pdf.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
                    Intent i = new Intent(context, WorkCommunicatePDFActivity.class);
                    i.putExtra("code_name", task.design.project_name + "/" + task.design.floor_name + "/" + task.design.code_name);
                    i.putExtra("path", pdfPath);
                    i.putExtra("project_id", task.project_group_id);
                    i.putExtra("project_name", task.design.project_name);
                    i.putExtra("is_only_look", true);
                    i.putExtra("page1_width", task.design.page1_width + "");
                    i.putExtra("page1_height", task.design.page1_height + "");
                    i.putExtra("url_path", task.design.mime);//pdf路径
                    i.putExtra("pdf_name", task.design.mime_name);//名字

                    // A new Mark is filled field by field from the task's mark and passed as the
                    // "task_mark" extra instead of the original object.
                    GetExtraTask getExtraTask = new GetExtraTask();
                    GetExtraTask.Task myTask = getExtraTask.new Task();
                    GetExtraTask.Task.Mark mark = myTask.new Mark();
                    mark.color = task.mark.color;
                    mark.comment = task.mark.comment;
                    mark.file_id = task.mark.file_id;
                    mark.loc_x = task.mark.loc_x;
                    mark.loc_y = task.mark.loc_y;
                    mark.mark_type = task.mark.mark_type;
                    mark.mime_mark_id = task.mark.mime_mark_id;

                    mark.module_type = task.mark.module_type;
                    mark.page = task.mark.page;
                    i.putExtra("task_mark", mark);

                    // module_type is cast to int before being turned into a string, so any
                    // fractional part is dropped.
                    i.putExtra("module_type", (int) task.mark.module_type + "");
                    i.putExtra("file_id", task.design.file_id);
                    i.putExtra("file_type", task.design.file_type);
                    startActivity(i);
                }
            });
        } else {
            ll_suolue.setVisibility(View.GONE);
        }
    }


    /**
     * 添加图片的imageView
     *
     * @param picPath 图片的路径
     */
    private void addPictureImageView(final String picPath) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LayoutParams params = new LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ScaleType.FIT_XY);
        if (!StringUtil.isNullOrEmpty(picPath)) {
            if (picPath.startsWith("http")) {
                iv_mark.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        iv.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        iv.setImageResource(R.drawable.picture_suoluetu);
                    }
                });
            } else {
                iv_mark.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + picPath, iv);
            }
        } else {
            iv_mark.setVisibility(View.GONE);
        }


        ll_pic.addView(view, params);
        // Scrolling is posted so it runs after the new child is laid out; fullScroll called at
        // once would not yet reach the new thumbnail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        view.setTag(pictureFileList.size() - 1);
        //长按删除布局
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                new AlertDialog.Builder(context)
                        .setTitle("是否删除？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The tag gives the position in both ll_pic and pictureFileList. A
                                // server file's id is queued in delFiles; a local file is dropped
                                // and the draft is rewritten if one exists.
                                final int index = (int) v.getTag();
                                GetExtraTask.Task.File file = pictureFileList.get(index);
                                if (file.mime.startsWith("http")) {
                                    ll_pic.removeViewAt(index);
                                    delFiles.add(Integer.parseInt(pictureFileList.get(index).extra_task_mime_id));
                                    pictureFileList.remove(index);
                                } else {
                                    ll_pic.removeViewAt(index);
                                    pictureFileList.remove(index);
                                    if (isDatabaseAllreadyExsit) {//数据库有保存过的数据
                                        saveDataToDatabase();
                                    }
                                }
                                // After a removal every child is retagged with its new position;
                                // deleting tag 1 from tags 0, 1, 2 turns the old 2 into 1, keeping
                                // tags equal to list indexes.
                                for (int i = 0; i < ll_pic.getChildCount(); i++) {
                                    ll_pic.getChildAt(i).setTag(i);
                                }
                            }
                        }).show();
                return false;
            }
        });
        //点击进入横向的大图显示
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < pictureFileList.size(); i++) {
                    list.add(pictureFileList.get(i).mime);
                }
                bundle.putSerializable("imgPath", (Serializable) list);
                int index = (int) v.getTag();
                bundle.putInt("startIndex", index);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 添加语音音频的布局
     *
     * @param filePath
     */
    protected void addYinpinImageView(final String filePath) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LayoutParams params = new LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luyin_suoluetu);
        iv.setScaleType(ScaleType.FIT_XY);
        if (!StringUtil.isNullOrEmpty(filePath)) {
            if (filePath.startsWith("http")) {
                iv_mark.setVisibility(View.VISIBLE);
            } else {
                iv_mark.setVisibility(View.GONE);
            }
        } else {
            iv_mark.setVisibility(View.GONE);
        }

        ll_voice.addView(view, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_voice.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        view.setTag(yinpinFileList.size() - 1);//给一个tag，便于删除
        //长按删除布局
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                new AlertDialog.Builder(context)
                        .setTitle("是否删除？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final int index = (int) v.getTag();
                                GetExtraTask.Task.File file = yinpinFileList.get(index);
                                // In both branches, a stored draft is rewritten after the removal;
                                // a server file's id is also queued in delFiles for the next
                                // upload.
                                if (file.mime.startsWith("http")) {
                                    ll_voice.removeViewAt(index);
                                    delFiles.add(Integer.parseInt(yinpinFileList.get(index).extra_task_mime_id));
                                    yinpinFileList.remove(index);
                                    Log.i("index", index + "");
                                    if (isDatabaseAllreadyExsit) {
                                        saveDataToDatabase();
                                    }
                                } else {
                                    ll_voice.removeViewAt(index);
                                    yinpinFileList.remove(index);

                                    if (isDatabaseAllreadyExsit) {
                                        saveDataToDatabase();
                                    }
                                }
                                for (int i = 0; i < ll_voice.getChildCount(); i++) {
                                    ll_voice.getChildAt(i).setTag(i);
                                }
                            }
                        }).show();
                return false;
            }
        });

        //添加点击事件,点击播放录音
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (filePath.startsWith("http")) {
                    intent.setDataAndType(Uri.parse(filePath), "audio/MP3");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + filePath), "audio/MP3");
                }
                Util.openSanfangIntent(context, intent);
            }
        });
    }

    /**
     * 添加视频音频的布局
     *
     * @param filePath
     */
    private void addShipinImageView(final String filePath) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LayoutParams params = new LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv.setScaleType(ScaleType.FIT_XY);
        if (!StringUtil.isNullOrEmpty(filePath)) {
            if (filePath.startsWith("http")) {
                iv_mark.setVisibility(View.VISIBLE);
            } else {
                iv_mark.setVisibility(View.GONE);
            }
        } else {
            iv_mark.setVisibility(View.GONE);
        }


        ll_video.addView(view, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_video.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        view.setTag(shipinFileList.size() - 1);
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                new AlertDialog.Builder(context)
                        .setTitle("是否删除？")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                final int index = (int) v.getTag();
                                GetExtraTask.Task.File file = shipinFileList.get(index);
                                // A server video's id is queued in delFiles; in both branches a
                                // stored draft is rewritten after the removal.
                                if (file.mime.startsWith("http")) {
                                    ll_video.removeViewAt(index);
                                    delFiles.add(Integer.parseInt(shipinFileList.get(index).extra_task_mime_id));
                                    shipinFileList.remove(index);
                                    if (isDatabaseAllreadyExsit) {
                                        saveDataToDatabase();
                                    }
                                } else {
                                    ll_video.removeViewAt(index);
                                    shipinFileList.remove(index);

                                    if (isDatabaseAllreadyExsit) {
                                        saveDataToDatabase();
                                    }
                                }
                                // Retagging by child position also renumbers the addShipin views
                                // that share ll_video.
                                for (int i = 0; i < ll_video.getChildCount(); i++) {
                                    ll_video.getChildAt(i).setTag(i);
                                }
                            }
                        }).show();
                return false;
            }
        });

        //添加视频的点击事件
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(filePath)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (filePath.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(filePath), "video/*");
                    } else {
                        intent.setDataAndType(Uri.parse("file://" + filePath), "video/*");
                    }
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }


            }
        });


    }


    /**
     * The add buttons and submit route to this activity's onClick.
     */
    private void bindListener() {
        iv_add_pic.setOnClickListener(this);
        iv_add_video.setOnClickListener(this);
        iv_add_voice.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The checkbox only sets isFinish; the upload options set it again before sending.
        cb_complete.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isFinish = 1;
                } else {
                    isFinish = 0;
                }
                Log.i("isFinish", isFinish + "" + isChecked);
            }
        });

        tv_assign_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the assigned-images row and swaps the label between showing and
                // collapsing.
                if (hsv_assign_pic.getVisibility() == View.VISIBLE) {
                    hsv_assign_pic.setVisibility(View.GONE);
                    tv_assign_pic.setText("查看备注图片");
                } else {
                    hsv_assign_pic.setVisibility(View.VISIBLE);
                    tv_assign_pic.setText("收起");
                }
            }
        });

    }

    private void bindView() {

        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
        edt_content = (EditText) findViewById(R.id.edt_content);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        iv_add_voice = (ImageView) findViewById(R.id.iv_add_voice);
        hsv_voice = (HorizontalScrollView) findViewById(R.id.hsv_voice);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
        hsv_video = (HorizontalScrollView) findViewById(R.id.hsv_video);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        cb_complete = (CheckBox) findViewById(R.id.cb_complete);
        tv_assign_pic = (TextView) findViewById(R.id.tv_assign_pic);
        ll_assign_pic = (LinearLayout) findViewById(R.id.ll_assign_pic);
        hsv_assign_pic = (HorizontalScrollView) findViewById(R.id.hsv_assign_pic);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_tuzhi_name = (TextView) findViewById(R.id.tv_tuzhi_name);
        ll_suolue = (LinearLayout) findViewById(R.id.ll_suolue);
        edt_desc = (EditText) findViewById(R.id.edt_desc);
        ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
        ll_result = (LinearLayout) findViewById(R.id.ll_result);
        rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
    }

    private void fetchIntent() {
        // The task id comes from the launching intent and the user id from preferences; parseData
        // compares that user id with the task's leader_id.
        taskId = getIntent().getStringExtra("extra_task_id");
        local_user_id = SpUtils.getInstance(context).get("user_id", null);
    }

    @Override
    public void onClick(View v) {
        // super runs first so BaseActivity can handle its own views before the ids below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_pic:
                ShowImagePicker();
                break;
            case R.id.iv_add_video:
                // Videos come either from the media picker, through ShowVideoPicker, or from the
                // recording screen, whose result returns through TO_SHIPIN.
                Util.showDialog(context, "选择视频方式", "视频", "拍摄", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowVideoPicker();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent finalIntent = new Intent(context, BaseVideoRecordActivity.class);
                        startActivityForResult(finalIntent, TO_SHIPIN);
                    }
                });

                break;
            case R.id.btn_submit:
                showUploadPw();
                break;
            case R.id.iv_add_voice:

                luyinDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Adds a picked or recorded clip to shipinList, separate from shipinFileList, using a
     * different item layout with its extra controls hidden. Its tag is the child position in
     * ll_video rather than a list index.
     */
    private void addShipin(LocalMedia file) {
        shipinList.add(file);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv_isupload.setVisibility(View.GONE);
        ll_video.addView(view, params);
        iv_select.setVisibility(View.GONE);
        tv_des.setVisibility(View.GONE);

        view.setTag(ll_video.getChildCount() - 1);//给一个tag，便于删除
        //添加视频的点击事件
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isNullOrEmpty(file.getPath())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + file.getPath()), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }


            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {

                Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the child position to a shipinList index by subtracting
                        // shipinFileList.size(), which assumes these views follow every file-list
                        // video: two file-list videos and one clip at position 2 give index 0. The
                        // tag is read from the outer view.
                        int index = (int) view.getTag();
                        ll_video.removeViewAt(index);
                        shipinList.remove(index - shipinFileList.size());

                        for (int i = 0; i < ll_video.getChildCount(); i++) {
                            ll_video.getChildAt(i).setTag(i);
                        }
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_video.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }



    /**
     * <p>选择视频方式的二</p>
     */

    private void ShowVideoPicker() {
        // Opens the media picker for videos only; PictureConfig delivers the result to the
        // callback below instead of onActivityResult.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)//视频类型
                .setSelectMode(1)//选择模式
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Each selected clip is added through addShipin in order; the single-media
                // callback below does nothing.
                selectMedia = resultList;
                Log.e("tag", selectMedia.size() + "");
                for (int i = 0; i < selectMedia.size(); i++) {
                    if (selectMedia != null) {
                        addShipin(resultList.get(i));
                    }
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {
            }
        });
    }


    private List<LocalMedia> selectMedia = new ArrayList<>();

    private List<LocalMedia> shipinList = new ArrayList<>();

    /**
     * Offers two choices: upload without finishing, which sends is_finish 0, and upload and
     * finish, which sends 1.
     */
    private void showUploadPw() {
        List<String> list = new ArrayList<String>();
        List<Integer> iconList = new ArrayList<Integer>();
        List<OnClickListener> listenerList = new ArrayList<OnClickListener>();
        list.add("上传数据但不完成");
        list.add("上传数据并完成");
        iconList.add(0);
        iconList.add(0);

        listenerList.add(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = 0;
                /**
                 * 提交成功数据库数据就要更改
                 */

                upload();
            }
        });
        listenerList.add(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isFinish = 1;
                upload();
            }
        });

        // The popup is 80% of the screen width, and the screen is dimmed to 0.7 alpha until the
        // popup is dismissed.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        int height = LayoutParams.WRAP_CONTENT;
        BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, width, height);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_add_construction_people));
        pw.showPWinParentCenter(ll_parent);
        Util.setScreenAlpha(ToBeExecutedActivity.this, 0.7f);
        pw.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ToBeExecutedActivity.this, 1f);
            }
        });

    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();

        // Without a stored draft, a save happens only if there is text, any list grew past its
        // baseline, or a clip was picked; adding one photo makes pictureFileList exceed
        // initNetPictureSize by 1, so the save proceeds.
        if (saveTask == null) {
            if (StringUtil.isNullOrEmpty(edt_content.getText().toString()) && pictureFileList.size() == initNetPictureSize
                    && yinpinFileList.size() == initNetYinpinSize && shipinFileList.size() == initNetShipinSize
                    && shipinList.isEmpty())
                ToastUtils.shortgmsg(context, "当前没有暂存的内容");
            else {
                saveDataToDatabase();
                ToastUtils.shortgmsg(context, "暂存成功");
                isZancun = true;
            }
        } else {//代表已经暂存过
            // Once a draft exists, every tap rewrites it, even when nothing changed.
            saveDataToDatabase();
            ToastUtils.shortgmsg(context, "暂存成功");
            isZancun = true;
        }

    }


    private void upload() {
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        // Form fields are extra_task_id, the trimmed result text, is_finish and delFiles; the
        // token goes in the Authorization header through getHeaders.
        HashMap<String, String> map = new HashMap<String, String>();
        final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String taskResult = edt_content.getText().toString().trim();
        map.put("extra_task_id", taskId);
        map.put("task_result", taskResult);
        map.put("is_finish", isFinish + "");
        Gson gson = new Gson();
        // Gson writes the id list as a JSON array, for example [3,7], or [] when nothing was
        // deleted.
        String delId = gson.toJson(delFiles);
        map.put("delFiles", delId);

        // Only local files are sent, in order: photos, voice, file-list videos, then picked or
        // recorded clips, all under the "addFiles" part name.
        ArrayList<File> list = new ArrayList<File>();
        for (int i = 0; i < pictureFileList.size(); i++) {
            GetExtraTask.Task.File file = pictureFileList.get(i);
            //服务器上已有的文件不再上传
            if (!file.mime.startsWith("http")) {
                list.add(new File(file.mime));
            }
        }
        for (int i = 0; i < yinpinFileList.size(); i++) {
            GetExtraTask.Task.File file = yinpinFileList.get(i);
            if (!file.mime.startsWith("http")) {
                list.add(new File(file.mime));
            }
        }
        for (int i = 0; i < shipinFileList.size(); i++) {
            GetExtraTask.Task.File file = shipinFileList.get(i);
            if (!file.mime.startsWith("http")) {
                list.add(new File(file.mime));
            }
        }
        for (int i = 0; i < shipinList.size(); i++) {
            LocalMedia file = shipinList.get(i);
            if (!file.getPath().startsWith("http")) {
                list.add(new File(file.getPath()));
            }
        }
        for (File file : list) {
            UtilLog.e("tag", "上传文件的路径" + file.getAbsolutePath());
        }

        // A new queue is created for each upload and stopped in both callbacks.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.executeExtraTask
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                mQueue.stop();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                UtilLog.e("tag", "返回的结果" + arg0);
                dialog.dismiss();
                mQueue.stop();
                try {
                    JSONObject json = new JSONObject(
                            arg0.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On errcode "200" the draft row for this task is deleted and the screen
                    // closes; other codes show the server's msg, and a parse failure shows a
                    // generic failure toast.
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        dbUtils.delete(UploadTaskData.class, WhereBuilder.b("userTaskId", "=", taskId));
                        finish();

                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "操作失败");
                }
            }
        }, "addFiles", list, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);

    }

    /**
     * 选择照片的方法
     */
    private void ShowImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    /**
     * Writes one draft row per taskId: the row is updated if it exists and inserted otherwise.
     * Only local paths are stored, since files starting with "http" are already on the server.
     * Videos are taken from shipinFileList and from shipinList, the picked and recorded clips.
     */
    private void saveDataToDatabase() {
        UploadTaskData uploadTaskData = new UploadTaskData();
        uploadTaskData.setUserTaskId(taskId);
        // Local paths are appended each followed by a comma, for example "a.jpg,b.jpg,", the form
        // getData splits when restoring.
        for (GetExtraTask.Task.File file : pictureFileList) {//先把不是服务器的路径存放上去
            String path = file.mime;
            if (!path.startsWith("http"))
                uploadTaskData.picturePath = uploadTaskData.picturePath + path + ",";
        }
        for (GetExtraTask.Task.File file : yinpinFileList) {
            String path = file.mime;
            if (!path.startsWith("http"))
                uploadTaskData.yinpinPath = uploadTaskData.yinpinPath + path + ",";
        }
        for (GetExtraTask.Task.File file : shipinFileList) {
            String path = file.mime;
            if (!path.startsWith("http"))
                uploadTaskData.shipinPath = uploadTaskData.shipinPath + path + ",";
        }
        for (LocalMedia file : shipinList) {
            String path = file.getPath();
            if (!path.startsWith("http"))
                uploadTaskData.shipinPath = uploadTaskData.shipinPath + path + ",";
        }
        // Content is set only when the text box is non-empty.
        if (!StringUtil.isNullOrEmpty(edt_content.getText().toString()))
            uploadTaskData.content = edt_content.getText().toString();
        try {
            // One row per task id: an existing row is updated in place by userTaskId, otherwise a
            // new row is saved. Database errors are only logged.
            UploadTaskData result = dbUtils.findFirst(Selector.from(UploadTaskData.class).where("userTaskId", "=", taskId));
            if (result != null) {
                dbUtils.update(uploadTaskData, WhereBuilder.b("userTaskId", "=", taskId));
            } else {
                dbUtils.save(uploadTaskData);
            }

        } catch (DbException e) {
            e.printStackTrace();
            UtilLog.e("tag", "---数据库操作失败" + e.toString());
        }
    }


    /**
     * Shows one assigned image in ll_assign_pic with a loading placeholder; tapping opens
     * ShowBigImage with its URL. The sign icon is INVISIBLE, so it keeps its space, and these
     * thumbnails have no delete handler.
     */
    private void addPic(final String picturePath) {
        final BitmapUtils bitmapUtils = new BitmapUtils(context);

        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LayoutParams params = new LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ScaleType.FIT_XY);

        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv, picturePath);

        iv_mark.setVisibility(View.INVISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", picturePath);
                startActivity(intent);
            }
        });
        ll_assign_pic.addView(view, params);
    }


    // 设置标记
    public Drawable selectedDrawable(int type) {
        Drawable drawable;
        if (type == 2) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_sanjiao);
        } else if (type == 1) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        } else if (type == 0) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_location);
        } else if (type == 3) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
        } else if (type == 4) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_xingxing);
        } else if (type == 5) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_duigou);
        } else if (type == 6) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_cha);
        } else if (type == 7) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_camera);
        } else if (type == 8) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_sensor);
        } else if (type == 9) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_power_box);
        } else if (type == 10) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_indicator);
        } else if (type == 13) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_photo);
        } else {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        }
        return drawable;
    }


}
