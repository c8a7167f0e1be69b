/*
 * Lets the user create an inspection record, or open an existing one to view or edit it. A record
 * holds a type, a unit or project scope, a title, content, a position, a responsible user, photos,
 * audio, video and a signature. fetchIntent reads an optional record id; when it is present,
 * getData fetches the record and parseData fills the form, making it read-only when the current
 * user is not the originator. Picker screens report back through onActivityResult and set the id
 * fields, and each media add method keeps a path list in step with a row of views whose tags are
 * list indexes. jtSafetyDangerAdd checks the fields strictly only for status "1" and posts a
 * multipart request. The recording dialog, built once in onCreate, drives VoiceRecordUtils
 * together with a one-second timer.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspection;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentType;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jintai.JtProjecctActivity;
import com.mellania.ejianli.ui.jintai.hiddentrouble.JtUnitActivity;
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
import com.lidroid.xutils.BitmapUtils;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is registered as the click listener in bindListener, so it extends
 * BaseActivity's onClick handling rather than using separate listener objects.
 */
public class AddDailyinspectionActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * TO_PICK_PHOTO is handed to Util.startPickPhotoActivity, and TO_MARK_PIC is used for the
     * picture-marking screen opened after a single photo is picked.
     */
    private static final int TO_PICK_PHOTO = 0x01;
    private static final int TO_UNIT = 0x02;// 选择项目
    private static final int TO_TYPE = 0x03;// 选择类型
    private static final int TO_USER = 0x04;// 选择责任人
    private static final int TO_MARK_PIC = 0x5;
    private static final int TO_SIGN = 0x6;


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
    private ImageView iv_create_qianming;
    private HorizontalScrollView hsv_yinpin;
    private HorizontalScrollView hsv_shipin;
    private LinearLayout ll_yinpin_list;
    private LinearLayout ll_shipin_list;
    private ImageView iv_add_yinpin;
    private ImageView iv_add_shipin;
    private LinearLayout ll_project_related;
    private TextView tv_save;

    /**
     * Holds every picture shown, both server URLs and local paths, in the same order as the
     * children of ll_pic_list. Each child's tag is its index in this list, and jtSafetyDangerAdd
     * uploads only the entries that are not URLs.
     */
    private List<String> pictureFileList = new ArrayList<>();// 当前添加的
    private List<String> yinpinFileList = new ArrayList<>();// 当前添加的
    private List<String> shipinFileList = new ArrayList<>();// 当前添加的
    /**
     * Collects local picture paths as they are added from the picker or the marking screen. When a
     * local picture is deleted, the entries that match its name prefix are removed from here.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();// 用于上传的
    /**
     * Switch state for iv_has_project; true goes together with environment_inspection_type "2" and
     * a visible project row.
     */
    private boolean has_project = false;


    private String duty_user;
    private String project_group_id;
    private String safety_environment_inspection_type_id;
    private String unit_id;
    private String safety_environment_inspection_id;
    /**
     * "1" means the record is tied to a unit and "2" means it is tied to a project. initData
     * forces "2" for supervisor and construction units, and parseData copies the server value.
     */
    private String environment_inspection_type = "1";
    /**
     * Ids of server-stored files that the user long-pressed and removed; they are sent as a JSON
     * string under file_ids with every save or submit.
     */
    private List<Integer> deletefile = new ArrayList<>();
    /**
     * Used to post scroll calls so that they run after a newly added view has been laid out.
     */
    private Handler handler = new Handler();
    /**
     * Signature image: a server URL from a loaded record, or a local file path from the signing
     * screen or a downloaded copy. Only local paths are uploaded.
     */
    private String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound before listeners and initData use them, and getData
        // runs last so that its detail title replaces the "新建检查" title set in initData. parseData
        // also compares against local_user_id, which initData has already read.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_safety_environmental);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
        if (!StringUtil.isNullOrEmpty(safety_environment_inspection_id)){
            setBaseTitle("日常检查详情");
            getData();
        }

    }

    @Override
    protected void onDestroy() {
        // timeRunnable reposts itself every second, so its pending callback is removed here;
        // otherwise it would keep running after the activity is gone.
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    /**
     * Record loaded by getData; parseData reads all of its fields.
     */
    private GetjtSafetyEnvironmentInspection getjtSafetyEnvironmentInspection;

    /**
     * Fetches one record by appending the id to the detail URL, sending the stored token as the
     * Authorization header. The response's msg field carries the record JSON when errcode is
     * "200". Any other code, a parse error or a null bean shows the no-data state, and a transport
     * failure shows the no-network state.
     */
    private void getData() {
        String url = ConstantUtils.getjtQualityDaily + "/" + safety_environment_inspection_id;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The loading state is cleared before parsing, so a later JSON error replaces it
                // with loadNoData rather than leaving the spinner up.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        getjtSafetyEnvironmentInspection = JsonUtils.ToGson(msg, GetjtSafetyEnvironmentInspection.class);
                        if (getjtSafetyEnvironmentInspection != null) {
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

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    private void parseData() {

        // The type id is taken only together with a non-empty type name, so a record without a
        // name keeps a null type id and fails the type check on submit.
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.type_name)) {
            tv_trouble_type.setText(getjtSafetyEnvironmentInspection.type_name);
            safety_environment_inspection_type_id = getjtSafetyEnvironmentInspection.safety_environment_inspection_type_id;
        }
        // Only "1" keeps the switch off. Any other value, including null, turns on project mode
        // and shows the project row; the raw value is copied in both branches.
        if ("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_type)) {
            iv_has_project.setImageDrawable(getResources().getDrawable(R.drawable.switch_1));
            environment_inspection_type = getjtSafetyEnvironmentInspection.environment_inspection_type;
        } else {
            environment_inspection_type = getjtSafetyEnvironmentInspection.environment_inspection_type;
            has_project = true;
            ll_project.setVisibility(View.VISIBLE);
            iv_has_project.setImageDrawable(getResources().getDrawable(R.drawable.switch_2));
            if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.duty_project_name)) {
                tv_project_name.setText(getjtSafetyEnvironmentInspection.duty_project_name);
                project_group_id = getjtSafetyEnvironmentInspection.project_group_id;
            }

        }
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.title)) {
            et_title.setText(getjtSafetyEnvironmentInspection.title);
        }
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.content)) {
            et_content.setText(getjtSafetyEnvironmentInspection.content);
        }
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.position)) {
            et_address.setText(getjtSafetyEnvironmentInspection.position);
        }
        // duty_user and unit_id are filled only when the user name is present, so both stay null
        // for a record that has no responsible user.
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.duty_user_name)) {
            tv_user.setText(getjtSafetyEnvironmentInspection.duty_user_name);
            duty_user = getjtSafetyEnvironmentInspection.duty_user;
            unit_id = getjtSafetyEnvironmentInspection.unit_id;
        }
        // mime_type "1" is a picture, "2" a video and "3" audio; other values are skipped. The
        // server file id travels with each view so that a later delete can add it to deletefile.
        if (getjtSafetyEnvironmentInspection.environment_inspection_files != null && getjtSafetyEnvironmentInspection.environment_inspection_files.size() > 0) {
            for (int i = 0; i < getjtSafetyEnvironmentInspection.environment_inspection_files.size(); i++) {
                if ("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addPictureImageView(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime,
                            getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addShiPinView(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime,
                            getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addYinPinView(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime,
                            getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id);
                }
            }
        }
        // Storing the URL lets the signature check in jtSafetyDangerAdd pass. Because the URL
        // starts with http, the image is not uploaded again.
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.originate_user_sign)) {
            picPath = getjtSafetyEnvironmentInspection.originate_user_sign;
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_qianming, picPath);

        }
        // local_user_id defaults to "" in initData, so this comparison cannot throw. Users who did
        // not originate the record cannot change fields, add media, sign, save or submit.
        if (!local_user_id.equals(getjtSafetyEnvironmentInspection.originate_user)) {
            ll_trouble_type.setClickable(false);
            iv_has_project.setClickable(false);
            et_title.setEnabled(false);
            et_address.setEnabled(false);
            et_content.setEnabled(false);
            ll_duty_user.setClickable(false);
            iv_add_picture.setVisibility(View.GONE);
            iv_add_yinpin.setVisibility(View.GONE);
            iv_add_shipin.setVisibility(View.GONE);
            iv_create_qianming.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            tv_subimt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, or results without data, change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:// 添加照片
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picture can first be marked: "否" adds it as is, while "是" opens
                        // BasePicMarkActivity, whose result comes back as TO_MARK_PIC. Several
                        // pictures are added directly, without the prompt.
                        if (selectPicPathList.size() == 1) {

                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            upLoadFilePathList.add(path);
                                            addPictureImageView(path, null);
                                        }

                                    },

                                    new DialogButtonOnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(context, BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent, TO_MARK_PIC);
                                        }
                                    });
                        } else {
                            for (String path : selectPicPathList) {
                                upLoadFilePathList.add(path);
                                addPictureImageView(path, null);
                            }
                        }
                    }
                    break;
                case TO_UNIT:// 选择项目
                    List<GetjtProjecct.ProjectInfo> projects = new ArrayList<>();
                    // The project picker must return a non-empty list; only the first project is
                    // used, matching the isSingle flag sent when it was opened.
                    projects = (List<GetjtProjecct.ProjectInfo>) data.getSerializableExtra("projects");
                    project_group_id = projects.get(0).project_group_id;
                    tv_project_name.setText(projects.get(0).name);
                    break;
                case TO_TYPE:// 选择类型
                    List<GetjtSafetyEnvironmentType.TypeInfo> types = new ArrayList<>();
                    types = (List<GetjtSafetyEnvironmentType.TypeInfo>) data.getSerializableExtra("types");
                    // An empty or missing list leaves the previous type in place.
                    if (types != null && types.size() > 0) {
                        tv_trouble_type.setText(types.get(0).type_name);
                        safety_environment_inspection_type_id = types.get(0).safety_environment_inspection_type_id;
                    }

                    break;
                case TO_USER:// 选择责任人
                    List<ReturnUser> reusers = new ArrayList<>();
                    reusers = (List<ReturnUser>) data.getSerializableExtra("users");
                    // unit_id is taken from the chosen user as well, and jtSafetyDangerAdd
                    // requires it for a submit.
                    if (reusers.size() > 0) {
                        tv_user.setText(reusers.get(0).user_name);
                        duty_user = reusers.get(0).user_id;
                        unit_id = reusers.get(0).unit_id;
                        UtilLog.e("tag", "unit_id:" + unit_id);
                    }
                    break;
                case TO_MARK_PIC:
                    // The marked image comes back as a list and only its first path is used; it is
                    // added like a picked photo.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0), null);
                    break;
                case TO_SIGN:// 签名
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

            case R.id.iv_add_picture:// 添加照片
                showImagePicker();
                break;

            case R.id.tv_subimt:// 提交
                // Status "1" submits with full validation, while "-1" saves a draft in which every
                // field except the title may be missing.
                jtSafetyDangerAdd("1");
                break;
            case R.id.tv_save:// 保存
                jtSafetyDangerAdd("-1");
                break;
            case R.id.ll_trouble_type:// 选择隐患类型
                Intent type = new Intent(context, JtDailyinspectionTypeActivity.class);
                type.putExtra("type", "1");
                type.putExtra("isSingle", true);
                startActivityForResult(type, TO_TYPE);
                break;
            case R.id.iv_has_project:// 是否关联项目
                // Switching scope clears the shown responsible user and duty_user, because the
                // user picker below depends on the scope.
                has_project = !has_project;
                if (has_project) {
                    ll_project.setVisibility(View.VISIBLE);
                    iv_has_project.setImageDrawable(getResources().getDrawable(R.drawable.switch_2));
                    environment_inspection_type = "2";
                } else {
                    ll_project.setVisibility(View.GONE);
                    iv_has_project.setImageDrawable(getResources().getDrawable(R.drawable.switch_1));
                    environment_inspection_type = "1";
                }
                tv_user.setText("");
                duty_user = null;
                break;
            case R.id.ll_project:// 关联项目
                Intent intent = new Intent(context, JtProjecctActivity.class);
                intent.putExtra("isSingle", true);
                startActivityForResult(intent, TO_UNIT);
                break;
            case R.id.ll_duty_user:// 选择责任人
                // Unit scope picks from JtUnitActivity. Project scope picks from
                // DailyPeopleListActivity and needs a project first: internal_control is 1 for
                // supervisor or construction units, 0 for the owner unit, and absent otherwise.
                if ("1".equals(environment_inspection_type)) {
                    Intent dutyuser = new Intent(context, JtUnitActivity.class);
                    startActivityForResult(dutyuser, TO_USER);
                } else {
                    Intent dutyuser = new Intent(context, DailyPeopleListActivity.class);
                    dutyuser.putExtra("is_single", true);
                    dutyuser.putExtra("type", 2);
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
            case R.id.iv_add_yinpin:// 添加音频
                // The dialog was built once in initLuyinDialog; its dismiss listener resets it
                // each time it closes.
                luyinDialog.show();
                break;
            case R.id.iv_add_shipin:// 添加视频
                ShowVideoPicker();
                break;
            case R.id.iv_create_qianming:// 创建签名
                getSignature();
                break;
        }

    }

    /**
     * Builds the form map for status "1" (submit) or "-1" (save). Each check returns with a toast
     * only when the status is "1"; for "-1" a missing value is just left out of the map. The title
     * is required in both modes. For example, saving with only the title "A" sends status "-1",
     * environment_inspection_type, title "A" and file_ids, together with an empty file list.
     */
    private void jtSafetyDangerAdd(String status) {
        HashMap<String, String> map = new HashMap<>();
        String token = SpUtils.getInstance(context).get("token", null);
        map.put("status", status);
        // Sent only when an existing record was opened, so a new screen posts without an id.
        if (!StringUtil.isNullOrEmpty(safety_environment_inspection_id)){
            map.put("safety_environment_inspection_id",safety_environment_inspection_id);
        }
        if (safety_environment_inspection_type_id != null) {
            map.put("safety_environment_inspection_type_id", safety_environment_inspection_type_id);
        } else {
            if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "必须选择类型");
                return;
            }
        }
        if (environment_inspection_type != null) {
            map.put("environment_inspection_type", environment_inspection_type);// 1关联单位2关联项目
        } else {
            if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "必须选择类型");
                return;
            }
        }
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            map.put("unit_id", unit_id);
        } else {
            if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "必须选择责任人");
                return;
            }
        }

        // The project id matters only for project scope, so unit-scope records never send it.
        if ("2".equals(environment_inspection_type)) {
            if (project_group_id != null) {
                map.put("project_group_id", project_group_id);
            } else {
                if ("1".equals(status)) {
                    ToastUtils.shortgmsg(context, "必须选择项目");
                    return;
                }
            }
        }

        if (!TextUtils.isEmpty(et_title.getText().toString())) {
            map.put("title", et_title.getText().toString());
            if (!TextUtils.isEmpty(et_content.getText().toString())) {
                map.put("content", et_content.getText().toString());
            } else {
                if ("1".equals(status)) {
                    ToastUtils.shortgmsg(context, "内容不能为空");
                    return;
                }
            }
            if (!TextUtils.isEmpty(et_address.getText().toString())) {
                map.put("position", et_address.getText().toString());
            } else {
                if ("1".equals(status)) {
                    ToastUtils.shortgmsg(context, "位置不能为空");
                    return;
                }
            }

            if (duty_user != null) {
                map.put("duty_user", duty_user);
            } else {
                if ("1".equals(status)) {
                    ToastUtils.shortgmsg(context, "主责任人不能为空");
                    return;
                }
            }
            // Ids of removed server files are serialized with JsonUtils and sent every time,
            // including when no file was removed.
            if (deletefile != null) {
                map.put("file_ids", JsonUtils.toJSonStr(deletefile));
            }

            // Only local files go into the upload list. URL entries, which are already stored on
            // the server, are skipped in every media list and for the signature.
            ArrayList<File> list = new ArrayList<File>();
            if (!StringUtil.isNullOrEmpty(picPath)) {
                if (!picPath.startsWith("http")) {
                    // The signature file is sent in the same files list as the media, and its file
                    // name is also sent under the sign field.
                    map.put("sign", new File(picPath).getName());
                    list.add(new File(picPath));
                }
            } else {
                if ("1".equals(status)) {
                    ToastUtils.shortgmsg(context, "签名不能为空");
                    return;
                }
            }

            if (pictureFileList != null && pictureFileList.size() > 0) {
                for (int i = 0; i < pictureFileList.size(); i++) {
                    if (!pictureFileList.get(i).startsWith("http")) {
                        UtilLog.e("tag", "path:" + pictureFileList.get(i));
                        list.add(new File(pictureFileList.get(i)));
                    }

                }
            }
            if (yinpinFileList != null && yinpinFileList.size() > 0) {
                for (int i = 0; i < yinpinFileList.size(); i++) {
                    if (!yinpinFileList.get(i).startsWith("http")) {
                        list.add(new File(yinpinFileList.get(i)));
                    }
                }
            }
            if (shipinFileList != null && shipinFileList.size() > 0) {
                for (int i = 0; i < shipinFileList.size(); i++) {
                    if (!shipinFileList.get(i).startsWith("http")) {
                        list.add(new File(shipinFileList.get(i)));
                    }
                }
            }


            // A new RequestQueue is created for each submit and stopped in both the error and
            // success callbacks, once the progress dialog is dismissed.
            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            MultipartRequest request = new MultipartRequest(ConstantUtils.jtQualityDailyAdd, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    mQueue.stop();
                    ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
                }
            }, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    UtilLog.e("tag", "返回的结果" + response);
                    dialog.dismiss();
                    mQueue.stop();
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // On success the activity returns its own launch intent with RESULT_OK and
                        // closes. Any other errcode shows the server message and keeps the form
                        // open.
                        if (errcode.equals("200")) {
                            ToastUtils.imgmsg(context, msg, true);
                            Intent intent = getIntent();
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.imgmsg(context, msg, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.imgmsg(context, "请求失败", false);
                    }
                }
            }, "files", list, map) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley takes headers from this override, so the stored token is added here
                    // rather than in the form map.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            // 10 000 ms timeout, zero retries and a backoff multiplier of 1.0, so each tap sends
            // at most one request.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
            mQueue.add(request);

        } else {
            ToastUtils.shortgmsg(context, "标题不能为空");
        }
    }

    /**
     * Must run after bindViews, since every view referenced here is null before then.
     */
    private void bindListener() {
        iv_add_picture.setOnClickListener(AddDailyinspectionActivity.this);
        tv_subimt.setOnClickListener(AddDailyinspectionActivity.this);
        ll_trouble_type.setOnClickListener(AddDailyinspectionActivity.this);
        ll_project.setOnClickListener(AddDailyinspectionActivity.this);
        iv_has_project.setOnClickListener(AddDailyinspectionActivity.this);
        ll_duty_user.setOnClickListener(AddDailyinspectionActivity.this);
        iv_create_qianming.setOnClickListener(AddDailyinspectionActivity.this);
        iv_add_yinpin.setOnClickListener(this);
        iv_add_shipin.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void showImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }


    /**
     * Current user id from preferences, defaulting to ""; parseData compares it with the record's
     * originator.
     */
    private String local_user_id;

    /**
     * Supervisor and construction units cannot choose the scope: the switch row is hidden, the
     * project row is shown and the scope is set to "2". parseData may later replace these values
     * for an existing record.
     */
    private void initData() {
        setBaseTitle("新建检查");
        tv_unit_name.setText("" + SpUtils.getInstance(context).get("unit_name", null));
        // 监理或施工方只能关联项目
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            ll_project_related.setVisibility(View.GONE);
            ll_project.setVisibility(View.VISIBLE);
            environment_inspection_type = "2";
        }
        local_user_id = SpUtils.getInstance(context).get("user_id", "");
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
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    /**
     * A null id means a new record; onCreate then skips getData.
     */
    private void fetchIntent() {
        safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
    }

    private void addPictureImageView(String picPath, final String file_id) {
        pictureFileList.add(picPath);

        View view = LayoutInflater.from(this).inflate(
                R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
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

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        iv.setScaleType(ScaleType.FIT_XY);
        ll_pic_list.addView(view, params);
        // Posted rather than called directly, so the scroll happens after the new child is
        // measured and the last picture comes into view.
        handler.post(new Runnable() {

            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);

            }
        });
        view.setTag(pictureFileList.size() - 1);
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The closure captures this item's own path, so the branch depends on the
                        // item that was long-pressed, not on any later one.
                        if (picPath.startsWith("http")) {
                            // file_id is set only for server files, and parseInt requires it to be
                            // a numeric string.
                            deletefile.add(Integer.parseInt(file_id));
                            // Removing at the tag index keeps the list and the row aligned. All
                            // children are then retagged 0..n-1, so that each later tag still
                            // names its position. For example, with tags 0, 1 and 2, deleting tag
                            // 1 leaves the old tag 2 retagged to 1.
                            int index = (Integer) view.getTag();
                            ll_pic_list.removeViewAt(index);
                            pictureFileList.remove(index);
                            for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                ll_pic_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (Integer) view.getTag();
                            File file = new File(pictureFileList.get(index));
                            // The key is the file name cut at the first dot and then at the first
                            // underscore. For example, "photo_01.jpg" gives "photo", and every
                            // upload path containing "photo" is removed.
                            String[] picNameArr = file.getName().split("\\.");

                            String[] picNameArr1 = picNameArr[0].split("_");

                            for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                String name = upLoadFilePathList.get(i);
                                if (name.contains(picNameArr1[0])) {
                                    upLoadFilePathList.remove(i);
                                    // Steps back after a removal so the element that shifted into
                                    // slot i is checked too.
                                    i--;
                                }
                            }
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
     * Same scheme as pictures, applied to audio: the path list and ll_yinpin_list grow together,
     * the tags are indexes, and deleting a server file records its id. A placeholder icon is shown
     * instead of a thumbnail.
     */
    private void addYinPinView(String path, final String file_id) {
        yinpinFileList.add(path);

        View view = LayoutInflater.from(this).inflate(
                R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        if (path.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
        iv.setScaleType(ScaleType.FIT_XY);
        ll_yinpin_list.addView(view, params);
        handler.post(new Runnable() {

            @Override
            public void run() {
                hsv_yinpin.fullScroll(View.FOCUS_RIGHT);

            }
        });
        view.setTag(yinpinFileList.size() - 1);
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // As with pictures, both branches remove the entry by tag and retag the
                        // rest; only server entries add an id to deletefile.
                        if (path.startsWith("http")) {
                            deletefile.add(Integer.parseInt(file_id));
                            int index = (Integer) view.getTag();
                            ll_yinpin_list.removeViewAt(index);
                            yinpinFileList.remove(index);
                            for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
                                ll_yinpin_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (Integer) view.getTag();
                            ll_yinpin_list.removeViewAt(index);
                            yinpinFileList.remove(index);
                            for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
                                ll_yinpin_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                });
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens every audio path, server and local, copied into a new list and
                // passed with type 2 (video uses 1).
                ArrayList<String> yinpinStrList = new ArrayList<String>();
                for (String path : yinpinFileList) {
                    yinpinStrList.add(path);
                }
                Util.openFileListActivity(context, 2, yinpinStrList, null);
            }
        });

    }


    /**
     * Video rows follow the same index-tag scheme as audio, using ll_shipin_list and
     * shipinFileList. They are added from parseData with a server id, or from ShowVideoPicker with
     * a null id.
     */
    private void addShiPinView(String path, final String file_id) {
        shipinFileList.add(path);

        View view = LayoutInflater.from(this).inflate(
                R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        if (path.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
        iv.setScaleType(ScaleType.FIT_XY);
        ll_shipin_list.addView(view, params);
        handler.post(new Runnable() {

            @Override
            public void run() {
                hsv_shipin.fullScroll(View.FOCUS_RIGHT);

            }
        });
        view.setTag(shipinFileList.size() - 1);
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (path.startsWith("http")) {
                            deletefile.add(Integer.parseInt(file_id));
                            int index = (Integer) view.getTag();
                            ll_shipin_list.removeViewAt(index);
                            shipinFileList.remove(index);
                            for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
                                ll_shipin_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (Integer) view.getTag();
                            ll_shipin_list.removeViewAt(index);
                            shipinFileList.remove(index);
                            for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
                                ll_shipin_list.getChildAt(i).setTag(i);
                            }
                        }
                    }
                });
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                ArrayList<String> shipinStrList = new ArrayList<String>();
                for (String path : shipinFileList) {
                    shipinStrList.add(path);
                }
                // Passes a copy of all video paths with type 1.
                Util.openFileListActivity(context, 1, shipinStrList, null);
            }
        });
    }

    /**
     * Looks up the user's stored signature. A network failure, or an empty signature, opens
     * BaseSignatureActivity for a new one. A stored signature is downloaded, and picPath is set
     * only once the download succeeds; if the download fails, the signing screen opens and picPath
     * is cleared. A non-200 errcode only shows a toast.
     */
    private void getSignature() {
        String token = SpUtils.getInstance(context).getString("token", null);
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
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // A millisecond timestamp names each download; any file already at
                            // that path is deleted first.
                            final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signature.getSignature(), signPath, true, false, new RequestCallBack<File>() {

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
                                    picPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // The local copy is uploaded on save or submit, because its
                                    // path does not start with http.
                                    picPath = signPath;

                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_qianming);
                                }
                            });

                        }

                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "请求失败");
                }

            }
        });
    }

    /**
     * Recording state shared by the dialog's listeners, timeRunnable and onDestroy.
     */
    private VoiceRecordUtils voiceRecordUtils;// 录制音频的类
    private TextView tv_yuyin_time;
    private Dialog luyinDialog;
    private String luyinFileName;
    /**
     * Seconds recorded so far; timeRunnable advances it and the restart and dismiss handlers reset
     * it to 0.
     */
    private int luyinTime = 0;
    /**
     * Handler that runs only timeRunnable, so removeCallbacks on it cancels the timer chain.
     */
    private Handler timeHandler = new Handler();

    /**
     * Builds the recording dialog once and wires it up as a three-state button plus restart and
     * finish actions. show() is called first so that the dialog's window exists before the width
     * and content are set; dismiss() then hides it until iv_add_yinpin opens it. The dismiss
     * listener is attached last, so this first dismiss does not run the reset.
     */
    private void initLuyinDialog() {
        luyinDialog = new AlertDialog.Builder(context)
                .create();
        luyinDialog.setCanceledOnTouchOutside(false);
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        LayoutParams params = luyinDialog.getWindow().getAttributes();
        // Dialog width is the screen width minus 60dp. For example, a 1080px screen at density 3
        // gives 1080 - 180 = 900px.
        params.width = screenWidth - Util.dip2px(context, 60);
        luyinDialog.getWindow().setAttributes(params);
        window.setContentView(R.layout.dialog_luyin);
        tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
        final ImageView iv_yuyin_play = (ImageView) window
                .findViewById(R.id.iv_yuyin_play);
        final TextView tv_luyin_state = (TextView) window
                .findViewById(R.id.tv_luyin_state);
        LinearLayout ll_luyin_operate = (LinearLayout) window
                .findViewById(R.id.ll_luyin_operate);
        final ImageView iv_luyin_point = (ImageView) window
                .findViewById(R.id.iv_luyin_point);
        final TextView tv_luyin_restart = (TextView) window
                .findViewById(R.id.tv_luyin_restart);
        final TextView tv_luyin_finish = (TextView) window
                .findViewById(R.id.tv_luyin_finish);
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");
        luyinDialog.dismiss();
        ll_luyin_operate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is read from the label text, so these strings must match the texts set
                // below exactly: "开始录音" starts, "暂停录音" pauses, and anything else continues.
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // Each new recording gets a name made of "3_" plus the current milliseconds
                    // plus ".mp3".
                    luyinFileName = 3 + "_" + time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting ensures only one timer chain runs, even if an
                    // earlier one is still pending.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point
                            .setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    // While paused, both restart and finish are offered; finish appears only in
                    // this state.
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point
                            .setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.continueRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point
                            .setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                }
            }
        });

        tv_luyin_restart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends the current take, zeroes the counter and display, and prepares a fresh file
                // name. The label goes back to "开始录音", so the next tap starts a new recording.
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

        tv_luyin_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, which also resets the dialog for its next
                // use.
                luyinDialog.dismiss();
                final Dialog dialog = Util
                        .createProgressDialog(context, "添加中..");
                dialog.show();
                new AsyncTask<Void, Boolean, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {

                        // Stopping and converting run off the main thread; only the Boolean result
                        // comes back to onPostExecute.
                        return voiceRecordUtils
                                .stopRecordingAndConvertFile();
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);
                        dialog.dismiss();
                        if (aBoolean) {
                            String path = voiceRecordUtils
                                    .getSaveAbsolutePath();
                            // A successful conversion adds the saved file as a local audio row
                            // with no server id, so it is uploaded on save or submit.
                            addYinPinView(path, null);

                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                }.execute();
            }
        });
        // Any dismissal, whether by finish or otherwise, ends the recorder, stops the timer and
        // restores the start state.
        luyinDialog.setOnDismissListener(new OnDismissListener() {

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
     * Shows the current count and then increments it, rescheduling itself every 1000 ms. The first
     * tick shows 0 seconds, and each later tick shows one more.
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
     * Opens the media picker with type 2, select mode 1 and a custom completion color. The
     * single-item callback does nothing; each path in the list callback becomes a local video row.
     */
    private void ShowVideoPicker() {
        FunctionOptions options = new FunctionOptions.Builder().setType(2).setSelectMode(1).setCompleteColor(Color.parseColor("#c00c0d")).create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia media) {

            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        addShiPinView(resultList.get(i).getPath(), null);
                    }
                }
            }
        });

    }

}
