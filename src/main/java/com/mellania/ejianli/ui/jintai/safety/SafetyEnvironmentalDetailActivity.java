/*
 * Loads one safety and environment inspection record from the server by id, renders it in
 * sections, and lets the signed-in user move it through statuses "1" to "5". onCreate reads the
 * record id and the local user id, binds views and listeners, and then calls getData. getData
 * issues an authorized GET, parses its msg field into getjtSafetyEnvironmentInspection and hands
 * it to parseData, which chooses the visible sections by status and fills them through
 * parseBaseData, parseSendData, parseReplyData, parseReviewData and parseOutPutData. Sending a
 * record (jtSafetyDangerSend) and closing it (jtSafetyDangerPin) both need a signature file in
 * picPath, which the signing flow in getSignature and onActivityResult sets. Reply and review
 * happen in ReplyActivity, started from the title-bar right button; when it returns RESULT_OK, the
 * record is reloaded.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetjtSafetyEnvironmentInspection;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.jintai.hiddentrouble.JtUnitActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyPeopleListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常检查详情
 */
public class SafetyEnvironmentalDetailActivity extends BaseActivity {

    /**
     * Project row; parseBaseData hides it when environment_inspection_type is "1".
     */
    private LinearLayout ll_project;
    private TextView tv_project_name;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_address;
    private TextView tv_create_unit_name;
    /**
     * Shows the originator's signature image, loaded from the URL in originate_user_sign.
     */
    private ImageView iv_create_qianming;
    private HorizontalScrollView hsv_pic;
    private LinearLayout ll_pic_list;
    /**
     * Holds the responsible user's signature: a local file after signing (TO_SIGN result or
     * download in getSignature), or the server's duty_user_sign URL once the record has been sent.
     */
    private ImageView iv_responsibility_user_name;
    /**
     * Name of the chosen rectifier; filled by the TO_USER result, or from change_user_name once
     * the record has been sent.
     */
    private TextView tv_user;
    /**
     * Tapping this row opens a user picker; parseSendData makes it unclickable once the record is
     * no longer editable.
     */
    private LinearLayout ll_zhenggai_user;
    private HorizontalScrollView hsv_reply_pic;
    private LinearLayout ll_reply_pic_list;
    private ImageView iv_reply_qianming;
    private ImageView iv_output_qianming;
    private LinearLayout ll_reply_pic;
    private LinearLayout ll_reply_yinpin;
    private LinearLayout ll_reply_shipin;
    private HorizontalScrollView hsv_reply_yinpin;
    private HorizontalScrollView hsv_reply_shipin;
    private LinearLayout ll_reply_yinpin_list;
    private LinearLayout ll_reply_shipin_list;

    /**
     * Submits the record as sent through jtSafetyDangerSend; parseSendData hides it.
     */
    private TextView tv_send;
    /**
     * Opens the closing-opinion dialog in showOutPut; parseSendData hides it.
     */
    private TextView tv_output;
    /**
     * Reply section, shown only by parseReplyData, for status "3" and later.
     */
    private LinearLayout ll_reply;
    /**
     * Review section, shown only by parseReviewData.
     */
    private LinearLayout ll_review;
    /**
     * Rectification section; for status "1" it is visible only to the duty user, and from status
     * "2" on it is shown read-only.
     */
    private LinearLayout ll_zhenggai;
    /**
     * Closing section, made visible only for status "5".
     */
    private LinearLayout ll_output;
    /**
     * Attachment view for closing files whose mime_type is not "1", "2" or "3".
     */
    private FujianView fv_output_fujian;
    private TextView tv_reply_time;
    private TextView tv_reply_unit_name;
    private TextView tv_reply_content;
    private TextView tv_review_time;
    private TextView tv_review_unit_name;
    private TextView tv_review_content;
    private HorizontalScrollView hsv_review_pic;
    private LinearLayout ll_review_pic_list;
    private LinearLayout ll_output_pic;
    private ImageView iv_review_qianming;
    private LinearLayout ll_output_yinpin;
    private LinearLayout ll_output_shipin;
    private HorizontalScrollView hsv_output_pic;
    private HorizontalScrollView hsv_output_yinpin;
    private HorizontalScrollView hsv_output_shipin;
    private LinearLayout ll_output_pic_list;
    private LinearLayout ll_output_yinpin_list;
    private LinearLayout ll_output_shipin_list;
    private LinearLayout ll_pic;
    private LinearLayout ll_yinpin;
    private LinearLayout ll_shipin;
    private HorizontalScrollView hsv_yinpin;
    private HorizontalScrollView hsv_shipin;
    private LinearLayout ll_yinpin_list;
    private LinearLayout ll_shipin_list;
    private FujianView fv_fujian;
    private LinearLayout ll_review_pic;
    private LinearLayout ll_review_yinpin;
    private LinearLayout ll_review_shipin;
    private HorizontalScrollView hsv_review_yinpin;
    private HorizontalScrollView hsv_review_shipin;
    private LinearLayout ll_review_yinpin_list;
    private LinearLayout ll_review_shipin_list;
    private FujianView fv_reply_fujian;
    private FujianView fv_review_fujian;
    /**
     * Label for the closing opinion; hidden together with tv_output_content when pin_opinion is
     * empty.
     */
    private TextView tv_output_content_desc;
    /**
     * Tapping it opens check_form in a web view, or shows a toast when check_form is empty.
     */
    private ImageView iv_check_record_table;
    /**
     * Tapping it opens generate_data in a web view, or shows a toast when generate_data is empty.
     */
    private ImageView iv_generating_data;
    /**
     * Container for reason chips added by addReasonToView; parseReplyData empties it each time it
     * runs.
     */
    private LinearLayout ll_change_reason;
    /**
     * Record id from the launching intent; it is appended to the detail URL and sent in every
     * submit request.
     */
    private String safety_environment_inspection_id;
    /**
     * User id of the rectifier picked through TO_USER; while it is null, jtSafetyDangerSend
     * refuses to send.
     */
    private String change_user;
    /**
     * Unit id of the same picked user; always set together with change_user.
     */
    private String change_unit;
    /**
     * Current user's id from SpUtils "user_id"; it is compared with duty_user and change_user
     * through equals, so it must be non-null before a record is parsed or the right button is
     * clicked.
     */
    private String local_user_id;
    /**
     * The loaded record; it is null until getData first succeeds, and onClick and onRight1Click
     * read it without a null check.
     */
    private GetjtSafetyEnvironmentInspection getjtSafetyEnvironmentInspection;
    /**
     * Shown for status "4" only; no other branch changes its visibility.
     */
    private LinearLayout ll_new_file;
    /**
     * Status label; parseData sets its text and background colour for statuses "1" to "5".
     */
    private TextView tv_status;
    private TextView tv_type_name;
    private TextView tv_output_content;
    private TextView tv_output_time;
    private TextView tv_responsibility_unit_name;
    private TextView tv_output_unit_name;
    private ImageView iv_responsibility_qianming;


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    private final int TO_SIGN = 1;    // 去签字界面
    private final int TO_USER = 2;
    private final int TO_OUTPUT = 5;

