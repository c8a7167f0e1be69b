/*
 * Shows one dangerous-works task fetched from the server and lets the user fill it in, save it,
 * complete it, sign it or share it. The task status and the stored dangerous_manage role decide
 * which actions are allowed. getData loads the task into dangerousTaskDetailBean, then setData
 * sets up the screen and addFile rebuilds the photo, voice, video, attachment and template views
 * from the task's mimes. New media come from pickers, a recording dialog and result activities,
 * and each is added to photoPaths, voicePaths or videoPaths along with a view. Deleting a server
 * file or a template row records its id in file_ids. submit posts the remark, flags, deleted ids,
 * chosen users and all local files in one multipart request, and a successful save, submit, share
 * or sign reloads the task and asks RedPaperUtil whether to show a reward popup.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousShareBean;
import com.mellania.ejianli.bean.DangerousTaskDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseVideoRecordActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.AddViewToLinearLayout;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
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

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity supplies context, the load-state methods loadStart, loadSuccess, loadNoData and
 * loadNonet, and the View.OnClickListener role that lets the buttons register this activity
 * directly.
 */
public class DangerousTaskDetailActivity extends BaseActivity {

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_right;

    private LinearLayout ll_content;
    private ScrollView scroll_view;
    private ImageView iv_repeat;
    private TextView tv_node_name;
    private TextView tv_task_name;
    private EditText edit_content;
    private TextView tv_select_file;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private TextView tv_voice;
    private LinearLayout ll_voice_list;
    private ImageView iv_take_voice;
    private TextView tv_video;
    private LinearLayout ll_video_list;
    private ImageView iv_take_video;
    private TextView tv_html;
    private ImageView iv_take_html;
    private LinearLayout ll_html;
    private TextView tv_attachment;
    private LinearLayout ll_attachment;
    private TextView tv_bottom_left;
    private TextView tv_bottom_right;
    private LinearLayout ll_photo;
    private LinearLayout ll_voice;
    private LinearLayout ll_video;
    private LinearLayout ll_bottom;
    private LinearLayout ll_repeat;
    private MyListView list_view_temp;
    private ImageView iv_share;

    /**
     * Records one voice clip at a time; initvoiceRecord is given a new file name before each start
     * and after each restart.
     */
    private VoiceRecordUtils voiceRecordUtils;
    private String luyinFileName;       //录音文件名
    private Dialog luyinDialog;
    private TextView tv_yuyin_time;     //录音时长
    /**
     * Seconds shown in the recording dialog; timeRunnable increments it once per tick, and each
     * start, restart or dismiss sets it back to 0.
     */
    private int luyinTime = 0;          //秒
    /**
     * Built while the activity is constructed on the main thread, so timeRunnable runs there and
     * may update tv_yuyin_time directly.
     */
    private Handler timeHandler = new Handler();
    private String dangerous_task_id;   //危大工程任务id
    private String project_group_id;
    private String dangerous_manage;
    private String token;
    /**
     * Sent to the server as is_checked in submit; setData seeds it from the task's is_checked when
     * the repeat row is shown.
     */
    private String is_repeat = "0";   //0:未勾选 1:已勾选
    /**
     * Set to "1" only just before the submit that follows picking share users in status "0". It
     * goes back to "0" on every submit outcome and on the empty-remark rejection.
     */
    private String is_share = "0";   //0:不分享 1:分享
    /**
     * Replaced on each successful getData; click handlers and view builders read its status to
     * decide what is editable and what a button does.
     */
    private DangerousTaskDetailBean dangerousTaskDetailBean;
    /**
     * True when the stored dangerous_manage is "0", "1" or "2"; only then does status "0" unlock
     * editing in setData.
     */
    private boolean isGroup = false;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private final static int PICK_PHOTO = 1;     //选择照片
    private final static int TO_SHIPIN = 2;     //开始录视频
    private final static int TO_SELECT_MOBAN = 3;     //选择模板
    private final static int TO_DETAIL = 4;     //详情
    private final static int SHARE_PERSON = 5;     //分享人
    /**
     * Row of tempList opened from the template list; the TO_DETAIL result writes the returned url
     * and id back into that row.
     */
    private int currentSelectMobanPosition;     //当前点击的模板position
    /**
     * Paths of the shown photos in view order. Entries starting with http are server files, and
     * the others are local files uploaded on the next submit.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Same split as photoPaths, here for voice clips and below for videos; submit uploads only the
     * entries that do not start with http.
     */
    private ArrayList<String> voicePaths = new ArrayList<>();
    private ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Ids of server files and templates the user deleted, sent as mime_ids. List.toString gives
     * text such as [12, 15], and an empty list gives [].
     */
    private List<Integer> file_ids = new ArrayList<>();
    private MobanAdapter mobanAdapter;
    /**
     * Template rows shown by list_view_temp; addFile fills it with the same MimeBean objects held
     * in dangerousTaskDetailBean.mimes.
     */
    private List<DangerousTaskDetailBean.MimeBean> tempList = new ArrayList<>();
    /**
     * User ids picked in DangerSharePersonActivity and sent as user_ids by submit or share; each
     * new pick rebuilds it from scratch.
     */
    private List<Integer> personList = new ArrayList<>();   //分享人
    private List<DangerousShareBean.UnitBean.UserBean> userBeanList;        //要分享的人
    /**
     * Built during field initialisation; the listener set in setListener assigns context again
     * before showing the popup.
     */
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
    /**
     * Last list returned by the video picker.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Volley queue created by the first submit and reused by later ones; onDestroy stops it.
     */
    private RequestQueue mQueue;


