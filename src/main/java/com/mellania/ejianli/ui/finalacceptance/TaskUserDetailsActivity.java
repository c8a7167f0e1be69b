/*
 * Shows one executor's completion-acceptance task fetched from the server and lets the user attach
 * pictures and videos, keep a local draft, and submit the task as completed or not completed. When
 * started with is_copy set to 1, it instead lets the user pick which of the record's files to copy
 * and returns that choice through setResult. onCreate runs fetchIntent, bindView, initData,
 * bindListener and getData in that order, and getData's success runs parseData and then addsaveDB.
 * Picture thumbnails, and videos added by addShipinImageView, store their index into
 * pictureFileList or shipinFileList as a view tag, so each list and its container change together.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.CompletionUserTaskDetailInfo;
import com.mellania.ejianli.bean.JungongYnashouDetail;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.PlayLocalVideoActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.fasterxml.jackson.databind.ObjectMapper;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务执行人详情
 */
public class TaskUserDetailsActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells results apart by
     * these values, so each handled code must stay distinct.
     */
    private static final int TO_MARK_PIC = 4;
    private static final int TO_COPY_XIEZHUREN = 3;
    private static final int TO_SHIPIN = 2;
    private static final int TO_PICK_PHOTO = 1;
    private LinearLayout ll_file;
    private TextView tv_building_num_choose, tv_commit_task_name, tv_expand_time,
            tv_distribution_person, tv_sec_responsibility_person,
            tv_main_responsibility_person, tv_reject_reason_desc;

    private ImageView iv_add_pic, iv, iv_add_video;

    private EditText edt_task_result, edt_note;

    private Button btn_submit, btn_reject, btn_reject_agree;
    /**
     * Read from the intent in fetchIntent, where both ids default to 0.
     * com_acceptance_task_user_id names the record in the fetch URL and in both POST bodies, and,
     * joined with local_user_id, forms the draft key. executor_type comes from the server, and
     * only the value 1 shows iv_start_copy.
     */
    private int com_acceptance_task_id, com_acceptance_task_user_id, executor_type;
    private ImageView iv_start_copy;
    private String url;
    private String token;
    /**
     * Both popups are created empty in bindView, and showPerformTask supplies pw_submit's content
     * on each call. Both dismiss listeners put the window alpha back to 1.0 after the 0.7 dimming.
     */
    private PopupWindow pw_reject, pw_submit;
    private DbUtils dbUtils;

    private HorizontalScrollView hsv_pic, hsv_video;
    private LinearLayout ll_pic, ll_video, ll_all_view;
    /**
     * Main-thread handler used only to defer the scroll-to-end calls until after a thumbnail has
     * been added.
     */
    private Handler handler = new Handler();
    private TextView tv_time_desc;
    /**
     * Reply files shown by addFiles and read again by copyFiles; each entry's checked string is
     * "0" for not copied and "1" for copied.
     */
    private List<CompletionUserTaskDetailInfo.Msg.MobileMimes> files = new ArrayList<>();
    /**
     * Files chosen for copying. tv_copy appends the checked thumbnails here, a successful copy
     * clears both lists and refills them from the server records, and performTask uploads each
     * entry's mime as a file.
     */
    List<CompletionUserTaskDetailInfo.Msg.MobileMimes> selectPicList = new ArrayList<CompletionUserTaskDetailInfo.Msg.MobileMimes>();
    List<CompletionUserTaskDetailInfo.Msg.MobileMimes> selectShipinList = new ArrayList<CompletionUserTaskDetailInfo.Msg.MobileMimes>();
    /**
     * The server record, set only on getData's success path. parseData, copyFiles, getName, getUrl
     * and onRight1Click all dereference it, so they rely on that fetch having succeeded.
     */
    private CompletionUserTaskDetailInfo.Msg detailmsg;
    /**
     * pictureFileList holds one entry per child of ll_pic, in the same order; shipinFileList does
     * the same for thumbnails made by addShipinImageView. A mime starting with "http" marks a file
     * already on the server, and anything else is a local path still to upload.
     */
    private List<CompletionUserTaskDetailInfo.Msg.MobileMimes> pictureFileList = new ArrayList<>();
    private List<CompletionUserTaskDetailInfo.Msg.MobileMimes> shipinFileList = new ArrayList<>();
    /**
     * Server mime ids of uploaded thumbnails the user deleted. performTask sends them as a JSON
     * array string, e.g. [42,57], in the delFiles field.
     */
    private ArrayList delFiles = new ArrayList();
    private BitmapUtils bitmapUtils;
    /**
     * Sizes of both lists taken at the start of addsaveDB, after parseData has added the server
     * files but before any draft files are merged. onRight1Click compares against them to detect
     * added or removed thumbnails.
     */
    private int initNetPictureSize = 0, initNetShipinSize = 0;
    /**
     * Set when addsaveDB finds a stored draft for this record.
     */
    private boolean isDatabaseAllreadyExsit;
    /**
     * Snapshots holding only the mime, type and id of every list entry once a draft has been
     * merged; they stay empty when no draft exists.
     */
    private List<CompletionUserTaskDetailInfo.Msg.MobileMimes> pictureInitFileList = new ArrayList<>();
    private List<CompletionUserTaskDetailInfo.Msg.MobileMimes> shipinInitFileList = new ArrayList<>();
    /**
     * Set true whenever saveDataToDatabase runs.
     */
    private boolean isZancun = false;
    private RelativeLayout rl_submit;
    /**
     * Accumulates every patronn name followed by a comma, so two names A and B show as "A,B,".
     */
    private StringBuffer patronnName = new StringBuffer("");
    private int type;
    private LinearLayout ll_reject;
    private String leaderName;
    private TextView tv_task_complete, tv_task_not_complete, tv_submit_cancel;
    /**
     * status is the intent's string. addShipinImageView parses it as an int and enables video
     * deletion only for 1, 2 or 4, and iv_start_copy passes it on. time holds the raw date that
     * parseData formats into tv_expand_time.
     */
    private String time, status;
    private ImageView iv_select_task_copy_des;
    private TextView tv_reply_image, tv_reply_video, tv_reply_voice, tv_reply_document, tv_reply_pdf, tv_reply_exc, tv_reply_cad;
    /**
     * Appended as text to com_acceptance_task_user_id to form the draft key: task user id 15 and
     * user id "7" give "157".
     */
    private String local_user_id;
    private TextView tv_copy;

    /**
     * Parsed response from getData; afterwards only its Msg is used, through detailmsg.
     */
    private CompletionUserTaskDetailInfo CompletionUserTaskDetailInfo;
    /**
     * Toggled by the listener that the first click on iv_select_task_copy_des installs.
     */
    private boolean desIsSelect = false;
    /**
     * Ids the server already marks as copied (is_copy 1) and, in copy mode, as not copied (is_copy
     * 0). They start from the intent extra or empty and are filled in parseData and addFiles. The
     * checkbox listeners read them to tell an undo apart from a new choice.
     */
    private List<Integer> oldCopyFileIds = new ArrayList<>();
    private List<Integer> oldCopyNoFileIds = new ArrayList<>();
    /**
     * Pending changes: ids to copy and ids to stop copying, which copyFiles sends as copy_mime_ids
     * and concel_mime_ids.
     */
    private List<Integer> newCopyFileIds = new ArrayList<>();
    private List<Integer> newCopyNoFileIds = new ArrayList<>();
    /**
     * result_copy is the result text captured when tv_copy is tapped and returned to the caller as
     * "result_copy". result_copy_back is that text as received back from the copy screen; it is
     * shown in edt_task_result and sent as "result" by copyFiles.
     */
    private String result_copy, result_copy_back;
    /**
     * The value 1 puts the screen in copy-selection mode and 0, the default, in normal edit mode.
     * Only fetchIntent assigns it, so it holds for the activity's lifetime.
     */
    private int is_copy;
    private int from;
    private String project_group_id;
    private int is_finish;
    private RedPaperUtil redPaperUtil;
    private EditText edt_reject_reason_main;

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        // The order matters: fetchIntent supplies the id and token that getData needs, bindView
        // must find the views before initData resizes the add buttons, and initData replaces null
        // id lists before parseData adds to them.
        super.onCreate(onSaveInstanceState);
        setViewTitleAndLoad(R.layout.activity_acc_task_detail);
        fetchIntent();
        bindView();
        initData();
        bindListener();
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches by view id, after the superclass has handled the click, for every view that
        // registered this activity as its listener.
        switch (v.getId()) {
            // The first click here replaces this activity as the image's listener with the inner
            // one. Only later clicks toggle desIsSelect and swap between the checked and uncheck
            // backgrounds.
            case R.id.iv_select_task_copy_des:
                iv_select_task_copy_des.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        desIsSelect = !desIsSelect;
                        if (desIsSelect) {
                            iv_select_task_copy_des.setBackgroundResource(R.drawable.checked);
                        } else {
                            iv_select_task_copy_des.setBackgroundResource(R.drawable.uncheck);
                        }
                    }
                });
                break;
            case R.id.iv_add_pic:
                ShowImagePicker();
                break;

            case R.id.iv_add_video:
                ShowVideoPicker();
                break;

            // CAD replies are file type 6 and open the list screen in mode 7. The other reply
            // buttons below pair modes 0 to 5 with types 1 to 5 and 9, where addFiles shows type 9
            // with the xls icon.
            case R.id.tv_reply_cad:
                Util.openFileListActivity(this, 7, getUrl(6, "reply"), getName(6, "reply"));
                break;

            // Works only in normal mode. It opens ExecutorListActivity with is_copy 1 and the ids
            // already copied, and the result comes back under TO_COPY_XIEZHUREN.
            case R.id.iv_start_copy:
                if (is_copy == 0) {
                    Intent intent = new Intent(context, ExecutorListActivity.class);
                    intent.putExtra("com_acceptance_task_id", com_acceptance_task_id);
                    intent.putExtra("status", status);
                    intent.putExtra("is_copy", 1);

                    //取出旧的复制的文件id
                    int len1 = pictureFileList.size();
                    // The list is rebuilt from pictureFileList only, so copied videos are not
                    // included. E.g. pictures with ids 42 and 43, where only 42 has is_copy 1,
                    // send [42].
                    oldCopyFileIds.clear();
                    for (int i = 0; i < len1; i++) {
                        if (1 == pictureFileList.get(i).getIs_copy()) {
                            oldCopyFileIds.add(pictureFileList.get(i).getCom_acceptance_task_user_mime_id());
                        }
                    }
                    // putExtra has no List overload, so the list is passed as a Serializable.
                    intent.putExtra("oldCopyFileIds", (Serializable) oldCopyFileIds);
                    startActivityForResult(intent, TO_COPY_XIEZHUREN);
                }
                break;

            case R.id.tv_reply_image:
                Util.openFileListActivity(this, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
            case R.id.tv_reply_video:
                Util.openFileListActivity(this, 1, getUrl(2, "reply"), getName(2, "reply"));
                break;
            case R.id.tv_reply_voice:
                Util.openFileListActivity(this, 2, getUrl(3, "reply"), getName(3, "reply"));
                break;
            case R.id.tv_reply_document:
                Util.openFileListActivity(this, 3, getUrl(4, "reply"), getName(4, "reply"));
                break;
            case R.id.tv_reply_pdf:
                Util.openFileListActivity(this, 4, getUrl(5, "reply"), getName(5, "reply"));
                break;
            case R.id.tv_reply_exc:
                Util.openFileListActivity(this, 5, getUrl(9, "reply"), getName(9, "reply"));
                break;
            // Only opens the completed / not-completed popup; the actual submit starts from that
            // popup's buttons.
            case R.id.btn_submit:
                showPerformTask();
                break;
            // In copy mode, the checked pictures and videos are appended to the selection lists
            // and the current result text is kept. copyFiles then posts the choice, and a
            // successful post replaces the appended entries.
            case R.id.tv_copy:
                if (pictureFileList != null && pictureFileList.size() > 0) {
                    for (int i = 0; i < pictureFileList.size(); i++) {
                        if (pictureFileList.get(i).isSelect) {
                            selectPicList.add(pictureFileList.get(i));
                        }
                    }
                }
                if (shipinFileList != null && shipinFileList.size() > 0) {
                    for (int i = 0; i < shipinFileList.size(); i++) {
                        if (shipinFileList.get(i).isSelect) {
                            selectShipinList.add(shipinFileList.get(i));
                        }
                    }
                }
                if (edt_task_result.getText().toString() != null) {
                    result_copy = edt_task_result.getText().toString();
                }
                copyFiles();
                break;
            // These two ids exist only in the popup content inflated by showPerformTask. They
            // submit status 3 (completed) or 2 (not completed).
            case R.id.tv_task_complete:
                performTask(3);
                break;
            case R.id.tv_task_not_complete:
                performTask(2);
                break;
            // Dismissing fires pw_submit's dismiss listener, which restores full window alpha.
            case R.id.tv_submit_cancel:
                if (pw_submit.isShowing()) {
                    pw_submit.dismiss();
                }
                break;
        }
    }

    /**
     * 选择视频
     */
    private void ShowVideoPicker() {
        // Opens the picker for videos. Results arrive through the list callback, which hands each
        // video to addShipin; the single-item callback does nothing.
        FunctionOptions options = new FunctionOptions.Builder().
                setType(2)//图片或者视频
                .setSelectMode(1)//单选或多选
                .setCompleteColor(Color.parseColor("#c00c0d"))//完成按钮和相册文件夹列表item点击后字体高亮颜色
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // selectMedia keeps only the most recent batch, while the videos themselves
                // accumulate in shipinList through addShipin.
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

    /**
     * 新增视频
     *
     * @param file
     */
    private void addShipin(final LocalMedia file) {
        // Gallery videos go into shipinList rather than shipinFileList, so they get neither a
        // select box nor an upload badge. Their thumbnails still share ll_video with those made by
        // addShipinImageView.
        shipinList.add(file);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10f);

        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv_isupload.setVisibility(View.GONE);
        ll_video.addView(view, params);
        iv_select.setVisibility(View.GONE);
        tv_des.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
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
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The delete action is passed as the second listener, and the first slot is null.
                Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This view and its entry in shipinList are removed. The other tags stay:
                        // server video tags index shipinFileList, which is unchanged.
                        int index = shipinList.indexOf(file);
                        LocalMedia shi = shipinList.get(index);
                        ll_video.removeView(view);
                        shipinList.remove(index);
                    }
                });
                return true;
            }
        });
        //滚动到最右边
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than run directly, so the scroll happens after the current call
                // returns and can include the newly added child in the scroll range.
                hsv_video.fullScroll(View.FOCUS_RIGHT);
            }
        });
        // The tag records this video's position in shipinList at add time. Deletion instead finds
        // the entry by indexOf on the LocalMedia, so later removals need no retagging.
        view.setTag(shipinList.size() - 1);
    }

    /**
     * 添加图片到容器中
     *
     * @param file
     */
    private void addPictureImageView(final CompletionUserTaskDetailInfo.Msg.MobileMimes file) {
        String picPath = file.mime;
        pictureFileList.add(file);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        tv_des.setVisibility(View.GONE);
        iv_isupload.setVisibility(View.VISIBLE);

        // Each picture is a fixed 60 by 100 dp box with a 10 dp right gap, and FIT_XY stretches
        // the bitmap to fill that box.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 100f));
        params.rightMargin = Util.dip2px(context, 10f);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!StringUtil.isNullOrEmpty(picPath)) {
            if (picPath.startsWith("http")) {
                iv_isupload.setVisibility(View.VISIBLE);
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
                bitmapUtils.display(iv, picPath);
            } else {
                iv_isupload.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + picPath, iv);
            }
        } else {
            iv_isupload.setVisibility(View.GONE);
        }
        // After this add, childCount minus one is this view's own index, which both tags below
        // store. E.g. with two pictures already shown, the new one gets tag 2.
        ll_pic.addView(view, params);
        //显示图片执行滚动
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
        iv_isupload.setVisibility(View.GONE);

        //存储图片在容器中的索引
        view.setTag(ll_pic.getChildCount() - 1);
        iv_select.setTag(ll_pic.getChildCount() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The first listener deletes. It reads the index from the tag when the user
                // confirms, rather than capturing it now, because earlier deletions renumber the
                // tags.
                Util.showDialog(context, "是否删除", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) view.getTag();
                        CompletionUserTaskDetailInfo.Msg.MobileMimes file = pictureFileList.get(index);
                        if (file.getMime().startsWith("http")) {
                            /******先将控件从容器中移除，才减小下标index*******/
                            ll_pic.removeViewAt(index);
                            // Only server files are recorded in delFiles, so performTask can ask
                            // the server to remove them. A local file is simply dropped from the
                            // list and is therefore never uploaded.
                            delFiles.add(pictureFileList.get(index).getCom_acceptance_task_user_mime_id());
                            pictureFileList.remove(index);
                        } else {
                            ll_pic.removeViewAt(index);
                            pictureFileList.remove(index);
                        }
                        /**********设置索引*********/
                        for (int i = 0; i < ll_pic.getChildCount(); i++) {
                            // Renumbering keeps every tag equal to its child's position: deleting
                            // tag 1 out of tags 0, 1, 2 turns the old 2 into 1, matching the
                            // shifted list.
                            ll_pic.getChildAt(i).setTag(i);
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
        // Passes every picture mime in current order, plus this view's tag as startIndex, so the
        // full-screen viewer opens on the tapped picture.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < pictureFileList.size(); i++) {
                    list.add(pictureFileList.get(i).getMime());
                }
                bundle.putSerializable("imgPath", (Serializable) list);
                int index = (int) v.getTag();
                bundle.putInt("startIndex", index);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // In copy mode the select box starts from isSelect, which parseData set from each server
        // record's is_copy.
        if (is_copy == 1) {
            if (file.isSelect) {
                iv_select.setImageResource(R.drawable.checked);
            } else {
                iv_select.setImageResource(R.drawable.uncheck);
            }
            iv_select.setVisibility(View.VISIBLE);
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) view.getTag();
                    file.isSelect = !file.isSelect;
                    // Selecting an id the server already copies only undoes a pending cancel,
                    // while selecting any other id queues it for copying. E.g. for copied id 42,
                    // unchecking adds 42 to newCopyNoFileIds and rechecking removes it again.
                    if (file.isSelect) {
                        iv_select.setImageResource(R.drawable.checked);
                        if (oldCopyFileIds.contains(file.getCom_acceptance_task_user_mime_id())) {
                            // The Object cast makes remove match the Integer value; with a plain
                            // int it would remove by position instead.
                            newCopyNoFileIds.remove((Object) file.getCom_acceptance_task_user_mime_id());
                            UtilLog.e("tag", "旧有-增加");
                        } else {
                            newCopyFileIds.add(file.getCom_acceptance_task_user_mime_id());//新的拷贝的id
                        }
                    } else {
                        iv_select.setImageResource(R.drawable.uncheck);
                        // Unchecking an id that started out uncopied just withdraws its pending
                        // copy; e.g. for id 43, checking adds 43 to newCopyFileIds and unchecking
                        // removes it. Unchecking any other id queues it for cancellation.
                        if (oldCopyNoFileIds.contains(file.getCom_acceptance_task_user_mime_id())) {
                            newCopyFileIds.remove((Object) file.getCom_acceptance_task_user_mime_id());
                            UtilLog.e("tag", "新曾删除");
                        } else {
                            newCopyNoFileIds.add(file.getCom_acceptance_task_user_mime_id());//新的不拷贝的id
                            UtilLog.e("tag", "删除-增加");
                        }
                    }
                }
            });
        } else {
            iv_select.setVisibility(View.GONE);
        }
    }

    /**
     * 点击提交弹出pop,选择完成，未完成，提交
     */
    private void showPerformTask() {
        // The popup is 80% of the screen width, e.g. 864 px on a 1080 px screen, and as tall as
        // its content.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        pw_submit.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_submit.setWidth(width);

        // The content is inflated anew on each call, and its three buttons are bound to this
        // activity so that onClick receives their taps.
        View view = View.inflate(context, R.layout.pw_submit, null);
        tv_task_complete = (TextView) view.findViewById(R.id.tv_task_complete);
        tv_task_not_complete = (TextView) view.findViewById(R.id.tv_task_not_complete);
        tv_submit_cancel = (TextView) view.findViewById(R.id.tv_submit_cancel);

        tv_task_complete.setOnClickListener(this);
        tv_task_not_complete.setOnClickListener(this);
        tv_submit_cancel.setOnClickListener(this);

        // The window is dimmed to 0.7 here, and the dismiss listener set in bindListener restores
        // it to 1.0.
        Util.setScreenAlpha(this, 0.7f);
        pw_submit.setContentView(view);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside the popup close it.
        pw_submit.setBackgroundDrawable(new BitmapDrawable());
        pw_submit.setFocusable(true);
        pw_submit.setOutsideTouchable(true);
        pw_submit.showAtLocation(ll_all_view, Gravity.CENTER, 0, 0);
    }

    /**
     * 将回复的文件动态加载到布局中
     *
     * @param files 文件集合
     */
    private void addFiles(final List<CompletionUserTaskDetailInfo.Msg.MobileMimes> files) {
        // Rebuilds ll_file from scratch on each call. Each file with is_copy 1 also adds its id to
        // oldCopyFileIds.
        ll_file.removeAllViews();
        for (int i = 0; i < files.size(); i++) {
            // index is a final copy of i, so each row's listeners keep referring to their own
            // entry.
            final int index = i;
            final String checked = files.get(index).checked;
            if (1 == files.get(i).getIs_copy()) {
                oldCopyFileIds.add(files.get(i).getCom_acceptance_task_user_mime_id());//旧有拷贝文件id
            }
            View view = View.inflate(context, R.layout.item_copy_photos, null);
            ImageView iv_file_type = (ImageView) view.findViewById(R.id.iv_task_content);
            ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
            final ImageView iv_is_checked = (ImageView) view.findViewById(R.id.iv_ischecked);
            TextView view1 = (TextView) view.findViewById(R.id.tv_upload_user);
            iv_mark.setVisibility(View.INVISIBLE);

            // Icon by type: 1 jpg, 2 wav, 3 mp3, 4 doc, 5 pdf, 6 cad, 9 xls. Any other type keeps
            // the layout's own image.
            if (files.get(i).type == 1) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
            } else if (files.get(i).type == 2) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
            } else if (files.get(i).type == 3) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
            } else if (files.get(i).type == 4) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
            } else if (files.get(i).type == 5) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
            } else if (files.get(i).type == 6) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
            } else if (files.get(i).type == 9) {
                iv_file_type.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
            }

            // The check box is shown only in copy mode.
            if (is_copy == 1) {
                iv_is_checked.setVisibility(View.VISIBLE);
            } else {
                iv_is_checked.setVisibility(View.GONE);
            }

            // A tap hands the file's mime to the system as a VIEW intent without a MIME type, so
            // whichever app claims that URI opens it.
            iv_file_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = files.get(index).mime;
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri path = Uri.parse(url);
                    intent.setData(path);
                    startActivity(intent);
                }
            });
            // checked must not be null. "0" starts the box unselected, and any other value starts
            // it selected.
            if (checked.equals("0")) {
                iv_is_checked.setSelected(false);
            } else {
                iv_is_checked.setSelected(true);
            }
            // Each tap flips both the box and the entry's checked string, which copyFiles reads
            // later.
            iv_is_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (files.get(index).checked.equals("0")) {
                        iv_is_checked.setSelected(true);
                        files.get(index).checked = "1";
                    } else {
                        iv_is_checked.setSelected(false);
                        files.get(index).checked = "0";
                    }
                }
            });
            ll_file.addView(view);
        }
    }

    /**
     * 旧有的和不旧有的
     */
    private void copyFiles() {
        //提交复制的图片旧有的或者不旧有的
        for (int i = 0; i < files.size(); i++) {
            // Turns each reply file's checked flag into a pending id: "0" goes to
            // newCopyNoFileIds, "1" to newCopyFileIds, and any other value to neither. These add
            // to whatever the thumbnail checkboxes have already queued.
            String checked = files.get(i).checked;
            if (checked.equals("0")) {
                newCopyNoFileIds.add(files.get(i).com_acceptance_task_user_mime_id);
            } else if (checked.equals("1")) {
                newCopyFileIds.add(files.get(i).com_acceptance_task_user_mime_id);
            }
        }
        UtilLog.e("tag", "filelist" + JsonUtils.toJSonStr(newCopyFileIds) + "--" + JsonUtils.toJSonStr(newCopyNoFileIds));

        // The body is JSON built by Jackson, e.g.
        // {"com_acceptance_task_user_id":15,"copy_mime_ids":[43],"concel_mime_ids":[42],"result":"text"},
        // with field order left to the HashMap and result taken from result_copy_back.
        String url = ConstantUtils.copyComAccTaskUserMimes;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        //构造JSON字符串
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("com_acceptance_task_user_id", com_acceptance_task_user_id);
        map.put("copy_mime_ids", newCopyFileIds);
        map.put("concel_mime_ids", newCopyNoFileIds);
        map.put("result", result_copy_back);

        ObjectMapper mapper = new ObjectMapper();
        try {
            // If serialization throws, the trace is printed and the request is still sent, without
            // the JSON body.
            String jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();

        // The progress dialog is closed on both outcomes; a transport failure ends without any
        // message.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.i("arg0.result", arg0.result);
                    // errcode is compared as a string, with "200" meaning success; any other code
                    // shows the server's msg.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "拷贝成功");

                        Intent copy = new Intent();
                        copy.putExtra("newCopyNoFileIds", (Serializable) newCopyNoFileIds);

                        // Both selection lists are rebuilt from the server records whose ids were
                        // newly queued for copying, each marked is_copy 1; type 1 goes to pictures
                        // and type 2 to videos. Ids that were already copied and stay selected are
                        // not in newCopyFileIds, so they are not returned.
                        selectPicList.clear();
                        selectShipinList.clear();

                        for (int i = 0; i < detailmsg.getMobileMimes().size(); i++) {
                            if (newCopyFileIds.contains(detailmsg.getMobileMimes().get(i).getCom_acceptance_task_user_mime_id())) {
                                if (detailmsg.getMobileMimes().get(i).getType() == 1) {
                                    detailmsg.getMobileMimes().get(i).setIs_copy(1);
                                    selectPicList.add(detailmsg.getMobileMimes().get(i));
                                } else if (detailmsg.getMobileMimes().get(i).getType() == 2) {
                                    detailmsg.getMobileMimes().get(i).setIs_copy(1);
                                    selectShipinList.add(detailmsg.getMobileMimes().get(i));
                                }
                            }
                        }
                        // Each list extra is attached only when it is non-empty, so the receiver
                        // gets null for a missing list and has to check for it.
                        if (selectPicList.size() > 0) {
                            copy.putExtra("copyFileList", (Serializable) selectPicList);
                        }
                        if (selectShipinList.size() > 0) {
                            copy.putExtra("selectShipinList", (Serializable) selectShipinList);
                        }
                        if (result_copy != null) {
                            copy.putExtra("result_copy", result_copy);
                        }
                        // The TO_COPY_XIEZHUREN case of onActivityResult expects RESULT_OK with
                        // this intent, and the newCopyNoFileIds extra is always present.
                        setResult(RESULT_OK, copy);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled, so a cancelled picker changes
        // nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picture prompts whether to mark it. The first listener adds it
                        // as is, and the second opens BasePicMarkActivity, whose marked copy comes
                        // back under TO_MARK_PIC. Several pictures are added without a prompt.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CompletionUserTaskDetailInfo.Msg.MobileMimes file = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                                    file.setMime(path);
                                    addPictureImageView(file);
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
                                CompletionUserTaskDetailInfo.Msg.MobileMimes file = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                                file.setMime(path);
                                addPictureImageView(file);
                            }
                        }
                    }
                    break;
                case TO_MARK_PIC:
                    // Uses only the first path of picPathList, so the list must not be empty.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    String markPath = picPathList.get(0);
                    CompletionUserTaskDetailInfo.Msg.MobileMimes file = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                    file.setMime(markPath);
                    addPictureImageView(file);
                    break;
                // Applies a finished copy. Server ids whose copying was cancelled are removed from
                // both rows, then the returned pictures and videos are appended, and the returned
                // text replaces the result field.
                case TO_COPY_XIEZHUREN:
                    List<CompletionUserTaskDetailInfo.Msg.MobileMimes> copyFileList = (List<CompletionUserTaskDetailInfo.Msg.MobileMimes>) data.getSerializableExtra("copyFileList");

                    // This local list hides the field of the same name, and the field is left
                    // untouched here.
                    List<CompletionUserTaskDetailInfo.Msg.MobileMimes> selectShipinList = (List<CompletionUserTaskDetailInfo.Msg.MobileMimes>) data.getSerializableExtra("selectShipinList");

                    // Expected to be non-null, because copyFiles always attaches newCopyNoFileIds.
                    List<Integer> resultnewCopyNoFileIds = (List<Integer>) data.getSerializableExtra("newCopyNoFileIds");
                    result_copy_back = data.getStringExtra("result_copy");
                    // Walking backwards keeps lower indices valid while items are removed, and
                    // each removal also retags so tags match positions again. E.g. removing
                    // indices 3 and then 1 from five thumbnails leaves tags 0, 1, 2.
                    for (int i = pictureFileList.size() - 1; i >= 0; i--) {
                        if (resultnewCopyNoFileIds.contains(pictureFileList.get(i).getCom_acceptance_task_user_mime_id())) {
                            ll_pic.removeViewAt(i);
                            pictureFileList.remove(i);
                            for (int j = 0; j < ll_pic.getChildCount(); j++) {
                                ll_pic.getChildAt(j).setTag(j);
                            }
                        }
                    }
                    // Same as for pictures: each removal drops child i of ll_video together with
                    // entry i of shipinFileList.
                    for (int i = shipinFileList.size() - 1; i >= 0; i--) {
                        if (resultnewCopyNoFileIds.contains(shipinFileList.get(i).getCom_acceptance_task_user_mime_id())) {
                            ll_video.removeViewAt(i);
                            shipinFileList.remove(i);
                            for (int j = 0; j < ll_video.getChildCount(); j++) {
                                ll_video.getChildAt(j).setTag(j);
                            }
                        }
                    }
                    //把复制的动态加载出来
                    if (copyFileList != null && copyFileList.size() > 0) {
                        for (CompletionUserTaskDetailInfo.Msg.MobileMimes file2 : copyFileList) {
                            addPictureImageView(file2);
                        }
                    }
                    if (selectShipinList != null && selectShipinList.size() > 0) {
                        for (CompletionUserTaskDetailInfo.Msg.MobileMimes file3 : selectShipinList) {
                            addShipinImageView(file3);
                        }
                    }
                    // A null text, which is what arrives when the copy screen sent none, clears
                    // the field.
                    edt_task_result.setText(result_copy_back);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 提交任务
     * @param status:2-未完成，3-完成
     */
    private void performTask(final int status) {
        // Builds a multipart form with the fields com_acceptance_task_user_id, status, trimmed
        // result and delFiles, plus every file to upload under the part name "files".
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // The token is read again here, hiding the field, and getHeaders puts it into the
        // Authorization header.
        final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        map.put("com_acceptance_task_user_id", com_acceptance_task_user_id + "");
        map.put("status", status + "");
        if (edt_task_result.getText() != null) {
            map.put("result", edt_task_result.getText().toString().trim());
        } else {
            map.put("result", "");
        }
        // delFiles becomes a JSON array string, which is "[]" when nothing was deleted.
        Gson gson = new Gson();
        String delId = gson.toJson(delFiles);
        map.put("delFiles", delId);

        // Collects only local paths: pictures and videos whose mime lacks the "http" prefix,
        // gallery videos from shipinList, and every entry of the two selection lists by its mime.
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < pictureFileList.size(); i++) {
            CompletionUserTaskDetailInfo.Msg.MobileMimes file = pictureFileList.get(i);
            if (!file.getMime().startsWith("http")) {
                files.add(new File(file.getMime()));
            }
        }

        if (selectPicList != null && selectPicList.size() > 0) {
            for (int i = 0; i < selectPicList.size(); i++) {
                CompletionUserTaskDetailInfo.Msg.MobileMimes file = selectPicList.get(i);
                files.add(new File(file.getMime()));
            }
        }

        UtilLog.e("tag", "视频:" + JsonUtils.toJSonStr(shipinFileList));
        UtilLog.e("tag", "视频:" + JsonUtils.toJSonStr(shipinList));
        for (int i = 0; i < shipinFileList.size(); i++) {
            CompletionUserTaskDetailInfo.Msg.MobileMimes file = shipinFileList.get(i);
            if (!file.getMime().startsWith("http")) {
                files.add(new File(file.getMime()));
            }
        }
        for (int i = 0; i < shipinList.size(); i++) {
            LocalMedia file = shipinList.get(i);
            if (!file.getPath().startsWith("http")) {
                files.add(new File(file.getPath()));
            }
        }

        if (selectShipinList != null && selectShipinList.size() > 0) {
            for (int i = 0; i < selectShipinList.size(); i++) {
                CompletionUserTaskDetailInfo.Msg.MobileMimes file = selectShipinList.get(i);
                files.add(new File(file.getMime()));
            }
        }

        for (File file : files) {
            UtilLog.e("tag222", "上传文件的路径" + file.getAbsolutePath());
        }
        // A new RequestQueue is made for this single request and stopped in either callback.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.comAccTaskExecute, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the loading state is cleared and the popup is closed as well.
                mQueue.stop();
                loadSuccess();
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + error);
                Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
                pw_submit.dismiss();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                mQueue.stop();
                loadSuccess();
                try {
                    // msg is parsed as a nested JSON object before errcode is checked. If it is
                    // not JSON, the exception goes to the catch, which closes the dialog and
                    // reports the failure.
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    JSONObject msgJson = new JSONObject(msg);
                    final String com_acceptance_task_id = msgJson.getString("com_acceptance_task_id");
                    UtilLog.e("tag", "红包请求信息msg：--》:" + msg);
                    // On success the stored draft row for this record is deleted and the screen
                    // finishes.
                    if ("200".equals(errcode)) {
                        dialog.dismiss();
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        dbUtils.delete(JungongYnashouDetail.class, WhereBuilder.b("userTaskId", "=", com_acceptance_task_user_id + local_user_id));
                        // Completed tasks (status 3) return result code 8888 with
                        // com_acceptance_task_id from the response; not-completed tasks return
                        // RESULT_OK without data.
                        if (status == 3) {
                            Intent intent = new Intent();
                            intent.putExtra("com_acceptance_task_id", com_acceptance_task_id);
                            setResult(8888, intent);
                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    pw_submit.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    pw_submit.dismiss();
                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, "files", files, map) {

            // Volley asks for headers through this override, so the token goes into Authorization
            // here.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);
    }

    private void getData() {
        UtilLog.e("tag", "com_acceptance_task_user_id--" + com_acceptance_task_user_id);
        // The record id is appended as a path segment, e.g. base + "/15".
        url = ConstantUtils.getComAccTaskUserInfo + "/" + com_acceptance_task_user_id;
        HttpUtils httpUtils = new HttpUtils();
        // Sets a short cache expiry, so a repeat fetch of this record does not reuse an older
        // cached reply.
        httpUtils.configCurrentHttpCacheExpiry(5);
        httpUtils.configDefaultHttpCacheExpiry(5);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // loadStart, loadNonet, loadNoData and loadSuccess are inherited
                        // loading-state switches. A JSON parse error only prints its trace.
                        loadStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            UtilLog.e("tag", responseInfo.result.toString());

                            // Any errcode other than "200", or a response with no msg, shows the
                            // no-data state.
                            if (errcode.equals("200")) {
                                CompletionUserTaskDetailInfo = JsonUtils.ToGson(
                                        responseInfo.result, com.mellania.ejianli.bean.CompletionUserTaskDetailInfo.class);

                                if (CompletionUserTaskDetailInfo.getMsg() != null) {
                                    loadSuccess();
                                    detailmsg = new CompletionUserTaskDetailInfo.Msg();
                                    detailmsg = CompletionUserTaskDetailInfo.getMsg();
                                    if (detailmsg != null) {
                                        // parseData must run first, because addsaveDB takes its
                                        // baseline sizes from the lists parseData has just filled
                                        // and then adds draft files on top.
                                        parseData();
                                        addsaveDB();
                                    }

                                } else {
                                    loadNoData();
                                }

                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });

    }

    /**
     * 从数据库中加载数据
     */
    protected void addsaveDB() {
        // Baselines for onRight1Click: the counts of server thumbnails before any draft file is
        // added.
        initNetPictureSize = pictureFileList.size();
        initNetShipinSize = shipinFileList.size();
        JungongYnashouDetail saveTask;
        try {
            // The draft key is the task user id followed by the local user id, so each user keeps
            // a separate draft per record.
            saveTask = dbUtils.findFirst(Selector.from(JungongYnashouDetail.class).where("userTaskId", "=",
                    com_acceptance_task_user_id + local_user_id));
            if (saveTask != null) {
                isDatabaseAllreadyExsit = true;
                edt_task_result.setText(saveTask.getTaskResult());
                /********************************加载本地保存的图片路径***********************************/
                String[] savePictureArr = saveTask.picturePath.split(",");
                // Paths are stored comma-terminated, and String.split drops the trailing empty
                // piece, so "/a.jpg,/b.jpg," gives two paths.
                String[] saveShipinArr = saveTask.shipinPath.split(",");
                if (savePictureArr != null && savePictureArr.length > 0) {
                    for (String path : savePictureArr) {
                        // Only paths that still exist on disk are restored, so files deleted since
                        // the draft was saved drop out quietly.
                        if (Util.isFilePathExist(path)) {
                            CompletionUserTaskDetailInfo.Msg.MobileMimes file = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                            file.setMime(path);
                            addPictureImageView(file);
                        }
                    }
                }
                if (saveShipinArr != null && saveShipinArr.length > 0) {
                    for (String path : saveShipinArr) {
                        if (Util.isFilePathExist(path)) {
                            CompletionUserTaskDetailInfo.Msg.MobileMimes file = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                            file.setMime(path);
                            // Draft videos are re-added through addShipinImageView, so after a
                            // reload they sit in shipinFileList, not shipinList.
                            addShipinImageView(file);
                        }
                    }
                }
                // These snapshots are taken after the draft files were added, so they include
                // those files.
                for (CompletionUserTaskDetailInfo.Msg.MobileMimes file : pictureFileList) {
                    CompletionUserTaskDetailInfo.Msg.MobileMimes newFile = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                    newFile.setMime(file.getMime());
                    newFile.setType(file.getType());
                    newFile.setCom_acceptance_task_user_mime_id(file.getCom_acceptance_task_user_mime_id());
                    pictureInitFileList.add(newFile);
                }
                for (CompletionUserTaskDetailInfo.Msg.MobileMimes file : shipinFileList) {
                    CompletionUserTaskDetailInfo.Msg.MobileMimes newFile = new CompletionUserTaskDetailInfo.Msg.MobileMimes();
                    newFile.setMime(file.getMime());
                    newFile.setType(file.getType());
                    newFile.setCom_acceptance_task_user_mime_id(file.getCom_acceptance_task_user_mime_id());
                    shipinInitFileList.add(newFile);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    private void initData() {
        context = this;
        // dbUtils is created here and used by addsaveDB, saveDataToDatabase and performTask's
        // success path.
        dbUtils = DbUtils.create(this);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

        // Both add buttons become 60 dp squares.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 60f));
        iv_add_pic.setLayoutParams(params);
        iv_add_video.setLayoutParams(params);

        // oldCopyFileIds can be null here, because fetchIntent assigned it from an extra and
        // getSerializableExtra returns null when that extra is absent. The other three checks keep
        // the same non-null guarantee.
        if (oldCopyFileIds == null) {
            oldCopyFileIds = new ArrayList<>();
        }
        if (oldCopyNoFileIds == null) {
            oldCopyNoFileIds = new ArrayList<>();
        }
        if (newCopyFileIds == null) {
            newCopyFileIds = new ArrayList<>();
        }
        if (newCopyNoFileIds == null) {
            newCopyNoFileIds = new ArrayList<>();
        }
    }

    private void bindListener() {
        // Each of these views routes its clicks into this activity's onClick switch.
        iv_start_copy.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_add_pic.setOnClickListener(this);
        iv_add_video.setOnClickListener(this);
        btn_reject.setOnClickListener(this);
        btn_reject_agree.setOnClickListener(this);
        tv_reply_image.setOnClickListener(this);
        tv_reply_video.setOnClickListener(this);
        tv_reply_voice.setOnClickListener(this);
        tv_reply_document.setOnClickListener(this);
        tv_reply_pdf.setOnClickListener(this);
        tv_reply_exc.setOnClickListener(this);
        tv_reply_cad.setOnClickListener(this);
        iv_select_task_copy_des.setOnClickListener(this);

        // Both popups restore the window alpha on dismiss, undoing the dimming applied before they
        // are shown.
        pw_reject.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        pw_submit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        tv_copy.setOnClickListener(this);
    }

    /**
     * 解析服务器的数据
     */
    protected void parseData() {
        // The title is the trimmed task name, so name must not be null.
        setBaseTitle(detailmsg.name.trim());
        // The right text "通知" leads to onRight2Click, which opens the notice list for this task.
        setRight2Text("通知");
        tv_commit_task_name.setText(detailmsg.name);
        tv_building_num_choose.setText(detailmsg.projects);

        tv_distribution_person.setText(detailmsg.assign_name);
        // Takes the first leader, so the record must carry at least one leader.
        leaderName = detailmsg.getLeaders().get(0).getLeader_name();
        for (int i = 0; i <= detailmsg.getPatronns().size() - 1; i++) {
            patronnName.append(detailmsg.getPatronns().get(i).getPatronn_name()).append(",");
        }
        tv_main_responsibility_person.setText(leaderName);
        tv_sec_responsibility_person.setText(patronnName.toString());

        //任务执行结果
        edt_task_result.setText(detailmsg.getResult());

        executor_type = detailmsg.executor_type;

        //备注：
        edt_note.setEnabled(false);
        // The note field is read-only.
        edt_note.setText(detailmsg.getDesc());

        // Copy mode hides the submit, copy-start and add controls and shows tv_copy. The time
        // label follows the record's status: the finish time for 1 or 2, the rejection time for 4,
        // and no time for other statuses.
        if (is_copy == 1) {
            if (detailmsg.getStatus() == 1 || detailmsg.getStatus() == 2) {
                time = detailmsg.getFinish_time();
                tv_time_desc.setText("预计完成时间");
            } else if (detailmsg.getStatus() == 4) {
                time = detailmsg.getRepeat_time();
                tv_time_desc.setText("驳回时间");
            }

            iv_start_copy.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            ll_reject.setVisibility(View.GONE);
            tv_copy.setVisibility(View.VISIBLE);
            tv_copy.setText("确认拷贝");
            tv_copy.setEnabled(true);
            tv_copy.setClickable(true);

            iv_add_pic.setVisibility(View.INVISIBLE);
            iv_add_video.setVisibility(View.INVISIBLE);
            iv_select_task_copy_des.setVisibility(View.VISIBLE);

        } else {

            // In normal mode, statuses 1, 2 and 4 are editable, with a "暂存" draft action and the
            // add buttons; 1 and 2 show the planned end time and 4 the rejection time. Statuses 3
            // and 5 only relabel the button and show the finish or confirm time.
            if (detailmsg.getStatus() == 1) {//status,3:已完成,4:驳回,5:已确认
                setRight1Text("暂存");
                time = detailmsg.getPlan_end_time();
                tv_time_desc.setText("预计完成时间");
                // Only executor_type 1 may start copying.
                if (executor_type == 1) {
                    iv_start_copy.setVisibility(View.VISIBLE);
                } else {
                    iv_start_copy.setVisibility(View.GONE);
                }
                iv_add_pic.setVisibility(View.VISIBLE);
                iv_add_video.setVisibility(View.VISIBLE);
                ll_reject.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setClickable(true);
                edt_task_result.setEnabled(true);

                tv_reject_reason_desc.setVisibility(View.GONE);
                edt_reject_reason_main.setVisibility(View.GONE);
            } else if (detailmsg.getStatus() == 2) {
                setRight1Text("暂存");
                iv_add_pic.setVisibility(View.VISIBLE);
                iv_add_video.setVisibility(View.VISIBLE);
                ll_reject.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setClickable(true);
                edt_task_result.setEnabled(true);

                if (executor_type == 1) {
                    iv_start_copy.setVisibility(View.VISIBLE);
                } else {
                    iv_start_copy.setVisibility(View.GONE);
                }

                tv_reject_reason_desc.setVisibility(View.GONE);
                edt_reject_reason_main.setVisibility(View.GONE);

                time = detailmsg.getPlan_end_time();
                tv_time_desc.setText("预计完成时间");

            } else if (detailmsg.getStatus() == 3) {
                btn_submit.setText("已完成");
                time = detailmsg.getFinish_time();
                tv_time_desc.setText("完成时间");

            } else if (detailmsg.getStatus() == 4) {
                setRight1Text("暂存");

                if (executor_type == 1) {
                    iv_start_copy.setVisibility(View.VISIBLE);
                } else {
                    iv_start_copy.setVisibility(View.GONE);
                }
                iv_add_pic.setVisibility(View.VISIBLE);
                iv_add_video.setVisibility(View.VISIBLE);
                ll_reject.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setClickable(true);
                edt_task_result.setEnabled(true);

                tv_reject_reason_desc.setVisibility(View.GONE);
                edt_reject_reason_main.setVisibility(View.GONE);

                time = detailmsg.getRepeat_time();
                tv_time_desc.setText("驳回时间");

            } else if (detailmsg.getStatus() == 5) {
                btn_submit.setText("已确认");
                time = detailmsg.getConfirm_time();
                tv_time_desc.setText("确认时间");

            }
        }

        // TimeTools.parseTimeYmd formats the raw time. When no time was chosen above, the field
        // keeps its layout text.
        if (time != null) {
            tv_expand_time.setText(TimeTools.parseTimeYmd(time));
        }
        if (detailmsg.getReject_reason() != null) {
            edt_reject_reason_main.setText(detailmsg.getReject_reason());
        }

        // Every uploaded file is classified. In normal mode, copied ids go to oldCopyFileIds. In
        // copy mode, is_copy 0 ids go to oldCopyNoFileIds with isSelect false and all others to
        // oldCopyFileIds with isSelect true, so the checkboxes start in the recorded state. Type 1
        // becomes a picture thumbnail and type 2 a video; other types are not shown in these rows.
        for (int i = 0; i < detailmsg.getMobileMimes().size(); i++) {
            if (is_copy == 0) {
                if (1 == detailmsg.getMobileMimes().get(i).getIs_copy()) {
                    oldCopyFileIds.add(detailmsg.getMobileMimes().get(i).getCom_acceptance_task_user_mime_id());//旧有拷贝文件id
                }
            } else if (is_copy == 1) {
                // is_copy is compared as text, so only the exact value 0 counts as not copied.
                if ("0".equals("" + detailmsg.getMobileMimes().get(i).getIs_copy())) {//初始化不勾选
                    oldCopyNoFileIds.add(detailmsg.getMobileMimes().get(i).getCom_acceptance_task_user_mime_id());//不旧有拷贝文件id
                    detailmsg.getMobileMimes().get(i).isSelect = false;
                    UtilLog.e("tag", "没有拷贝" + detailmsg.getMobileMimes().get(i).getMime());
                } else {//初始化勾选
                    oldCopyFileIds.add(detailmsg.getMobileMimes().get(i).getCom_acceptance_task_user_mime_id());//旧有拷贝文件id
                    detailmsg.getMobileMimes().get(i).isSelect = true;
                    UtilLog.e("tag", "已经拷贝" + detailmsg.getMobileMimes().get(i).getMime());
                }
            }

            if (detailmsg.getMobileMimes().get(i).getType() == 1) {
                addPictureImageView(detailmsg.getMobileMimes().get(i));
            } else if (detailmsg.getMobileMimes().get(i).getType() == 2) {
                addShipinImageView(detailmsg.getMobileMimes().get(i));
            }
        }
        /*****************************根据不同类型文件显示回复的文件按钮**********************************/
        if (detailmsg.getPCmimes() != null && detailmsg.getPCmimes().size() > 0) {
            // Each reply file type makes its button visible, and that button opens the getUrl and
            // getName lists for the type in "reply" mode.
            for (int i = 0; i < detailmsg.getPCmimes().size(); i++) {
                int fileType = detailmsg.getPCmimes().get(i).getType();
                if (fileType == 1) {
                    tv_reply_image.setVisibility(View.VISIBLE);
                } else if (fileType == 2) {
                    tv_reply_video.setVisibility(View.VISIBLE);
                } else if (fileType == 3) {
                    tv_reply_voice.setVisibility(View.VISIBLE);
                } else if (fileType == 4) {
                    tv_reply_document.setVisibility(View.VISIBLE);
                } else if (fileType == 5) {
                    tv_reply_pdf.setVisibility(View.VISIBLE);
                } else if (fileType == 9) {
                    tv_reply_exc.setVisibility(View.VISIBLE);
                } else if (fileType == 6) {
                    tv_reply_cad.setVisibility(View.VISIBLE);
                }
            }
        }

        //回复中的文件
        addFiles(files);
    }

    /**
     * selectMedia holds the picker's last batch. shipinList holds every gallery video added by
     * addShipin and is read by onRight1Click, saveDataToDatabase and performTask.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private List<LocalMedia> shipinList = new ArrayList<>();

    /**
     * 添加视频
     *
     * @param file
     */
    private void addShipinImageView(final CompletionUserTaskDetailInfo.Msg.MobileMimes file) {
        // Adds the entry to shipinFileList first, so the index stored below as the view's tag
        // matches its list position.
        shipinFileList.add(file);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10f);

        iv.setImageResource(R.drawable.luxiang_suoluetu);
        // An upload badge marks server videos, whose mime starts with "http"; local or empty mimes
        // get no badge.
        if (!StringUtil.isNullOrEmpty(file.mime)) {
            if (file.mime.startsWith("http")) {
                iv_isupload.setVisibility(View.VISIBLE);
            } else {
                iv_isupload.setVisibility(View.GONE);
            }
        } else {
            iv_isupload.setVisibility(View.GONE);
        }
        ll_video.addView(view, params);
        tv_des.setVisibility(View.GONE);

        //滚动到最右边
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_video.fullScroll(View.FOCUS_RIGHT);
            }
        });
        // The tag is this entry's index in shipinFileList, so the third such video gets 2.
        view.setTag(shipinFileList.size() - 1);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag at tap time, so it follows the renumbering done
                // after deletions.
                int index = (int) v.getTag();
                String url = shipinFileList.get(index).getMime();
                if (url.startsWith("http")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else {
                    Intent intent = new Intent(TaskUserDetailsActivity.this, PlayLocalVideoActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        // Deletion is offered only when the intent status is 1, 2 or 4. A missing status gives no
        // long-press action, and a non-numeric one makes parseInt throw.
        if (status != null) {
            // This local type hides the field of the same name.
            int type = Integer.parseInt(status);
            if (type == 1 || type == 2 || type == 4) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                                Util.showDialog(context, "是否删除？", "是", "否", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // As with pictures, the confirm reads the current tag and
                                        // deletes the view and list entry at that index. It
                                        // records server ids in delFiles and then renumbers every
                                        // remaining child.
                                        int index = (int) view.getTag();
                                        CompletionUserTaskDetailInfo.Msg.MobileMimes file = shipinFileList.get(index);
                                        if (file.getMime().startsWith("http")) {
                                            /******先将控件从容器中移除，才减小下标index*******/
                                            ll_video.removeViewAt(index);
                                            delFiles.add(shipinFileList.get(index).getCom_acceptance_task_user_mime_id());
                                            shipinFileList.remove(index);

                                        } else {
                                            ll_video.removeViewAt(index);
                                            shipinFileList.remove(index);

                                        }
                                        /**********设置索引*********/
                                        for (int i = 0; i < ll_video.getChildCount(); i++) {
                                            ll_video.getChildAt(i).setTag(i);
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
            }
        }

        if (is_copy == 1) {
            iv_select.setVisibility(View.VISIBLE);
            // The box starts from is_copy compared as text, with "1" shown as checked. The toggle
            // below flips isSelect, which parseData set to match in copy mode.
            if ("1".equals("" + file.is_copy)) {//初始化勾选
                iv_select.setImageResource(R.drawable.checked);
            } else {
                iv_select.setImageResource(R.drawable.uncheck);
            }
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) view.getTag();
                    // Uses the same pending-id bookkeeping as pictures. Reselecting a copied id
                    // undoes its cancel and selecting an uncopied id queues it; unchecking works
                    // the other way round.
                    file.isSelect = !file.isSelect;
                    if (file.isSelect) {
                        iv_select.setImageResource(R.drawable.checked);
                        if (oldCopyFileIds.contains(file.getCom_acceptance_task_user_mime_id())) {
                            newCopyNoFileIds.remove((Object) file.getCom_acceptance_task_user_mime_id());
                            UtilLog.e("tag", "旧有-增加");
                        } else {
                            newCopyFileIds.add(file.getCom_acceptance_task_user_mime_id());//新的拷贝的id
                        }
                    } else {
                        iv_select.setImageResource(R.drawable.uncheck);

                        if (oldCopyNoFileIds.contains(file.getCom_acceptance_task_user_mime_id())) {
                            newCopyFileIds.remove((Object) file.getCom_acceptance_task_user_mime_id());
                            UtilLog.e("tag", "新曾删除");
                        } else {
                            newCopyNoFileIds.add(file.getCom_acceptance_task_user_mime_id());//新的不拷贝的id
                            UtilLog.e("tag", "删除-增加");
                        }
                    }
                }
            });
        } else {
            iv_select.setVisibility(View.GONE);
        }


    }


    @Override
    public void onRight2Click() {
        super.onRight2Click();

        // Opens the notice list for this task with type 1, the task id as a string and
        // project_group_id.
        Intent intent = new Intent(context, CompletionRectificationNoticeListActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("com_acceptance_task_id", com_acceptance_task_id + "");
        intent.putExtra("project_group_id", project_group_id);
        startActivity(intent);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Defaults are ids 0, type 1, is_copy 0 and from 0; status, project_group_id, token and
        // local_user_id are null when missing.
        com_acceptance_task_id = intent.getIntExtra("com_acceptance_task_id", 0);
        com_acceptance_task_user_id = intent.getIntExtra("com_acceptance_task_user_id", 0);
        status = intent.getStringExtra("status");
        type = intent.getIntExtra("type", 1);
        is_copy = intent.getIntExtra("is_copy", 0);

        from = intent.getIntExtra("from", 0);
        project_group_id = intent.getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);
        // May be null, in which case initData replaces it with an empty list.
        oldCopyFileIds = (List<Integer>) intent.getSerializableExtra("oldCopyFileIds");
        local_user_id = SpUtils.getInstance(context).get("user_id", null);

    }

    private void bindView() {
        tv_building_num_choose = (TextView) findViewById(R.id.tv_building_num_choose);
        tv_commit_task_name = (TextView) findViewById(R.id.tv_commit_task_name);
        tv_distribution_person = (TextView) findViewById(R.id.tv_distribution_person);
        tv_sec_responsibility_person = (TextView) findViewById(R.id.tv_sec_responsibility_person);
        tv_main_responsibility_person = (TextView) findViewById(R.id.tv_main_responsibility_person);
        tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);

        edt_task_result = (EditText) findViewById(R.id.edt_task_result);
        edt_note = (EditText) findViewById(R.id.edt_note);

        iv_start_copy = (ImageView) findViewById(R.id.iv_start_copy);
        ll_file = (LinearLayout) findViewById(R.id.ll_file);


        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);

        iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
        hsv_video = (HorizontalScrollView) findViewById(R.id.hsv_video);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_time_desc = (TextView) findViewById(R.id.tv_time_desc);

        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
        btn_reject = (Button) findViewById(R.id.btn_reject);
        btn_reject_agree = (Button) findViewById(R.id.btn_reject_agree);

        ll_all_view = (LinearLayout) findViewById(R.id.ll_all_view);
        // The popups start with no content; pw_submit gets its view in showPerformTask.
        pw_reject = new PopupWindow(context);
        pw_submit = new PopupWindow(context);

        tv_reply_image = (TextView) findViewById(R.id.tv_reply_image);
        tv_reply_video = (TextView) findViewById(R.id.tv_reply_video);
        tv_reply_voice = (TextView) findViewById(R.id.tv_reply_voice);
        tv_reply_document = (TextView) findViewById(R.id.tv_reply_document);
        tv_reply_pdf = (TextView) findViewById(R.id.tv_reply_pdf);
        tv_reply_exc = (TextView) findViewById(R.id.tv_reply_exc);
        tv_reply_cad = (TextView) findViewById(R.id.tv_reply_cad);

        tv_copy = (TextView) findViewById(R.id.tv_copy);
        iv_select_task_copy_des = (ImageView) findViewById(R.id.iv_select_task_copy_des);

        tv_reject_reason_desc = (TextView) findViewById(R.id.tv_reject_reason_desc);
        edt_reject_reason_main = (EditText) findViewById(R.id.edt_reject_reason_main);
    }

    @Override
    public void onRight1Click() {
        // Dereferences detailmsg, so this relies on getData having finished successfully.
        super.onRight1Click();
        // A draft is saved only when file counts differ from the server baseline, videos were
        // picked, or the text differs from the server result. A null server result always counts
        // as changed.
        if (pictureFileList.size() != initNetPictureSize || shipinFileList.size() != initNetShipinSize || shipinList.size() > 0 || !edt_task_result.getText().toString().equals(detailmsg.getResult())) {
            saveDataToDatabase();
            ToastUtils.shortgmsg(context, "暂存成功");
        } else {
            ToastUtils.shortgmsg(context, "当前没有暂存的内容");
        }
    }

    /**
     * 保存上传信息到数据库
     */
    private void saveDataToDatabase() {
        isZancun = true;
        // Builds a fresh row on each call; an existing row with the same key is overwritten by
        // update rather than duplicated.
        JungongYnashouDetail uploadTaskData = new JungongYnashouDetail();
        // Uses the same key as addsaveDB and performTask's delete, e.g. "157".
        uploadTaskData.setUserTaskId(com_acceptance_task_user_id + local_user_id);
        // Only local paths are stored, each followed by a comma, e.g. "/a.jpg,/b.jpg,"; server
        // files are skipped.
        for (CompletionUserTaskDetailInfo.Msg.MobileMimes file : pictureFileList) {
            String path = file.getMime();
            if (!path.startsWith("http")) {
                uploadTaskData.picturePath = uploadTaskData.picturePath + path + ",";
            }
        }

        for (CompletionUserTaskDetailInfo.Msg.MobileMimes file : shipinFileList) {
            String path = file.getMime();
            if (!path.startsWith("http")) {
                uploadTaskData.shipinPath = uploadTaskData.shipinPath + path + ",";
            }
        }

        // Gallery videos from shipinList go into the same shipinPath, so after a reload they come
        // back through addShipinImageView.
        for (LocalMedia file : shipinList) {
            String path = file.getPath();
            if (!path.startsWith("http")) {
                uploadTaskData.shipinPath = uploadTaskData.shipinPath + path + ",";
            }
        }

        // Empty text is not stored, which leaves taskResult at its default.
        if (!edt_task_result.getText().toString().isEmpty()) {
            uploadTaskData.taskResult = edt_task_result.getText().toString();
        }
        try {
            // Chooses update or save by whether a row with this key already exists; a database
            // error is only logged.
            JungongYnashouDetail result = dbUtils.findFirst(Selector.from(JungongYnashouDetail.class).where("userTaskId", "=", com_acceptance_task_user_id + local_user_id));
            if (result != null) {
                dbUtils.update(uploadTaskData, WhereBuilder.b("userTaskId", "=", com_acceptance_task_user_id + local_user_id));
            } else {
                dbUtils.save(uploadTaskData);
            }
        } catch (DbException e) {
            e.printStackTrace();
            UtilLog.e("tag", "---数据库操作失败" + e.toString());
        }

    }


    private void ShowImagePicker() {
        // The picked paths come back to onActivityResult under TO_PICK_PHOTO in the
        // "picker_result" extra.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    /**
     * 根据文件类型获得文件名字
     *
     * @param fileType 文件类型
     * @param mode     是我的还是回复的
     * @return
     */
    private ArrayList<String> getName(int fileType, String mode) {
        // mode "mine" reads the uploaded files, "reply" the reply files, and any other value the
        // repeat files. getUrl uses the same choice and filter, so names and URLs line up by
        // position; e.g. reply types [1, 4, 1] with fileType 1 give entries 0 and 2 in both lists.
        ArrayList<String> files;
        if (mode.equals("mine")) {
            files = new ArrayList<>();
            for (int j = 0; j < this.detailmsg.getMobileMimes().size(); j++) {
                if (this.detailmsg.getMobileMimes().get(j).getType() == fileType) {
                    files.add(this.detailmsg.getMobileMimes().get(j).getName());
                }
            }
        } else if (mode.equals("reply")) {
            files = new ArrayList<>();
            for (int j = 0; j < this.detailmsg.getPCmimes().size(); j++) {
                if (this.detailmsg.getPCmimes().get(j).getType() == fileType) {
                    files.add(this.detailmsg.getPCmimes().get(j).getName());
                }
            }
        } else {
            files = new ArrayList<>();
            for (int j = 0; j < this.detailmsg.getRepeatMimes().size(); j++) {
                if (this.detailmsg.getRepeatMimes().get(j).getType() == fileType) {
                    files.add(this.detailmsg.getRepeatMimes().get(j).getName());
                }
            }
        }
        return files;
    }

    /**
     * 根据文件类型获得文件url
     *
     * @param fileType 文件类型
     * @param mode     是我的还是回复的
     * @return
     */
    private ArrayList<String> getUrl(int fileType, String mode) {
        // Mirrors getName but collects each matching file's mime, so element i of both lists
        // describes the same file.
        ArrayList<String> files;
        if (mode.equals("mine")) {
            files = new ArrayList<>();
            for (int j = 0; j < this.detailmsg.getMobileMimes().size(); j++) {
                if (this.detailmsg.getMobileMimes().get(j).getType() == fileType) {
                    files.add(this.detailmsg.getMobileMimes().get(j).getMime());
                }
            }

        } else if (mode.equals("reply")) {
            files = new ArrayList<>();
            for (int j = 0; j < this.detailmsg.getPCmimes().size(); j++) {
                if (this.detailmsg.getPCmimes().get(j).getType() == fileType) {
                    files.add(this.detailmsg.getPCmimes().get(j).getMime());
                }
            }

        } else {
            files = new ArrayList<>();
            for (int j = 0; j < this.detailmsg.getRepeatMimes().size(); j++) {
                if (this.detailmsg.getRepeatMimes().get(j).getType() == fileType) {
                    files.add(this.detailmsg.getRepeatMimes().get(j).getMime());
                }
            }
        }

        return files;
    }

}
