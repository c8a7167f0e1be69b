/*
 * Shows one construction-application task loaded from the server by the id passed in the intent.
 * The executor can attach pictures and videos, write a result, stash a draft in a local xUtils
 * table and submit everything as a multipart upload. A reviewer can instead reject or confirm the
 * task with a JSON PUT. onCreate runs fetchIntent, bindView, bindListener, initData and getData in
 * that order, because each step reads fields the earlier ones set. Attachments live in
 * pictureFileList/shipinFileList and, in the same order, as children of ll_pic/ll_video whose tags
 * hold their list index. A mime starting with "http" marks a server copy; any other value is a
 * local path.
 */
package com.mellania.ejianli.releaseManagement;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.ConstructionDetailInfo;
import com.mellania.ejianli.bean.UploadConstructionTaskData;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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
 * 工程报建详情界面
 */
public class ConstructionDetailActivity extends BaseActivity {

    /**
     * Main-thread handler; scroll requests are posted to it so they run after the newly added
     * thumbnail has been laid out and the strip knows its full width.
     */
    private Handler handler = new Handler();
    private TextView tv_reject_reason_desc;
    private EditText edt_reject_reason_main;
    private TextView tv_distribution_person;
    private TextView tv_main_responsibility_person;
    private TextView tv_expand_time;
    private EditText edt_task_result;
    private EditText edt_note;
    private ImageView iv_add_pic;
    private LinearLayout ll_pic;
    private LinearLayout ll_video;
    private LinearLayout ll_reject;
    private HorizontalScrollView hsv_pic;
    private HorizontalScrollView hsv_video;
    private ImageView iv_add_video;
    /**
     * Task id from the intent; it goes into every request URL or body and is the userTaskId key of
     * the local draft row.
     */
    private String appConstTaskId;
    private Button btn_submit;
    private Button btn_reject;
    private Button btn_reject_agree;
    private EditText edt_reject_reason;
    private String rejectReason;
    private TextView tv_time_desc;
    private RelativeLayout rl_submit;
    /**
     * Null until getData succeeds; onRight1Click, getName, getUrl and isAppConstNeedPlan
     * dereference it, so they depend on the load having completed.
     */
    private ConstructionDetailInfo.TaskEntity taskEntity;
    /**
     * Picture attachments, kept in the same order as the children of ll_pic; each child's tag is
     * its index here, so an entry must be added before its view is created.
     */
    private List<ConstructionDetailInfo.TaskEntity.FilesEntity> pictureFileList = new ArrayList<ConstructionDetailInfo
            .TaskEntity.FilesEntity>();
    /**
     * Video attachments, in step with the children of ll_video in the same way pictureFileList is
     * in step with ll_pic.
     */
    private List<ConstructionDetailInfo.TaskEntity.FilesEntity> shipinFileList = new ArrayList<ConstructionDetailInfo
            .TaskEntity.FilesEntity>();

    /**
     * Both popups are constructed in bindView; their content view is inflated again each time they
     * are shown.
     */
    private PopupWindow pw_reject;
    private PopupWindow pw_submit;
    private LinearLayout ll_all_view;
    private String confirmResult;
    /**
     * String status code from the intent; initData and the thumbnail methods run Integer.parseInt
     * on it, so a non-numeric value throws NumberFormatException. Codes 11, 12 and 14 make
     * attachments editable; 23 shows the reject and confirm buttons.
     */
    private String taskType;
    /**
     * Authorization header value read from SpUtils once in fetchIntent; null if no token was
     * stored.
     */
    private String token;
    /**
     * Created in initData, which runs before getData, so addsaveDB can query it when the load
     * completes.
     */
    private DbUtils dbUtils;
    private TextView tv_cancel;
    private TextView tv_ok;
    /**
     * Created lazily on the first successful confirm or finish; its listeners are attached only at
     * creation, so later calls reuse them.
     */
    private RedPaperUtil redPaperUtil;
    private TextView tv_task_complete;
    private TextView tv_task_not_complete;
    private TextView tv_submit_cancel;

