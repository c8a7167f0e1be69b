/*
 * Collects one inspection question (location, description, question type, photos, voice clips and
 * videos) into a SafeQuestionBean and hands it back to the calling screen through setResult.
 * onCreate reads an optional bean and the "safe" flag from the intent. If a bean came in, it
 * rebuilds that bean's thumbnails so it can be edited; otherwise it starts an empty one. Media
 * arrive from picker activities via onActivityResult, from the video library callback, or from the
 * recording dialog. Each addition goes both into one of the bean's path lists and into a thumbnail
 * row, and long-press deletion removes it from both. The recording dialog drives VoiceRecordUtils
 * through a label-driven state machine, while timeRunnable ticks a seconds counter on timeHandler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.SafeQuestionBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityQuestionTypeActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：安全质量巡查问题新增
 */
public class AddSafeQuestionActivity extends BaseActivity {

    private ImageView iv_back;

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private RelativeLayout rl_question_type;
    private TextView tv_question_type;
    private EditText edit_locate;
    private EditText edit_content;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private LinearLayout ll_voice_list;
    private ImageView iv_take_voice;
    private LinearLayout ll_video_list;
    private ImageView iv_take_video;
    private TextView tv_add;

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell the
     * question-type, photo-picker and video-recorder results apart.
     */
    private static final int QUESTION_TYPE = 1;
    private static final int PICK_PHOTO = 2;
    private static final int TO_SHIPIN = 3;

    /**
     * Replaced wholesale by the list the video library picker returns; it is not used to build the
     * bean.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * The bean being edited, shared by every add and delete handler; onCreate makes sure it is
     * non-null before any click can reach it.
     */
    private SafeQuestionBean safeQuestionBean;

