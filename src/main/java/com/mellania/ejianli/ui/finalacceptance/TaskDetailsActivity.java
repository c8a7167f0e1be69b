/*
 * Shows one completion-acceptance task and lets the receiver reject or confirm it. onCreate reads
 * the task id, task-user id, status, role (type) and entry source (from) from the Intent, binds
 * views, starts an asynchronous GET for the details, sets up buttons from the Intent values and
 * wires listeners. When the reply arrives, parseData fills the text fields, adds picture and video
 * tiles from MobileMimes and reveals one reply button per PCmimes type; tapping a reply button
 * opens a file list built by getUrl and getName. The reject popup and the confirm button both POST
 * a new status through rejectTask, which finishes the activity on a network failure or on any
 * parseable reply. Picked or marked media add tiles whose view tag indexes the matching list
 * (pictureFileList, shipinFileList or shipinList), so each list entry is added before its tile
 * takes size - 1 as its tag.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionTaskDetailInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.PlayLocalVideoActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsActivity extends BaseActivity {
    /**
     * Request codes for onActivityResult: TO_PICK_PHOTO goes to the photo picker and TO_MARK_PIC
     * to BasePicMarkActivity, while TO_SHIPIN results are read as a video content URI.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    private static final int TO_MARK_PIC = 3;
    private TextView tv_building_num_choose;
    private TextView tv_commit_task_name;
    private TextView tv_distribution_person;
    private TextView tv_sec_responsibility_person;

    private TextView tv_main_responsibility_person;
    private TextView tv_expand_time;
    private EditText edt_task_result;
    private EditText edt_note;
    private TextView tv_copy_num;
    private LinearLayout ll_file;
    private ImageView iv_add_pic;

    private int type;//1是接收者，2是抄送人.
    /**
     * Task status string from the Intent, compared with "2" to "5" in initData; when it is null,
     * parseData skips the time, reject reason and attachment section.
     */
    private String status;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic;
    private ImageView iv_add_video;
    private HorizontalScrollView hsv_video;
    private LinearLayout ll_video;
    private Button btn_submit;
    private String leaderName;
    private StringBuffer patronnName;
    private RelativeLayout rl_submit;
    private LinearLayout ll_reject;
    private Button btn_reject;
    private Button btn_reject_agree;
    private LinearLayout ll_all_view;
    private PopupWindow pw_reject;
    private PopupWindow pw_submit;
    private EditText edt_reject_reason;
    private TextView tv_ok;
    private TextView tv_cancel;
    /**
     * Task id used in the type 1 detail URL and in the confirm or reject POST body; 0 when the
     * Intent lacks it.
     */
    private int com_acceptance_task_id;
    private String token;
    private String url;
    /**
     * Whole parsed reply; only its msg part is used afterwards, through detailmsg.
     */
    private CompletionTaskDetailInfo completionTaskDetailInfo;
    private TextView tv_reply_image;
    private TextView tv_reply_video;
    private TextView tv_reply_voice;
    private TextView tv_reply_document;
    private TextView tv_reply_pdf;
    private TextView tv_reply_exc;
    private TextView tv_reply_cad;
    private TextView tv_copy;
    private int is_copy;
    /**
     * Task-user id used in the detail URL whenever type is not 1.
     */
    private int com_acceptance_task_user_id;
    /**
     * Replaced by each video picker result; the tiles themselves keep their media in shipinList.
     */
    private List<LocalMedia> selectMedia;
    private TextView tv_task_complete;
    private TextView tv_task_not_complete;
    private List<CompletionTaskDetailInfo.Msg.MobileMimes> files = new ArrayList<>();
    /**
     * Used to post scroll requests so the row scrolls to its end after a new tile has been added.
     */
    private Handler handler = new Handler();
    /**
     * Picture entries in the order their tiles were added; a picture tile's tag is its index here,
     * and a tap sends this whole list to the full-screen viewer.
     */
    private List<CompletionTaskDetailInfo.Msg.MobileMimes> pictureFileList = new ArrayList<>();
    /**
     * Video entries behind addShipinImageView tiles, indexed by each tile's tag.
     */
    private List<CompletionTaskDetailInfo.Msg.MobileMimes> shipinFileList = new ArrayList<>();
    private TextView tv_reject_reason_desc;
    private EditText edt_reject_reason_main;
    private TextView tv_time_desc;
    /**
     * Videos from the video picker behind addShipin tiles; a long-press delete removes entries
     * from it.
     */
    private List<LocalMedia> shipinList = new ArrayList<>();
    private int from;//1是所有，2是待办

    /**
     * Order matters: the layout must exist before bindView looks up views, fetchIntent must fill
     * status, type and from before initData reads them, and bindView must create both popups
     * before bindListener adds their dismiss listeners. getData only starts the request, so
     * initData works from the Intent's status before any reply, and parseData may later relabel
     * btn_submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_acc_task_detail);
        // Both are created before the request starts, because the picker callback and parseData
        // append to them.
        selectMedia = new ArrayList<>();
        patronnName = new StringBuffer("");
        fetchIntent();
        bindView();
        getData();
        initData();
        bindListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // btn_submit is registered with this listener but has no case here, so a tap on it reaches
        // only super.onClick.
        switch (v.getId()) {
            case R.id.iv_add_pic:
                ShowImagePicker();
                break;
            case R.id.iv_add_video:
                ShowVideoPicker();
                break;
            // Each reply button passes a list index and the PCmimes URLs and names of one file
            // type. The type must match the one that makes the button visible in parseData: the
            // CAD button, for example, is shown for type 6 and passes index 7 with type 6 lists.
            case R.id.tv_reply_image:
                Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
            case R.id.tv_reply_video:
                Util.openFileListActivity(context, 1, getUrl(2, "reply"), getName(2, "reply"));
                break;
            case R.id.tv_reply_voice:
                Util.openFileListActivity(context, 2, getUrl(3, "reply"), getName(3, "reply"));
                break;
            case R.id.tv_reply_document:
                Util.openFileListActivity(context, 3, getUrl(4, "reply"), getName(4, "reply"));
                break;
            case R.id.tv_reply_pdf:
                Util.openFileListActivity(context, 4, getUrl(5, "reply"), getName(5, "reply"));
                break;
            case R.id.tv_reply_exc:
                Util.openFileListActivity(context, 5, getUrl(9, "reply"), getName(9, "reply"));
                break;
            case R.id.tv_reply_cad:
                Util.openFileListActivity(context, 7, getUrl(6, "reply"), getName(6, "reply"));
                break;
            case R.id.btn_reject:
                showReject();
                break;
            // Confirm sends status 5 at once. Reject (status 4) goes through the popup first, and
            // its OK view comes back here as tv_ok.
            case R.id.btn_reject_agree:
                rejectTask(5);
                break;
            case R.id.tv_ok:
                rejectTask(4);
                break;
            case R.id.tv_submit_cancel:
                if (pw_submit.isShowing()) {
                    pw_submit.dismiss();
                }
                break;
        }
    }

    /**
     * Appends a video chosen in the picture library as a tile in ll_video, the same row that holds
     * server video tiles from addShipinImageView. A tap sends an ACTION_VIEW video intent through
     * Util.openSanfangIntent, and a long press asks before deleting the tile from both the row and
     * shipinList.
     */
    private void addShipin(final LocalMedia file) {
        // Added first so that shipinList.size() - 1 at the end of this method is this item's
        // index.
        shipinList.add(file);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10f);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        // The upload marker, selection mark and caption of the shared item layout are hidden for
        // these local tiles.
        iv_isupload.setVisibility(View.GONE);
        ll_video.addView(view, params);
        iv_select.setVisibility(View.GONE);
        tv_des.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择视频返回路径是不带file：//的，调用播放的时候，需要再拼到那里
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
            public boolean onLongClick(final View v) {
                Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View btn) {
                        // Removes this tile from the view row and its entry from the list, then
                        // renumbers only the tiles added here, in row order. Server tiles keep
                        // their tags: deleting item 1 of 3 turns tags 0,2 into 0,1.
                        int index = (int) view.getTag();
                        LocalMedia mediaFile = shipinList.get(index);
                        // The view must leave the row before the renumbering loop, otherwise the
                        // deleted tile would still be counted.
                        ll_video.removeView(view);
                        shipinList.remove(index);
                        int k = 0;
                        for (int i = 0; i < ll_video.getChildCount(); i++) {
                            View child = ll_video.getChildAt(i);
                            if (child.findViewById(R.id.iv_base_item_file_des) != null) {
                                child.setTag(k++);
                            }
                        }
                    }
                });
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        // Deferred so the scroll runs after the new tile is in the row.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_video.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
        // The tag is this item's index in shipinList. Deletion renumbers these tags in row order.
        view.setTag(shipinList.size() - 1);
    }

    /**
     * Opens the picture library with the options built here and turns each returned item into a
     * tile through addShipin; the single-item callback is left empty.
     */
    private void ShowVideoPicker() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(TaskDetailsActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // selectMedia is replaced, not appended to, so it holds only the latest result;
                // earlier picks stay in shipinList.
                selectMedia = resultList;
                UtilLog.e("tag", selectMedia.size() + "");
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
     * Builds a fresh reject-reason view on each call and shows it centred over the page, with the
     * window dimmed to 0.7 alpha; the dismiss listener from bindListener sets the alpha back to 1.
     * Because edt_reject_reason and tv_ok are bound again here, rejectTask(4) reads the reason
     * from the popup currently on screen.
     */
    private void showReject() {
        pw_reject.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_reject.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.pw_reject_reason, null);

        edt_reject_reason = (EditText) view.findViewById(R.id.edt_reject_reason);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // OK goes to the activity's onClick, whose tv_ok case calls rejectTask(4); cancel only
        // dismisses the popup.
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw_reject.isShowing()) {
                    pw_reject.dismiss();
                }
            }
        });

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        pw_reject.setContentView(view);
        // A background drawable is set together with focusable and outside-touchable so that a tap
        // outside the popup dismisses it.
        pw_reject.setBackgroundDrawable(new BitmapDrawable());
        pw_reject.setFocusable(true);
        pw_reject.setOutsideTouchable(true);
        pw_reject.showAtLocation(ll_all_view, Gravity.CENTER, 0, 0);
    }

    /**
     * Posts a status change for this task: 4 rejects with the trimmed reason from the popup and 5
     * confirms, as the toasts below show. The body is a JSON object such as
     * {"com_acceptance_task_id":12,"status":4,"reject_reason":"..."} (key order may vary), sent
     * with the stored token. A progress dialog stays up until the reply arrives; the activity then
     * finishes on a network failure and on any parseable reply, success or not, but stays open
     * when the reply is not JSON.
     */
    private void rejectTask(final int i) {
        String url = ConstantUtils.confirmComAccTaskUser;
        com.lidroid.xutils.HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("com_acceptance_task_id", com_acceptance_task_id);
        map.put("status", i);
        // Only status 4 carries a reason. It is reached only from tv_ok, which exists only after
        // showReject has bound edt_reject_reason.
        if (i == 4) {
            if (edt_reject_reason.getText() != null) {
                String rejectReason = edt_reject_reason.getText().toString().trim();
                map.put("reject_reason", rejectReason);
            }
        }
        Gson gson = new Gson();
        try {
            // Gson turns the map into the JSON body text, encoded as UTF-8; Accept and
            // Content-Type mark both the request and the expected reply as JSON.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final Dialog progress = Util.createProgressDialog(context, "正在提交数据");
        progress.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                progress.dismiss();
                ToastUtils.shortgmsg(context, "没有网络");
                UtilLog.e("tag", error.toString());
                finish();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progress.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // JSONObject.optString coerces a numeric errcode, so 200 and "200" both match.
                    // A missing field reads as empty and is treated as a failed reply.
                    String str = json.optString("errcode");
                    String errmsg = json.optString("msg");
                    if (str.equals("200")) {
                        // The popup is open only on the reject path; on confirm it is not showing
                        // and this does nothing.
                        if (pw_reject.isShowing()) {
                            pw_reject.dismiss();
                        }
                        if (i == 4) {
                            ToastUtils.shortgmsg(context, "驳回成功");
                        } else if (i == 5) {
                            ToastUtils.shortgmsg(context, "确认成功");
                        }
                    } else {
                        if (i == 4) {
                            ToastUtils.shortgmsg(context, "驳回失败");
                        } else if (i == 5) {
                            ToastUtils.shortgmsg(context, "确认失败");
                        }
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts only on RESULT_OK with non-null data, so a cancelled picker changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO: {
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picture gets a choice: "否" adds it unmarked right away, and "是"
                        // opens BasePicMarkActivity, whose TO_MARK_PIC result adds the marked copy
                        // instead. Several pictures skip the question and are all added as picked.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View btn) {
                                    CompletionTaskDetailInfo.Msg.MobileMimes file = new CompletionTaskDetailInfo.Msg.MobileMimes();
                                    file.setMime(path);
                                    // List entry before tile, because addPictureImageView tags the
                                    // tile with pictureFileList.size() - 1.
                                    pictureFileList.add(file);
                                    addPictureImageView(path);
                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View btn) {
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });
                            // Leaves the switch so the loop below does not add the same picture a
                            // second time.
                            break;
                        }

                        for (String path : selectPicPathList) {
                            CompletionTaskDetailInfo.Msg.MobileMimes file = new CompletionTaskDetailInfo.Msg.MobileMimes();
                            file.setMime(path);
                            pictureFileList.add(file);
                            addPictureImageView(path);
                        }
                    }
                }
                break;
                case TO_SHIPIN:
                    // Resolves the returned content URI and takes the file path from the DATA
                    // column of the first row; the _ID value is read and discarded. A null or
                    // empty cursor adds nothing, and a non-null cursor is closed either way.
                    Uri uriShipin = data.getData();
                    Cursor cursorShipin = this.getContentResolver().query(uriShipin, null, null,
                            null, null);
                    if (cursorShipin != null && cursorShipin.moveToNext()) {
                        int columnIndex = cursorShipin.getColumnIndex(MediaStore.Images.Media._ID);
                        cursorShipin.getInt(columnIndex);
                        columnIndex = cursorShipin.getColumnIndex(MediaStore.Images.Media.DATA);
                        String shipinFilePath = cursorShipin.getString(columnIndex);
                        CompletionTaskDetailInfo.Msg.MobileMimes fileShipinFile = new CompletionTaskDetailInfo.Msg.MobileMimes();
                        fileShipinFile.setMime(shipinFilePath);
                        // The entry goes into shipinFileList before addShipinImageView reads its
                        // size for the tile tag.
                        shipinFileList.add(fileShipinFile);
                        addShipinImageView(shipinFilePath);
                        UtilLog.e("tag", "当前录制的视频地址" + shipinFilePath);

                    }
                    if (cursorShipin != null) {
                        cursorShipin.close();
                    }
                    break;
                case TO_MARK_PIC:
                    // BasePicMarkActivity returns a list of paths, and only the first is taken as
                    // the marked picture.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    String markPath = picPathList.get(0);
                    CompletionTaskDetailInfo.Msg.MobileMimes file = new CompletionTaskDetailInfo.Msg.MobileMimes();
                    file.setMime(markPath);
                    pictureFileList.add(file);
                    addPictureImageView(markPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receivers (type 1) load by task id and every other type loads by task-user id; type 2 with
     * user id 7, for example, requests getComAccTaskUserInfo + "/7". After loadStart, the reply
     * leads to loadNonet on network failure, to loadNoData when errcode is not 200, msg is null or
     * the body is not JSON, and otherwise to loadSuccess followed by parseData.
     */
    private void getData() {
        if (type == 1) {
            url = ConstantUtils.getComAccTaskInfo + "/" + com_acceptance_task_id;
        } else {
            url = ConstantUtils.getComAccTaskUserInfo + "/" + com_acceptance_task_user_id;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode is missing, which ends in
                    // loadNoData below; a numeric 200 is read as the string "200".
                    String str = json.getString("errcode");
                    UtilLog.e("tag", responseInfo.result);
                    if (str.equals("200")) {
                        completionTaskDetailInfo = JsonUtils.ToGson(responseInfo.result, CompletionTaskDetailInfo.class);
                        if (completionTaskDetailInfo.getMsg() != null) {
                            loadSuccess();
                            // detailmsg must be set before parseData runs, and getName and getUrl
                            // read it later as well.
                            detailmsg = new CompletionTaskDetailInfo.Msg();
                            detailmsg = completionTaskDetailInfo.getMsg();
                            parseData();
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

    /**
     * 按进入来源、角色(type)和任务状态设置界面。
     */
    private void initData() {
        // from is 0 when the Intent lacks it, so such launches take the pending-task branch at the
        // end. A null status matches no check: receivers get the read-only last block, while copy
        // recipients and pending-task launches keep the button's existing text.
        if (from == 1) {//如果是从所有任务进入
            if (type == 1) {//如果是接收人
                // Rejected: the submit button becomes a disabled grey label, adding media is
                // hidden, and the stored reject reason is shown.
                if ("4".equals(status)) {
                    btn_submit.setText("已驳回");
                    ll_reject.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                    btn_submit.setEnabled(false);
                    btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
                    iv_add_pic.setVisibility(View.GONE);
                    iv_add_video.setVisibility(View.GONE);
                    tv_reject_reason_desc.setVisibility(View.VISIBLE);
                    edt_reject_reason_main.setVisibility(View.VISIBLE);
                } else if ("2".equals(status)) {
                    // setClickable(false) blocks taps while the button stays enabled, so it serves
                    // only as a grey label.
                    btn_submit.setText("已开始");
                    ll_reject.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                    btn_submit.setClickable(false);
                    btn_submit.setEnabled(true);
                    iv_add_pic.setVisibility(View.GONE);
                    iv_add_video.setVisibility(View.GONE);
                    edt_task_result.setEnabled(true);
                    btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
                    tv_reject_reason_desc.setVisibility(View.GONE);
                    edt_reject_reason_main.setVisibility(View.GONE);
                } else if ("3".equals(status)) {
                    // The receiver decides at this status: the reject and confirm buttons replace
                    // the submit button, and the result text is locked.
                    rl_submit.setVisibility(View.VISIBLE);
                    ll_reject.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.GONE);
                    btn_reject.setVisibility(View.VISIBLE);
                    btn_reject_agree.setVisibility(View.VISIBLE);
                    btn_reject_agree.setClickable(true);
                    btn_reject.setClickable(true);
                    iv_add_pic.setVisibility(View.GONE);
                    iv_add_video.setVisibility(View.GONE);
                    tv_reject_reason_desc.setVisibility(View.GONE);
                    edt_reject_reason_main.setVisibility(View.GONE);
                    edt_task_result.setEnabled(false);
                } else {
                    // Any other status, including null, leaves a read-only page with a grey submit
                    // button.
                    tv_reject_reason_desc.setVisibility(View.GONE);
                    edt_reject_reason_main.setVisibility(View.GONE);
                    edt_task_result.setEnabled(false);
                    iv_add_pic.setVisibility(View.GONE);
                    iv_add_video.setVisibility(View.GONE);
                    ll_reject.setVisibility(View.GONE);
                    btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
                    btn_submit.setClickable(false);
                }
            } else if (type == 2) {//如果是抄送人
                // Copy recipients only get read-only states; any status other than 3 or 5 changes
                // nothing here except the icon size set below.
                if ("3".equals(status)) {
                    iv_add_pic.setEnabled(false);
                    iv_add_video.setEnabled(false);
                    ll_reject.setVisibility(View.GONE);
                    btn_submit.setVisibility(View.VISIBLE);
                    iv_add_pic.setVisibility(View.GONE);
                    iv_add_video.setVisibility(View.GONE);
                    btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
                    btn_submit.setEnabled(false);
                    tv_reject_reason_desc.setVisibility(View.GONE);
                    edt_reject_reason_main.setVisibility(View.GONE);
                } else if ("5".equals(status)) {
                    edt_task_result.setEnabled(false);
                    iv_add_pic.setVisibility(View.GONE);
                    iv_add_video.setVisibility(View.GONE);
                    ll_reject.setVisibility(View.GONE);
                    btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
                    btn_submit.setEnabled(false);
                    tv_reject_reason_desc.setVisibility(View.GONE);
                    edt_reject_reason_main.setVisibility(View.GONE);
                }
                // Both add icons are set to 60 dp squares for copy recipients whatever the status,
                // and they share this one params object.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 60f));
                iv_add_pic.setLayoutParams(params);
                iv_add_video.setLayoutParams(params);
            }
        } else {//如果是从待办任务进入
            // Pending-task launches only label the button by status and then lock the editing,
            // submit, reject and confirm controls; the reply buttons stay usable.
            if ("5".equals(status)) {
                btn_submit.setText("已确认");
            } else if ("4".equals(status)) {
                btn_submit.setText("已驳回");
            } else if ("3".equals(status)) {
                btn_submit.setText("待确认");
            }
            iv_add_pic.setVisibility(View.GONE);
            iv_add_video.setVisibility(View.GONE);
            iv_add_pic.setEnabled(false);
            iv_add_video.setEnabled(false);
            btn_submit.setEnabled(false);
            btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
            edt_note.setEnabled(false);
            btn_reject_agree.setEnabled(false);
            btn_reject.setEnabled(false);
            ll_reject.setEnabled(false);
            iv_add_pic.setEnabled(false);
            iv_add_video.setEnabled(false);
        }
    }

    /**
     * tv_ok is not registered here because showReject registers it each time it builds the popup.
     */
    private void bindListener() {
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
        // Each popup sets the window alpha back to 1 on dismiss, undoing the 0.7 dim applied by
        // showReject.
        pw_reject.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pw_submit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Detail payload from the last successful getData; it is null until then, and parseData,
     * getName and getUrl read it.
     */
    private CompletionTaskDetailInfo.Msg detailmsg;

    /**
     * Runs once per successful reply. The second responsible field joins every patronn name with a
     * trailing comma, so A and B give "A,B,". The server's numeric status chooses which time to
     * show and may relabel btn_submit over what initData set; picture and video tiles are appended
     * after any local picks already in the rows.
     */
    protected void parseData() {
        setBaseTitle(detailmsg.name);
        tv_commit_task_name.setText(detailmsg.name);
        tv_building_num_choose.setText(detailmsg.projects);
        tv_distribution_person.setText(detailmsg.assign_name);
        // Takes the first leader, so the leader list must have at least one entry.
        leaderName = detailmsg.getLeaders().get(0).getLeader_name();
        for (int i = 0; i <= detailmsg.getPatronns().size() - 1; i++) {
            patronnName.append(detailmsg.getPatronns().get(i).getPatronn_name()).append(",");
        }
        tv_main_responsibility_person.setText(leaderName);
        tv_sec_responsibility_person.setText(patronnName.toString());
        edt_task_result.setText(detailmsg.getResult());
        edt_note.setEnabled(false);
        edt_note.setText(detailmsg.getDesc());
        if (status != null) {
            // Statuses 1 and 2 show the planned end time, 3 the finish time, 4 the reject time and
            // 5 the confirm time; any other value leaves time null and the time row unchanged.
            int taskStatus = detailmsg.getStatus();
            String time = null;
            switch (taskStatus) {
                case 1:
                case 2:
                    time = detailmsg.getPlan_end_time();
                    tv_time_desc.setText("预计完成时间");
                    break;
                case 3:
                    btn_submit.setText("已完成");
                    time = detailmsg.getFinish_time();
                    tv_time_desc.setText("完成时间");
                    break;
                case 4:
                    time = detailmsg.getRepeat_time();
                    tv_time_desc.setText("驳回时间");
                    break;
                case 5:
                    btn_submit.setText("已确认");
                    time = detailmsg.getConfirm_time();
                    tv_time_desc.setText("确认时间");
                    break;
            }
            if (time != null) {
                // The raw time string is reformatted by TimeTools.parseTimeYmd before display.
                tv_expand_time.setText(TimeTools.parseTimeYmd(time));
            }
            if (detailmsg.getReject_reason() != null) {
                edt_reject_reason_main.setText(detailmsg.getReject_reason());
            }

            // Only types 1 and 2 become tiles, in the picture and video rows. Each entry goes into
            // its list before its tile is built so the tile's tag matches its index.
            for (int i = 0; i < detailmsg.getMobileMimes().size(); i++) {
                if (detailmsg.getMobileMimes().get(i).getType() == 1) {
                    pictureFileList.add(detailmsg.getMobileMimes().get(i));
                    addPictureImageView(detailmsg.getMobileMimes().get(i).getMime());
                } else if (detailmsg.getMobileMimes().get(i).getType() == 2) {
                    shipinFileList.add(detailmsg.getMobileMimes().get(i));
                    addShipinImageView(detailmsg.getMobileMimes().get(i).getMime());
                }
            }
            // Each PCmimes type present reveals its reply button; several files of one type reveal
            // it once, and types outside the seven listed reveal nothing.
            if (detailmsg.PCmimes != null && detailmsg.PCmimes.size() > 0) {
                for (int i = 0; i < detailmsg.PCmimes.size(); i++) {
                    int FileType = detailmsg.PCmimes.get(i).getType();
                    if (FileType == 1) {
                        tv_reply_image.setVisibility(View.VISIBLE);
                    } else if (FileType == 2) {
                        tv_reply_video.setVisibility(View.VISIBLE);
                    } else if (FileType == 3) {
                        tv_reply_voice.setVisibility(View.VISIBLE);
                    } else if (FileType == 4) {
                        tv_reply_document.setVisibility(View.VISIBLE);
                    } else if (FileType == 5) {
                        tv_reply_pdf.setVisibility(View.VISIBLE);
                    } else if (FileType == 9) {
                        tv_reply_exc.setVisibility(View.VISIBLE);
                    } else if (FileType == 6) {
                        tv_reply_cad.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * 添加一个视频图标，并以其在 shipinFileList 中的序号作为标记，点击时据此取出地址播放。
     */
    private void addShipinImageView(String filePath) {
        // Uses the item_task_upload layout at a fixed 60 dp square, unlike the wrap-content tiles
        // from addShipin.
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 60f));
        params.rightMargin = Util.dip2px(context, 10f);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Paths starting with http show the upload marker; local and empty paths hide it.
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
                hsv_video.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
        // The entry must already be in shipinFileList, because the tag is its last index.
        view.setTag(shipinFileList.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                String url = shipinFileList.get(index).getMime();
                if (url.startsWith("http")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    //网络视频说对不同的类型的指定Type是回去调起相应程序进行播放的
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else {
                    Intent intent = new Intent(context, PlayLocalVideoActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 添加一个图标
     */
    private void addPictureImageView(String picPath) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);

        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 60f));
        params.rightMargin = Util.dip2px(context, 10f);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        });
        // Picture tiles have no delete action in this class, so the tag stays equal to the entry's
        // index in pictureFileList.
        view.setTag(pictureFileList.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<String>();
                // The viewer receives every picture path in list order and starts at this tile;
                // tapping the second of three tiles, for example, sends startIndex 1.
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
    }

    /**
     * Defaults when extras are missing: both ids 0, type 1, is_copy 0, from 0 and status null. The
     * token is read from SpUtils under "token" and is null if it was never stored.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        com_acceptance_task_id = intent.getIntExtra("com_acceptance_task_id", 0);
        com_acceptance_task_user_id = intent.getIntExtra("com_acceptance_task_user_id", 0);
        status = intent.getStringExtra("status");
        type = intent.getIntExtra("type", 1);
        is_copy = intent.getIntExtra("is_copy", 0);
        from = intent.getIntExtra("from", 0);
        token = SpUtils.getInstance(context).get("token", null);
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
        tv_copy_num = (TextView) findViewById(R.id.tv_copy_num);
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
        // Both popups start without content; showReject gives pw_reject a new view each time it
        // opens.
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
        tv_reject_reason_desc = (TextView) findViewById(R.id.tv_reject_reason_desc);
        edt_reject_reason_main = (EditText) findViewById(R.id.edt_reject_reason_main);

    }

    /**
     * The chosen paths come back to onActivityResult under TO_PICK_PHOTO as the "picker_result"
     * list.
     */
    private void ShowImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    /**
     * "mine" collects names from MobileMimes; any other value reads PCmimes, as getUrl does. Both
     * filter by type and keep server order.
     */
    private ArrayList<String> getName(int i, String string) {
        ArrayList files;
        if (string.equals("mine")) {
            files = new ArrayList<String>();
            for (int j = 0; j < detailmsg.getMobileMimes().size(); j++) {
                if (detailmsg.getMobileMimes().get(j).getType() == i) {
                    files.add(detailmsg.getMobileMimes().get(j).getName());
                }
            }
        } else {
            files = new ArrayList<String>();
            for (int j = 0; j < detailmsg.getPCmimes().size(); j++) {
                if (detailmsg.getPCmimes().get(j).getType() == i) {
                    files.add(detailmsg.getPCmimes().get(j).getName());
                }
            }
        }
        return files;
    }

    /**
     * Uses the same filter and order as getName but returns each file's mime path, so position k
     * of both lists describes the same file; getUrl(9, "reply") and getName(9, "reply"), for
     * example, pair type 9 URLs with their names.
     */
    private ArrayList<String> getUrl(int i, String string) {
        ArrayList files;
        if (string.equals("mine")) {
            files = new ArrayList<String>();
            for (int j = 0; j < detailmsg.getMobileMimes().size(); j++) {
                if (detailmsg.getMobileMimes().get(j).getType() == i) {
                    files.add(detailmsg.getMobileMimes().get(j).getMime());
                }
            }
        } else {
            files = new ArrayList<String>();
            for (int j = 0; j < detailmsg.getPCmimes().size(); j++) {
                if (detailmsg.getPCmimes().get(j).getType() == i) {
                    files.add(detailmsg.getPCmimes().get(j).getMime());
                }
            }
        }
        return files;
    }
}