    /**
     * Request codes: TO_PICK_PHOTO is passed to the photo picker and TO_MARK_PIC to
     * BasePicMarkActivity; onActivityResult switches on these two.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    private static final int TO_MARK_PIC = 3;
    private TextView tv_beizhu_desc;
    /**
     * Intent int, defaulting to 0; when it is 1, parseData hides the assigner's note.
     */
    private int iszizhixing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls below must keep this order: fetchIntent supplies the id, type and token;
        // bindView creates the views and popups; bindListener and initData use them; and getData
        // fills them asynchronously.
        setViewTitleAndLoad(R.layout.activity_construction_detail);
        //获取意图对象
        fetchIntent();
        //绑定控件
        bindView();
        //绑定点击事件
        bindListener();
        //初始化数据
        initData();
        //获取数据
        getData();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Routes all clicks that were registered with this activity as the listener; the reject
        // popup's cancel button has its own listener instead.
        switch (v.getId()) {
            case R.id.iv_add_pic:
                ShowImagePicker();
                break;
            case R.id.iv_add_video:
                ShowVideoPicker();
                break;
            // Each reply link opens the file list for one server type code (1 image, 2 video, 3
            // voice, 4 document, 5 pdf, 9 spreadsheet), passed as list indexes 0 to 5 with the
            // matching URLs and names.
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
            case R.id.btn_reject:// 点击驳回的时候
                showReject();
                break;
            // confirm_result 2 confirms the task; the OK button in the reject popup sends 1
            // together with the typed reason.
            case R.id.btn_reject_agree:
                //确认
                rejectTask(2);
                break;
            case R.id.btn_submit:// 提交数据的时候
                showPerformTask();
                break;
            case R.id.tv_ok:// 驳回确认
                rejectTask(1);
                break;
            // is_finish 1 marks the task done and may trigger the reward flow; 0 stores the
            // submission on the server, deletes the local draft and closes the screen.
            case R.id.tv_task_complete:// 点击完成
                performTask(1);
                break;
            case R.id.tv_task_not_complete:// 点击未完成
                performTask(0);
                break;
            case R.id.tv_submit_cancel:
                // isShowing guard, since the cancel view can only exist after showPerformTask has
                // opened the popup.
                if (pw_submit.isShowing()) pw_submit.dismiss();
                break;
            default:
                break;
        }
    }

    private void showPerformTask() {
        // The popup is 80 percent of the screen width; for example, a 1080 px wide screen gives
        // 864 px, with the height wrapping the content.
        int screenWidth = Util.getScreenWidth(context);
        //给PopWindow设置宽高
        int width = (int) (screenWidth * 0.8);
        pw_submit.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_submit.setWidth(width);

        // Inflated afresh on every call, so the three option fields are rebound here and always
        // point at the currently shown popup.
        View view = View.inflate(context, R.layout.pw_submit, null);
        tv_task_complete = (TextView) view.findViewById(R.id.tv_task_complete);
        tv_task_not_complete = (TextView) view.findViewById(R.id.tv_task_not_complete);
        tv_submit_cancel = (TextView) view.findViewById(R.id.tv_submit_cancel);


        //控件的监听事件
        tv_task_complete.setOnClickListener(this);
        tv_task_not_complete.setOnClickListener(this);
        tv_submit_cancel.setOnClickListener(this);

        //设置背景灰色
        Util.setScreenAlpha(this, 0.7f);
        //将设置好的view填充到pw_submit
        pw_submit.setContentView(view);
        //设置PopuWindow背景
        pw_submit.setBackgroundDrawable(new BitmapDrawable());

        //设置点击事件外部可收
        pw_submit.setFocusable(true);
        pw_submit.setOutsideTouchable(true);
        pw_submit.showAtLocation(ll_all_view, Gravity.CENTER, 0, 0);

    }

    /**
     * 显示pwReject
     */
    private void showReject() {
        pw_reject.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_reject.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.pw_reject_reason, null);

        // Stored in a field because rejectTask(1), fired by the OK button below, reads the reason
        // from this view.
        edt_reject_reason = (EditText) view.findViewById(R.id.edt_reject_reason);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        //控件的监听事件
        tv_ok.setOnClickListener(this);
        // Cancel is handled locally rather than in onClick; closing the popup triggers the dismiss
        // listener, which undoes the dimming.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果pw_reject正在显示就隐藏
                Log.i("啦啦", "背点到了");
                if (pw_reject.isShowing()) pw_reject.dismiss();
            }
        });
        //设置背景灰色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        //将设置好的view填充到pwReject
        pw_reject.setContentView(view);
        //设置PopuWindow背景
        pw_reject.setBackgroundDrawable(new BitmapDrawable());

        //设置点击事件外部可收
        pw_reject.setFocusable(true);
        pw_reject.setOutsideTouchable(true);
        pw_reject.showAtLocation(ll_all_view, Gravity.CENTER, 0, 0);

    }

    /**
     * 驳回或确认任务
     */
    private void rejectTask(final int confirmType) {
        // Sends a PUT whose JSON body carries the task id and confirm_result (1 reject, 2
        // confirm), plus reject_reason for a rejection.
        String url = ConstantUtils.confirmAppConstTask;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("app_const_task_id", appConstTaskId);
        map.put("confirm_result", confirmType);
        // Only a rejection carries a reason; edt_reject_reason is set because type 1 only comes
        // from the reject popup.
        if (confirmType == 1) {
            if (edt_reject_reason.getText() != null) {
                String rejectReason = edt_reject_reason.getText().toString().trim();
                map.put("reject_reason", rejectReason);
            }
        }
        Gson gson = new Gson();
        ObjectMapper mapper = new ObjectMapper();
        try {

            // If serialization or entity creation throws, the stack trace is printed and the
            // request still goes out, without this body and these headers.
            String jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开启加载进度条
        final Dialog progress = Util.createProgressDialog(context, "正在提交数据");
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                progress.show();
            }

            @Override
            public void onFailure(HttpException exception, String s) {
                progress.dismiss();
                // Every transport failure is reported with the same no-network toast; the screen
                // stays open.
                ToastUtils.shortgmsg(context, "没有网络");
                Log.i("confirmAppConstTaskF", exception.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progress.dismiss();
                Log.i("confirmAppConstTaskS", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Android's JSONObject.getString turns a numeric errcode into text, so both
                    // 200 and "200" match below; a missing key throws and lands in the catch.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // Dismissed for either outcome; the isShowing check covers confirm, where
                        // the reject popup was never opened.
                        if (pw_reject.isShowing()) pw_reject.dismiss();
                        //成功时候将activity清楚掉
                        if (confirmType == 1) {//1驳回,2确认
                            ToastUtils.shortgmsg(context, "驳回成功");
                            finish();
                        } else if (confirmType == 2) {//1驳回,2确认
                            // On confirm, finishing is left to the reward flow: the data-change
                            // listener shows the toast and then either asks about plan tracking
                            // for item "000_003" or finishes.
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                            if (redPaperUtil == null) {
                                redPaperUtil = new RedPaperUtil(context);
                                redPaperUtil.setOnRedPaperDataChangeListener(new
                                                                                     RedPaperUtil
                                                                                             .OnRedPaperDataChangeListener
                                                                                             () {
                                                                                 @Override
                                                                                 public void OnRedPaperDataChange(String change) {
                                                                                     ToastUtils.shortgmsg(context,
                                                                                                          "确认成功");
                                                                                     if (taskEntity.app_const_item_id
                                                                                                 .equals("000_003")) {
                                                                                         showIsAppConstNeedPlan();
                                                                                     } else {
                                                                                         finish();
                                                                                     }

                                                                                 }
                                                                             });

                                redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                                    @Override
                                    public void onIsCreateRewordOrder(String result, String unitResult) {
                                        // The result is parsed as an int; only 1 shows the reward
                                        // popup anchored to the root layout, and a non-numeric
                                        // value throws NumberFormatException.
                                        if (1 == Integer.parseInt(result)) {
                                            redPaperUtil.context = context;
                                            redPaperUtil.showRedPaperPW(context, ll_all_view);
                                        }
                                    }
                                });
                            }
                            // Runs on every successful confirm with kind "32" and the shared
                            // project group id; the listeners above react to its answers.
                            redPaperUtil.isCreateRewordOrder(context, project_group_id, "32",
                                                             appConstTaskId);
                        }


                    } else {
                        // On a non-200 code only a toast is shown and the activity stays open, so
                        // the user can try again.
                        if (confirmType == 1) {//1驳回,2确认
                            ToastUtils.shortgmsg(context, "驳回失败");
                        } else if (confirmType == 2) {//1驳回,2确认
                            ToastUtils.shortgmsg(context, "确认失败");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The first listener belongs to the first label, 否, and sends 0; the second, 是, sends 1.
     */
    private void showIsAppConstNeedPlan() {
        //弹出对话框
        Util.showDialog(context, "提示", "任务已完成,是否要按日期跟踪工作计划", "否", "是", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                isAppConstNeedPlan(0);
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                isAppConstNeedPlan(1);
            }
        });

    }

    /**
     * PUTs the task's project group id and the 0/1 plan-tracking choice as JSON, with the same
     * body setup as rejectTask.
     */
    private void isAppConstNeedPlan(final int isNeed) {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.isAppConstNeedPlan;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        map.put("project_group_id", taskEntity.project_group_id);
        map.put("is_need", isNeed);
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Log.i("isAppConstNeedPlan", s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.i("isAppConstNeedPlan", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    if (errcode.equals("200")) {
                        // The activity finishes whether or not the server accepted the setting;
                        // only the toast text differs.
                        finish();
                        ToastUtils.shortgmsg(context, "设置成功");
                    } else {
                        finish();
                        ToastUtils.shortgmsg(context, "设置失败");
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result intent is ignored, so nothing is added.
        if (resultCode == RESULT_OK && data != null) {// 返回结果不为空
            switch (requestCode) {
                case TO_PICK_PHOTO:// 获取多张图片
                    final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picked picture offers marking: 否 adds it as is, while 是 opens
                        // the marking screen, which returns through TO_MARK_PIC. Several pictures
                        // are added directly in the order they were picked.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConstructionDetailInfo.TaskEntity.FilesEntity file = new ConstructionDetailInfo
                                            .TaskEntity.FilesEntity();
                                    file.mime = path;
                                    // The entry is added before the view because
                                    // addPictureImageView tags the view with
                                    // pictureFileList.size() - 1.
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
                                ConstructionDetailInfo.TaskEntity.FilesEntity file = new ConstructionDetailInfo
                                        .TaskEntity.FilesEntity();
                                file.mime = path;
                                pictureFileList.add(file);
                                addPictureImageView(path);
                            }
                        }
                    }

                    break;
                case TO_MARK_PIC:
                    // The marking screen returns a list under "picPathList" and only its first
                    // path is used; an empty list would throw IndexOutOfBoundsException.
                    List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
                    String markPath = picMarkPathList.get(0);
                    ConstructionDetailInfo.TaskEntity.FilesEntity file = new ConstructionDetailInfo.TaskEntity
                            .FilesEntity();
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
     * 完成任务
     */
    private void performTask(final int isFinish) {
        // Builds a multipart form with app_const_task_id, is_finish ("1" or "0"), result, delFiles
        // as a JSON array, and every local attachment under the file part "addFiles".
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // Local token read again from SpUtils under the same key as the field; getHeaders below
        // uses this copy.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        map.put("app_const_task_id", appConstTaskId);
        map.put("is_finish", isFinish + "");
        if (edt_task_result.getText() != null) {
            map.put("result", edt_task_result.getText().toString().trim());
        }
        Gson gson = new Gson();
        // Gson writes the removed server ids as a JSON array; for example, ids 12 and 37 give
        // [12,37], and no removals give [].
        String delId = gson.toJson(delFiles);
        map.put("delFiles", delId);

        ArrayList<File> list = new ArrayList<File>();
        for (int i = 0; i < pictureFileList.size(); i++) {
            ConstructionDetailInfo.TaskEntity.FilesEntity file = pictureFileList.get(i);
            if (!file.mime.startsWith("http")) {
                list.add(new File(file.mime));
            }
        }
        for (int i = 0; i < shipinFileList.size(); i++) {
            if (!shipinFileList.get(i).mime.startsWith("http")) {
                list.add(new File(shipinFileList.get(i).mime));
            }
        }
        for (File file : list) {
            UtilLog.e("tag", "上传文件的路径" + file.getAbsolutePath());
        }

        // A new queue for each submission; both callbacks stop it once the single request has
        // completed.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.executeAppConstTask, new Response
                .ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                loadSuccess();
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                // Dismissing the submit popup also runs its dismiss listener, which restores full
                // window alpha.
                pw_submit.dismiss();

            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {//返回结果
                UtilLog.e("tag", "返回的结果" + response);
                mQueue.stop();
                loadSuccess();
                //在这里对于返回的结果进行解析
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        dialog.dismiss();
                        // A finished task goes through the reward check with kind "31"; the
                        // data-change listener shows the toast and finishes, and any reward popup
                        // is anchored to ll_pic.
                        if (isFinish == 1) {
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                            if (redPaperUtil == null) {
                                redPaperUtil = new RedPaperUtil(context);
                                redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil
                                                                                     .OnRedPaperDataChangeListener() {
                                    @Override
                                    public void OnRedPaperDataChange(String change) {
                                        ToastUtils.shortgmsg(context, "上传成功");
                                        finish();
                                    }
                                });

                                redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                                    @Override
                                    public void onIsCreateRewordOrder(String result, String unitResult) {
                                        UtilLog.e("tag", "创建，前期任务执行完成红包创建RED_AC2");
                                        if (1 == Integer.parseInt(result)) {
                                            redPaperUtil.context = context;
                                            redPaperUtil.showRedPaperPW(context, ll_pic);
                                        }
                                    }
                                });
                            }
                            redPaperUtil.isCreateRewordOrder(context, project_group_id, "31",
                                                             appConstTaskId);
                        } else {
                            //在这里删除掉数据
                            dbUtils.delete(UploadConstructionTaskData.class, WhereBuilder.b("userTaskId", "=",
                                                                                            appConstTaskId));
                            ToastUtils.shortgmsg(context, "保存到服务器成功");
                            finish();
                        }
                    } else {
                        dialog.dismiss();
                        // The server's msg text is shown as is and the screen stays open, so the
                        // user can retry.
                        ToastUtils.shortgmsg(context, msg);

                    }
                    // Reached for any response that parsed as JSON, successful or not. Exceptions
                    // in parsing close the dialog and the popup in the catch below.
                    pw_submit.dismiss();
                } catch (Exception e) {
                    dialog.dismiss();
                    pw_submit.dismiss();
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }
        }, "addFiles", list, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);
    }

    private void getData() {
        // The task id is appended as a path segment; the response's msg field holds the task JSON
        // as a string, which is parsed a second time below.
        String url = ConstantUtils.getAppConstTask + "/" + appConstTaskId;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // loadStart, loadNonet, loadNoData and loadSuccess switch the base activity's loading
        // state.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getAppConstTask", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        //对于返回的数据进行解析
                        ConstructionDetailInfo constructionDetailInfo = JsonUtils.ToGson(msg,
                                                                                         ConstructionDetailInfo.class);
                        if (constructionDetailInfo.task != null) {
                            loadSuccess();
                            taskEntity = constructionDetailInfo.task;
                            // parseData must run first, because addsaveDB takes the attachment
                            // counts it produced as the baseline for detecting unsaved changes.
                            parseData();
                            addsaveDB();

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
     * 网络初始化完毕后,初始化的附件的size.
     */
    private int initNetPictureSize = 0;
    /**
     * Attachment counts right after the server data was shown; onRight1Click compares the current
     * sizes with these to decide whether there is anything to stash.
     */
    private int initNetShipinSize = 0;

    /**
     * 恢复本地暂存的任务数据
     */
    protected void addsaveDB() {
        // Taken before any draft paths are appended, so restored local files count as changes; for
        // example, 2 server pictures plus 1 restored file give a baseline of 2 and a list size of
        // 3.
        initNetPictureSize = pictureFileList.size();
        initNetShipinSize = shipinFileList.size();
        try {
            UploadConstructionTaskData saveTask = dbUtils.findFirst(Selector.from(UploadConstructionTaskData.class)
                                                                            .where("userTaskId", "=", appConstTaskId));
            if (saveTask != null) {
                // A missing type, or types 21 to 25, ignore the draft and show the server result;
                // every other type restores the draft's text and files.
                if (taskType == null || taskType.equals("21") || taskType.equals("22") || taskType.equals("23") || taskType
                        .equals("24") || taskType
                                .equals("25")) {
                    edt_task_result.setText(taskEntity.result);
                    UtilLog.e("tag", taskEntity.result);

                } else {
                    edt_task_result.setText(saveTask.getTaskResult());
                    // From here on, deleting a local attachment rewrites the draft at once through
                    // saveDataToDatabase.
                    isDatabaseAllreadyExsit = true;
                    // String.split drops trailing empty strings, so the trailing comma that
                    // saveDataToDatabase writes adds no extra entry; each path is then kept only
                    // if Util.isFilePathExist accepts it.
                    String[] savePictureArr = saveTask.picturePath.split(",");
                    String[] saveShipinArr = saveTask.shipinPath.split(",");
                    UtilLog.e("tag", "saveTask--" + JsonUtils.toJSonStr(saveTask));
                    //在这里继续判断的话 ，图片的集合不能为空，
                    if (savePictureArr != null && savePictureArr.length > 0) {
                        for (String path : savePictureArr) {
                            if (Util.isFilePathExist(path)) {
                                ConstructionDetailInfo.TaskEntity.FilesEntity file = new ConstructionDetailInfo
                                        .TaskEntity.FilesEntity();
                                file.mime = path;
                                pictureFileList.add(file);
                                addPictureImageView(path);
                            }
                        }
                    }
                    if (saveShipinArr != null && saveShipinArr.length > 0) {
                        for (String path : saveShipinArr) {
                            if (Util.isFilePathExist(path)) {
                                ConstructionDetailInfo.TaskEntity.FilesEntity file = new ConstructionDetailInfo
                                        .TaskEntity.FilesEntity();
                                file.mime = path;
                                shipinFileList.add(file);
                                addShipinImageView(path);
                            }
                        }
                    }
                    // Fresh copies of each entry's mime, type and id, so later edits to the live
                    // lists leave this snapshot unchanged.
                    for (ConstructionDetailInfo.TaskEntity.FilesEntity file : pictureFileList) {
                        ConstructionDetailInfo.TaskEntity.FilesEntity newFile = new ConstructionDetailInfo.TaskEntity
                                .FilesEntity();
                        newFile.mime = file.mime;
                        newFile.type = file.type;
                        newFile.app_const_mime_id = file.app_const_mime_id;
                        pictureInitFileList.add(newFile);
                    }
                    for (ConstructionDetailInfo.TaskEntity.FilesEntity file : shipinFileList) {
                        ConstructionDetailInfo.TaskEntity.FilesEntity newFile = new ConstructionDetailInfo.TaskEntity
                                .FilesEntity();
                        newFile.mime = file.mime;
                        newFile.type = file.type;
                        newFile.app_const_mime_id = file.app_const_mime_id;
                        shipinInitFileList.add(newFile);
                    }
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    private void initData() {
        setBaseTitle("工程报建任务详情");
        // Must exist before getData, whose callback reads the draft through it.
        dbUtils = DbUtils.create(this);
        /** 当type等于11，12，14时候.是可编辑的，否则的话，都是只读.*/

        if (taskType != null) {
            int type = Integer.parseInt(taskType);
            // Types 14 and 24 show the reject reason that parseData fills in; all other types hide
            // both views.
            if (type == 14 || type == 24) {// 如果是此任务，则会显示驳回原因
                tv_reject_reason_desc.setVisibility(View.VISIBLE);
                edt_reject_reason_main.setVisibility(View.VISIBLE);
            } else {
                tv_reject_reason_desc.setVisibility(View.GONE);
                edt_reject_reason_main.setVisibility(View.GONE);
            }
            // Editable states: stash action, submit button, editable result text, and add buttons
            // left visible.
            if (type == 11 || type == 12 || type == 14) {
                setRight1Text("暂存");
                ll_reject.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                btn_submit.setClickable(true);
                edt_task_result.setEnabled(true);
            } else if (type == 23) {
                ll_reject.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.INVISIBLE);
                edt_task_result.setEnabled(false);
                iv_add_pic.setVisibility(View.GONE);
                iv_add_video.setVisibility(View.GONE);

            } else {
                // Any other code is read-only, with a grey submit button that cannot be clicked.
                edt_task_result.setEnabled(false);
                iv_add_pic.setVisibility(View.GONE);
                iv_add_video.setVisibility(View.GONE);
                btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
                btn_submit.setClickable(false);
                ll_reject.setVisibility(View.GONE);
            }
        } else {
            // Without a type the screen is read-only, the same as the last branch of the type
            // check above.
            edt_task_result.setEnabled(false);
            iv_add_pic.setVisibility(View.GONE);
            iv_add_video.setVisibility(View.GONE);
            ll_reject.setVisibility(View.GONE);
            btn_submit.setBackgroundResource(R.color.bg_gray_not_clickable);
            btn_submit.setClickable(false);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context,
                                                                                     60), Util.dip2px(context, 60));
        iv_add_pic.setLayoutParams(params);
        iv_add_video.setLayoutParams(params);
    }

    private void bindListener() {
        // Must run after bindView, which creates these views and both popups.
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

        // Both popups dim the window when shown; these listeners bring alpha back to 1 however the
        // popup is closed.
        pw_reject.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { //重新变回原来背影
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        pw_submit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() { //重新变回原来背影
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 解析数据
     */
    protected void parseData() {
        tv_distribution_person.setText(taskEntity.assigner_name);
        tv_main_responsibility_person.setText(taskEntity.executor_name);


        String time = null;
        // Statuses 0 to 2 show the assign time when assigner and executor compare equal with ==,
        // otherwise the expected finish time; 3 shows the finish time, 4 the reject time and 5 the
        // confirm time. Any other status leaves the time and its label unchanged.
        switch (taskEntity.task_status) {
            case 0:
                if (taskEntity.assigner == taskEntity.executor) {//分配人和执行人相同
                    time = taskEntity.assign_time;
                    tv_time_desc.setText("分配时间");
                } else {
                    time = taskEntity.expect_time;
                    tv_time_desc.setText("预计完成时间");
                }

                break;
            case 1:
                if (taskEntity.assigner == taskEntity.executor) {//分配人和执行人相同
                    time = taskEntity.assign_time;
                    tv_time_desc.setText("分配时间");
                } else {
                    time = taskEntity.expect_time;
                    tv_time_desc.setText("预计完成时间");
                }
                break;
            case 2:
                if (taskEntity.assigner == taskEntity.executor) {//分配人和执行人相同
                    time = taskEntity.assign_time;
                    tv_time_desc.setText("分配时间");
                } else {
                    time = taskEntity.expect_time;
                    tv_time_desc.setText("预计完成时间");
                }
                break;
            case 3:
                time = taskEntity.finish_time;
                tv_time_desc.setText("完成时间");
                break;
            case 4:
                time = taskEntity.reject_time;
                tv_time_desc.setText("驳回时间");
                break;
            case 5:
                time = taskEntity.confirm_time;
                tv_time_desc.setText("确认时间");
                break;
            default:
                break;
        }
        if (time != null) {
            tv_expand_time.setText(TimeTools.parseTime(time));
        }
        edt_task_result.setText(taskEntity.result);
        // The note is hidden for self-executed tasks or when the comment is empty; its text is
        // still set.
        if (1 == iszizhixing || TextUtils.isEmpty(taskEntity.assign_comment)) {
            tv_beizhu_desc.setVisibility(View.GONE);
            edt_note.setVisibility(View.GONE);
        }
        edt_note.setText(taskEntity.assign_comment);
        if (taskEntity.reject_reason != null) {//驳回原因
            edt_reject_reason_main.setText(taskEntity.reject_reason);
        }
        // Type 1 files go to the picture strip and type 2 files to the video strip, each added to
        // its list before its view so the tags line up; other types are not shown here.
        for (int i = 0; i < taskEntity.files.size(); i++) {
            if (taskEntity.files.get(i).type == 1) {//图片
                pictureFileList.add(taskEntity.files.get(i));
                addPictureImageView(taskEntity.files.get(i).mime);
            } else if (taskEntity.files.get(i).type == 2) {//视频
                shipinFileList.add(taskEntity.files.get(i));
                addShipinImageView(taskEntity.files.get(i).mime);
            }
        }

        // Reveals one link for each reply type present; repeated types just set the same link
        // visible again.
        if (taskEntity.replyFiles != null && taskEntity.replyFiles.size() > 0) {
            for (int i = 0; i < taskEntity.replyFiles.size(); i++) {
                int FileType = taskEntity.replyFiles.get(i).type;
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
                }
            }
        }
        String local_user_id = SpUtils.getInstance(context).get("user_id", null);
        // Only the executor gets the stash action for the editable types; initData already shows
        // it for those types without checking the user.
        if (local_user_id.equals(taskEntity.executor)) {
            if (taskType != null && ("11".equals(taskType) || "12".equals(taskType) || "14".equals(taskType))) {
                setRight1Text("暂存");
            }
        }
    }

    /**
     * 添加视频控件
     *
     * @param filePath
     */
    private void addShipinImageView(String filePath) {
        // Callers must add the matching entry to shipinFileList first, because the tag below is
        // shipinFileList.size() - 1.
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context,
                                                                                     60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        // Every video gets the same placeholder thumbnail; no frame is extracted.
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!StringUtil.isNullOrEmpty(filePath)) {
            // The mark badge means the file is already on the server.
            if (filePath.startsWith("http")) {//是网络地址，就显示mark
                iv_mark.setVisibility(View.VISIBLE);

            } else {//不是网络地址，就不显示mark
                iv_mark.setVisibility(View.GONE);
            }
        } else {
            iv_mark.setVisibility(View.GONE);
        }

        ll_video.addView(view, params);
        //设置滚动条滚动到最右边.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_video.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(shipinFileList.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                ConstructionDetailInfo.TaskEntity.FilesEntity file = shipinFileList.get(index);
                String url = file.mime;
                if (url.startsWith("http")) {//网络视频
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setDataAndType(content_url, "video/*");
                    Util.openSanfangIntent(context, intent);
                } else {//本地视频
                    Intent intent = new Intent(ConstructionDetailActivity.this, PlayLocalVideoActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        if (taskType != null) {
            int type = Integer.parseInt(taskType);
            // Long-press delete is offered only in the editable states 11, 12 and 14.
            if (type == 11 || type == 12 || type == 14) {
                // The first dialog listener is tied to the first label, 是, and performs the
                // delete; the second, 否, does nothing.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                                //弹出对话框
                                Util.showDialog(context, "是否删除？", "是", "否", new
                                                        DialogButtonOnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                //删除文件,并且将文件集合也删除
                                                                int index = (int) view.getTag();
                                                                ConstructionDetailInfo.TaskEntity.FilesEntity file =
                                                                        shipinFileList.get(index);
                                                                // Removing a server video records its id in
                                                                // delFiles, so the next submission asks the server
                                                                // to delete it.
                                                                if (file.mime.startsWith("http")) {
                                                                    ll_video.removeViewAt(index);
                                                                    delFiles.add(shipinFileList.get(index).app_const_mime_id);
                                                                    shipinFileList.remove(index);
                                                                    // The draft row is rewritten only when it was
                                                                    // restored earlier; otherwise the change stays in
                                                                    // memory until a stash or submit.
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
                                                                //重新设置剩余控件的下标
                                                                for (int i = 0; i < ll_video.getChildCount(); i++) {
                                                                    ll_video.getChildAt(i).setTag(i);
                                                                }
                                                            }
                                                        },
                                                        new DialogButtonOnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        }
                                );
                                return false;// 换成false,这样才可以点击
                    }
                });
            }
        }
    }

    /**
     * 添加图片控件
     *
     * @param picPath
     */
    private void addPictureImageView(String picPath) {
        // Same contract as addShipinImageView: the entry must already be in pictureFileList,
        // because the tag is pictureFileList.size() - 1.
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        //在这里对于mark给赋值
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context,
                                                                                     60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (!StringUtil.isNullOrEmpty(picPath)) {
            if (picPath.startsWith("http")) {//是网络地址，就显示mark
                iv_mark.setVisibility(View.VISIBLE);
                // Server images load asynchronously; a placeholder is set when loading starts and
                // the bitmap is put into the captured ImageView when it completes.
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
            } else {//不是网络地址，就不显示mark
                iv_mark.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file://" + picPath, iv);
            }
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        ll_pic.addView(view, params);
        //设置滚动条滚动到最右边.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
        // Tag equals this entry's index in pictureFileList; the tap and long-press handlers both
        // read it.
        view.setTag(pictureFileList.size() - 1);
        if (taskType != null) {
            int type = Integer.parseInt(taskType);
            if (type == 11 || type == 12 || type == 14) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {
                        //弹出对话框
                        Util.showDialog(context, "是否删除", "是", "否", new DialogButtonOnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //删除文件,并且将文件集合也删除
                                                int index = (int) view.getTag();

                                                ConstructionDetailInfo.TaskEntity.FilesEntity file = pictureFileList.get(index);
                                                // A removed server picture goes into delFiles; in
                                                // this branch, unlike the local one below, the draft
                                                // row is not rewritten.
                                                if (file.mime.startsWith("http")) {
                                                    ll_pic.removeViewAt(index);
                                                    delFiles.add(pictureFileList.get(index).app_const_mime_id);
                                                    pictureFileList.remove(index);
                                                } else {
                                                    ll_pic.removeViewAt(index);
                                                    pictureFileList.remove(index);
                                                    if (isDatabaseAllreadyExsit) {
                                                        saveDataToDatabase();
                                                    }
                                                }
                                                //重新设置剩余控件的下标
                                                for (int i = 0; i < ll_pic.getChildCount(); i++) {
                                                    ll_pic.getChildAt(i).setTag(i);
                                                }
                                            }
                                        },
                                        new DialogButtonOnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }
                        );
                        return false;// 换成false,这样才可以点击
                    }
                });
            }
        }

        // Opens the full-screen viewer with all current picture paths, starting at this
        // thumbnail's index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<String>();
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
     * Reply links, hidden until parseData finds a reply file of the matching type.
     */
    private TextView tv_reply_image;
    private TextView tv_reply_video;
    private TextView tv_reply_voice;
    private TextView tv_reply_document;
    private TextView tv_reply_pdf;
    private TextView tv_reply_exc;

    /**
     * 获取意图对象
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        appConstTaskId = intent.getStringExtra("app_const_task_id");
        taskType = intent.getStringExtra("taskType");
        // Missing extra yields 0, which counts as not self-executed.
        iszizhixing = intent.getIntExtra("iszizhixing", 0);// 不是自执行为0
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * 绑定控件
     */
    private void bindView() {
        tv_distribution_person = (TextView) findViewById(R.id.tv_distribution_person);
        tv_main_responsibility_person = (TextView) findViewById(R.id.tv_main_responsibility_person);
        tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
        edt_task_result = (EditText) findViewById(R.id.edt_task_result);
        edt_note = (EditText) findViewById(R.id.edt_note);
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
        // Created here so bindListener can attach dismiss listeners before either popup is first
        // shown.
        pw_reject = new PopupWindow(context);
        pw_submit = new PopupWindow(context);
        tv_reply_image = (TextView) findViewById(R.id.tv_reply_image);
        tv_reply_video = (TextView) findViewById(R.id.tv_reply_video);
        tv_reply_voice = (TextView) findViewById(R.id.tv_reply_voice);
        tv_reply_document = (TextView) findViewById(R.id.tv_reply_document);
        tv_reply_pdf = (TextView) findViewById(R.id.tv_reply_pdf);
        tv_reply_exc = (TextView) findViewById(R.id.tv_reply_exc);
        tv_reject_reason_desc = (TextView) findViewById(R.id.tv_reject_reason_desc);
        edt_reject_reason_main = (EditText) findViewById(R.id.edt_reject_reason_main);
        tv_beizhu_desc = (TextView) findViewById(R.id.tv_beizhu_desc);
    }

    /**
     * Set to true after a successful stash.
     */
    private boolean isZancun = false;

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Stashes only when an attachment count differs from the baseline or the text differs from
        // the server result; for example, 2 baseline pictures plus 1 added gives 3 ≠ 2 and saves.
        // TextUtils.equals also copes with a null result.
        if (pictureFileList.size() != initNetPictureSize || shipinFileList.size() != initNetShipinSize || !TextUtils
                .equals(edt_task_result.getText().toString(), taskEntity.result)) {
            saveDataToDatabase();
            ToastUtils.shortgmsg(context, "暂存成功");
            isZancun = true;
        } else {
            ToastUtils.shortgmsg(context, "当前没有暂存的内容");
        }
    }


    /**
     * True only after addsaveDB restored a draft; deletions then rewrite the draft immediately.
     */
    private boolean isDatabaseAllreadyExsit = false;
    private List<ConstructionDetailInfo.TaskEntity.FilesEntity> pictureInitFileList = new ArrayList<ConstructionDetailInfo
            .TaskEntity.FilesEntity>();

    private List<ConstructionDetailInfo.TaskEntity.FilesEntity> shipinInitFileList = new ArrayList<ConstructionDetailInfo
            .TaskEntity.FilesEntity>();

    /**
     * 保存数据到数据库
     */
    private void saveDataToDatabase() {
        // Builds a draft row keyed by the task id, appending each local path followed by a comma;
        // server copies are left out because they need no local storage.
        UploadConstructionTaskData uploadTaskData = new UploadConstructionTaskData();
        uploadTaskData.setUserTaskId(appConstTaskId);
        for (ConstructionDetailInfo.TaskEntity.FilesEntity file : pictureFileList) {
            String path = file.mime;
            if (!path.startsWith("http")) {
                uploadTaskData.picturePath = uploadTaskData.picturePath + path + ",";
            }
        }
        for (ConstructionDetailInfo.TaskEntity.FilesEntity file : shipinFileList) {
            String path = file.mime;
            if (!path.startsWith("http")) {
                uploadTaskData.shipinPath = uploadTaskData.shipinPath + path + ",";

            }
        }
        UtilLog.e("tag", "shipinFileList--" + JsonUtils.toJSonStr(shipinFileList));
        // Empty text leaves taskResult at the bean's default instead of storing an empty string.
        if (!edt_task_result.getText().toString().isEmpty())
            uploadTaskData.taskResult = edt_task_result.getText().toString();
        UploadConstructionTaskData result = null;
        try {
            // Upsert: updates the existing row for this task, otherwise inserts a new one.
            result = dbUtils.findFirst(Selector.from(UploadConstructionTaskData.class).where("userTaskId", "=",
                                                                                             appConstTaskId));
            if (result != null) {
                dbUtils.update(uploadTaskData, WhereBuilder.b("userTaskId", "=", appConstTaskId));
            } else {
                dbUtils.save(uploadTaskData);
            }
        } catch (DbException e) {
            e.printStackTrace();
            UtilLog.e("tag", "---数据库操作失败" + e.toString());
        }
    }

    private void ShowImagePicker() {
        // Results come back through onActivityResult under TO_PICK_PHOTO.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    private void ShowVideoPicker() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        // Selections arrive in this callback rather than in onActivityResult; each path is added
        // to shipinFileList before its thumbnail so the tags line up.
        PictureConfig.getInstance().init(options).openPhoto(ConstructionDetailActivity.this, new PictureConfig
                .OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                selectMedia = resultList;

                Log.e("tag", "" + selectMedia.size());
                for (int i = 0; i < selectMedia.size(); i++) {
                    if (selectMedia != null) {
                        ConstructionDetailInfo.TaskEntity.FilesEntity file = new ConstructionDetailInfo.TaskEntity
                                .FilesEntity();
                        file.mime = resultList.get(i).getPath();
                        shipinFileList.add(file);
                        addShipinImageView(resultList.get(i).getPath());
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
     * 添加录制的视频
     *
     * @param file
     */
    private void addShipin(final LocalMedia file) {
        // Keeps shipinList aligned with the children of ll_video, so one tag indexes both lists
        // and shipinFileList.
        shipinList.add(file);
        final View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                         LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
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
                // Labels are 否 then 是; the first listener is null, so only 是 runs the delete
                // below.
                Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) view.getTag();
                        LocalMedia media = shipinList.get(index);
                        ll_video.removeViewAt(index);
                        shipinList.remove(index);
                        // Removes the same index from the view strip, shipinList and
                        // shipinFileList, then re-numbers the tags.
                        shipinFileList.remove(index);
                        for (int i = 0; i < ll_video.getChildCount(); i++) {
                            ll_video.getChildAt(i).setTag(i);
                        }
                    }
                });
                // Returns true, so the long press is consumed and does not also trigger the tap
                // handler.
                return true;
            }
        });

        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_video.fullScroll(View.FOCUS_RIGHT);
            }
        });


        // Set after the view is added, as the index of the media just appended to shipinList.
        view.setTag(shipinList.size() - 1);

    }


    /**
     * Server ids of attachments removed in this session; performTask sends them as the JSON field
     * delFiles.
     */
    private List<Integer> delFiles = new ArrayList<>();// 需要删除的服务器文件id
    /**
     * 获取名字集合
     *
     * @param type 1图片，2视频，3语音，4文档，5pdf,9表格
     */
    private ArrayList<String> getName(int type, String mode) {
        // Mode "mine" reads the task's own files and any other mode reads replyFiles. Names are
        // returned in server order, so they stay parallel to getUrl's list for the same type and
        // mode.
        if (mode.equals("mine")) {
            ArrayList<String> names = new ArrayList<>();
            for (int j = 0; j < taskEntity.files.size(); j++) {
                if (taskEntity.files.get(j).type == type) {
                    names.add(taskEntity.files.get(j).name);
                }
            }
            return names;
        } else {
            ArrayList<String> names = new ArrayList<>();
            for (int j = 0; j < taskEntity.replyFiles.size(); j++) {
                if (taskEntity.replyFiles.get(j).type == type) {
                    names.add(taskEntity.replyFiles.get(j).name);
                }
            }
            return names;
        }
    }

    /**
     * 获取路径集合
     *
     * @param mode mine 自己的  reply 回复的
     */
    private ArrayList<String> getUrl(int type, String mode) {
        // Collects the mime values of files matching the type code, in the same order and with the
        // same filter as getName, so the two lists can be paired by index.
        if (mode.equals("mine")) {
            ArrayList<String> urls = new ArrayList<>();
            for (int j = 0; j < taskEntity.files.size(); j++) {
                if (taskEntity.files.get(j).type == type) {
                    urls.add(taskEntity.files.get(j).mime);
                }
            }
            return urls;
        } else {
            ArrayList<String> urls = new ArrayList<>();
            for (int j = 0; j < taskEntity.replyFiles.size(); j++) {
                if (taskEntity.replyFiles.get(j).type == type) {
                    urls.add(taskEntity.replyFiles.get(j).mime);
                }
            }
            return urls;
        }
    }
}