    /**
     * Used when ReplyActivity is started with pagetype 3.
     */
    private final int TO_REPLY = 3;    // 回复
    /**
     * Used when ReplyActivity is started with pagetype 4.
     */
    private final int TO_REVIEW = 4;   // 复查
    /**
     * Local path of the signature image to upload; the empty string means no signature, and both
     * submit methods then stop with a toast.
     */
    private String picPath = "";
    /**
     * Read from the launching intent, defaulting to 0 when the extra is absent.
     */
    private int internal_control; // 是否是内控单位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_safety_environmental_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that are RESULT_OK and carry data are handled; a cancelled picker or
        // signing screen leaves the earlier selection unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case TO_SIGN:
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_responsibility_user_name);
                    break;
                case TO_USER:
                    List<ReturnUser> reusers = new ArrayList<ReturnUser>();
                    // Only the first returned user is used; an empty list keeps the previous
                    // change_user and change_unit.
                    reusers = (List<ReturnUser>) data.getSerializableExtra("users");
                    if (reusers.size() > 0) {
                        tv_user.setText(reusers.get(0).user_name);
                        change_user = reusers.get(0).user_id;
                        change_unit = reusers.get(0).unit_id;
                    }
                    break;
                case TO_REPLY:
                    // 回复
                    Intent reply = getIntent();
                    setResult(RESULT_OK, reply);
                    getData();
                    break;
                case TO_REVIEW:
                    // 复查
                    Intent review = getIntent();
                    setResult(RESULT_OK, review);
                    getData();
                    break;
                case TO_OUTPUT:
                    // 销项
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    private void getData() {
        // Detail URL is the base endpoint, a slash and the record id; for example, id "42" gives
        // getjtSafetyEnvironmentInspection + "/42".
        String url = ConstantUtils.getjtSafetyEnvironmentInspection + "/" + safety_environment_inspection_id;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Shows the loading state; the callback replaces it with the no-network, success or
        // no-data view.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Any transport failure shows the no-network view; the previous record, if any,
                // stays in the field.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // loadSuccess is called before parsing, so the error branches below can still
                // switch to the no-data view.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws if errcode or msg is missing; the catch then shows the
                    // no-data view.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200"; any other value, including a
                    // numeric 200 that JSON renders differently, falls to no-data.
                    if (errcode.equals("200")) {
                        // msg holds the record JSON; when conversion yields null, the no-data view
                        // is shown instead of parseData running.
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
        });
    }

    /**
     * Renders the loaded record: parseBaseData always runs first, then the status string selects
     * which sections appear and which section fillers run, each later status adding one more
     * section.
     */
    private void parseData() {
        // parseBaseData clears the right button; the section fillers called below may set it
        // again, so this call must stay first.
        parseBaseData();
        if ("1".equals(getjtSafetyEnvironmentInspection.status)) {
            // 未处理
            tv_status.setText("未处理");
            tv_status.setBackground(getResources().getDrawable(R.color.bg_gray_change));
            tv_status.setVisibility(View.VISIBLE);
            // In status "1" only the duty user sees the rectification section, labelled with the
            // signed-in user's own unit name from SpUtils, so they can pick a rectifier, sign and
            // send.
            if (local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user)) {
                ll_zhenggai.setVisibility(View.VISIBLE);
                // 记录单位,用户名
                tv_responsibility_unit_name.setText(SpUtils.getInstance(context).getString("unit_name", null));
            } else {
                ll_zhenggai.setVisibility(View.GONE);
            }
            ll_reply.setVisibility(View.GONE);
            ll_output.setVisibility(View.GONE);
            ll_review.setVisibility(View.GONE);
        } else if ("2".equals(getjtSafetyEnvironmentInspection.status)) {
            // 已发送
            tv_status.setText("已发送");
            tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
            tv_status.setVisibility(View.VISIBLE);
            ll_zhenggai.setVisibility(View.GONE);
            ll_reply.setVisibility(View.GONE);
            ll_output.setVisibility(View.GONE);
            ll_review.setVisibility(View.GONE);
            // From status "2" on, the rectification section is shown read-only, using the server's
            // values instead of local input.
            parseSendData();
        } else if ("3".equals(getjtSafetyEnvironmentInspection.status)) {
            // 已回复
            tv_status.setText("已回复");
            tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
            tv_status.setVisibility(View.VISIBLE);
            ll_zhenggai.setVisibility(View.GONE);
            ll_reply.setVisibility(View.GONE);
            ll_output.setVisibility(View.GONE);
            ll_review.setVisibility(View.GONE);
            parseSendData();
            parseReplyData();
        } else if ("4".equals(getjtSafetyEnvironmentInspection.status)) {
            // 已复查
            tv_status.setText("已复查");
            tv_status.setBackground(getResources().getDrawable(R.color.bg_green_change));
            tv_status.setVisibility(View.VISIBLE);
            ll_zhenggai.setVisibility(View.GONE);
            ll_reply.setVisibility(View.GONE);
            ll_output.setVisibility(View.GONE);
            ll_review.setVisibility(View.GONE);
            // The extra-files row appears only in status "4"; in other statuses the layout's
            // default visibility applies.
            ll_new_file.setVisibility(View.VISIBLE);
            parseSendData();
            parseReplyData();
            parseReviewData();
        } else if ("5".equals(getjtSafetyEnvironmentInspection.status)) {
            // 已销项
            tv_status.setText("已销项");
            tv_status.setBackground(getResources().getDrawable(R.color.bg_blue));
            tv_status.setVisibility(View.VISIBLE);
            ll_zhenggai.setVisibility(View.GONE);
            ll_reply.setVisibility(View.GONE);
            ll_review.setVisibility(View.GONE);
            ll_output.setVisibility(View.VISIBLE);
            // For a closed record, each earlier section is filled only if its signature field is
            // non-empty; for example, a record closed without a review has an empty check_sign, so
            // the review section stays hidden.
            if (getjtSafetyEnvironmentInspection.duty_user_sign != null && !"".equals(getjtSafetyEnvironmentInspection.duty_user_sign)) {
                parseSendData();
            }
            if (getjtSafetyEnvironmentInspection.change_user_sign != null && !"".equals(getjtSafetyEnvironmentInspection.change_user_sign)) {
                parseReplyData();
            }
            if (getjtSafetyEnvironmentInspection.check_sign != null && !"".equals(getjtSafetyEnvironmentInspection.check_sign)) {
                parseReviewData();
            }
            // The closing section is always filled for status "5", regardless of which earlier
            // signatures exist.
            parseOutPutData();
        } else {
            // An unknown status hides all four workflow sections and leaves tv_status in its
            // layout state.
            ll_zhenggai.setVisibility(View.GONE);
            ll_reply.setVisibility(View.GONE);
            ll_review.setVisibility(View.GONE);
            ll_output.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the fields common to all statuses and sorts the record's files into the picture,
     * shipin and yinpin rows and the attachment view.
     */
    private void parseBaseData() {
        // A new BitmapUtils is made per call; the loading and failure placeholders set on it apply
        // only to the originator signature loaded below.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        tv_project_name.setText(getjtSafetyEnvironmentInspection.duty_project_name);
        tv_title.setText(getjtSafetyEnvironmentInspection.title);
        tv_content.setText(getjtSafetyEnvironmentInspection.content);
        tv_address.setText(getjtSafetyEnvironmentInspection.position);
        tv_create_unit_name.setText(getjtSafetyEnvironmentInspection.originate_unit_name);
        tv_type_name.setText(getjtSafetyEnvironmentInspection.type_name);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.display(iv_create_qianming, getjtSafetyEnvironmentInspection.originate_user_sign);
        // Type "1" records have no project row; the same test in onClick picks JtUnitActivity
        // instead of DailyPeopleListActivity as the user picker.
        if ("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_type)) {
            ll_project.setVisibility(View.GONE);
        } else {
            ll_project.setVisibility(View.VISIBLE);
        }
        if (getjtSafetyEnvironmentInspection.environment_inspection_files != null && getjtSafetyEnvironmentInspection.environment_inspection_files.size() > 0) {
            // The rows are cleared before refilling, so a reload after a reply or review does not
            // add duplicate thumbnails.
            ll_pic_list.removeAllViews();
            ll_yinpin_list.removeAllViews();
            ll_shipin_list.removeAllViews();
            List<DefineFile> fv_list = new ArrayList<>();
            for (int i = 0; i < getjtSafetyEnvironmentInspection.environment_inspection_files.size(); i++) {
                // The mime_type string routes each file: "1" goes to ll_pic_list, "2" to
                // ll_shipin_list, "3" to ll_yinpin_list, and any other value becomes a
                // non-selectable DefineFile for the attachment view.
                if ("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addPicToView(ll_pic_list, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addPicToView(ll_shipin_list, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type)) {
                    addPicToView(ll_yinpin_list, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime, getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime_type);
                } else {
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).mime;
                    defineFile.name = getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).name;
                    // mime id is turned into a string by concatenation, since DefineFile.fileId is
                    // filled as text.
                    defineFile.fileId = getjtSafetyEnvironmentInspection.environment_inspection_files.get(i).safety_environment_inspection_mime_id + "";
                    defineFile.isCanSelect = false;
                    fv_list.add(defineFile);
                }
            }

            // Each row is hidden when nothing was routed to it; for example, files with types "1",
            // "1" and "4" give two thumbnails in the picture row, hide both media rows and show
            // one attachment.
            if (ll_pic_list.getChildCount() == 0) {
                ll_pic.setVisibility(View.GONE);
            } else {
                ll_pic.setVisibility(View.VISIBLE);
            }

            if (ll_yinpin_list.getChildCount() == 0) {
                ll_yinpin.setVisibility(View.GONE);
            } else {
                ll_yinpin.setVisibility(View.VISIBLE);
            }

            if (ll_shipin_list.getChildCount() == 0) {
                ll_shipin.setVisibility(View.GONE);
            } else {
                ll_shipin.setVisibility(View.VISIBLE);
            }

            if (fv_list.size() == 0) {
                fv_fujian.setVisibility(View.GONE);
            } else {
                // The attachment view gets the list with a copy button hidden and the fixed
                // heading "附件".
                fv_fujian.setData(this, fv_list, true, false, 0);
                fv_fujian.setCopyButtonVisivble(View.GONE);
                fv_fujian.setVisibility(View.VISIBLE);
                fv_fujian.setText("附件");
            }
        } else {
            // With no files at all, every media row and the attachment view are hidden; their old
            // children are not removed in this branch.
            ll_pic.setVisibility(View.GONE);
            ll_yinpin.setVisibility(View.GONE);
            ll_shipin.setVisibility(View.GONE);
            fv_fujian.setVisibility(View.GONE);
        }
        // Resets the right button so that a reload never keeps an action label from an earlier
        // status.
        setRight1Text("");
    }

    /**
     * Fills the closing section from the pin_* fields and sorts pin_files the same way
     * parseBaseData sorts the record's own files.
     */
    private void parseOutPutData() {
        // A null pin_time leaves the time text as it was; otherwise it is formatted with
        // TimeTools.ZI_YMD.
        if (getjtSafetyEnvironmentInspection.pin_time != null) {
            tv_output_time.setText("" + TimeTools.parseTime(getjtSafetyEnvironmentInspection.pin_time, TimeTools.ZI_YMD));
        }
        // An empty or null opinion hides both the opinion text and its label instead of showing a
        // blank row.
        if (!TextUtils.isEmpty(getjtSafetyEnvironmentInspection.pin_opinion)) {
            tv_output_content.setText("" + getjtSafetyEnvironmentInspection.pin_opinion);
            tv_output_content.setVisibility(View.VISIBLE);
            tv_output_content_desc.setVisibility(View.VISIBLE);
        } else {
            tv_output_content.setVisibility(View.GONE);
            tv_output_content_desc.setVisibility(View.GONE);
        }
        // The closing unit shown is duty_unit_name, the same unit as in the review section.
        tv_output_unit_name.setText(getjtSafetyEnvironmentInspection.duty_unit_name);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv_output_qianming, getjtSafetyEnvironmentInspection.pin_sign);
        if (getjtSafetyEnvironmentInspection.pin_files != null && getjtSafetyEnvironmentInspection.pin_files.size() > 0) {
            // Rows are cleared first, for the same reload reason as in parseBaseData.
            ll_output_pic_list.removeAllViews();
            ll_output_shipin_list.removeAllViews();
            ll_output_yinpin_list.removeAllViews();
            List<DefineFile> fv_list = new ArrayList<>();
            for (int i = 0; i < getjtSafetyEnvironmentInspection.pin_files.size(); i++) {
                // Same routing as in parseBaseData: "1" goes to the picture row, "2" to shipin,
                // "3" to yinpin, and anything else to the attachment list.
                if ("1".equals(getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type)) {
                    addPicToView(ll_output_pic_list, getjtSafetyEnvironmentInspection.pin_files.get(i).mime, getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type)) {
                    addPicToView(ll_output_shipin_list, getjtSafetyEnvironmentInspection.pin_files.get(i).mime, getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type)) {
                    addPicToView(ll_output_yinpin_list, getjtSafetyEnvironmentInspection.pin_files.get(i).mime, getjtSafetyEnvironmentInspection.pin_files.get(i).mime_type);
                } else {
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = getjtSafetyEnvironmentInspection.pin_files.get(i).mime;
                    defineFile.name = getjtSafetyEnvironmentInspection.pin_files.get(i).name;
                    defineFile.fileId = getjtSafetyEnvironmentInspection.pin_files.get(i).safety_environment_inspection_mime_id + "";
                    defineFile.isCanSelect = false;
                    fv_list.add(defineFile);
                }
            }

            // A row with no children is hidden.
            if (ll_output_pic_list.getChildCount() == 0) {
                ll_output_pic.setVisibility(View.GONE);
            } else {
                ll_output_pic.setVisibility(View.VISIBLE);
            }

            if (ll_output_yinpin_list.getChildCount() == 0) {
                ll_output_yinpin.setVisibility(View.GONE);
            } else {
                ll_output_yinpin.setVisibility(View.VISIBLE);
            }

            if (ll_output_shipin_list.getChildCount() == 0) {
                ll_output_shipin.setVisibility(View.GONE);
            } else {
                ll_output_shipin.setVisibility(View.VISIBLE);
            }
            if (fv_list.size() == 0) {
                fv_output_fujian.setVisibility(View.GONE);
            } else {
                fv_output_fujian.setData(this, fv_list, true, false, 0);
                fv_output_fujian.setCopyButtonVisivble(View.GONE);
                fv_output_fujian.setVisibility(View.VISIBLE);
                fv_output_fujian.setText("附件");
            }
        } else {
            // Without pin_files, every closing media row and the attachment view are hidden.
            ll_output_pic.setVisibility(View.GONE);
            ll_output_shipin.setVisibility(View.GONE);
            ll_output_yinpin.setVisibility(View.GONE);
            fv_output_fujian.setVisibility(View.GONE);
        }


    }

    /**
     * Shows the rectification section read-only for a record that has already been sent: the
     * action buttons and the sign button are hidden and the picker row stops responding.
     */
    private void parseSendData() {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        ll_zhenggai.setVisibility(View.VISIBLE);
        tv_output.setVisibility(View.GONE);
        tv_send.setVisibility(View.GONE);
        iv_responsibility_qianming.setVisibility(View.GONE);
        // Turning off clicks keeps onClick from opening a picker that could change the rectifier
        // after sending.
        ll_zhenggai_user.setClickable(false);
        // 记录单位,用户名
        tv_responsibility_unit_name.setText(getjtSafetyEnvironmentInspection.duty_unit_name);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        // The same image view that holds a local signature in status "1" now shows the signature
        // URL stored on the server.
        bitmapUtils.display(iv_responsibility_user_name, getjtSafetyEnvironmentInspection.duty_user_sign);
        tv_user.setText(getjtSafetyEnvironmentInspection.change_user_name);
        // The right button reads "回复" only for the assigned rectifier while the status is "2";
        // onRight1Click checks the same condition before opening the reply screen.
        if (local_user_id.equals(getjtSafetyEnvironmentInspection.change_user) && "2".equals(getjtSafetyEnvironmentInspection.status)) {
            // 待回复
            setRight1Text("回复");
        }
    }

    /**
     * Fills the reply section from the change_* fields and sets or clears the right button for the
     * review step.
     */
    private void parseReplyData() {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        ll_reply.setVisibility(View.VISIBLE);
        tv_reply_unit_name.setText(getjtSafetyEnvironmentInspection.change_unit_name);
        // A change_time of null or "0" counts as unset, and the time text is left unchanged.
        if (getjtSafetyEnvironmentInspection.change_time != null && !"0".equals(getjtSafetyEnvironmentInspection.change_time)) {
            tv_reply_time.setText(TimeTools.parseTime(getjtSafetyEnvironmentInspection.change_time, TimeTools.ZI_YMD));
        }
        tv_reply_content.setText(getjtSafetyEnvironmentInspection.change_content);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv_reply_qianming, getjtSafetyEnvironmentInspection.change_user_sign);
        if (getjtSafetyEnvironmentInspection.change_files != null && getjtSafetyEnvironmentInspection.change_files.size() > 0) {
            // Rows are cleared first, so repeated loads do not duplicate reply media.
            ll_reply_pic_list.removeAllViews();
            ll_reply_yinpin_list.removeAllViews();
            ll_reply_shipin_list.removeAllViews();
            List<DefineFile> fv_list = new ArrayList<>();
            for (int i = 0; i < getjtSafetyEnvironmentInspection.change_files.size(); i++) {
                // Same routing by mime_type as in the other sections.
                if ("1".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)) {
                    addPicToView(ll_reply_pic_list, getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).mime_type);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)) {
                    addPicToView(ll_reply_shipin_list, getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).mime_type);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.change_files.get(i).mime_type)) {
                    addPicToView(ll_reply_yinpin_list, getjtSafetyEnvironmentInspection.change_files.get(i).mime, getjtSafetyEnvironmentInspection.change_files.get(i).mime_type);
                } else {
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = getjtSafetyEnvironmentInspection.change_files.get(i).mime;
                    defineFile.name = getjtSafetyEnvironmentInspection.change_files.get(i).name;
                    defineFile.fileId = getjtSafetyEnvironmentInspection.change_files.get(i).safety_environment_inspection_mime_id + "";
                    defineFile.isCanSelect = false;
                    fv_list.add(defineFile);
                }
            }

            // Each reply media row is hidden when it received no items.
            if (ll_reply_pic_list.getChildCount() == 0) {
                ll_reply_pic.setVisibility(View.GONE);
            } else {
                ll_reply_pic.setVisibility(View.VISIBLE);
            }
            if (ll_reply_yinpin_list.getChildCount() == 0) {
                ll_reply_yinpin.setVisibility(View.GONE);
            } else {
                ll_reply_yinpin.setVisibility(View.VISIBLE);
            }
            if (ll_reply_shipin_list.getChildCount() == 0) {
                ll_reply_shipin.setVisibility(View.GONE);
            } else {
                ll_reply_shipin.setVisibility(View.VISIBLE);
            }

            if (fv_list.size() == 0) {
                fv_reply_fujian.setVisibility(View.GONE);
            } else {
                fv_reply_fujian.setData(this, fv_list, true, false, 0);
                fv_reply_fujian.setCopyButtonVisivble(View.GONE);
                fv_reply_fujian.setVisibility(View.VISIBLE);
                fv_reply_fujian.setText("附件");
            }
        } else {
            // Without change_files, every reply media row and the attachment view are hidden.
            ll_reply_pic.setVisibility(View.GONE);
            ll_reply_yinpin.setVisibility(View.GONE);
            ll_reply_shipin.setVisibility(View.GONE);
            fv_reply_fujian.setVisibility(View.GONE);
        }
        // The reason chips are cleared on every render.
        ll_change_reason.removeAllViews();
        // Only the duty user may review, and only while the status is "3"; otherwise the button is
        // cleared, which also removes any label for statuses "4" and "5".
        if (local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user) && "3".equals(getjtSafetyEnvironmentInspection.status)) {
            // 待复查
            setRight1Text("复查");
        } else {
            setRight1Text("");
        }

    }

    /**
     * Fills the review section from the check_* fields; it does not touch the right button.
     */
    private void parseReviewData() {
        ll_review.setVisibility(View.VISIBLE);
        tv_review_unit_name.setText(getjtSafetyEnvironmentInspection.duty_unit_name);
        // As with change_time, a check_time of "0" is treated as unset.
        if (getjtSafetyEnvironmentInspection.check_time != null && !"0".equals(getjtSafetyEnvironmentInspection.check_time)) {
            tv_review_time.setText(TimeTools.parseTime(getjtSafetyEnvironmentInspection.check_time, TimeTools.ZI_YMD));
        }
        tv_review_content.setText(getjtSafetyEnvironmentInspection.check_opinion);
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv_review_qianming, getjtSafetyEnvironmentInspection.check_sign);
        if (getjtSafetyEnvironmentInspection.check_files != null && getjtSafetyEnvironmentInspection.check_files.size() > 0) {
            // Rows are cleared before refilling, so repeated loads do not duplicate review media.
            ll_review_pic_list.removeAllViews();
            ll_review_yinpin_list.removeAllViews();
            ll_review_shipin_list.removeAllViews();
            List<DefineFile> fv_list = new ArrayList<>();
            for (int i = 0; i < getjtSafetyEnvironmentInspection.check_files.size(); i++) {
                // Review files use the same mime_type routing as the other sections.
                if ("1".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)) {
                    addPicToView(ll_review_pic_list, getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).mime_type);
                } else if ("2".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)) {
                    addPicToView(ll_review_shipin_list, getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).mime_type);
                } else if ("3".equals(getjtSafetyEnvironmentInspection.check_files.get(i).mime_type)) {
                    addPicToView(ll_review_yinpin_list, getjtSafetyEnvironmentInspection.check_files.get(i).mime, getjtSafetyEnvironmentInspection.check_files.get(i).mime_type);
                } else {
                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = getjtSafetyEnvironmentInspection.check_files.get(i).mime;
                    defineFile.name = getjtSafetyEnvironmentInspection.check_files.get(i).name;
                    defineFile.fileId = getjtSafetyEnvironmentInspection.check_files.get(i).safety_environment_inspection_mime_id + "";
                    defineFile.isCanSelect = false;
                    fv_list.add(defineFile);
                }
            }
            // Each review media row is hidden when it received no items.
            if (ll_review_pic_list.getChildCount() == 0) {
                ll_review_pic.setVisibility(View.GONE);
            } else {
                ll_review_pic.setVisibility(View.VISIBLE);
            }
            if (ll_review_yinpin_list.getChildCount() == 0) {
                ll_review_yinpin.setVisibility(View.GONE);
            } else {
                ll_review_yinpin.setVisibility(View.VISIBLE);
            }
            if (ll_review_shipin_list.getChildCount() == 0) {
                ll_review_shipin.setVisibility(View.GONE);
            } else {
                ll_review_shipin.setVisibility(View.VISIBLE);
            }
            if (fv_list.size() == 0) {
                fv_review_fujian.setVisibility(View.GONE);
            } else {
                fv_review_fujian.setData(this, fv_list, true, false, 0);
                fv_review_fujian.setCopyButtonVisivble(View.GONE);
                fv_review_fujian.setVisibility(View.VISIBLE);
                fv_review_fujian.setText("附件");
            }
        } else {
            // Without check_files, every review media row and the attachment view are hidden.
            ll_review_pic.setVisibility(View.GONE);
            ll_review_yinpin.setVisibility(View.GONE);
            ll_review_shipin.setVisibility(View.GONE);
            fv_review_fujian.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Sets the screen title to 日常检查详情.
        setBaseTitle("日常检查详情");
    }

    @Override
    public void onRight1Click() {
        // Repeats the checks from parseSendData and parseReplyData, so a click acts only when the
        // button was labelled for this user and status; it needs a loaded record.
        super.onRight1Click();
        // Rectifier in status "2" gets the reply screen with pagetype 3, the record id and the
        // whole record as "detail".
        if (local_user_id.equals(getjtSafetyEnvironmentInspection.change_user) && "2".equals(getjtSafetyEnvironmentInspection.status)) {
            Intent intent = new Intent(context, ReplyActivity.class);
            intent.putExtra("safety_environment_inspection_id", safety_environment_inspection_id);
            intent.putExtra("pagetype", 3);
            intent.putExtra("detail", getjtSafetyEnvironmentInspection);
            startActivityForResult(intent, TO_REPLY);
        } else if (local_user_id.equals(getjtSafetyEnvironmentInspection.duty_user) && "3".equals(getjtSafetyEnvironmentInspection.status)) {
            Intent intent = new Intent(context, ReplyActivity.class);
            intent.putExtra("safety_environment_inspection_id", safety_environment_inspection_id);
            intent.putExtra("pagetype", 4);
            intent.putExtra("detail", getjtSafetyEnvironmentInspection);
            startActivityForResult(intent, TO_REVIEW);
        }
    }

    @Override
    public void onClick(View v) {
        // Click handler for the views registered in bindListener, dispatched by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                jtSafetyDangerSend();
                break;
            case R.id.tv_output:
                showOutPut();
                break;
            case R.id.iv_responsibility_qianming:
                getSignature();
                break;
            case R.id.ll_zhenggai_user:
                // Type "1" records pick the rectifier from JtUnitActivity; other types use
                // DailyPeopleListActivity in single-choice mode, scoped by the record's project
                // group and internal_control values and given type 2. Both return through TO_USER.
                if ("1".equals(getjtSafetyEnvironmentInspection.environment_inspection_type)) {
                    Intent dutyuser = new Intent(context, JtUnitActivity.class);
                    startActivityForResult(dutyuser, TO_USER);
                } else {
                    Intent dutyuser = new Intent(context, DailyPeopleListActivity.class);
                    dutyuser.putExtra("is_single", true);
                    dutyuser.putExtra("project_group_id", getjtSafetyEnvironmentInspection.project_group_id);
                    dutyuser.putExtra("internal_control", getjtSafetyEnvironmentInspection.internal_control);
                    dutyuser.putExtra("type", 2);
                    startActivityForResult(dutyuser, TO_USER);
                }
                break;
            case R.id.iv_check_record_table:
                // Opens the check form URL in a web view titled 检查记录表, or shows a toast when it is
                // empty.
                if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.check_form)) {
                    Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                    intent.putExtra("url", getjtSafetyEnvironmentInspection.check_form);
                    intent.putExtra("title", "检查记录表");
                    startActivity(intent);
                } else {
                    ToastUtils.shortgmsg(context, "检查记录表为空");
                }
                break;
            case R.id.iv_generating_data:
                // Opens the generated-data URL in a web view titled 生成资料, or shows a toast when it
                // is empty.
                if (!StringUtil.isNullOrEmpty(getjtSafetyEnvironmentInspection.generate_data)) {
                    Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                    intent.putExtra("url", getjtSafetyEnvironmentInspection.generate_data);
                    intent.putExtra("title", "生成资料");
                    startActivity(intent);
                } else {
                    ToastUtils.shortgmsg(context, "生成资料为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交销项
     */
    private void showOutPut() {
        // A placeholder EditText set before show() lets the dialog window accept the soft
        // keyboard, which the et_reason field in the replacement layout needs.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        // The window's content and size are changed only after show(), once the dialog has built
        // its window.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Uses Display.getWidth, which reports the width in pixels.
        int screenWidth = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Dialog width is the screen width minus Util.dip2px(context, 60); for example, on a
        // 1080-pixel screen where that call returns 180, the dialog is 900 pixels wide.
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);

        Window window = alertDialog.getWindow();
        // Replaces the dialog's content with dialog_output; the views below are looked up in that
        // layout.
        window.setContentView(R.layout.dialog_output);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
        final EditText et_reason = (EditText) window.findViewById(R.id.et_reason);
        TextView tv_cancle = (TextView) window.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
        tv_title.setText("销项意见");
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty opinion keeps the dialog open with a toast; otherwise the dialog closes
                // and the record is submitted with status 5.
                String reason = et_reason.getText().toString();
                if (StringUtil.isNullOrEmpty(reason)) {
                    ToastUtils.shortgmsg(context, "销项意见不能为空");
                } else {
                    alertDialog.dismiss();
                    jtSafetyDangerPin(5, reason);
                }
            }
        });

    }

    private void bindListener() {
        // The activity itself is the listener, so these clicks reach onClick.
        tv_output.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_responsibility_qianming.setOnClickListener(this);
        ll_zhenggai_user.setOnClickListener(this);
        iv_check_record_table.setOnClickListener(this);
        iv_generating_data.setOnClickListener(this);
    }

    private void jtSafetyDangerSend() {
        // Posts the record as sent (status "2") with the chosen rectifier and the signature file.
        // Each guard shows a toast and returns before any request is made.
        String url = ConstantUtils.jtSafetyEnvironmentInspectionSend;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("safety_environment_inspection_id", safety_environment_inspection_id);
        params.addBodyParameter("status", "2"); // 状态 2是发送
        // Both guards test change_user, which the TO_USER result always sets together with
        // change_unit.
        if (change_user != null) {
            params.addBodyParameter("change_unit", change_unit);
        } else {
            ToastUtils.shortgmsg(context, "请选择整改人");
            return;
        }
        if (change_user != null) {
            params.addBodyParameter("change_user", change_user);
        } else {
            ToastUtils.shortgmsg(context, "请选择整改人");
            return;
        }
        // The signature goes as a file body parameter, so picPath must point to an existing local
        // image from the signing flow.
        if (picPath != null && !"".equals(picPath)) {
            params.addBodyParameter("sign", new File(picPath));
        } else {
            ToastUtils.shortgmsg(context, "必须先签字");
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure only a toast is shown; the screen keeps its current
                // state.
                ToastUtils.shortgmsg(context, "发送失败,");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // This screen never called loadStart for this request; loadSuccess just keeps the
                // content view shown.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success the record is reloaded, so it renders as status "2" and the
                    // editing controls are hidden.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "发送成功");
                        getData();
                    } else {
                        // A non-200 errcode shows the server's msg text as the toast.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void bindViews() {
        // Runs after setViewTitleAndLoad has inflated the layout; each field keeps the last view
        // assigned to it.
        ll_project = (LinearLayout) findViewById(R.id.ll_project);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_create_unit_name = (TextView) findViewById(R.id.tv_create_unit_name);
        iv_create_qianming = (ImageView) findViewById(R.id.iv_create_qianming);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);

        ll_zhenggai = (LinearLayout) findViewById(R.id.ll_zhenggai);
        tv_responsibility_unit_name = (TextView) findViewById(R.id.tv_responsibility_unit_name);
        iv_responsibility_user_name = (ImageView) findViewById(R.id.iv_responsibility_user_name);
        iv_responsibility_qianming = (ImageView) findViewById(R.id.iv_responsibility_qianming);

        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_output = (TextView) findViewById(R.id.tv_output);
        tv_send = (TextView) findViewById(R.id.tv_send);

        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);

        ll_zhenggai_user = (LinearLayout) findViewById(R.id.ll_zhenggai_user);

        ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
        tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);
        hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
        ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
        iv_reply_qianming = (ImageView) findViewById(R.id.iv_reply_qianming);
        tv_reply_unit_name = (TextView) findViewById(R.id.tv_reply_unit_name);
        ll_change_reason = (LinearLayout) findViewById(R.id.ll_change_reason);

        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        tv_review_time = (TextView) findViewById(R.id.tv_review_time);
        tv_review_content = (TextView) findViewById(R.id.tv_review_content);
        hsv_review_pic = (HorizontalScrollView) findViewById(R.id.hsv_review_pic);
        tv_review_unit_name = (TextView) findViewById(R.id.tv_review_unit_name);
        iv_review_qianming = (ImageView) findViewById(R.id.iv_review_qianming);

        ll_output = (LinearLayout) findViewById(R.id.ll_output);
        tv_output_time = (TextView) findViewById(R.id.tv_output_time);
        tv_output_content = (TextView) findViewById(R.id.tv_output_content);
        tv_output_unit_name = (TextView) findViewById(R.id.tv_output_unit_name);
        iv_output_qianming = (ImageView) findViewById(R.id.iv_output_qianming);
        tv_output_content_desc = (TextView) findViewById(R.id.tv_output_content_desc);


        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        ll_yinpin = (LinearLayout) findViewById(R.id.ll_yinpin);
        ll_shipin = (LinearLayout) findViewById(R.id.ll_shipin);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        hsv_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_yinpin);
        hsv_shipin = (HorizontalScrollView) findViewById(R.id.hsv_shipin);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
        ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
        fv_fujian = (FujianView) findViewById(R.id.fv_fujian);

        ll_reply_pic = (LinearLayout) findViewById(R.id.ll_reply_pic);
        ll_reply_yinpin = (LinearLayout) findViewById(R.id.ll_reply_yinpin);
        ll_reply_shipin = (LinearLayout) findViewById(R.id.ll_reply_shipin);
        hsv_reply_pic = (HorizontalScrollView) findViewById(R.id.hsv_reply_pic);
        hsv_reply_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_reply_yinpin);
        hsv_reply_shipin = (HorizontalScrollView) findViewById(R.id.hsv_reply_shipin);
        ll_reply_pic_list = (LinearLayout) findViewById(R.id.ll_reply_pic_list);
        ll_reply_yinpin_list = (LinearLayout) findViewById(R.id.ll_reply_yinpin_list);
        ll_reply_shipin_list = (LinearLayout) findViewById(R.id.ll_reply_shipin_list);
        fv_reply_fujian = (FujianView) findViewById(R.id.fv_reply_fujian);

        ll_review_pic = (LinearLayout) findViewById(R.id.ll_review_pic);
        ll_review_yinpin = (LinearLayout) findViewById(R.id.ll_review_yinpin);
        ll_review_shipin = (LinearLayout) findViewById(R.id.ll_review_shipin);
        hsv_review_pic = (HorizontalScrollView) findViewById(R.id.hsv_review_pic);
        hsv_review_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_review_yinpin);
        hsv_review_shipin = (HorizontalScrollView) findViewById(R.id.hsv_review_shipin);
        ll_review_pic_list = (LinearLayout) findViewById(R.id.ll_review_pic_list);
        ll_review_yinpin_list = (LinearLayout) findViewById(R.id.ll_review_yinpin_list);
        ll_review_shipin_list = (LinearLayout) findViewById(R.id.ll_review_shipin_list);
        fv_review_fujian = (FujianView) findViewById(R.id.fv_review_fujian);

        ll_output_pic = (LinearLayout) findViewById(R.id.ll_output_pic);
        ll_output_yinpin = (LinearLayout) findViewById(R.id.ll_output_yinpin);
        ll_output_shipin = (LinearLayout) findViewById(R.id.ll_output_shipin);
        hsv_output_pic = (HorizontalScrollView) findViewById(R.id.hsv_output_pic);
        hsv_output_yinpin = (HorizontalScrollView) findViewById(R.id.hsv_output_yinpin);
        hsv_output_shipin = (HorizontalScrollView) findViewById(R.id.hsv_output_shipin);
        ll_output_pic_list = (LinearLayout) findViewById(R.id.ll_output_pic_list);
        ll_output_yinpin_list = (LinearLayout) findViewById(R.id.ll_output_yinpin_list);
        ll_output_shipin_list = (LinearLayout) findViewById(R.id.ll_output_shipin_list);
        fv_output_fujian = (FujianView) findViewById(R.id.fv_output_fujian);

        iv_check_record_table = (ImageView) findViewById(R.id.iv_check_record_table);
        iv_generating_data = (ImageView) findViewById(R.id.iv_generating_data);
        ll_new_file = (LinearLayout) findViewById(R.id.ll_new_file);
    }

    private void fetchIntent() {
        // The id may be null if the launcher omitted it, and getData would then request a URL
        // ending in "/null".
        safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
        // The user id comes from stored preferences, not from the intent.
        local_user_id = SpUtils.getInstance(context).get("user_id", null);
        internal_control = getIntent().getIntExtra("internal_control", 0);
    }

    private void getSignature() {
        // 获取签字
        String token = SpUtils.getInstance(context).getString("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Any network failure falls back to drawing a new signature.
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        // 下载文件
                        HttpUtils httpUtils = new HttpUtils();
                        // A missing object or an empty signature URL also falls back to drawing.
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // Each download gets a new name from the current time in milliseconds
                            // inside UtilVar.TEMPLATE_SIGNATURE, so a new file does not overwrite
                            // an earlier one.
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
                                    // A failed download clears picPath, so a submit made before
                                    // the new signature arrives is rejected.
                                    picPath = "";
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    // picPath is set only after the file exists on disk, then
                                    // shown in the signature view.
                                    picPath = signPath;
                                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_responsibility_user_name);
                                }
                            });
                        }
                    } else {
                        // A non-200 errcode shows a toast and opens no signing screen, so the user
                        // must tap sign again.
                        ToastUtils.shortgmsg(context, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 图片添加
     */
    private void addPicToView(LinearLayout targetview, final String mime, final String mime_type) {
        // Inflates one 60 by 60 dp thumbnail with a 10 dp right margin and appends it to
        // targetview. Its image and its click action depend on mime_type, and mime is used as both
        // the image URL and the URI to open.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Type "1" loads the image from the mime URL; types "2" and "3" use fixed thumbnail
        // drawables; any other type leaves the image empty.
        if ("1".equals(mime_type)) {
            BitmapUtils utils = new BitmapUtils(getApplicationContext());
            utils.configDefaultLoadFailedImage(R.drawable.isloading);
            utils.display(iv, mime);
        } else if ("2".equals(mime_type)) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
        } else if ("3".equals(mime_type)) {
            iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
        }
        // The upload mark from the shared item layout is hidden, because these files are already
        // on the server.
        iv_mark.setVisibility(View.INVISIBLE);

        // The tag is computed before addView, so the first item in an empty row gets -1 and the
        // second gets 0.
        view.setTag(targetview.getChildCount() - 1);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type "1" opens the full-screen viewer with a one-item list starting at index 0,
                // so the user sees only the tapped picture.
                if ("1".equals(mime_type)) {
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    List<String> list = new ArrayList<String>();
                    list.add(mime);
                    intent.putExtra("imgPath", (Serializable) list);
                    intent.putExtra("startIndex", 0);
                    startActivity(intent);

                } else if ("2".equals(mime_type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mime), "video/*");
                    Util.openSanfangIntent(context, intent);
                } else if ("3".equals(mime_type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(mime), "audio/MP3");
                    Util.openSanfangIntent(context, intent);
                }
            }
        });

        targetview.addView(view, params);
    }

    private void addReasonToView(String typeInfo) {
        // Appends one selected reason chip, with 5 dp padding and margin, to ll_change_reason.
        TextView tv_reason = new TextView(context);
        tv_reason.setText(typeInfo);
        final int padding = Util.dip2px(context, 5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding, padding, padding, padding);
        tv_reason.setPadding(padding, padding, padding, padding);
        tv_reason.setLayoutParams(params);
        tv_reason.setBackground(getResources().getDrawable(R.drawable.selector_reason));
        tv_reason.setSelected(true);
        ll_change_reason.addView(tv_reason);
    }

    private void jtSafetyDangerPin(final int status, String reason) {
        // Sends a multipart Volley request carrying the opinion, the status and the signature
        // file, and on success finishes this screen with RESULT_OK instead of reloading it.
        String url = ConstantUtils.jtSafetyEnvironmentInspectionPin;
        final String token = SpUtils.getInstance(context).get("token", null);
        HashMap<String, String> map = new HashMap<>();
        map.put("safety_environment_inspection_id", safety_environment_inspection_id);
        map.put("status", status + "");
        map.put("opinion", reason + "");
        ArrayList<File> list = new ArrayList<>();
        // The form field "sign" carries only the file name; the file itself goes in the list sent
        // under the "files" part name.
        if (picPath != null && !"".equals(picPath)) {
            map.put("sign", new File(picPath).getName());
            list.add(new File(picPath));
        } else {
            ToastUtils.shortgmsg(context, "签名不能为空");
            return;
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        // A new queue is created for each call, and both listeners stop it once the single request
        // ends.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mQueue.stop();
                dialog.dismiss();
                // The failure message depends on status: 3, 4 and 5 each have their own text, and
                // other values show no toast.
                if (status == 3) {
                    ToastUtils.shortgmsg(context, "回复失败,请检查网络");
                } else if (status == 4) {
                    ToastUtils.shortgmsg(context, "复查失败,请检查网络");
                } else if (status == 5) {
                    ToastUtils.shortgmsg(context, "销项失败,请检查网络");
                }
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                UtilLog.e("tag", "返回的结果" + obj);
                mQueue.stop();
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        if (status == 3) {
                            ToastUtils.shortgmsg(context, "回复成功");
                        } else if (status == 4) {
                            ToastUtils.shortgmsg(context, "复查成功");
                        } else if (status == 5) {
                            ToastUtils.shortgmsg(context, "销项成功");
                        }
                        // The caller receives RESULT_OK and this screen closes, so the caller is
                        // responsible for refreshing the record.
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // A non-200 errcode keeps the screen open and shows the server's msg.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "files", list, map) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Authorization", token);
                return map;
            }
        };
        // DefaultRetryPolicy(10000, 0, 1.0f) gives a 10 second timeout and no retries, so a
        // timed-out upload is reported once and never sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        mQueue.add(request);
    }
}
