/*
 * Creates a new safety environment inspection or, when opened with a record id, loads an existing
 * one and lets its originator edit it. The form collects a type, an optional project link, a
 * title, content, a position, a responsible person, pictures, recordings, videos and a signature.
 * Pickers and helper screens return their choices through onActivityResult, keyed by the request
 * codes, and each picked file is shown as a thumbnail that is also recorded in one of three path
 * lists. jtSafetyDangerAdd reads those lists, picPath and deletefile to build one multipart
 * request. Server-side files are kept as http URLs and are not sent again, while removed server
 * files are reported by id.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyPeopleListActivity;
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
 * 新增环境检查
 */
public class AddSafetyEnvironmentalActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct so a returning screen is routed to the right case.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_PROJECT = 2;
    private static final int TO_TYPE = 3;
    private static final int TO_USER = 4;
    private static final int TO_MARK_PIC = 5;
    private static final int TO_SIGN = 6;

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
     * Path lists for pictures, recordings and videos. Entry i of each list belongs to child view i
     * of the matching thumbnail row, because each add method appends to both together. Entries
     * starting with "http" are files already on the server.
     */
    private List<String> pictureFileList = new ArrayList<>();
    private List<String> yinpinFileList = new ArrayList<>();
    private List<String> shipinFileList = new ArrayList<>();
    /**
     * Receives each newly picked or marked local picture path, and loses entries when a local
     * picture thumbnail is deleted.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();

    /**
     * Mirrors the project switch. It is flipped by a click on iv_has_project and set to true when
     * a loaded record is project-linked.
     */
    private boolean has_project = false;
    private String safety_environment_inspection_type_id;
    /**
     * "1" means the inspection is not tied to a project and "2" means it is. The value chooses the
     * person picker in onClick and decides whether jtSafetyDangerAdd sends or requires
     * project_group_id.
     */
    private String environment_inspection_type = "1";
    private String project_group_id;
    /**
     * duty_user and unit_id are filled together, either from the person picker result or from a
     * loaded record. Toggling the project switch clears duty_user.
     */
    private String duty_user;
    private String unit_id;

    /**
     * 相关联的记录ID : 新建没有,点击列表传进来
     */
    private String safety_environment_inspection_id;
    /**
     * 要删除的已上传文件id列表
     */
    private List<Integer> deletefile = new ArrayList<>();

    /**
     * The record fetched by getData. It stays null when a new inspection is being created.
     */
    private GetjtSafetyEnvironmentInspection getjtSafetyEnvironmentInspection;
    /**
     * Id of the signed-in user, read from preferences in initData. parseData compares it with the
     * record's originator to decide whether the form stays editable.
     */
    private String local_user_id;

    /**
     * The layout must be set before bindViews looks up views. initData sets the "new" title first,
     * so in edit mode the detail title set below replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_safety_environmental);
        fetchIntent();
        bindViews();
        bindListener();
        initData();

        // The recorder is created before the dialog is built, because the dialog's buttons call
        // into voiceRecordUtils.
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();

        // A non-empty id passed in the intent switches the screen to edit or detail mode and
        // triggers the fetch.
        if (!StringUtil.isNullOrEmpty(safety_environment_inspection_id)) {
            setBaseTitle("日常检查详情");
            getData();
        }
    }

    /**
     * Fetches one inspection by id with a GET request carrying the stored token as the
     * Authorization header. On errcode "200" the JSON in msg is mapped to the bean and drawn by
     * parseData. Any other code or a null bean shows the no-data state, and a transport failure
     * shows the no-network state.
     */
    private void getData() {
        // 请求地址 : safety_environment_inspection 安全环境检测:条件 是ID
        String url = ConstantUtils.getjtSafetyEnvironmentInspection + "/" + safety_environment_inspection_id;
        //  登录密钥
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                // A malformed body is logged and the no-data state is shown.
                try {
                    // 解析json数据
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when either key is absent, which lands in the
                    // catch below.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // 解析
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
            public void onFailure(HttpException error, String msg) {
                loadNonet();
            }
        });
    }

    /**
     * Copies the loaded record into the form and the state fields that jtSafetyDangerAdd reads, so
     * that saving again resends the same type, project and person. It then locks the form when the
     * current user did not originate the record.
     */
    private void parseData() {
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.type_name)) {
            tv_trouble_type.setText(getjtSafetyEnvironmentInspection.type_name);
            safety_environment_inspection_type_id = getjtSafetyEnvironmentInspection.safety_environment_inspection_type_id;
        }
        // Only "1" keeps the project switch off. Every other value, including null, is treated as
        // project-linked and shows the project row.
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
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.duty_user_name)) {
            tv_user.setText(getjtSafetyEnvironmentInspection.duty_user_name);
            duty_user = getjtSafetyEnvironmentInspection.duty_user;
            unit_id = getjtSafetyEnvironmentInspection.unit_id;
        }
        // Existing attachments are routed by mime_type. "1" goes to the picture row, "2" to the
        // video row and "3" to the recording row. Other values are skipped. Each view keeps the
        // server file id so a later delete can report it.
        if (getjtSafetyEnvironmentInspection.environment_inspection_files != null &&
                getjtSafetyEnvironmentInspection.environment_inspection_files.size() > 0) {
            for (int i = 0; i < getjtSafetyEnvironmentInspection.environment_inspection_files.size(); i++) {
                if ("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    // 1:图像
                    addPictureImageView(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime,getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    // 2:视频
                    addShiPinView(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime,getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addYinPinView(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime,getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id);
                }
            }
        }
        // picPath takes the server URL of the signature. Because it starts with "http",
        // jtSafetyDangerAdd will not upload it again and will not demand a new one.
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.originate_user_sign)) {
            picPath = getjtSafetyEnvironmentInspection.originate_user_sign;
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_qianming, picPath);
        }
        // For a non-originator, every input is disabled and the add, sign, save and submit
        // controls are hidden, leaving a read-only detail view.
        if (!local_user_id.equals(getjtSafetyEnvironmentInspection.originate_user)) {
            // 不可点击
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

    /**
     * Results are handled only when the called screen returned RESULT_OK with an intent. A
     * cancelled pick leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    ArrayList<String> picList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(picList)) {
                        // With exactly one picture the user is asked about marking it. The first
                        // listener adds the picture as it is, and the second opens
                        // BasePicMarkActivity, whose result returns under TO_MARK_PIC.
                        if (picList.size() == 1) {
                            final String path = picList.get(0);
                                Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        upLoadFilePathList.add(path);
                                        addPictureImageView(path,null);
                                    }
                                }, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BasePicMarkActivity.class);
                                        intent.putExtra("path", path);
                                        AddSafetyEnvironmentalActivity.this.startActivityForResult(intent, TO_MARK_PIC);
                                    }
                                });
                        } else {
                            // When several pictures are picked, all of them are added unmarked, in
                            // picker order.
                            for (final String path : picList) {
                                upLoadFilePathList.add(path);
                                addPictureImageView(path,null);
                            }
                        }
                    }
                    break;
                case TO_PROJECT:
                    // The project picker is opened in single mode, so only the first returned
                    // project is used. It supplies the id sent as project_group_id.
                    List<GetjtProjecct.ProjectInfo> projects = new ArrayList<>();
                    projects = (List<GetjtProjecct.ProjectInfo>) data.getSerializableExtra("projects");
                    project_group_id = projects.get(0).project_group_id;
                    tv_project_name.setText(projects.get(0).name);
                    break;
                case TO_TYPE:
                    List<GetjtSafetyEnvironmentType.TypeInfo> types = new ArrayList<>();
                    // Only the first type is taken. A null or empty list leaves the previous
                    // choice in place.
                    types = (List<GetjtSafetyEnvironmentType.TypeInfo>) data.getSerializableExtra("types");
                    if (types != null && types.size() > 0) {
                        tv_trouble_type.setText(types.get(0).type_name);
                        safety_environment_inspection_type_id = types.get(0).safety_environment_inspection_type_id;
                    }
                    break;
                case TO_USER:
                    List<ReturnUser> reusers = new ArrayList<>();
                    // The first returned person sets the displayed name, duty_user and unit_id.
                    // All three are needed before a submit passes validation.
                    reusers = (List<ReturnUser>) data.getSerializableExtra("users");
                    if (reusers.size() > 0) {
                        tv_user.setText(reusers.get(0).user_name);
                        duty_user = reusers.get(0).user_id;
                        unit_id = reusers.get(0).unit_id;
                        UtilLog.e("tag","unit_id:"+unit_id);
                    }
                    break;
                case TO_MARK_PIC:
                    // The marking screen returns a list, and its first path is the marked image
                    // that gets added.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    this.upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0),null);
                    break;
                case TO_SIGN:
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_qianming);
                    break;
            }
        }
    }

    /**
     * Routes every registered click. Save and submit share jtSafetyDangerAdd and differ only in
     * the status they pass.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_picture:
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;
            case R.id.tv_save:
                jtSafetyDangerAdd("-1");
                break;
            case R.id.ll_trouble_type:
                Intent type = new Intent(context, JtSafetyEnvironmentTypeActivity.class);
                type.putExtra("type", "1");
                type.putExtra("isSingle", true);
                startActivityForResult(type, TO_TYPE);
                break;
            case R.id.iv_has_project:
                // Flipping the switch changes which person picker applies, so the chosen
                // responsible person is cleared and must be picked again.
                has_project = has_project ? false : true;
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
            case R.id.ll_project:
                Intent intent = new Intent(context, JtProjecctActivity.class);
                intent.putExtra("isSingle", true);
                startActivityForResult(intent, TO_PROJECT);
                break;
            case R.id.ll_duty_user:
                // In mode "1" people are chosen through the unit picker. In mode "2" they come
                // from DailyPeopleListActivity, restricted to the chosen project in
                // single-selection mode.
                if ("1".equals(environment_inspection_type)) {
                    Intent dutyuser = new Intent(context, JtUnitActivity.class);
                    startActivityForResult(dutyuser, TO_USER);
                } else {
                    Intent dutyuser = new Intent(context, DailyPeopleListActivity.class);
                    dutyuser.putExtra("is_single", true);
                    dutyuser.putExtra("type", 2);
                    // internal_control is 1 for the two unit roles checked first and 0 for the
                    // third. For any other role the extra is not sent.
                    if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
                        dutyuser.putExtra("internal_control", 1);
                    } else if (Util.isCurrentUnitIsJiafang(context)) {
                        dutyuser.putExtra("internal_control", 0);
                    }
                    // A project has to be picked before the person list can open, because the list
                    // is filtered by project_group_id.
                    if (project_group_id != null) {
                        dutyuser.putExtra("project_group_id", project_group_id);
                        startActivityForResult(dutyuser, TO_USER);
                    } else {
                        ToastUtils.shortgmsg(context, "请先选择项目");
                    }
                }
                break;
            case R.id.iv_add_yinpin:
                luyinDialog.show();
                break;
            case R.id.iv_add_shipin:
                ShowVideoPicker();
                break;
            case R.id.iv_create_qianming:
                getSignature();
                break;

            case R.id.tv_subimt:
                jtSafetyDangerAdd("1");
                break;
        }
    }

    /**
     * status 为 "1" 时提交并校验必填项, "-1" 时仅保存
     */
    private void jtSafetyDangerAdd(String status) {
        // Builds the form fields as a string map. In submit mode ("1") the first missing required
        // field shows a toast and aborts, and checks run in the order written here. In save mode
        // the same fields are simply left out. A title is required in both modes, via the else
        // branch at the end.
        HashMap<String, String> map = new HashMap<>();
        String token = SpUtils.getInstance(context).get("token", null);
        map.put("status", status);
        // A present id makes the server update that record instead of creating a new one.
        if (!StringUtil.isNullOrEmpty(safety_environment_inspection_id)){
            map.put("safety_environment_inspection_id",safety_environment_inspection_id);
        }
        if (safety_environment_inspection_type_id != null) {
            map.put("safety_environment_inspection_type_id", safety_environment_inspection_type_id);
        } else if ("1".equals(status)) {
            ToastUtils.shortgmsg(context, "必须选择类型");
            return;
        }
        if (environment_inspection_type != null) {
            map.put("environment_inspection_type", environment_inspection_type);
        } else if ("1".equals(status)) {
            ToastUtils.shortgmsg(context, "必须选择类型");
            return;
        }
        // unit_id comes from the person pickers, so an empty value is reported as a missing
        // responsible person.
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            map.put("unit_id", unit_id);
        }else if ("1".equals(status)) {
            ToastUtils.shortgmsg(context, "必须选择责任人");
            return;
        }
        // project_group_id is sent or required only for project-linked inspections (type "2"). For
        // type "1" it is left out even if one was picked earlier.
        if ("2".equals(environment_inspection_type)) {
            if (project_group_id != null) {
                map.put("project_group_id", project_group_id);
            } else if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "必须选择项目");
                return;
            }

        }
        if (!TextUtils.isEmpty(et_title.getText().toString())) {
            map.put("title", et_title.getText().toString());
            if (!TextUtils.isEmpty(et_content.getText().toString())) {
                map.put("content", et_content.getText().toString());
            } else if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "内容不能为空");
                return;
            }
            if (!TextUtils.isEmpty(et_address.getText().toString())) {
                map.put("position", et_address.getText().toString());
            } else if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "位置不能为空");
                return;
            }
            if (duty_user != null) {
                map.put("duty_user", duty_user);
            } else if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "主责任人不能为空");
                return;
            }

            // Server file ids the user long-pressed and removed, sent as a JSON array under
            // file_ids.
            if (deletefile != null) {
                map.put("file_ids", JsonUtils.toJSonStr(deletefile));
            }
            // 签名及本地文件一起上传, 已在服务器上的(http开头)不再上传
            ArrayList<File> list = new ArrayList<>();
            // A local signature is attached as a file and its bare file name goes under "sign" so
            // the server can tell it apart among the files. A server URL signature is neither
            // attached nor named.
            if (!StringUtil.isNullOrEmpty(picPath)) {
                if (!picPath.startsWith("http")) {
                    map.put("sign", new File(picPath).getName());
                    list.add(new File(picPath));
                }
            } else if ("1".equals(status)) {
                ToastUtils.shortgmsg(context, "签名不能为空");
                return;
            }

            // Only local pictures, recordings and videos are attached. Any path starting with
            // "http" is already on the server and is skipped.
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
            // Logs the field map and the file list just before sending.
            UtilLog.e("tag", "map:" + JsonUtils.toJSonStr(map) + "--" + JsonUtils.toJSonStr(list));
            final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
            dialog.show();
            // The request queue is created on the first save or submit and reused afterwards.
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(context);
            }
            // All files travel under the single part name "files", next to the string map. The
            // progress dialog is dismissed on both outcomes.
            MultipartRequest request = new MultipartRequest(ConstantUtils.jtSafetyEnvironmentInspectionAdd, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    UtilLog.e("tag", "返回的结果" + response);
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // On errcode "200" the server message is shown, RESULT_OK goes back to the
                        // caller with the launching intent, and the screen closes. Otherwise the
                        // server message is shown and the form stays open for another try.
                        if (errcode.equals("200")) {
                            ToastUtils.imgmsg(context, msg, true);
                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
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
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            // With zero retries, a response slower than 10000 ms goes straight to the error
            // listener, so the upload is never sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    0,
                    1f));//10秒超时   不重新发
            mQueue.add(request);
        } else {
            ToastUtils.shortgmsg(context, "标题不能为空");
        }
    }

    /**
     * Only these views route to onClick. Thumbnails get their own listeners when they are created.
     */
    private void bindListener() {
        iv_add_picture.setOnClickListener(this);
        tv_subimt.setOnClickListener(this);
        ll_trouble_type.setOnClickListener(this);
        ll_project.setOnClickListener(this);
        iv_has_project.setOnClickListener(this);
        ll_duty_user.setOnClickListener(this);
        iv_create_qianming.setOnClickListener(this);
        iv_add_yinpin.setOnClickListener(this);
        iv_add_shipin.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * Fills in defaults for a new inspection. parseData may later override
     * environment_inspection_type and the title.
     */
    private void initData() {
        setBaseTitle("新建检查");
        tv_unit_name.setText("" + SpUtils.getInstance(context).get("unit_name", null));
        // For these two unit roles the project switch row is hidden and the project row is forced
        // visible with type "2", so their inspections are always project-linked.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            ll_project_related.setVisibility(View.GONE);
            ll_project.setVisibility(View.VISIBLE);
            environment_inspection_type = "2";
        }
        // Defaults to an empty string, so the equals call in parseData always has a non-null
        // receiver.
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
     * 接收上个界面的数据
     */
    private void fetchIntent() {
        // Null for a new inspection. When present, it switches onCreate into edit mode.
        safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
    }

    /**
     * Adds one picture path to pictureFileList and one thumbnail to ll_pic_list at the same
     * position. Inside this method, picPath is the parameter, which shadows the signature field of
     * the same name. file_id is the server id for uploaded pictures and null for local ones.
     */
    private void addPictureImageView(String picPath, final String file_id) {
        pictureFileList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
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
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_pic_list.addView(view, params);
        // The scroll is posted so it runs after the new child has been laid out. Otherwise the row
        // would scroll only to the end of the previous width.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // The tag stores this thumbnail's index into pictureFileList and ll_pic_list. The delete
        // handlers read it and rewrite all tags after every removal.
        view.setTag(pictureFileList.size() - 1);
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
                        // Deleting a server picture queues its id for file_ids. This needs a
                        // numeric file_id, which only server-loaded thumbnails carry.
                        if (picPath.startsWith("http")) {// 服务器上的图片
                            deletefile.add(Integer.parseInt(file_id));
                            int index = (int) view.getTag();
                            ll_pic_list.removeViewAt(index);
                            pictureFileList.remove(index);
                            // Remaining children are renumbered so tags match positions again. For
                            // example, removing index 1 of three thumbnails leaves two, tagged 0
                            // and 1.
                            for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                ll_pic_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (int) view.getTag();
                            File file = new File(pictureFileList.get(index));
                            // The deleted file's name, without its extension, is cut at the first
                            // underscore, and every queued upload path containing that piece is
                            // dropped. For example, photo_1.jpg gives photo.
                            String[] picNameArr = file.getName().split("\\.")[0].split("_");
                            for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                String name = upLoadFilePathList.get(i);
                                if (name.contains(picNameArr[0])) {
                                    upLoadFilePathList.remove(i);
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
     * Same pattern as addPictureImageView for the recording row. A fixed thumbnail image is used,
     * the uploaded mark appears for server files, and the tags index into yinpinFileList.
     */
    private void addYinPinView(final String path, final String file_id) {
        yinpinFileList.add(path);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        if (path.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_yinpin_list.addView(view, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_yinpin.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        view.setTag(yinpinFileList.size() - 1);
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
                        // Both branches remove the view and the list entry and then renumber the
                        // tags. Only a server recording also queues its id for deletion.
                        if (path.startsWith("http")) {
                            deletefile.add(Integer.parseInt(file_id));
                            int index = (int) view.getTag();
                            ll_yinpin_list.removeViewAt(index);
                            yinpinFileList.remove(index);
                            for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
                                ll_yinpin_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (int) view.getTag();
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
        // A tap opens the file list screen with a copy of every current recording path, not only
        // the one tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> yinpinStrList = new ArrayList<String>();
                for (String path : yinpinFileList) {
                    yinpinStrList.add(path);
                }
                Util.openFileListActivity(context, 2, yinpinStrList, null);
            }
        });
    }

    /**
     * Same pattern for videos: entries go into shipinFileList and ll_shipin_list, with a fixed
     * thumbnail and the uploaded mark for server paths.
     */
    private void addShiPinView(final String path, final String file_id) {
        shipinFileList.add(path);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_shipin_list.addView(view, params);
        if (path.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_shipin.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        view.setTag(shipinFileList.size() - 1);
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
                        if (path.startsWith("http")) {
                            deletefile.add(Integer.parseInt(file_id));
                            int index = (int) view.getTag();
                            ll_shipin_list.removeViewAt(index);
                            shipinFileList.remove(index);
                            for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
                                ll_shipin_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (int) view.getTag();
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
        // A tap passes a copy of all current video paths to the file list screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> shipinStrList = new ArrayList<String>();
                for (String path : shipinFileList) {
                    shipinStrList.add(path);
                }
                Util.openFileListActivity(context, 1, shipinStrList, null);
            }
        });
    }

    /**
     * 功能描述：获取签名接口
     * 1.查询当前用户是否已有签名
     * 2.有签名,则下载该签名回显,无签名,进入到签名页面进行绘制保存
     */
    private void getSignature() {
        // Loads the user's stored signature with the Authorization header. Any request failure, an
        // empty signature or a failed download falls back to BaseSignatureActivity, whose drawing
        // comes back under TO_SIGN.
        String token = SpUtils.getInstance(context).getString("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature,
                params, new RequestCallBack<String>() {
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
                            // A non-200 code or a malformed body shows a toast and changes neither
                            // picPath nor the signature image.
                            if (errcode.equals("200")) {
                                SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                                HttpUtils httpUtils = new HttpUtils();
                                if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                } else {
                                    // picPath is set only after the download finishes, so a submit
                                    // during the download never uploads an incomplete file.
                                    final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    File file = new File(signPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    httpUtils.download(signature.getSignature(), signPath, true,
                                            false, new RequestCallBack<File>() {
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
                                                    // After a failed download picPath is emptied, so a
                                                    // submit requires the signature that the opened
                                                    // drawing screen will return.
                                                    picPath = "";
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                                    // The downloaded local copy becomes the signature
                                                    // path and is uploaded as a file, unlike a signature
                                                    // URL loaded with a record.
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
     * Main-thread handler used to post the thumbnail row scrolls after layout.
     */
    private Handler handler = new Handler();

    /**
     * 录音部分
     */
    private VoiceRecordUtils voiceRecordUtils;
    /**
     * Name handed to voiceRecordUtils for the current recording. It is set on start and on
     * restart.
     */
    private String luyinFileName;
    private Dialog luyinDialog;
    private TextView tv_yuyin_time;

    /**
     * Builds the recording dialog once. Its controls form a small state machine: start, then pause
     * or resume, with restart and finish buttons that appear only in some states. Closing the
     * dialog in any way resets the recorder and the labels through the dismiss listener.
     */
    private void initLuyinDialog() {
        luyinDialog = new AlertDialog.Builder(context).create();
        luyinDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown so that its window can take the custom layout and width, then
        // dismissed. The dismiss listener is attached only later, so this first dismissal does not
        // end a recording.
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
        // The dialog is made 60 dp narrower than the screen's default display width.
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
        tv_luyin_finish.setVisibility(View.INVISIBLE);
        tv_luyin_restart.setVisibility(View.INVISIBLE);
        iv_yuyin_play.setVisibility(View.INVISIBLE);
        iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
        tv_luyin_state.setText("开始录音");
        luyinDialog.dismiss();
        // The state label doubles as the state. "开始录音" starts, "暂停录音" pauses, and any other text,
        // in practice "继续录音", resumes. Changing these strings changes the behaviour.
        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {// 开始录音
                    long time = System.currentTimeMillis();
                    // A new recording is named "3_" followed by the current milliseconds. For
                    // example, 1000 ms gives 3_1000.mp3.
                    luyinFileName = "3_" + time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Callbacks are removed before posting so that only one once-a-second tick
                    // chain runs.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    // Pausing stops the clock ticking and reveals finish, so a recording can only
                    // be finished while paused.
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.VISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else {
                    // Resuming restarts the tick chain from the current luyinTime, so the shown
                    // time keeps counting rather than starting over.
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

        // Restart ends the current recording, zeroes the clock and prepares a new file named with
        // plain milliseconds. The controls return to the start state.
        tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Dismissing runs the dismiss listener's reset. Stopping and converting the file
                // then runs off the main thread behind a progress dialog.
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                // doInBackground returns whether stopping and converting succeeded. Only on true
                // is the saved absolute path added as a local recording.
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
                            String path = voiceRecordUtils.getSaveAbsolutePath();
                            addYinPinView(path,null);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                }.execute();
            }
        });

        // Every close of the dialog ends the recorder, stops the clock and restores the start
        // state, so the next open begins fresh.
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
     * Signature source. It holds a local file path, an http URL from a loaded record, or an empty
     * string when no signature has been chosen. jtSafetyDangerAdd uploads only non-http values.
     */
    private String picPath = "";
    /**
     * Drives the once-a-second recording clock through timeRunnable. The handler is shared with
     * the dialog listeners and onDestroy.
     */
    private Handler timeHandler = new Handler();
    /**
     * Created lazily by the first save or submit. It is stopped in onDestroy, so a pending upload
     * is abandoned when the screen goes away.
     */
    private RequestQueue mQueue;

    /**
     * Removing the tick callback keeps timeRunnable from re-posting itself after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacks(timeRunnable);
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * Elapsed recording time in seconds. It is set to 0 on start, restart and dismiss, and raised
     * by timeRunnable.
     */
    private int luyinTime = 0;

    /**
     * Shows the current count and then increments it, rescheduling every 1000 ms. The first tick
     * after a start therefore shows zero seconds.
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
     * 选择视频
     */
    private void ShowVideoPicker() {
        // Opens the media picker with the options built here and a custom completion colour.
        // Results arrive through the callback below, not through onActivityResult.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        PictureConfig.getInstance().init(options).openPhoto(AddSafetyEnvironmentalActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        // Every returned item is added as a local video with no server id.
                        addShiPinView(resultList.get(i).getPath(),null);
                    }
                }
            }

            // Only the list callback is used. The single-item variant does nothing.
            @Override
            public void onSelectSuccess(LocalMedia media) {
            }
        });
    }
}