    private VoiceRecordUtils voiceRecordUtils;
    private Dialog luyinDialog;
    /**
     * Timestamp-based file name handed to VoiceRecordUtils each time a fresh recording is
     * prepared.
     */
    private String luyinFileName;
    /**
     * Created with the activity, so it posts to the main looper; timeRunnable runs there and may
     * touch tv_yuyin_time directly.
     */
    private Handler timeHandler = new Handler();
    /**
     * Seconds shown in the recording dialog; reset to 0 on start, restart and dismiss, but kept
     * across pause and resume.
     */
    private int luyinTime = 0;
    private TextView tv_yuyin_time;
    private String token;
    private String safe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_safe_question);
        fetchIntent();
        bindViews();
        setListener();
        // A bean in the intent means edit mode: the button reads "modify" and the existing data is
        // drawn; otherwise the button reads "add" and a blank bean is made.
        if (safeQuestionBean != null) {
            tv_add.setText("修  改");
            initData();
        } else {
            tv_add.setText("添  加");
            safeQuestionBean = new SafeQuestionBean();
        }
        // Must run before the user can tap the voice button, because that click shows luyinDialog,
        // which is only built here.
        setData();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting timer so it no longer fires after the activity is gone.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    private void fetchIntent() {
        // Null when the caller opens the screen to add a new question; the same key is used for
        // the result in onClick.
        safeQuestionBean = (SafeQuestionBean) this.getIntent().getSerializableExtra("safeQuestionBean");
        //1：安全巡查；否则：质量巡查
        safe = this.getIntent().getStringExtra("safe");
        // Falls back to an empty string when no token is stored.
        token = SpUtils.getInstance(this).getString("token", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) this.findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) this.findViewById(R.id.rl_top);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        rl_question_type = (RelativeLayout) this.findViewById(R.id.rl_question_type);
        tv_question_type = (TextView) this.findViewById(R.id.tv_question_type);
        edit_locate = (EditText) this.findViewById(R.id.edit_locate);
        edit_content = (EditText) this.findViewById(R.id.edit_content);
        tv_photo = (TextView) this.findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) this.findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) this.findViewById(R.id.iv_take_photo);
        ll_voice_list = (LinearLayout) this.findViewById(R.id.ll_voice_list);
        iv_take_voice = (ImageView) this.findViewById(R.id.iv_take_voice);
        ll_video_list = (LinearLayout) this.findViewById(R.id.ll_video_list);
        iv_take_video = (ImageView) this.findViewById(R.id.iv_take_video);
        tv_add = (TextView) this.findViewById(R.id.tv_add);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        rl_question_type.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private void initData() {
        // The type name is shown only when a type id is set, so the layout's default hint stays
        // for untyped questions.
        if (!TextUtils.isEmpty(safeQuestionBean.check_question_type_id)) {
            tv_question_type.setText(safeQuestionBean.question_type_name);
        }
        edit_locate.setText(safeQuestionBean.question_location);
        edit_content.setText(safeQuestionBean.question_describe);
        // Rebuilds the thumbnail rows in list order, so each row's child index starts out matching
        // the bean's list index.
        for (int i = 0; i < safeQuestionBean.photoPaths.size(); i++) {
            addPicToList(safeQuestionBean.photoPaths.get(i).path);
        }
        for (int i = 0; i < safeQuestionBean.voicePaths.size(); i++) {
            addVoiceImageView(safeQuestionBean.voicePaths.get(i).path);
        }
        for (int i = 0; i < safeQuestionBean.videoPaths.size(); i++) {
            addVideoImageView(safeQuestionBean.videoPaths.get(i).path);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_take_photo:
                // Picker options: select mode 1, camera entry shown, at most 9 photos per pick;
                // the chosen paths come back under PICK_PHOTO.
                int selectedMode = 1;
                boolean showCamera = true;
                int maxNum = 9;
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.tv_add:
                // Location and description are the only required fields; the type and media may be
                // left empty.
                if (TextUtils.isEmpty(edit_locate.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入检查位置！");
                    return;
                }
                if (TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请输入问题描述！");
                    return;
                }
                // Values are stored trimmed, the same form the emptiness checks above tested.
                safeQuestionBean.question_location = edit_locate.getText().toString().trim();
                safeQuestionBean.question_describe = edit_content.getText().toString().trim();

                Bundle bundle = new Bundle();
                bundle.putSerializable("safeQuestionBean", safeQuestionBean);
                // The bean goes back inside the launching intent under "safeQuestionBean", the key
                // fetchIntent reads. A screen that sent a bean for editing therefore gets the
                // updated one back under the same key.
                getIntent().putExtras(bundle);
                this.setResult(RESULT_OK, getIntent());
                this.finish();
                break;
            case R.id.rl_question_type:
                Intent intent1;
                //1：安全巡查；否则：质量巡查
                if ("1".equals(safe)) {
                    intent1 = new Intent(this, SafeQuestionTypeActivity.class);
                } else {
                    intent1 = new Intent(this, QualityQuestionTypeActivity.class);
                }
                startActivityForResult(intent1,QUESTION_TYPE);
                break;
            case R.id.iv_take_voice:
                luyinDialog.show();
                break;
            case R.id.iv_take_video:
                // The first button's listener opens the library picker and the second starts
                // BaseVideoRecordActivity, whose result arrives under TO_SHIPIN.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so `data` is read only when a picker reported
        // success.
        if (resultCode == AddSafeQuestionActivity.this.RESULT_OK) {
            switch (requestCode) {
                case QUESTION_TYPE:
                    // The type screen returns the id under "question_type_id" and the display name
                    // under "typeName".
                    safeQuestionBean.check_question_type_id = data.getStringExtra("question_type_id");
                    safeQuestionBean.question_type_name = data.getStringExtra("typeName");
                    tv_question_type.setText(safeQuestionBean.question_type_name);
                    break;
                case PICK_PHOTO:
                    // Every returned path is appended to the bean first and then drawn. Appending
                    // keeps the bean list and the row in the same order, e.g. two existing photos
                    // plus three picked gives positions 0–4 in both.
                    final ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        SafeQuestionBean.PhotoFile photoFile = new SafeQuestionBean.PhotoFile();
                        photoFile.path = mSelectPath.get(i);
                        safeQuestionBean.photoPaths.add(photoFile);
                    }
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicToList(mSelectPath.get(i));
                    }
                    break;
                case TO_SHIPIN:
                    // The recorder returns one file path under "filePath", which becomes one video
                    // entry and one thumbnail.
                    String shipinFilePath = data.getStringExtra("filePath");
                    SafeQuestionBean.VideoFile videoFile = new SafeQuestionBean.VideoFile();
                    videoFile.path = shipinFilePath;
                    safeQuestionBean.videoPaths.add(videoFile);
                    addVideoImageView(videoFile.path);
                    break;
            }
        }
    }

    /**
     * Despite its name, `mime` is a local image path. It is used for the thumbnail, for the
     * full-size viewer and as the key for deleting the matching bean entry.
     */
    private void addPicToList(String mime) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // Provisional tag only; the loop after addView renumbers every child, so the new view ends
        // up tagged with its real position, e.g. 2 when two photos were already shown.
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a thumbnail opens ShowBigImage with the raw path under "url".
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
                        // Drops bean entries whose path equals this thumbnail's path, so the
                        // result sent back no longer includes the photo.
                        for (int i = 0; i < safeQuestionBean.photoPaths.size(); i++) {
                            if (safeQuestionBean.photoPaths.get(i).path.equals(mime)) {
                                safeQuestionBean.photoPaths.remove(i);
                            }
                        }
                        // The tag is the view's current index because every add and delete
                        // renumbers the row.
                        int index = (int) view.getTag();
                        ll_photo_list.removeViewAt(index);
                        // Renumbers after removal so later deletes stay accurate, e.g. removing
                        // index 1 of three views retags the former index 2 as 1.
                        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                            ll_photo_list.getChildAt(i).setTag(i);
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

        ll_photo_list.addView(view, params);
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    //显示语音
    private void addVoiceImageView(String mime) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_voice_list.getChildCount() - 1);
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
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Removes matching voice entries from the bean, then the view at its
                        // tagged index; the tag logic mirrors addPicToList.
                        for (int i = 0; i < safeQuestionBean.voicePaths.size(); i++) {
                            if (safeQuestionBean.voicePaths.get(i).path.equals(mime)) {
                                safeQuestionBean.voicePaths.remove(i);
                            }
                        }
                        int index = (int) view.getTag();
                        ll_voice_list.removeViewAt(index);
                        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
                            ll_voice_list.getChildAt(i).setTag(i);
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
        ll_voice_list.addView(view, params);
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    //显示视频
    private void addVideoImageView(String mime) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_video_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringUtil.isNullOrEmpty(mime)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + mime),
                            "video/*");
                    Util.openSanfangIntent(context, intent);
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

                        // Deletion keeps the bean's videoPaths and the row in step, then renumbers
                        // the remaining tags.
                        for (int i = 0; i < safeQuestionBean.videoPaths.size(); i++) {
                            if (safeQuestionBean.videoPaths.get(i).path.equals(mime)) {
                                safeQuestionBean.videoPaths.remove(i);
                            }
                        }
                        int index = (int) view.getTag();
                        ll_video_list.removeViewAt(index);
                        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
                            ll_video_list.getChildAt(i).setTag(i);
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
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    private void ShowVideoPicker() {
        // Library picker for videos, configured with type 2 and select mode 1, no camera entry,
        // and a red completion colour.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();

        PictureConfig.getInstance().init(options).openPhoto(AddSafeQuestionActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Each returned item's path is appended to videoPaths and drawn, the same way a
                // recorded video is added in onActivityResult.
                selectMedia = resultList;
                for (int i = 0; i < selectMedia.size(); i++) {
                    if (selectMedia != null) {
                        SafeQuestionBean.VideoFile videoFile = new SafeQuestionBean.VideoFile();
                        videoFile.path = resultList.get(i).getPath();
                        safeQuestionBean.videoPaths.add(videoFile);
                        addVideoImageView(videoFile.path);
                    }
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }

    private void setData() {
        // Built once per activity; the recording dialog's handlers all share this instance.
        voiceRecordUtils = new VoiceRecordUtils();//声音录制管理
        initLuyinDialog();
    }

    //初始化录音弹窗
    private void initLuyinDialog() {
        // Built once and reused: the dismiss listener resets it to the start state, so every
        // showing begins fresh.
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

        // Restart, finish and play stay hidden until a recording exists; play never becomes
        // visible in the code below.
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);

        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");
        // The state lives in tv_luyin_state's text, which names the action the next tap performs.
        // "Start recording" moves to recording, "pause recording" moves to paused, and anything
        // else (the "continue recording" label) resumes. Changing these label strings would break
        // the transitions.
        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    // Each new recording gets a name derived from the current epoch milliseconds
                    // plus ".mp3".
                    long time = System.currentTimeMillis();
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting ensures only one timer chain runs, even after
                    // repeated taps.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the timer, so the display counts recorded seconds only. Finish
                    // appears only in this paused state.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // Resuming keeps luyinTime, so the counter continues from where it paused
                    // rather than from zero.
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
                // new file name and returns the dialog to its start state.
                voiceRecordUtils.endRecord();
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

        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing also fires the dismiss listener below, which resets the dialog's
                // controls.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                // The stop-and-convert step runs on a background thread. onPostExecute runs on the
                // UI thread, so it may update the bean and the voice row directly.
                new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        // On success the clip's absolute path from VoiceRecordUtils becomes a new
                        // voice entry and thumbnail. On failure a "load failed" toast is shown and
                        // nothing is added.
                        if (aBoolean) {
                            SafeQuestionBean.VoiceFile voiceFile = new SafeQuestionBean.VoiceFile();
                            voiceFile.path = voiceRecordUtils.getSaveAbsolutePath();
                            safeQuestionBean.voicePaths.add(voiceFile);
                            addVoiceImageView(voiceFile.path);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }

                    }
                }.execute();

            }
        });

        // Any way of closing the dialog (finish, back, outside touch) ends the recorder, stops the
        // timer and restores the start state.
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
     * Each tick shows the current count through Util.secondToHMS, schedules itself one second
     * later, then increments. Posting at start therefore shows 0, then 1 after a second, then 2.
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
