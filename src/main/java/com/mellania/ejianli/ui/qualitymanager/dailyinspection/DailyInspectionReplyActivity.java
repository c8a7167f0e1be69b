/*
 * Shows and submits the reply, review or close-out step of one daily inspection record, with a
 * text opinion, a signature, and picture, audio and video attachments. onCreate reads the record
 * id, the page mode and an optional record from the intent, then fills the form; in reply or
 * review mode it preloads the record's earlier content only when the stored user id matches the
 * record's responsible user. Attachments are kept twice and in step, as path lists and as
 * thumbnail views whose tags index those lists; paths starting with http belong to the server, and
 * removing one records its id for deletion. jtSafetyDangerPin packs the text, the signature, the
 * ids to delete and every local file into one multipart request, and closes the screen with
 * RESULT_OK on errcode 200. A recording dialog, built once and reshown, drives VoiceRecordUtils
 * through start, pause, resume, restart and finish.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspection;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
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

public class DailyInspectionReplyActivity extends BaseActivity {

    private TextView tv_desc;
    private EditText edt_content;
    private TextView tv_unit_desc;
    private TextView tv_unit_name;
    private TextView tv_sign_desc;
    private ImageView iv_sign;
    private TextView tv_complete;
    private TextView tv_review;
    private ImageView iv_intent_sign;//手写签名
    private TextView tv_output;
    private int pagetype = 5;//3 回复  4复查  5详情
    private ImageView iv_add_picture;
    private ImageView iv_add_yinpin;
    private ImageView iv_add_shipin;
    /**
     * These three lists hold the path of every picture, audio and video row, in the same order as
     * the children of ll_pic_list, ll_yinpin_list and ll_shipin_list; local paths and http URLs
     * mix here, and jtSafetyDangerPin sends only the local ones.
     */
    private List<String> pictureFileList = new ArrayList<>();
    private List<String> yinpinFileList = new ArrayList<>();
    private List<String> shipinFileList = new ArrayList<>();
    /**
     * Filled next to pictureFileList with each picked or marked picture path, but never with
     * server pictures; deleting a local picture removes every entry whose path contains that
     * picture's name prefix.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();
    private HorizontalScrollView hsv_pic;
    private HorizontalScrollView hsv_yinpin;
    private HorizontalScrollView hsv_shipin;
    private LinearLayout ll_pic_list;
    private LinearLayout ll_yinpin_list;
    private LinearLayout ll_shipin_list;
    private VoiceRecordUtils voiceRecordUtils;
    private Dialog luyinDialog;
    private String luyinFileName;
    private TextView tv_yuyin_time;
    private TextView tv_save;
    /**
     * Read in initData from SpUtils with an empty default, then compared with the record's
     * change_user or duty_user to decide whether earlier content is preloaded.
     */
    private String local_user_id;
    private String safety_environment_inspection_id;
    /**
     * Record passed under the intent extra detail; it may be null, and then the form starts empty.
     */
    private GetjtSafetyEnvironmentInspection getjtSafetyEnvironmentInspection;
    private List<Integer> deletefile = new ArrayList<Integer>();//删除文件id集合
    private final int COMPLETE = 0;
    private final int SAVE = 1;


    /**
     * fetchIntent must run before initData, which branches on pagetype and reads the record, and
     * bindViews before bindListener and initData, which use the views. The recording dialog is
     * built once here and afterwards only shown or dismissed.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_dailyinspection_reply);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        voiceRecordUtils = new VoiceRecordUtils();
        initLuyinDialog();
    }

    /**
     * Stops the one-second recording timer, which reposts itself and would otherwise keep running
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        timeHandler.removeCallbacks(timeRunnable);
        super.onDestroy();
    }

    /**
     * Request codes for startActivityForResult; a marked picture comes back under TO_MARK_PIC even
     * when it started out as a picked photo.
     */
    private static final int TO_PICK_PHOTO = 0x01;
    private static final int TO_MARK_PIC = 5;
    private static final int TO_SIGN = 6;
    private String curentZhaoxianjiPicPath;

    /**
     * Results that are not RESULT_OK, or that carry no data, are ignored, so a cancelled picker,
     * marker or signature screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
        } else {
            switch (requestCode) {
                // Only the first entry of picPathList is taken; it goes into upLoadFilePathList
                // and, through addPictureImageView, into pictureFileList.
                case TO_MARK_PIC:
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0), null);
                    break;
                case TO_PICK_PHOTO:
                    final ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single photo lets the user choose to mark it first; with several
                        // photos every one is added unmarked.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            // The first listener answers 否 and adds the photo as it is; the second
                            // answers 是 and opens BasePicMarkActivity, whose result returns here
                            // as TO_MARK_PIC and adds the marked copy instead.
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upLoadFilePathList.add(path);
                                    addPictureImageView(path, null);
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
                                upLoadFilePathList.add(path);
                                addPictureImageView(path, null);
                            }
                        }
                    }
                    break;
                // A freshly drawn signature replaces picPath with a local path, so the next submit
                // uploads it as the sign file.
                case TO_SIGN:
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign);
                    break;
            }
        }
    }

    /**
     * Sets the labels for the mode held in pagetype. Mode 3 also shows 完成 in the title bar, which
     * onRight1Click handles; mode 5, like any other value, changes nothing here.
     */
    private void initData() {
        tv_unit_name.setText(SpUtils.getInstance(context).getString("unit_name", null)  + "");
        local_user_id = SpUtils.getInstance(context).get("user_id", "");
        if (pagetype == 3) {
            setBaseTitle("回复详情");
            setRight1Text("完成");
            tv_desc.setText("详细内容");
            tv_unit_desc.setText("整改责任单位:");
            tv_sign_desc.setText("整改人员:");
            // Earlier content is loaded only when the stored user id equals change_user; any other
            // user, or a missing record, starts with an empty form.
            if (getjtSafetyEnvironmentInspection != null && local_user_id.equals(getjtSafetyEnvironmentInspection.change_user)) {
                parseReplyData();
            }
        } else if (pagetype == 4) {
            setBaseTitle("复查");
            tv_desc.setText("意见");
            tv_unit_desc.setText("复查责任单位:");
            tv_sign_desc.setText("复查责任人:");
            // The review button is hidden in this mode, where tv_save and tv_complete already
            // submit with status 4.
            tv_review.setVisibility(View.GONE);
            // Review content is preloaded only for the record's duty_user.
            if (getjtSafetyEnvironmentInspection != null && local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user)) {
                parseReViewData();
            }
        } else if (pagetype == 5) {
        }
    }

    /**
     * Fills the form from the record's check fields. Each file is routed by mime_type: 1 goes to
     * the picture row, 2 to the video row and 3 to the audio row, and any other value is skipped.
     * The server mime id travels with each file so that a later delete can list it in deletefile.
     */
    private void parseReViewData() {
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.check_opinion)) {
            edt_content.setText(getjtSafetyEnvironmentInspection.check_opinion);
        }
        if (getjtSafetyEnvironmentInspection.check_files != null && getjtSafetyEnvironmentInspection.check_files.size() > 0) {
            for (int i = 0; i < getjtSafetyEnvironmentInspection.check_files.size(); i++) {
                if ("1".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)) {
                    addPictureImageView(getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)) {
                    addShiPinView(getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)) {
                    addYinPinView(getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id);
                }
            }
        }
        // The stored signature URL becomes picPath; it passes the non-empty signature check in
        // jtSafetyDangerPin but, since it starts with http, it is not uploaded again.
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.check_sign)) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_sign, getjtSafetyEnvironmentInspection.check_sign);
            picPath = getjtSafetyEnvironmentInspection.check_sign;
        }
    }

    /**
     * Same steps as parseReViewData, but reads the change fields written by the reply step.
     */
    private void parseReplyData() {
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.change_content)) {
            edt_content.setText(getjtSafetyEnvironmentInspection.change_content);
        }
        if (getjtSafetyEnvironmentInspection.change_files != null && getjtSafetyEnvironmentInspection.change_files.size() > 0) {
            for (int i = 0; i < getjtSafetyEnvironmentInspection.change_files.size(); i++) {
                if ("1".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)) {
                    addPictureImageView(getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)) {
                    addShiPinView(getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)) {
                    addYinPinView(getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id);
                }
            }
        }
        if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.change_user_sign)) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_sign, getjtSafetyEnvironmentInspection.change_user_sign);
            picPath = getjtSafetyEnvironmentInspection.change_user_sign;
        }
    }

    /**
     * The title-bar button, set to 完成 only in mode 3, submits a reply with type 0, the same as
     * tv_complete in that mode.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        jtSafetyDangerPin(3, "0");
    }

    /**
     * Submit buttons pass a status and a type: status 3 is a reply, 4 a review and 5 a close-out;
     * type 1 saves and type 0 completes. Only type 0 requires a signature.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_picture:
                //选择照片
                showImagePicker();
                break;
            // In mode 5 neither save nor complete sends anything.
            case R.id.tv_save:
                if (3 == pagetype) {
                    jtSafetyDangerPin(3, "1");
                } else if (4 == pagetype) {
                    jtSafetyDangerPin(4, "1");
                }
                break;
            case R.id.iv_add_yinpin:
                luyinDialog.show();
                break;
            case R.id.iv_add_shipin:
                ShowVideoPicker();
                break;
            case R.id.tv_complete:
                if (3 == pagetype) {
                    jtSafetyDangerPin(3, "0");
                } else if (4 == pagetype) {
                    jtSafetyDangerPin(4, "0");
                }
                break;
            case R.id.iv_intent_sign:
                //获取签名
                getSignature();
                break;
            // tv_review and tv_output submit status 4 and 5 whatever pagetype is.
            case R.id.tv_review:
                //复查
                jtSafetyDangerPin(4, "0");
                break;
            case R.id.tv_output:
                //销项
                jtSafetyDangerPin(5, "0");
                break;
        }
    }

    /**
     * Every clickable control on the form goes to this activity's onClick; the recording dialog's
     * controls get their own listeners in initLuyinDialog.
     */
    private void bindListener() {
        tv_output.setOnClickListener(this);
        tv_review.setOnClickListener(this);
        iv_intent_sign.setOnClickListener(this);
        iv_add_picture.setOnClickListener(this);
        iv_add_yinpin.setOnClickListener(this);
        iv_add_shipin.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    /**
     * Checks the form, builds one multipart request to ConstantUtils.jtQualityDailyPin and reports
     * the outcome. The fields are the record id, status, type, opinion, file_ids and, for a local
     * signature, sign; all files go under the part name files. For example, completing with a
     * local signature and two local pictures sends three files, the signature first. A new
     * RequestQueue is made for each call and stopped in both callbacks.
     */
    private void jtSafetyDangerPin(int status, final String type) {
        String url = ConstantUtils.jtQualityDailyPin;
        final Dialog dialog;
        String token = SpUtils.getInstance(context).get("token", null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("safety_environment_inspection_id", safety_environment_inspection_id);
        map.put("status", status + "");
        map.put("type", type + "");
        // Empty text stops the submit before any dialog or request is made, for saving as well as
        // completing.
        if (!TextUtils.isEmpty(edt_content.getText().toString())) {
            map.put("opinion", edt_content.getText().toString());
        } else {
            ToastUtils.shortgmsg(context, "意见不能为空");
            return;
        }
        // deletefile is created with the field and never reassigned, so file_ids is always sent,
        // holding the ids collected from deleted server files.
        if (deletefile != null) {
            String deletefiles = JsonUtils.toJSonStr(deletefile);
            map.put("file_ids", deletefiles);
        }
        ArrayList<File> list = new ArrayList<File>();
        // A signature that starts with http is already on the server, so it is neither uploaded
        // nor named in sign.
        if (!StringUtil.isNullOrEmpty(picPath)) {
            if (!picPath.startsWith("http")) {
                map.put("sign", new File(picPath).getName());
                list.add(new File(picPath));
            }
        } else {
            // Only completing needs a signature; saving with no signature still goes ahead.
            if ("0".equals(type)) {
                ToastUtils.shortgmsg(context,"签名不能为空");
                return;
            }
        }
        // Server files, whose paths start with http, are skipped here; their removal travels only
        // through file_ids.
        if (pictureFileList != null && pictureFileList.size() > 0) {
            for (int i = 0; i < pictureFileList.size(); i++) {
                if (!pictureFileList.get(i).startsWith("http")) {
                    UtilLog.e("tag","path:"+pictureFileList.get(i));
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
        UtilLog.e("tag",JsonUtils.toJSonStr(map));
        // The progress dialog appears only after all checks pass, so no early return leaves a
        // dialog open.
        dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // Failure messages: type 1 always reports a save failure; otherwise the text depends on
        // status 3, 4 or 5.
        MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                mQueue.stop();
                if ("1".equals(type)) {
                    ToastUtils.shortgmsg(context, "保存失败");
                } else if (status == 3) {
                    ToastUtils.shortgmsg(context, "回复失败,请检查网络");
                } else if (status == 4) {
                    ToastUtils.shortgmsg(context, "复查失败,请检查网络");
                } else if (status == 5) {
                    ToastUtils.shortgmsg(context, "销项失败,请检查网络");
                }
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode 200 means success: the matching toast is shown, the launching intent
                    // is returned with RESULT_OK and the screen closes. Any other errcode shows
                    // the server msg and keeps the form open. A reply without errcode or msg
                    // throws JSONException, which is only printed, after the progress dialog is
                    // already gone.
                    if (str.equals("200")) {
                        if ("1".equals(type)) {
                            ToastUtils.shortgmsg(context, "保存成功");
                        } else if (status == 3) {
                            ToastUtils.shortgmsg(context, "回复成功");
                        } else if (status == 4) {
                            ToastUtils.shortgmsg(context, "复查成功");
                        } else if (status == 5) {
                            ToastUtils.shortgmsg(context, "销项成功");
                        }
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "files", list, map) {
            // Each request carries the stored token as its Authorization header; the token is read
            // when the submit starts.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Authorization", token);
                return map;
            }
        };
        // Ten-second timeout with zero retries, so a slow upload fails once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        mQueue.add(request);
    }

    private void bindViews() {
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        edt_content = (EditText) findViewById(R.id.edt_content);
        tv_unit_desc = (TextView) findViewById(R.id.tv_unit_desc);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_sign_desc = (TextView) findViewById(R.id.tv_sign_desc);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_intent_sign = (ImageView) findViewById(R.id.iv_intent_sign);
        tv_output = (TextView) findViewById(R.id.tv_output);
        tv_review = (TextView) findViewById(R.id.tv_review);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
        hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
        ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        iv_add_yinpin = (ImageView) findViewById(R.id.iv_add_yinpin);
        iv_add_shipin = (ImageView) findViewById(R.id.iv_add_shipin);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
    }

    /**
     * pagetype keeps its default of 5 when the intent has no pagetype extra;
     * safety_environment_inspection_id and the record may be null.
     */
    private void fetchIntent() {
        safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
        pagetype = getIntent().getIntExtra("pagetype", pagetype);
        getjtSafetyEnvironmentInspection = (GetjtSafetyEnvironmentInspection) getIntent().getSerializableExtra("detail");
    }

    /**
     * Current signature source: a local file path from the signature screen or a download, an http
     * URL from the loaded record, or empty when there is none.
     */
    private String picPath = "";
    /**
     * Posts the scroll to the end of each attachment row after a new thumbnail is added.
     */
    private Handler handler = new Handler();

    /**
     * 获取手写签名
     */
    private void getSignature() {
        // Asks the server for the user's saved signature. A failed request or an empty signature
        // opens BaseSignatureActivity to draw one, while a non-200 errcode only shows a toast.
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
                UtilLog.e("tag", arg0.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (str.equals("200")) {
                        final SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // A fresh name based on the current time gives each downloaded
                            // signature its own file. picPath points at it once the download
                            // finishes, and it is reset to "" if the download fails.
                            final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // The saved signature is downloaded to signPath; on success picPath
                            // points at that file and iv_sign shows it, so the next submit uploads
                            // it as a local file.
                            httpUtils.download(signature.getSignature(), signPath, true, false, new RequestCallBack<File>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                }

                                // A failed download falls back to drawing a new signature and
                                // clears picPath, so until a new signature arrives, completing is
                                // refused for lack of one.
                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);
                                    picPath = "";

                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    picPath = signPath;
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign);
                                }
                            });
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one picture thumbnail: the path is appended to pictureFileList, a 60dp square view is
     * appended to ll_pic_list, and the view's tag is set to that index. file_id is the server mime
     * id for http paths and null for local ones. A long press asks before deleting; 是 removes the
     * view and the list entry at the tag index, then renumbers every remaining tag, so tags keep
     * matching positions in both the list and the container.
     */
    private void addPictureImageView(final String picPath, final String file_id) {
        pictureFileList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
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
        ll_pic_list.addView(view, params);
        // Posted to run after the current event, once the new child is in the row, so the row
        // scrolls to its right edge.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // The tag is the index of this entry in pictureFileList and of this view in ll_pic_list;
        // both must change together.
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
                        if (picPath.startsWith("http")) {
                            // Deleting a server picture records its id for file_ids; file_id must
                            // be a numeric string here, as Integer.parseInt throws on anything
                            // else, null included.
                            deletefile.add(Integer.parseInt(file_id));
                            int index = (int) view.getTag();
                            ll_pic_list.removeViewAt(index);
                            pictureFileList.remove(index);
                            for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
                                ll_pic_list.getChildAt(i).setTag(i);
                            }
                        } else {
                            int index = (int) view.getTag();
                            // For a local picture, the name is cut at the first dot and then at
                            // the first underscore, so a_12.jpg gives a_12 and then a. Every
                            // upLoadFilePathList entry containing that prefix is removed.
                            File file = new File(pictureFileList.get(index));
                            String imgFileNmae = file.getName();
                            String[] names = imgFileNmae.split("\\.");
                            String[] picNameArr = names[0].split("_");
                            for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                String name = upLoadFilePathList.get(i);
                                if (name.contains(picNameArr[0])) {
                                    upLoadFilePathList.remove(i);
                                    // Steps back one slot after a removal, so the entry that slid
                                    // into position i is checked too.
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
     * Adds one audio row the same way as a picture, with a fixed thumbnail instead of the file's
     * content. A tap passes 2 and a copy of every audio path to Util.openFileListActivity; a long
     * press deletes as in addPictureImageView, without touching upLoadFilePathList.
     */
    private void addYinPinView(final String path, final String file_id) {
        yinpinFileList.add(path);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        // The mark is shown only for http paths, which come from the loaded record.
        if (path.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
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
                        // Server audio adds its id to deletefile; local audio is only dropped from
                        // the view and the list, and its file stays on disk.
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
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new list is built here, so the opened screen gets its own copy rather than
                // yinpinFileList itself.
                ArrayList<String> yinpinStrList = new ArrayList<String>();
                for (String path : yinpinFileList) {
                    yinpinStrList.add(path);
                }
                Util.openFileListActivity(context, 2, yinpinStrList, null);
            }
        });
    }

    /**
     * Video counterpart of addYinPinView, with its own thumbnail, row and list; a tap passes 1 and
     * a copy of every video path to Util.openFileListActivity.
     */
    private void addShiPinView(final String path, final String file_id) {
        shipinFileList.add(path);
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_inspection, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        if (path.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
        } else {
            iv_mark.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ll_shipin_list.addView(view, params);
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
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<String> shipinStrList = new ArrayList<String>();
                for (String path : shipinFileList) {
                    shipinStrList.add(path);
                }
                Util.openFileListActivity(context, 1, shipinStrList, null);
            }
        });
    }

    /**
     * Opens the app's photo picker; selections return through onActivityResult under
     * TO_PICK_PHOTO.
     */
    private void showImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    /**
     * Recording timer: luyinTime counts whole seconds since the last start or reset, and
     * tv_yuyin_time shows it.
     */
    private Handler timeHandler = new Handler();
    private int luyinTime = 0;
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current count, reposts itself one second later, then counts up: after a
            // start the text shows 0 seconds at once, 1 second a second later, and so on. Pausing
            // removes the callback, so luyinTime keeps its value and resumes from there.
            tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
            timeHandler.postDelayed(this, 1000);
            luyinTime++;
        }
    };

    /**
     * Builds the recording dialog once. It is shown before its width and layout are set and
     * dismissed right after; later clicks on iv_add_yinpin just show it again.
     */
    private void initLuyinDialog() {
        luyinDialog = new AlertDialog.Builder(context).create();
        luyinDialog.setCanceledOnTouchOutside(false);
        luyinDialog.show();
        Window window = luyinDialog.getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        android.view.WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
        // The dialog is as wide as the screen less Util.dip2px of 60.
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
        // The dismiss listener is attached further down, so this first dismiss does not run its
        // reset.
        luyinDialog.dismiss();

        // The label in tv_luyin_state serves as the state: 开始录音 starts a new file, 暂停录音 pauses,
        // and any other label, which can only be 继续录音, resumes. Each branch sets the next label,
        // so clicks cycle through start, pause, resume, pause and so on.
        ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String luyinState = tv_luyin_state.getText().toString();
                if ("开始录音".equals(luyinState)) {
                    long time = System.currentTimeMillis();
                    // The name carries the current time in milliseconds, so each new recording
                    // gets its own file name.
                    luyinFileName = "3_" + time + ".mp3";
                    voiceRecordUtils.initvoiceRecord(luyinFileName);
                    luyinTime = 0;
                    // Removing before posting keeps only one timer chain alive; two chains would
                    // count two seconds every second.
                    timeHandler.removeCallbacks(timeRunnable);
                    timeHandler.post(timeRunnable);
                    voiceRecordUtils.startRecord();
                    tv_luyin_state.setText("暂停录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    tv_luyin_finish.setVisibility(View.INVISIBLE);
                    iv_yuyin_play.setVisibility(View.INVISIBLE);
                } else if ("暂停录音".equals(luyinState)) {
                    timeHandler.removeCallbacks(timeRunnable);
                    voiceRecordUtils.pauseRecord();
                    tv_luyin_state.setText("继续录音");
                    iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
                    tv_luyin_restart.setVisibility(View.VISIBLE);
                    // Finish is offered only while recording is paused.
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

        // Restart ends the current recording, prepares a new file name and returns the dialog to
        // its start state without closing it.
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

        // Finish closes the dialog, then stops and converts the recording off the main thread; on
        // success the saved file is added as a local audio row with no file id.
        tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luyinDialog.dismiss();
                final Dialog dialog = Util.createProgressDialog(context, "添加中..");
                dialog.show();
                (new AsyncTask<Void, Boolean, Boolean>() {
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
                            addYinPinView(path, null);
                        } else {
                            ToastUtils.shortgmsg(context, "加载失败");
                        }
                    }
                }).execute();
            }
        });

        // Any close of the dialog, whether through finish or the back key, ends the recording and
        // resets the timer, the labels and the buttons to the start state.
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
     * Opens the video picker from PictureConfig; each selected item is added as a local video row
     * with no file id, and an empty or null selection adds nothing.
     */
    private void ShowVideoPicker() {
        FunctionOptions options = new FunctionOptions.Builder().
                setType(2).
                setSelectMode(1).
                setCompleteColor(Color.parseColor("#c00c0d")).
                create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                if (resultList == null || resultList.size() <= 0) {
                    return;
                }
                for (int i = 0; i < resultList.size(); i++) {
                    addShiPinView(resultList.get(i).getPath(), null);
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }
}
