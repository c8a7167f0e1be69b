/*
 * Builds the screen for creating a new hidden-trouble record and sends it to the server as one
 * multipart upload. The user picks a type, optionally a project, and a responsible user, and types
 * a title, content and position. They can also attach photos, recorded audio and videos, and
 * supply a signature. Each picker starts with startActivityForResult, and onActivityResult copies
 * its answer into the id fields (safety_danger_type_id, project_group_id, duty_user, picPath) that
 * jtSafetyDangerAdd checks in a fixed order. Attachments live in three File lists, and each list
 * is mirrored by a row of thumbnails whose tags are list indexes, so adding and removing must keep
 * both in step. The recording dialog is built once in onCreate and reused; a one-second timer
 * counts the recording time, and onDestroy cancels it.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.GetjtProjecct;
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jintai.JtProjecctActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.utils.VoiceRecordUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增
 */
public class AddHiddenTroubleActivity extends BaseActivity {
    /**
     * Request codes 1 to 6 tell onActivityResult which screen is returning, so each must stay
     * unique.
     */
    private static final int TO_PICK_PHOTO = 1;
    private TextView tv_project_name;
    private EditText et_title;
    private EditText et_content;
    private EditText et_address;
    private TextView tv_user;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    private ImageView iv_add_picture;
    private TextView tv_unit_name;
    private ImageView iv_qianming;
    private TextView tv_subimt;
    private LinearLayout ll_trouble_type;
    private TextView tv_trouble_type;
    private ImageView iv_has_project;
    private LinearLayout ll_project;
    private LinearLayout ll_duty_user;
    /**
     * Entry i is the file behind child i of ll_pic_list, and each thumbnail's tag holds that i;
     * the long-press delete depends on this match.
     */
    private List<File> pictureFileList = new ArrayList<>();//上传的图片,选择的图片
    private List<File> yinpinFileList = new ArrayList<>();
    private List<File> shipinFileList = new ArrayList<>();
    /**
     * Full paths of the chosen photos, kept next to pictureFileList; when a thumbnail is deleted,
     * entries are removed from it by name matching.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();//选择图片的全路径
    private String safety_danger_type_id;//类型id
    private String project_group_id;//项目组id
    /**
     * "1" sends the current unit_id and picks the responsible user from JtUnitActivity; "2" sends
     * project_group_id and picks from HiddenPeopleListActivity.
     */
    private String danger_type = "1";// 隐患类型(1:无项目;2:有项目)
    /**
     * Flipped by the switch icon in onClick, which sets danger_type to match on each flip.
     */
    private boolean has_project = false;// 是否关联项目
    private String duty_user;//责任人
    private Handler handler = new Handler();
    /**
     * Empty means there is no signature yet, and submitting stops with a toast. It is filled by
     * the TO_SIGN result or by a downloaded stored signature.
     */
    private String picPath = "";
    private String curentZhaoxianjiPicPath;
    private ImageView iv_create_qianming;
    private static final int TO_UNIT = 2;//责任单位
    private static final int TO_TYPE = 3;//隐患类型
    private static final int TO_USER = 4;//负责人
    private HorizontalScrollView hsv_yinpin;
    private HorizontalScrollView hsv_shipin;
    private LinearLayout ll_yinpin_list;
    private LinearLayout ll_shipin_list;
    private ImageView iv_add_yinpin;
    private ImageView iv_add_shipin;
    private LinearLayout ll_project_related;
    private static final int TO_MARK_PIC = 5;
    private static final int TO_SIGN = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_hiddentrouble);
        fetchIntent();
        bindViews();
        bindListener();
        initData();

        // The recording dialog's button listeners call voiceRecordUtils, so it has to exist before
        // the user opens the dialog with iv_add_yinpin.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending timer tick, so timeRunnable stops re-posting itself and stops
        // writing to the dialog's text after the activity is destroyed.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, or one with no data, is ignored, and earlier selections stay as they
        // were.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    //选中完图片，点击确定后的回调
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // For a single photo, the user is asked whether to mark it. The first
                        // listener adds the photo as it is; the second opens BasePicMarkActivity,
                        // whose marked copy comes back under TO_MARK_PIC and is added there
                        // instead.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upLoadFilePathList.add(path);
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
                            // With several photos there is no marking offer; each path is added to
                            // the upload list and gets its own thumbnail.
                            for (String path : selectPicPathList) {
                                upLoadFilePathList.add(path);
                                addPictureImageView(path);
                            }
                        }
                    }
                    break;
                case TO_UNIT:
                    List<GetjtProjecct.ProjectInfo> projects = new ArrayList<>();
                    projects = (List<GetjtProjecct.ProjectInfo>) data.getSerializableExtra("projects");
                    // The project picker was opened single-select, so only the first entry is
                    // read; its project_group_id becomes the project for the submit and for the
                    // responsible-user picker.
                    project_group_id = projects.get(0).project_group_id;
                    tv_project_name.setText(projects.get(0).name);
                    break;
                case TO_TYPE:
                    List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<>();
                    types = (List<GetjtSafetyDangerTypes.TypeInfo>) data.getSerializableExtra("types");
                    // The type is set only when the list is present and non-empty; otherwise the
                    // earlier type, or none, stays.
                    if (types != null && types.size() > 0) {
                        tv_trouble_type.setText(types.get(0).type_name);
                        safety_danger_type_id = types.get(0).safety_danger_type_id;
                    }


                    break;
                case TO_USER:
                    List<ReturnUser> reusers = new ArrayList<>();
                    reusers = (List<ReturnUser>) data.getSerializableExtra("users");
                    // The name is shown, and the user_id is stored as duty_user, which is sent
                    // when submitting.
                    tv_user.setText(reusers.get(0).user_name);
                    duty_user = reusers.get(0).user_id;
                    break;
                case TO_MARK_PIC:
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    // Only the marked copy's path is added here; the unmarked original from
                    // TO_PICK_PHOTO was never added.
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;
                case TO_SIGN:
                    // This path replaces any signature that was downloaded; the submit sends the
                    // file and its name as the "sign" field.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_qianming);
                    break;
                default:
                    break;

            }


        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_picture:
                // The picker's chosen paths come back in onActivityResult under the
                // "picker_result" extra.
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;
            case R.id.ll_trouble_type://类型
                Intent type = new Intent(context, JtSafetyDangerTypesActivity.class);
                // Opens the type list in single-select mode; the choice returns as the "types"
                // extra under TO_TYPE.
                type.putExtra("type", "1");
                type.putExtra("isSingle", true);
                startActivityForResult(type, TO_TYPE);

                break;
            case R.id.iv_has_project:
                //项目
                has_project = has_project ? false : true;
                if (has_project) {
                    ll_project.setVisibility(View.VISIBLE);
                    iv_has_project.setImageDrawable(getResources().getDrawable(R.drawable.switch_2));
                    danger_type = "2";
                } else {
                    ll_project.setVisibility(View.GONE);
                    iv_has_project.setImageDrawable(getResources().getDrawable(R.drawable.switch_1));
                    danger_type = "1";
                }
                //责任人初始化
                tv_user.setText("");
                duty_user = null;

                break;

            case R.id.ll_project:

                Intent intent = new Intent(context, JtProjecctActivity.class);
                intent.putExtra("isSingle", true);
                startActivityForResult(intent, TO_UNIT);

                break;
            case R.id.ll_duty_user:
                // Without a project, the user is chosen from JtUnitActivity. With a project,
                // HiddenPeopleListActivity gets internal_control 1 for the unit kinds checked
                // first, 0 for the third kind, and no extra for any other. That screen opens only
                // once a project is chosen; otherwise the user sees a "select a project first"
                // toast.
                if ("1".equals(danger_type)) {
                    //1:无项目时
                    Intent dutyuser = new Intent(context, JtUnitActivity.class);
                    startActivityForResult(dutyuser, TO_USER);
                } else {
                    Intent dutyuser = new Intent(context, HiddenPeopleListActivity.class);
                    dutyuser.putExtra("is_single", true);
                    if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
                        dutyuser.putExtra("internal_control", 1);
                    } else if (Util.isCurrentUnitIsJiafang(context)) {
                        dutyuser.putExtra("internal_control", 0);
                    }
                    if (project_group_id != null) {
                        dutyuser.putExtra("project_group_id", project_group_id);
                        startActivityForResult(dutyuser, TO_USER);
                    } else {
                        ToastUtils.shortgmsg(context, "请先选择项目");
                    }

                }
                break;

            case R.id.iv_add_yinpin:
                // Reuses the dialog built in initLuyinDialog rather than making a new one.
                luyinDialog.show();
                break;
            case R.id.iv_add_shipin:
                ShowVideoPicker();
                break;
            case R.id.iv_create_qianming:
                // Loads the stored signature from the server first, and falls back to the drawing
                // screen when there is none.
                getSignature();

                break;
            case R.id.tv_subimt:
                jtSafetyDangerAdd();
                break;
            default:
                break;


        }
    }

    private void jtSafetyDangerAdd() {

        // The fields are checked in order: type, then title, content, position, responsible user
        // and signature. The first one missing shows its toast and nothing is sent.
        HashMap<String, String> map = new HashMap<>();
        // Read once and kept final so the anonymous request's getHeaders can use it.
        final String token = SpUtils.getInstance(context).get("token", null);
        if (safety_danger_type_id != null) {
            map.put("safety_danger_type_id", safety_danger_type_id);
            if (danger_type != null) {
                map.put("danger_type", danger_type);
                if ("1".equals(danger_type)) {
                    // In the no-project case, the unit comes from saved preferences rather than
                    // from any choice on this screen.
                    String unit_id = SpUtils.getInstance(context).getString("unit_id", null);
                    map.put("unit_id", unit_id);
                } else {
                    //必须有项目
                    if (project_group_id != null) {
                        map.put("project_group_id", project_group_id);
                    } else {
                        ToastUtils.shortgmsg(context, "必须选择项目");
                    }
                }

                if (!TextUtils.isEmpty(et_title.getText().toString())) {
                    map.put("title", et_title.getText().toString());
                    if (!TextUtils.isEmpty(et_content.getText().toString())) {
                        map.put("content", et_content.getText().toString());
                        if (!TextUtils.isEmpty(et_address.getText().toString())) {
                            map.put("position", et_address.getText().toString());
                            if (duty_user != null) {
                                map.put("duty_user", duty_user);
                                // Upload order is the signature first, then photos, audio and
                                // videos, all under the one "files" part. The "sign" field carries
                                // the signature file's name, which matches one of those files.
                                ArrayList<File> list = new ArrayList<File>();
                                if (!TextUtils.isEmpty(picPath)) {
                                    map.put("sign", new File(picPath).getName());
                                    list.add(new File(picPath));

                                    if (pictureFileList != null && pictureFileList.size() > 0) {
                                        list.addAll(pictureFileList);
                                    }
                                    if (yinpinFileList != null && yinpinFileList.size() > 0) {
                                        list.addAll(yinpinFileList);
                                    }
                                    if (shipinFileList != null && shipinFileList.size() > 0) {
                                        list.addAll(shipinFileList);
                                    }
                                    // The progress dialog is dismissed in both the error and the
                                    // success listener.
                                    final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
                                    dialog.show();

                                    // Each submit creates its own queue, and both listeners stop
                                    // it once the single request finishes.
                                    final RequestQueue mQueue = Volley.newRequestQueue(context);
                                    MultipartRequest request = new MultipartRequest(ConstantUtils.jtSafetyDangerAdd, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            mQueue.stop();
                                            dialog.dismiss();
                                            ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
                                        }
                                    }, new Response.Listener() {
                                        @Override
                                        public void onResponse(Object response) {
                                            mQueue.stop();
                                            UtilLog.e("tag", "返回的结果" + response);
                                            dialog.dismiss();
                                            try {
                                                JSONObject json = new JSONObject(response.toString());
                                                String str = json.getString("errcode");
                                                String msg = json.getString("msg");
                                                // errcode "200" counts as success: the server's msg
                                                // is shown, RESULT_OK goes back to the caller with
                                                // the starting intent, and the screen closes. Any
                                                // other code shows msg and keeps the form so the
                                                // user can try again.
                                                if (str.equals("200")) {
                                                    ToastUtils.imgmsg(context, msg, true);
                                                    Intent intent = getIntent();
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                } else {
                                                    ToastUtils.imgmsg(context, msg, false);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, "files", list, map) {
                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<String, String>();
                                            headers.put("Authorization", token);
                                            return headers;
                                        }
                                    };
                                    //设置请求超时
                                    request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                                    mQueue.add(request);
                                } else {
                                    ToastUtils.shortgmsg(context, "签名不能为空");
                                }


                            } else {
                                ToastUtils.shortgmsg(context, "主责任人不能为空");
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "位置不能为空");
                        }


                    } else {
                        ToastUtils.shortgmsg(context, "内容不能为空");
                    }
                } else {
                    ToastUtils.shortgmsg(context, "标题不能为空");
                }
            } else {
                ToastUtils.shortgmsg(context, "必须选择类型");
            }
        } else {
            ToastUtils.shortgmsg(context, "必须选择类型");
        }


    }


    private void bindListener() {
        // Every listener is this activity; onClick picks the action from the view id.
        iv_add_picture.setOnClickListener(this);
        tv_subimt.setOnClickListener(this);
        ll_trouble_type.setOnClickListener(this);
        ll_project.setOnClickListener(this);
        iv_has_project.setOnClickListener(this);
        ll_duty_user.setOnClickListener(this);
        iv_create_qianming.setOnClickListener(this);
        iv_add_picture.setOnClickListener(this);
        iv_add_yinpin.setOnClickListener(this);
        iv_add_shipin.setOnClickListener(this);
    }


    private void initData() {
        setBaseTitle("新建检查");
        String unit_name = SpUtils.getInstance(context).get("unit_name", null);
        // Concatenating with "" turns a null unit_name into the text "null".
        tv_unit_name.setText("" + unit_name);
        // For the two unit kinds checked here, a record always has a project: the switch row is
        // hidden, the project row is shown and danger_type is fixed at "2".
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            //则隐藏 有无项目选择
            ll_project_related.setVisibility(View.GONE);
            ll_project.setVisibility(View.VISIBLE);
            danger_type = "2";
        }
    }

    private void fetchIntent() {

    }

    private void bindViews() {
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_user = (TextView) findViewById(R.id.tv_user);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_qianming = (ImageView) findViewById(R.id.iv_qianming);
        tv_subimt = (TextView) findViewById(R.id.tv_subimt);
        ll_trouble_type = (LinearLayout) findViewById(R.id.ll_trouble_type);
        tv_trouble_type = (TextView) findViewById(R.id.tv_trouble_type);
        iv_has_project = (ImageView) findViewById(R.id.iv_has_project);
        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        ll_duty_user = (LinearLayout) findViewById(R.id.ll_duty_user);
        iv_create_qianming = (ImageView) findViewById(R.id.iv_create_qianming);
        hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
        hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
        ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
        ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
        iv_add_yinpin = (ImageView) findViewById(R.id.iv_add_yinpin);
        iv_add_shipin = (ImageView) findViewById(R.id.iv_add_shipin);
        ll_project_related = (LinearLayout) findViewById(R.id.ll_project_related);


    }


    /**
     * 显示图片和添加监听
     */
    private void addPictureImageView(String picPath) {
        // The file is added before the tag is set, so size() - 1 is this thumbnail's index.
        // Example: with two photos already, the new one gets tag 2.
        pictureFileList.add(new File(picPath));
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_isSign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_isSign.setVisibility(View.GONE);
        // Thumbnails are 60 dp square with a 10 dp gap on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        //用universalImageLoader来加载图片
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_pic_list.addView(view, params);
        //使新增图片也显示在屏幕
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(pictureFileList.size() - 1);
        //图片 长按删除监听
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //tag
                        int index = (Integer) view.getTag();
                        File file = pictureFileList.get(index);
                        String absolutePath = file.getAbsolutePath();

                        //以_为标记
                        String[] str = file.getName().split("\\.");
                        String name = str[0];
                        String[] picNameArr = name.split("_");


                        //得上传队列，用于确定要不要队列中要不要移除
                        int i;
                        for (i = 0; i < upLoadFilePathList.size(); i++) {
                            String uploadStr = upLoadFilePathList.get(i);
                            if (uploadStr.contains(picNameArr[0])) {
                                //同一张图片
                                upLoadFilePathList.remove(i);
                                // After a removal, the next entry moves into slot i, so i is
                                // stepped back to check it on the next pass.
                                i--;//长度在被缩短，索引号也减一
                            }
                        }


                        // The view and the file are removed at the same index, so the row and
                        // pictureFileList stay the same length.
                        ll_pic_list.removeViewAt(index);
                        pictureFileList.remove(index);

                        //更新Tag
                        for (i = 0; i < ll_pic_list.getChildCount(); i++) {
                            View view = ll_pic_list.getChildAt(i);
                            view.setTag(i);
                        }
                    }
                });

                return true;
            }
        });
    }

    /**
     * 语音文件 布局
     */
    private void addYinPinView(final String path) {
        // Same pattern as the photo row: the file is added first, and the thumbnail's tag is its
        // index in yinpinFileList.
        yinpinFileList.add(new File(path));
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_isSign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_isSign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        // Audio has no image, so a fixed placeholder drawable is shown.
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_yinpin_list.addView(view, params);
        //使新增图片也显示在屏幕
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_yinpin.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(yinpinFileList.size() - 1);
        //长按删除监听
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current tag, then removes the view and the file at that index
                        // and renumbers the rest, as in the photo row.
                        int index = (Integer) view.getTag();
                        ll_yinpin_list.removeViewAt(index);
                        yinpinFileList.remove(index);

                        //更新Tag
                        int i;
                        for (i = 0; i < ll_yinpin_list.getChildCount(); i++) {
                            View view = ll_yinpin_list.getChildAt(i);
                            view.setTag(i);
                        }
                    }
                });

                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hands over the paths of all recorded audio files, not just the one tapped,
                // in list order.
                ArrayList<String> fileStrList = new ArrayList<>();
                for (File file : yinpinFileList) {
                    fileStrList.add(file.getAbsolutePath());
                }
                // Passes 2 as the second argument, where the video row passes 1.
                Util.openFileListActivity(context, 2, fileStrList, null);
            }
        });
    }

    /**
     * 视频文件 布局
     */
    private void addShiPinView(String path) {
        // Same pattern as the audio row, for videos picked in ShowVideoPicker, with tags indexing
        // shipinFileList.
        shipinFileList.add(new File(path));
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_isSign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_isSign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_shipin_list.addView(view, params);
        //使新增图片也显示在屏幕
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_shipin.fullScroll(View.FOCUS_RIGHT);
            }
        });
        view.setTag(shipinFileList.size() - 1);
        //长按删除监听
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag decides which view and which file are removed; the loop below
                        // then resets the remaining tags to 0..n-1.
                        int index = (Integer) view.getTag();
                        ll_shipin_list.removeViewAt(index);
                        shipinFileList.remove(index);
                        //更新Tag
                        int i;
                        for (i = 0; i < ll_shipin_list.getChildCount(); i++) {
                            View view = ll_shipin_list.getChildAt(i);
                            view.setTag(i);
                        }
                    }
                });

                return true;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> fileStrList = new ArrayList<>();
                // Tapping any video thumbnail opens the whole video list.
                for (File file : shipinFileList) {
                    fileStrList.add(file.getAbsolutePath());
                }
                Util.openFileListActivity(context, 1, fileStrList, null);
            }
        });
    }

    /**
     * 获取签名
     */
    private void getSignature() {
        // A failed request goes straight to BaseSignatureActivity. A reply with errcode "200"
        // holds the signature info as JSON in msg; any other code only shows a toast.
        String token = SpUtils.getInstance(context).getString("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);

            }


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getUserSignature", arg0.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (str.equals("200")) {
                        SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        // With no record or an empty signature URL, the user draws one, and the
                        // result comes back under TO_SIGN.
                        if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            //下载到签名目录中
                            picPath = UtilVar.TEMPLATE_SIGNATURE + "/" +
                                    System.currentTimeMillis() + ".png";
                            File file = new File(picPath);
                            if(file.exists()){
                                file.delete();
                            }

                            // Once the file is saved, onSuccess shows it in iv_qianming from the
                            // same picPath.
                            httpUtils.download(signatureInfo.getSignature(), picPath, true, false, new RequestCallBack<File>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // On a failed download the user is sent to draw a signature
                                    // instead.
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                    picPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    //显示签名
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_qianming);

                                }
                            });


                        }

                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged; no signature screen is opened.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 语音部分
     */

    private Dialog luyinDialog;
    /**
     * Made in onCreate before the dialog can be shown; it owns the recording that the dialog's
     * buttons start, pause, continue, end and convert.
     */
    private VoiceRecordUtils voiceRecordUtils;


    private TextView tv_yuyin_time;

    private String luyinFileName;
    /**
     * A separate handler just for the recording timer, so removing its callbacks does not touch
     * the thumbnail scroll posts on handler.
     */
    private Handler timeHandler = new Handler();
    private int luyinTime = 0;
    /**
     * Each tick shows luyinTime, then re-posts itself one second later and increments the count,
     * so the text shows 0 at the first post and 1 a second later.
     */
    private Runnable timeRunnable = new Runnable() {
        public void run() {
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

    private void initLuyinDialog() {
        // The dialog is shown, sized and given its layout, then dismissed below before the dismiss
        // listener is attached, so this first dismiss does not run the reset code.
        luyinDialog = new AlertDialog.Builder(context).create();
        luyinDialog.setCanceledOnTouchOutside(false);
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
        // Width is the screen width minus 60 dp. Example: 1080 px at density 3 gives 1080 - 180 =
        // 900 px.
        params.width = screenWidth - Util.dip2px(context, 60);
        luyinDialog.getWindow().setAttributes(params);
        window.setContentView(R.layout.dialog_luyin);
        //1.获取控件
        tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
        final LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
        //2.预设内容
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");
        //3.监听
        luyinDialog.dismiss();
        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the state. "Start recording" begins a new file and switches to
                // "pause recording". "Pause recording" pauses, switches to "continue recording"
                // and shows finish. Any other text resumes. Changing these strings changes which
                // branch runs.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // A new name from the current time for each fresh start, prefixed "3_".
                    luyinFileName = "3_" + time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // The pending tick is removed before posting, so pressing again cannot start a
                    // second timer chain counting twice as fast.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the timer, and luyinTime keeps its value for when recording
                    // continues.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // Continuing re-posts the timer without resetting luyinTime, so the count
                    // picks up where the pause left it.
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
                // Ends the current recording, zeroes the timer and prepares a new file name
                // without the "3_" prefix, then puts the controls back in the start state.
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
                // Closing the dialog here also fires the reset listener below. The conversion then
                // runs off the UI thread behind a progress dialog.
                luyinDialog.dismiss();

                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return voiceRecordUtils.stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        // On success the converted file's absolute path becomes a new audio
                        // thumbnail; on failure only a toast is shown.
                        if (aBoolean) {
                            String path = voiceRecordUtils.getSaveAbsolutePath();
                            addYinPinView(path);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }


                    }
                }.execute();

            }
        });

        //4.弹窗关闭监听
        luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, whether by finish or by closing, ends the recorder and resets the
                // timer, the controls and the label to the start state, so the next showing begins
                // fresh.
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
     * 视频部分
     */
    private void ShowVideoPicker() {
        // Per its own comments, the picker is set to videos and single selection; the
        // complete-button colour is a fixed hex value.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)//视频
                .setSelectMode(1)//单选
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // Each returned item is added through addShiPinView; a null or empty result adds
                // nothing.
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        LocalMedia media = resultList.get(i);
                        String path = media.getPath();
                        addShiPinView(path);
                    }
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }


}