    /**
     * isGroup must be set before getData, because setData reads it when the response arrives.
     * initData builds the recording dialog that the voice button later shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_task_detail, R.id.rl_top, R.id.ll_content);
        fetchIntent();
        bindViews();
        setListener();
        if ("0".equals(dangerous_manage) || "1".equals(dangerous_manage)||"2".equals(dangerous_manage)){
            isGroup = true;
        }
        initData();
        getData();
    }

    /**
     * Removing timeRunnable ends its one-second self-rescheduling loop, which would otherwise keep
     * writing to the dialog's text view after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        timeHandler.removeCallbacks(timeRunnable);
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_repeat = (ImageView) findViewById(R.id.iv_repeat);
        tv_node_name = (TextView) findViewById(R.id.tv_node_name);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_select_file = (TextView) findViewById(R.id.tv_select_file);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);
        iv_take_voice = (ImageView) findViewById(R.id.iv_take_voice);
        tv_video = (TextView) findViewById(R.id.tv_video);
        ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);
        iv_take_video = (ImageView) findViewById(R.id.iv_take_video);
        tv_html = (TextView) findViewById(R.id.tv_html);
        iv_take_html = (ImageView) findViewById(R.id.iv_take_html);
        ll_html = (LinearLayout) findViewById(R.id.ll_html);
        tv_attachment = (TextView) findViewById(R.id.tv_attachment);
        ll_attachment = (LinearLayout) findViewById(R.id.ll_attachment);
        tv_bottom_left = (TextView) findViewById(R.id.tv_bottom_left);
        tv_bottom_right = (TextView) findViewById(R.id.tv_bottom_right);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_repeat = (LinearLayout) findViewById(R.id.ll_repeat);
        list_view_temp = (MyListView) findViewById(R.id.list_view_temp);
        iv_share = (ImageView) findViewById(R.id.iv_share);
    }

    /**
     * Only the task id comes from the intent. The role, project group and token are read through
     * SpUtils with empty-string defaults, and the token becomes the Authorization header of share
     * and sign requests.
     */
    private void fetchIntent() {
        dangerous_task_id = getIntent().getStringExtra("dangerous_task_id");
        dangerous_manage = SpUtils.getInstance(this).getString("dangerous_manage", "");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        token = SpUtils.getInstance(this).getString("token", "");
    }

    /**
     * Every button uses the activity's onClick switch; the template list and RedPaperUtil get
     * their own listeners here.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_repeat.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_voice.setOnClickListener(this);
        iv_take_video.setOnClickListener(this);
        iv_take_html.setOnClickListener(this);
        tv_bottom_left.setOnClickListener(this);
        tv_bottom_right.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        list_view_temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the template page for the tapped row with its url, ids and title; the
                // page's answer comes back under TO_DETAIL.
                Intent intent = new Intent(context, DangerHtmlDetailActivity.class);
                intent.putExtra("url", tempList.get(position).mime);
                intent.putExtra("dangerous_template_id", tempList.get(position).dangerous_template_id);
                intent.putExtra("dangerous_task_mime_id", tempList.get(position).dangerous_task_mime_id);
                intent.putExtra("title", tempList.get(position).name);
                intent.putExtra("dangerous_task_id", dangerous_task_id);
                // toSign is sent for status "0", or for status "1" when a sign_user exists; look
                // is sent only for status "2"; any other status sends neither flag.
                if ("0".equals(dangerousTaskDetailBean.status) || (dangerousTaskDetailBean.sign_user != null && "1".equals(dangerousTaskDetailBean.status))) {
                    intent.putExtra("toSign", true);
                } else if ("2".equals(dangerousTaskDetailBean.status)) {
                    intent.putExtra("look", true);
                }
                startActivityForResult(intent, TO_DETAIL);
                // Stored right after launching; the result only arrives later in onActivityResult,
                // which uses it to find the row.
                currentSelectMobanPosition = position;
            }
        });
        list_view_temp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only status "0" allows deleting templates. The dialog is shown here for the
                // pressed row and the long press is consumed.
                if ("0".equals(dangerousTaskDetailBean.status)) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Queues the row's id for mime_ids on the next submit;
                            // Integer.parseInt throws if that id is null or not numeric. The row
                            // leaves tempList but stays in dangerousTaskDetailBean.mimes until the
                            // next reload.
                            file_ids.add(Integer.parseInt(tempList.get(position).dangerous_task_mime_id));
                            tempList.remove(position);
                            mobanAdapter.notifyDataSetChanged();
                        }
                    }, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    return true;
                }

                // In statuses other than "0", returning false leaves the long press unconsumed.
                return false;
            }
        });

        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
            @Override
            public void onIsCreateRewordOrder(String result,String unitResult) {
                UtilLog.e("tag","走过创建");
                // result must be numeric text, because parseInt throws otherwise. Only the value 1
                // shows the reward popup, anchored on ll_content, and unitResult is not read.
                if (1 == Integer.parseInt(result)) {
                    UtilLog.e("tag","可以创建");
                    redPaperUtil.context=context;
                    redPaperUtil.showRedPaperPW(context,ll_content);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Reads the project group again through SpUtils with a null default, then passes
                // the remark name, task name and id to ShareUserListActivity, which returns no
                // result here.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent intent3 = new Intent(context,ShareUserListActivity.class);
                intent3.putExtra("car_title", dangerousTaskDetailBean.remark_name);
                intent3.putExtra("car_type", "21");
                intent3.putExtra("car_id", "" +dangerous_task_id);
                intent3.putExtra("car_group_id", car_group_id);
                intent3.putExtra("car_content", dangerousTaskDetailBean.task_name);
                startActivity(intent3);
                break;
            case R.id.iv_take_photo:
                // Opens the photo picker with its camera entry and at most 9 photos per pick; the
                // chosen paths come back under PICK_PHOTO.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                boolean isShowCamera = true;
                int selectedMode = 1;
                int maxNum = 9;
                intent.putExtra("is_show_camera", isShowCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
                break;
            case R.id.iv_take_voice:
                // The dialog built once in initLuyinDialog is reused, and its dismiss listener
                // resets it each time it closes.
                luyinDialog.show();
                break;
            case R.id.iv_take_video:
                // The left button opens the gallery video picker. The right button opens the
                // recorder, whose file path comes back under TO_SHIPIN.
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
            case R.id.tv_right:
                // The same user picker is also reached from the submit dialog; its result is
                // handled under SHARE_PERSON according to the task status.
                Intent intent1 = new Intent(this, DangerSharePersonActivity.class);
                intent1.putExtra("dangerous_task_id", dangerous_task_id);
                startActivityForResult(intent1, SHARE_PERSON);
                break;
            case R.id.iv_repeat:
                // Flips only the local flag and its checkbox image; the server learns the value as
                // is_checked in the next submit.
                if ("1".equals(is_repeat)) {
                    is_repeat = "0";
                    iv_repeat.setSelected(false);
                } else {
                    is_repeat = "1";
                    iv_repeat.setSelected(true);
                }
                break;
            case R.id.iv_take_html:
                // The template list answers under TO_SELECT_MOBAN with the chosen template's id,
                // name, url and mime id.
                Intent intent2 = new Intent(this, DangerHtmlListActivity.class);
                intent2.putExtra("dangerous_task_id", dangerousTaskDetailBean.dangerous_task_id);
                startActivityForResult(intent2, TO_SELECT_MOBAN);
                break;
            case R.id.tv_bottom_left:       //保存
                // Type "1" saves; submit's empty-remark check blocks only type "2", so saving
                // works with a blank remark.
                submit("1");
                break;
            case R.id.tv_bottom_right:      //提交
                // In status "0" with is_sign "1", the user chooses between completing at once
                // (left) and first picking people to sign (right), which ends in submit("2") with
                // is_share "1". Without is_sign, completion is sent directly. Status "1" records
                // the current user's signature, and other statuses do nothing.
                if ("0".equals(dangerousTaskDetailBean.status)) {
                    if ("1".equals(dangerousTaskDetailBean.is_sign)) {
                        Util.showDialog(context, "是否提交任务并分享签字？", "直接归档", "确定", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submit("2");
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, DangerSharePersonActivity.class);
                                intent.putExtra("dangerous_task_id", dangerous_task_id);
                                startActivityForResult(intent, SHARE_PERSON);
                            }
                        });
                    } else {
                        submit("2");
                    }

                } else if ("1".equals(dangerousTaskDetailBean.status)) {
                    singFinish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and the request code picks the branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_SELECT_MOBAN:      //选择模板
                    // The chosen template is appended to both mimes and tempList so it shows at
                    // once, before any save.
                    String dangerous_template_id = data.getStringExtra("dangerous_template_id");
                    String mobanName = data.getStringExtra("name");
                    String mobanUrl = data.getStringExtra("url");
                    String dangerous_task_mime_id = data.getStringExtra("dangerous_task_mime_id");
                    DangerousTaskDetailBean.MimeBean mimeBean = new DangerousTaskDetailBean.MimeBean();
                    mimeBean.dangerous_task_mime_id = dangerous_task_mime_id;
                    mimeBean.dangerous_template_id = dangerous_template_id;
                    mimeBean.name = mobanName;
                    mimeBean.mime = mobanUrl;
                    dangerousTaskDetailBean.mimes.add(mimeBean);
                    tempList.add(mimeBean);
                    mobanAdapter.notifyDataSetChanged();
                    break;
                case PICK_PHOTO:      //返回图片
                    // Each picked path goes through addPicView, which also appends it to
                    // photoPaths.
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        addPicView(mSelectPath.get(i), "");
                    }
                    break;
                case TO_SHIPIN:     //返回视频
                    String shipinFilePath = data.getStringExtra("filePath");
                    // addVideoView does not record the path itself, so the path is added to
                    // videoPaths here first.
                    videoPaths.add(shipinFilePath);
                    addVideoView(shipinFilePath, "");
                    break;
                case TO_DETAIL:
                    // The template page answers with the row's new url and mime id.
                    String mobanUrl1 = data.getStringExtra("url");
                    String dangerous_task_mime_id1 = data.getStringExtra("dangerous_task_mime_id");
                    // the position comes from the template list, whose items are shared with mimes
                    tempList.get(currentSelectMobanPosition).mime = mobanUrl1;
                    tempList.get(currentSelectMobanPosition).dangerous_task_mime_id = dangerous_task_mime_id1;
                    mobanAdapter.notifyDataSetChanged();
                    break;
                case SHARE_PERSON:      //分享
                    // Rebuilds personList from the picked users; Integer.parseInt throws on a
                    // non-numeric user_id. In status "0" the pick becomes a sharing submit, and in
                    // status "1" it becomes a direct share request.
                    userBeanList = (List<DangerousShareBean.UnitBean.UserBean>) data.getSerializableExtra("userBeanList");
                    personList.clear();
                    for (int i = 0; i < userBeanList.size(); i++) {
                        DangerousShareBean.UnitBean.UserBean userBean = userBeanList.get(i);
                        personList.add(Integer.parseInt(userBean.user_id));
                    }
                    if ("0".equals(dangerousTaskDetailBean.status)) {
                        is_share = "1";
                        submit("2");
                    } else if ("1".equals(dangerousTaskDetailBean.status)) {
                        share();
                    }
                    break;
            }
        }
    }

    /**
     * Posts the picked ids to the share endpoint, with user_ids as List.toString text such as [3,
     * 7]. personList is cleared on network failure and on both reply branches, and a 200 reply
     * reloads the task and checks the reward order with code "22".
     */
    private void share() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("dangerous_task_id", dangerous_task_id);
        params.addBodyParameter("user_ids", personList.toString());
        final Dialog dialog = Util.createProgressDialog(context, "正在分享");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousTaskShare, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                dialog.dismiss();
                personList.clear();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The reply is JSON with errcode and msg read as strings. getString throws
                    // when either is missing, and the catch then only prints the trace after the
                    // progress dialog is already gone.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "分享成功!");
                        personList.clear();
                        getData();
                        //生成红包
                        redPaperUtil.isCreateRewordOrder(context,project_group_id,"22",dangerous_task_id);
                    } else {
                        personList.clear();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks the current user's signature complete using sign_user's id, so sign_user must be
     * non-null. setData shows this button in status "1" only when sign_user exists with status
     * "0". On 200 it reloads and checks the reward order with code "23".
     */
    private void singFinish() {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("dangerous_task_id", dangerous_task_id);
        params.addBodyParameter("dangerous_task_sign_id", dangerousTaskDetailBean.sign_user.dangerous_task_sign_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousTaskSignComplete, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "签字成功!");
                        //生成红包
                        getData();
                        redPaperUtil.isCreateRewordOrder(context,project_group_id,"23",dangerous_task_id);
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * type is "1" to save or "2" to complete. Type "2" needs a non-blank trimmed remark, and
     * without one the pending share flag and users are cleared and nothing is sent. Type "1" with
     * a blank remark just omits the remark field.
     */
    private void submit(final String type) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("dangerous_task_id", dangerous_task_id);
        mParams.put("project_group_id", project_group_id);
        if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            mParams.put("remark", edit_content.getText().toString().trim());
        } else {
            if ("2".equals(type)) {
                is_share = "0";
                personList.clear();
                ToastUtils.shortgmsg(context, "请输入任务描述！");
                return;
            }
        }
        // mime_ids is always sent, as [] when nothing was deleted; user_ids is sent only when
        // users were picked.
        mParams.put("mime_ids", file_ids.toString());
        mParams.put("type", type);
        mParams.put("is_checked", is_repeat);
        mParams.put("is_share", is_share);
        if (personList != null && personList.size() > 0) {
            mParams.put("user_ids", personList.toString());
        }


        // Only entries not starting with http are uploaded, since server URLs are already stored.
        // For example, a photo list holding one server URL and /sdcard/b.jpg adds only b.jpg.
        List<File> allFiles = new ArrayList<>();
        if (photoPaths != null && photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                if (!photoPaths.get(i).startsWith("http")) {
                    File file = new File(photoPaths.get(i));
                    allFiles.add(file);
                }
            }
        }
        if (voicePaths != null && voicePaths.size() > 0) {
            for (int i = 0; i < voicePaths.size(); i++) {
                if (!voicePaths.get(i).startsWith("http")) {
                    File file = new File(voicePaths.get(i));
                    allFiles.add(file);
                }
            }
        }
        if (videoPaths != null && videoPaths.size() > 0) {
            for (int i = 0; i < videoPaths.size(); i++) {
                if (!videoPaths.get(i).startsWith("http")) {
                    File file = new File(videoPaths.get(i));
                    allFiles.add(file);
                }
            }
        }
        UtilLog.e("tag", "" + allFiles.size() + "allFiles.size()");

        // The progress dialog is dismissed by whichever Volley listener runs, success or error.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // One request queue is shared by every submit and stopped in onDestroy.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // The request carries mParams plus the upload files under the part name addFiles, and
        // getHeaders adds the token as the Authorization header.
        MultipartRequest mRequest = new MultipartRequest(ConstantUtils.dangerousTaskSave, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                is_share = "0";
                UtilLog.e("TAG", error + "");
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object data) {
                Log.e("tag", "返回的结果" + data);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(data.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        if ("1".equals(type)) {
                            ToastUtils.imgmsg(context, "保存成功", true);
                        } else {
                            ToastUtils.imgmsg(context, "提交成功", true);
                        }

                        // On success the pending deletions, users, share flag and local paths are
                        // dropped, because the server now holds them; getData then rebuilds the
                        // views and lists from the fresh task.
                        file_ids.clear();
                        personList.clear();
                        is_share = "0";
                        photoPaths.clear();
                        voicePaths.clear();
                        videoPaths.clear();
                        getData();
                        // Only completion, type "2", checks the reward order, with code "21".
                        if("2".equals(type)) {
                            //生成红包
                            redPaperUtil.isCreateRewordOrder(context, project_group_id, "21", dangerous_task_id);
                        }

                    } else {
                        // Error replies and unparsable bodies both reset is_share but keep the
                        // pending files and deletions in place for another attempt.
                        is_share = "0";
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    is_share = "0";
                    ToastUtils.imgmsg(context, "提交失败", false);
                }
            }
        }, "addFiles", allFiles, mParams) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(mRequest);
    }

    /**
     * Fetches the task by id and project group. On errcode 200, msg holds the task JSON, which
     * JsonUtils.ToGson turns into dangerousTaskDetailBean; a null result shows the no-data state.
     * Any other errcode shows the no-network state, and a JSONException is only printed.
     */
    private void getData() {
        loadStart();
        // Reads the token through SpUtils again with a null default, shadowing the field.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getDangerousTask;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("dangerous_task_id", dangerous_task_id);
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", arg0.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                dangerousTaskDetailBean = JsonUtils.ToGson(msg, DangerousTaskDetailBean.class);
                                if (dangerousTaskDetailBean != null) {
                                    setData();
                                } else {
                                    loadNoData();
                                }
                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tag", arg1.toString());
                        ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                        loadNonet();
                    }
                });
    }

    private void setData() {
        // Builds parent/child text, preferring the remark names. For example, an empty parent
        // remark, parent node A and remark B give A/B.
        String nodeName = "";
        if (!TextUtils.isEmpty(dangerousTaskDetailBean.parent_remark_name)) {
            nodeName = nodeName + dangerousTaskDetailBean.parent_remark_name;
        } else {
            nodeName = nodeName + dangerousTaskDetailBean.parent_node_name;
        }
        if (!TextUtils.isEmpty(dangerousTaskDetailBean.remark_name)) {
            nodeName = nodeName + "/" + dangerousTaskDetailBean.remark_name;
        } else {
            nodeName = nodeName + "/" + dangerousTaskDetailBean.node_name;
        }
        tv_node_name.setText("危大工程：" + nodeName);
        tv_task_name.setText("任务名：" + dangerousTaskDetailBean.task_name);
        // A blank server remark leaves whatever the edit box already holds.
        if (!TextUtils.isEmpty(dangerousTaskDetailBean.remark)) {
            edit_content.setText(dangerousTaskDetailBean.remark);
        }
        // initStatus locks the form first; each status branch below reveals only what that status
        // allows.
        initStatus();
        tv_right.setVisibility(View.GONE);
        iv_share.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        // The adapter must exist before addFile, which calls notifyDataSetChanged on it. It wraps
        // tempList, so later changes to that list appear after a notify.
        mobanAdapter = new MobanAdapter(context, tempList);
        list_view_temp.setAdapter(mobanAdapter);
        // Status "0" is editable only for the roles in isGroup. Other roles get the locked form,
        // and addFile is not called for them.
        if ("0".equals(dangerousTaskDetailBean.status)) {
            if (isGroup) {
                // The repeat row shows only when the task allows repeating, and its checkbox
                // starts from is_checked.
                if ("1".equals(dangerousTaskDetailBean.is_repeat)) {
                    if ("1".equals(dangerousTaskDetailBean.is_checked)) {
                        is_repeat = dangerousTaskDetailBean.is_checked;
                        iv_repeat.setSelected(true);
                    } else {
                        is_repeat = "0";
                        iv_repeat.setSelected(false);
                    }
                    ll_repeat.setVisibility(View.VISIBLE);
                } else {
                    ll_repeat.setVisibility(View.GONE);
                }
                edit_content.setFocusableInTouchMode(true);
                edit_content.setFocusable(true);
                ll_bottom.setVisibility(View.VISIBLE);
                tv_bottom_left.setVisibility(View.VISIBLE);
                tv_bottom_left.setText("保存");
                tv_bottom_right.setVisibility(View.VISIBLE);
                tv_bottom_right.setText("完成");
                iv_take_photo.setVisibility(View.VISIBLE);
                iv_take_voice.setVisibility(View.VISIBLE);
                iv_take_video.setVisibility(View.VISIBLE);
                iv_take_html.setVisibility(View.VISIBLE);
                ll_photo.setVisibility(View.VISIBLE);
                tv_photo.setVisibility(View.VISIBLE);
                ll_voice.setVisibility(View.VISIBLE);
                tv_voice.setVisibility(View.VISIBLE);
                ll_video.setVisibility(View.VISIBLE);
                tv_video.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                // The template section shows whenever is_sign is "1", even before any template
                // exists.
                if ("1".equals(dangerousTaskDetailBean.is_sign)) {
                    ll_html.setVisibility(View.VISIBLE);
                } else {
                    ll_html.setVisibility(View.GONE);
                }
                addFile();
            } else {
                ll_repeat.setVisibility(View.GONE);
            }

        } else if ("1".equals(dangerousTaskDetailBean.status)) {
            initStatus();
            // In status "1", the bottom button becomes sign-complete and the share entry tv_right
            // shows only while sign_user exists with status "0"; otherwise the bottom bar stays
            // hidden.
            if (dangerousTaskDetailBean.sign_user != null && "0".equals(dangerousTaskDetailBean.sign_user.status)) {
                tv_right.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.VISIBLE);
                tv_bottom_left.setVisibility(View.GONE);
                tv_bottom_right.setText("签字完成");
            } else {
                ll_bottom.setVisibility(View.GONE);
            }
            addFile();

        } else if ("2".equals(dangerousTaskDetailBean.status)) {
            // Status "2" is read-only, and only the share icon is added to the screen.
            initStatus();
            tv_right.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            addFile();
            iv_share.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Makes the remark read-only and hides the add buttons, media sections, attachment section,
     * template section and repeat row; callers reveal parts afterwards.
     */
    private void initStatus() {
        edit_content.setFocusableInTouchMode(false);
        edit_content.setFocusable(false);
        iv_take_photo.setVisibility(View.GONE);
        iv_take_voice.setVisibility(View.GONE);
        iv_take_video.setVisibility(View.GONE);
        iv_take_html.setVisibility(View.GONE);

        ll_photo.setVisibility(View.GONE);
        tv_photo.setVisibility(View.GONE);
        ll_voice.setVisibility(View.GONE);
        tv_voice.setVisibility(View.GONE);
        ll_video.setVisibility(View.GONE);
        tv_video.setVisibility(View.GONE);
        ll_html.setVisibility(View.GONE);
        tv_attachment.setVisibility(View.GONE);
        ll_attachment.setVisibility(View.GONE);
        ll_repeat.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the file views from mimes. It clears the views, tempList, photoPaths, voicePaths
     * and videoPaths before adding the server files back.
     */
    private void addFile() {
        ll_photo_list.removeAllViews();
        ll_voice_list.removeAllViews();
        ll_video_list.removeAllViews();
        ll_attachment.removeAllViews();
        tempList.clear();
        photoPaths.clear();
        voicePaths.clear();
        videoPaths.clear();

        // A mime becomes a template row when the task has is_sign "1" and the mime's type is "1".
        // Other mimes go by mime_type: "1" photo, "3" voice, "2" video, and anything else an
        // attachment. Each section is shown only when it receives an item.
        if (dangerousTaskDetailBean.mimes != null && dangerousTaskDetailBean.mimes.size() > 0) {
            for (int i = 0; i < dangerousTaskDetailBean.mimes.size(); i++) {
                if ("1".equals(dangerousTaskDetailBean.is_sign) && "1".equals(dangerousTaskDetailBean.mimes.get(i).type)) {
                    ll_html.setVisibility(View.VISIBLE);
                    tempList.add(dangerousTaskDetailBean.mimes.get(i));
                } else {
                    if ("1".equals(dangerousTaskDetailBean.mimes.get(i).mime_type)) {
                        tv_photo.setVisibility(View.VISIBLE);
                        ll_photo.setVisibility(View.VISIBLE);
                        // addPicView appends the URL to photoPaths itself, while voice and video
                        // paths are added here before their views.
                        addPicView(dangerousTaskDetailBean.mimes.get(i).mime, dangerousTaskDetailBean.mimes.get(i).dangerous_task_mime_id);
                    } else if ("3".equals(dangerousTaskDetailBean.mimes.get(i).mime_type)) {
                        tv_voice.setVisibility(View.VISIBLE);
                        ll_voice.setVisibility(View.VISIBLE);
                        voicePaths.add(dangerousTaskDetailBean.mimes.get(i).mime);
                        addVoiceToList(dangerousTaskDetailBean.mimes.get(i).mime, dangerousTaskDetailBean.mimes.get(i).dangerous_task_mime_id);
                    } else if ("2".equals(dangerousTaskDetailBean.mimes.get(i).mime_type)) {
                        tv_video.setVisibility(View.VISIBLE);
                        ll_video.setVisibility(View.VISIBLE);
                        videoPaths.add(dangerousTaskDetailBean.mimes.get(i).mime);
                        addVideoView(dangerousTaskDetailBean.mimes.get(i).mime, dangerousTaskDetailBean.mimes.get(i).dangerous_task_mime_id);
                    } else {
                        tv_attachment.setVisibility(View.VISIBLE);
                        ll_attachment.setVisibility(View.VISIBLE);
                        addInspectionFujianView(dangerousTaskDetailBean.mimes.get(i));
                    }
                }
            }
        }
        // Refreshes the template list after tempList was rebuilt above.
        mobanAdapter.notifyDataSetChanged();
    }


    /**
     * 普通被调的视频选择
     */
    private void ShowVideoPicker(){
        // Opens the gallery picker with the options below and no camera entry. Each selected path
        // is added to videoPaths and shown through addVideoView, and the single-media callback
        // does nothing.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d")) //设置主体颜色
                .create();
        PictureConfig.getInstance().init(options)
                .openPhoto(DangerousTaskDetailActivity.this, new PictureConfig.OnSelectResultCallback() {
                    @Override
                    public void onSelectSuccess(List<LocalMedia> resultList) {
                        // The previous selection is replaced, not merged.
                        selectMedia = resultList;
                        for (int i = 0; i <selectMedia.size() ; i++) {
                            if (selectMedia !=null){
                                String videoPath = resultList.get(i).getPath();
                                videoPaths.add(videoPath);
                                addVideoView(videoPath, "");
                            }

                        }
                    }

                    @Override
                    public void onSelectSuccess(LocalMedia media) {

                    }



                });
    }

    private void initData() {
        // The recorder must exist before the dialog, since the dialog's handlers call it.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    /**
     * The state label's text drives the dialog: the operate button dispatches on it, so the label
     * strings set here and in the handlers must stay identical to the ones compared below.
     */
    private void initLuyinDialog() {
        luyinDialog = new Dialog(context, R.style.dialog_full);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_luyin, null);
        luyinDialog.setContentView(view);
        tv_yuyin_time = (TextView) view.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) view.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) view.findViewById(R.id.tv_luyin_state);
        final LinearLayout ll_luyin_operate = (LinearLayout) view.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) view.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) view.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) view.findViewById(R.id.tv_luyin_finish);
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");

        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A label of 开始录音 starts a new file, 暂停录音 pauses, and any other label, in practice
                // 继续录音, resumes.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // The file name is the millisecond clock plus .mp3, so a reading of 1234 gives
                    // 1234.mp3.
                    luyinFileName = time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting keeps a single ticking chain; two chains would count
                    // two seconds per second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the timer without resetting luyinTime, so resuming continues
                    // the count.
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
                // Discards the current recording and prepares a fresh file name, returning the
                // dialog to its start state without closing it.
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
                // Closing the dialog also triggers the dismiss listener's reset. The conversion
                // runs in doInBackground, and onPostExecute adds the clip back on the main thread.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Returns whether a usable file was produced. On true the saved absolute
                        // path is added to voicePaths and to the voice list, and on false only a
                        // toast is shown.
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        if (aBoolean) {
                            voicePaths.add(voiceRecordUtils.getSaveAbsolutePath());
                            addVoiceToList(voiceRecordUtils.getSaveAbsolutePath(), "");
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
                // Any close of the dialog ends the recording and resets the counter, timer and
                // buttons, so it reopens in the start state.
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
     * Shows luyinTime, reschedules itself one second later, then increments. The first tick after
     * a start therefore shows 0 seconds and the next shows 1.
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
     * Appends picPath to photoPaths and its view to ll_photo_list together, so the view's tag (the
     * child count before adding) equals its index in both. Long-press delete is offered only in
     * status "0", and a tap opens the full-screen viewer.
     */
    private void addPicView(final String picPath, final String dangerous_task_mime_id) {
        photoPaths.add(picPath);
        final View view = AddViewToLinearLayout.addView(context, 1, picPath);
        view.setTag(ll_photo_list.getChildCount());
        if ("0".equals(dangerousTaskDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only server images need a deletion id; a local image simply drops
                            // out before upload.
                            if (picPath.startsWith("http")) {
                                file_ids.add(Integer.parseInt(dangerous_task_mime_id));
                            }


                            // Removes by the tag index, then renumbers the remaining views so each
                            // tag again equals its position in photoPaths.
                            int index = (int) view.getTag();
                            photoPaths.remove(index);
                            ll_photo_list.removeView(view);
                            for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                                ll_photo_list.getChildAt(i).setTag(i);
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
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<>();
                int startIndex = 0;
                // startIndex ends at the last position equal to picPath; for example, [a, b, a]
                // tapped on a gives 2.
                for (int i = 0; i < photoPaths.size(); i++) {
                    if (picPath.equals(photoPaths.get(i))) {
                        startIndex = i;
                    }
                    list.add(photoPaths.get(i));
                }
                bundle.putSerializable("imgPath", (Serializable) list);
                bundle.putInt("startIndex", startIndex);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ll_photo_list.addView(view);
    }

    /**
     * Adds a square thumbnail sized with Util.dip2px for a voice clip. Unlike addPicView it does
     * not touch voicePaths, which its callers fill.
     */
    private void addVoiceToList(final String mime, final String dangerous_task_mime_id) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // This tag is replaced by the renumbering loop after addView, so its starting value does
        // not matter.
        view.setTag(ll_voice_list.getChildCount() - 1);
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
                Util.openSanfangIntent(context,intent);
            }
        });
        if ("0".equals(dangerousTaskDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops the entry equal to mime from voicePaths, records the id for
                            // server clips, then removes the view by its tag and renumbers the
                            // rest.
                            for (int i = 0; i < voicePaths.size(); i++) {
                                if (voicePaths.get(i).equals(mime)) {
                                    voicePaths.remove(i);
                                }
                            }
                            if (mime.startsWith("http")) {
                                file_ids.add(Integer.parseInt(dangerous_task_mime_id));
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
                    return true;
                }
            });
        }
        ll_voice_list.addView(view, params);
        // Renumbers all children after adding so each tag equals its index, which the delete
        // handler relies on.
        for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
            ll_voice_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Same layout and delete handling as addVoiceToList but for video clips, and it too leaves
     * videoPaths to its callers.
     */
    private void addVideoView(final String mime, final String dangerous_task_mime_id) {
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
                    if (mime.startsWith("http")) {
                        intent.setDataAndType(Uri.parse(mime), "video/*");

                    } else {
                        intent.setDataAndType(Uri.parse("file://" + mime), "video/*");
                    }
                    Util.openSanfangIntent(context,intent);

                } else {
                    ToastUtils.shortgmsg(context, "当前路径为空");
                }
            }
        });
        if ("0".equals(dangerousTaskDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops the entry equal to mime from videoPaths, records the id for
                            // server videos, then removes the view by its tag and renumbers.
                            for (int i = 0; i < videoPaths.size(); i++) {
                                if (videoPaths.get(i).equals(mime)) {
                                    videoPaths.remove(i);
                                }
                            }
                            if (mime.startsWith("http")) {
                                file_ids.add(Integer.parseInt(dangerous_task_mime_id));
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
                    return true;
                }
            });
        }
        ll_video_list.addView(view, params);
        for (int i = 0; i < ll_video_list.getChildCount(); i++) {
            ll_video_list.getChildAt(i).setTag(i);
        }
    }

    /**
     * Adds a named row for a file that is not a photo, voice or video. mime_type picks the icon
     * from "5", "4", "9" or the fallback, and a tap opens the mime URL with ACTION_VIEW.
     */
    private void addInspectionFujianView(final DangerousTaskDetailBean.MimeBean mimeBean) {
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        if ("5".equals(mimeBean.mime_type)) {
            iv.setImageResource(R.drawable.history_pdf);
        } else if ("4".equals(mimeBean.mime_type)) {
            iv.setImageResource(R.drawable.history_doc);
        } else if ("9".equals(mimeBean.mime_type)) {
            iv.setImageResource(R.drawable.history_xls);
        } else {
            iv.setImageResource(R.drawable.history_html);
        }
        tv_name.setText("" + mimeBean.name);
        ll_attachment.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mimeBean.mime);
                intent.setData(content_url);
                Util.openSanfangIntent(context,intent);
            }
        });
        if ("0".equals(dangerousTaskDetailBean.status)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the server id and removes the row; no path list tracks
                            // attachments, so nothing else changes.
                            if (mimeBean.mime.startsWith("http")) {
                                file_ids.add(Integer.parseInt(mimeBean.dangerous_task_mime_id));
                            }
                            int index = (int) view.getTag();
                            ll_attachment.removeViewAt(index);
                            for (int i = 0; i < ll_attachment.getChildCount(); i++) {
                                ll_attachment.getChildAt(i).setTag(i);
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
        }
        // Renumbers the rows after adding so each tag equals its index, which the delete handler
        // uses with removeViewAt.
        for (int i = 0; i < ll_attachment.getChildCount(); i++) {
            ll_attachment.getChildAt(i).setTag(i);
        }
    }


    /**
     * Renders template rows by name with the sign image always visible, reusing row views through
     * a ViewHolder kept in each view's tag.
     */
    private class MobanAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            // BitmapUtils is set to show the html drawable both while loading and on failure.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_moban, null);
                viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
                viewHolder.iv_html_sign = (ImageView) convertView.findViewById(R.id.iv_html_sign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reads tempList directly, which is the same list setData passes to the constructor.
            viewHolder.tv_moban_name.setText(tempList.get(position).name);
            viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_moban_name;
            private ImageView iv_moban;
            private ImageView iv_html_sign;
        }
    }


}
