/*
 * Shows one rectification record, chosen by the patrol_id intent extra, and lets the current user
 * sign and submit the next workflow step. onCreate reads the intent and the stored login values,
 * binds views and sends two GET requests. getData fills patrolDetailBean, and setData then works
 * out the user's role (operator) and sets up the bottom button and signature row for the current
 * status. getPlanData fills inspectionPlanBean and shows ll_plan when files are attached. The
 * bottom button is checked in onClick, then finishChange uploads the image at picPath and reloads;
 * picPath comes from getSignature or from BaseSignatureActivity through onActivityResult.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.InspectionPlanBean;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量整改详情
 */

public class QualityChangeDetailActivity extends BaseActivity {

    private RelativeLayout rl_top;
    private ImageView iv_back;
    private ScrollView scroll_view;
    private ImageView iv_icon;
    private LinearLayout ll_all;
    private TextView tv_name;
    private TextView tv_person_name;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_type;
    private TextView tv_code;
    private TextView tv_change_time;
    private RelativeLayout rl_project_name;
    private TextView tv_project_name;
    private TextView tv_top_title;
    /**
     * Record id from the intent. It is sent with every request here and forwarded to the child
     * screens that open from this one.
     */
    private String patrol_id;
    /**
     * Null until getData gets its first 200 reply. onClick, setData, addQuestionItem and
     * showChangeSuggestion all read it.
     */
    private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;
    /**
     * Read once in fetchIntent and sent as the Authorization header. finishChange and
     * confirmChange read the token again into a local variable of the same name.
     */
    private String token;
    private LinearLayout ll_inspection_sign;
    private TextView tv_change_suggestion;
    private LinearLayout ll_question;
    private LinearLayout ll_plan;
    private TextView tv_charge_name;
    private TextView tv_in_name;
    private TextView tv_finish;
    private TextView tv_bottom_hint;
    private EditText edit_bottom_content;
    private RelativeLayout rl_sign;
    private TextView tv_bottom_company;
    private TextView tv_bottom_user_name;
    private ImageView iv_sign_photo;
    /**
     * Role of the current user, assigned only in setData: "1" for the responsible person, "2" for
     * a rectifier, "3" for the status-7 reviewer. It is passed on to the question detail screen.
     */
    private String operator;
    private ImageView iv_sign;
    private String unit_name;
    private String user_id;
    /**
     * Absolute paths of Word files downloaded in onClick; onDestroy deletes every one that still
     * exists.
     */
    private List<String> downPathList = new ArrayList<String>();
    private TextView tv_hint_type;
    /**
     * Intent extra whose values "1", "2" or "3" pick the tv_hint_type prefix in onCreate. It is
     * also forwarded unchanged to the question detail screen.
     */
    private String model;
    /**
     * initTotal creates a new dialog on each call. window is that dialog's window, and
     * showChangeSuggestion replaces its content.
     */
    private AlertDialog alertDialog;
    private Window window;
    private LinearLayout ll_change_sign;
    /**
     * Request codes. A RESULT_OK for SIGN_CHECK or CHANGE_QUESTION reloads the detail, while
     * TO_SIGN returns the path of a newly drawn signature.
     */
    private static final int SIGN_CHECK = 1;
    private static final int CHANGE_QUESTION = 2;
    private static final int TO_SIGN = 3;
    /**
     * Local path of the signature image that finishChange uploads. While it is null or empty,
     * onClick refuses to submit; it is set to "" after a successful submit or a failed signature
     * download.
     */
    private String picPath;
    /**
     * Set by getPlanData on a 200 reply. The size of its mimes list decides what a tap on ll_plan
     * opens.
     */
    private InspectionPlanBean inspectionPlanBean;
    private RelativeLayout rl_inspection_code;
    private ImageView iv_task_flow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_change_detail, R.id.rl_top, R.id.scroll_view);
        // fetchIntent must run before getData and getPlanData because both send patrol_id and
        // token. bindViews must run before setListener and before the tv_hint_type lines below.
        fetchIntent();
        bindViews();
        setListener();
        getData();
        getPlanData();
        // Each model value gets its own type-label prefix. Any other value, or a missing extra,
        // leaves tv_hint_type as the layout set it.
        if ("1".equals(model)) {
            tv_hint_type.setText(("巡检类型：" + ""));
        } else if ("2".equals(model)) {
            tv_hint_type.setText(("检查类型：" + ""));
        } else if ("3".equals(model)) {
            tv_hint_type.setText(("排查类型：" + ""));
        }
    }

    private void fetchIntent() {
        patrol_id = getIntent().getStringExtra("patrol_id");
        model = getIntent().getStringExtra("model");
        // The three login values default to "", so the user_id.equals calls in setData do not hit
        // a null receiver when nothing is stored.
        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_inspection_code = (RelativeLayout) findViewById(R.id.rl_inspection_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_change_time = (TextView) findViewById(R.id.tv_change_time);
        tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
        tv_in_name = (TextView) findViewById(R.id.tv_in_name);
        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        ll_inspection_sign = (LinearLayout) findViewById(R.id.ll_inspection_sign);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ll_change_sign = (LinearLayout) findViewById(R.id.ll_change_sign);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        tv_change_suggestion = (TextView) findViewById(R.id.tv_change_suggestion);
        ll_plan = (LinearLayout) findViewById(R.id.ll_plan);
        tv_bottom_hint = (TextView) findViewById(R.id.tv_bottom_hint);
        edit_bottom_content = (EditText) findViewById(R.id.edit_bottom_content);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        tv_bottom_company = (TextView) findViewById(R.id.tv_bottom_company);
        tv_bottom_user_name = (TextView) findViewById(R.id.tv_bottom_user_name);
        iv_sign_photo = (ImageView) findViewById(R.id.iv_sign_photo);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_hint_type = (TextView) findViewById(R.id.tv_hint_type);
        iv_task_flow = (ImageView) findViewById(R.id.iv_task_flow);
    }

    private void setListener() {
        // tv_finish is not registered here. setData adds its listener only when the current user
        // may act on the current status.
        iv_back.setOnClickListener(this);
        ll_plan.setOnClickListener(this);
        ll_inspection_sign.setOnClickListener(this);
        ll_change_sign.setOnClickListener(this);
        tv_change_suggestion.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        iv_task_flow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_plan:
                // A single attached file opens directly, handled by its type code. Two or more
                // files send the whole mimes list to InspectionPlanActivity.
                if (inspectionPlanBean.mimes.size() == 1) {
                    InspectionPlanBean.PlanMimeBean file = inspectionPlanBean.mimes.get(0);
                    String path = file.mime;
                    String type = file.type;
                    if ("1".equals(type)) {
                        ArrayList<String> urlList = new ArrayList<String>();
                        urlList.add(path);
                        Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                        Bundle imgBundle = new Bundle();
                        imgBundle.putSerializable("imgPath", urlList);
                        imgBundle.putInt("startIndex", 0);
                        imgintent.putExtras(imgBundle);
                        startActivity(imgintent);
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        Util.openSanfangIntent(context, intent);
                    } else if ("3".equals(type)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    } else if ("7".equals(type) || "8".equals(type)) {
                        Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                        intent.putExtra("url", path);
                        intent.putExtra("title", "网页浏览");
                        startActivity(intent);
                    } else if ("5".equals(type)) {
                        Intent intent = new Intent(context, BasePDFActivity.class);
                        intent.putExtra("url_path", path);
                        intent.putExtra("pdf_name", file.name);
                        startActivity(intent);
                    } else if ("4".equals(type)) {
                        // word的方式
                        HttpUtils httpUtils = new HttpUtils();
                        // The folder is created if needed, and any earlier file with the same name
                        // is deleted, so the download always writes a fresh copy.
                        File parentFile = new File(UtilVar.FILE_PARENT_PATH);
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
                        File downFile = new File(downPath);
                        if (downFile.exists()) {
                            downFile.delete();
                        }
                        final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
                        dialog.show();
                        // Progress callbacks do nothing; the dialog stays up until success or
                        // failure dismisses it. A failure only shows the network-error toast.
                        httpUtils.download(path, downPath, true, true, new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // The path is taken from the response result rather than reusing
                                // downPath, and it is recorded so onDestroy removes the file when
                                // the screen closes.
                                String savedPath = responseInfo.result.getAbsolutePath();
                                downPathList.add(savedPath);
                                UtilLog.e("tag", "当前下载的path" + savedPath);
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The Word MIME type is set explicitly on a file URI, and the
                                // intent is passed to Util.openSanfangIntent like the other
                                // external openings.
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(new File(savedPath));
                                intent.setDataAndType(uri, "application/msword");
                                Util.openSanfangIntent(context, intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    }
                } else {
                    Intent intent = new Intent(this, InspectionPlanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mimes", (Serializable) inspectionPlanBean.mimes);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_finish:
                // In status "5", a responsible person (operator "1") is first checked record by
                // record: the first record with no rectification_user stops submission. For
                // example, if only the second record is empty, the toast reads record 2. Every
                // role then needs a signature.
                if ("5".equals(patrolDetailBean.status)) {
                    if ("1".equals(operator)) {
                        if (patrolDetailBean.questionLists != null && patrolDetailBean.questionLists.size() > 0) {
                            for (int i = 0; i < patrolDetailBean.questionLists.size(); i++) {
                                if (TextUtils.isEmpty(patrolDetailBean.questionLists.get(i).rectification_user)) {
                                    ToastUtils.shortgmsg(context, "记录" + (i + 1) + "未完成整改！");
                                    return;
                                }
                            }
                        }
                    }
                    if (TextUtils.isEmpty(picPath)) {
                        ToastUtils.shortgmsg(context, "当前未签字！");
                    } else {
                        finishChange(patrolDetailBean.status);
                    }
                } else if ("6".equals(patrolDetailBean.status)) {
                    if (TextUtils.isEmpty(picPath)) {
                        ToastUtils.shortgmsg(context, "当前未签字！");
                    } else {
                        finishChange(patrolDetailBean.status);
                    }
                } else if ("7".equals(patrolDetailBean.status)) {
                    if (TextUtils.isEmpty(edit_bottom_content.getText().toString().trim())) {
                        ToastUtils.shortgmsg(context, "请输入复查意见！");
                    } else if (TextUtils.isEmpty(picPath)) {
                        ToastUtils.shortgmsg(context, "当前未签字！");
                    } else {
                        finishChange(patrolDetailBean.status);
                    }
                }
                break;
            case R.id.iv_sign:
                getSignature();
                break;
            case R.id.tv_change_suggestion:
                showChangeSuggestion();
                break;
            case R.id.ll_inspection_sign:
                // Opens the check form without waiting for a result. setData shows
                // ll_inspection_sign only when check_form is non-empty.
                Intent intent1 = new Intent(this, QualityInspectionHtmlActivity.class);
                intent1.putExtra("url", patrolDetailBean.check_form);
                intent1.putExtra("patrol_id", patrol_id);
                startActivity(intent1);
                break;
            case R.id.iv_task_flow:
                Intent intent2 = new Intent(this, InspectionTaskFlowActivity.class);
                intent2.putExtra("patrol_id", patrol_id);
                startActivity(intent2);
                break;
            case R.id.ll_change_sign:
                // Opens the rectification form with type "2". A RESULT_OK return reloads the
                // detail through the SIGN_CHECK branch.
                Intent intent = new Intent(this, QualityInspectionHtmlActivity.class);
                intent.putExtra("url", patrolDetailBean.rectification_form);
                intent.putExtra("patrol_id", patrol_id);
                intent.putExtra("type", "2");
                startActivityForResult(intent, SIGN_CHECK);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled drawing screen leaves picPath
        // and the preview as they were.
        if (requestCode == SIGN_CHECK && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == CHANGE_QUESTION && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == TO_SIGN && resultCode == RESULT_OK) {
            picPath = data.getStringExtra("path");
            Glide.with(context).load(Uri.parse("file://" + picPath)).placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_loading).into(iv_sign_photo);
        }
    }

    //获取整改发起上传的巡检计划
    private void getPlanData() {
        // GET request with patrol_id and type "2". Its reply may arrive before or after getData's,
        // and it only touches inspectionPlanBean and ll_plan.
        String url = ConstantUtils.getJtPatrolMimes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id", patrol_id);
        params.addQueryStringParameter("type", "2");
        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // errcode and msg are both read before the code is checked, so a reply lacking
                    // either goes to the catch and is only logged. A non-200 code leaves the plan
                    // section as it was.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // msg holds the payload as text, which JsonUtils.ToGson turns into the
                        // bean. Only a non-empty mimes list makes the plan row visible.
                        inspectionPlanBean = JsonUtils.ToGson(msg, InspectionPlanBean.class);
                        if (inspectionPlanBean.mimes != null && inspectionPlanBean.mimes.size() > 0) {
                            ll_plan.setVisibility(View.VISIBLE);
                        } else {
                            ll_plan.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        // loadStart begins the loading state and a network failure ends it in loadNonet. getData
        // runs at start, after child screens return RESULT_OK, and after each successful submit.
        loadStart();
        String url = ConstantUtils.getJtPatrolDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id", patrol_id);
        httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                // The loading state ends as soon as a reply arrives. A non-200 errcode or a JSON
                // error then switches to the no-network view.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        QualityInspectionDetailBean qualityInspectionDetailBean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
                        // Only patrolDetails is kept. setData rebuilds every field from it, so
                        // repeated loads refresh the screen in place.
                        patrolDetailBean = qualityInspectionDetailBean.patrolDetails;
                        setData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void setData() {
        tv_name.setText(("" + patrolDetailBean.rectification_insert_unit_name));
        tv_person_name.setText(("整改发起人：" + patrolDetailBean.rectification_insert_user_name));
        // Dates are formatted with TimeTools in the ZI_YMD pattern. An empty value leaves just the
        // label with no date.
        if (!TextUtils.isEmpty(patrolDetailBean.rectification_insert_time)) {
            tv_time.setText(("整改发起时间：" + TimeTools.parseTime(patrolDetailBean.rectification_insert_time, TimeTools.ZI_YMD)));
        } else {
            tv_time.setText(("整改发起时间："));
        }

        // A new BitmapUtils is made on each load, with project_details_top as both the loading and
        // the failure image for the unit icon.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, patrolDetailBean.rectification_insert_unit_img);

        // An empty project group id or "0" hides the project row; any other id shows the group
        // name.
        if (TextUtils.isEmpty(patrolDetailBean.project_group_id) || "0".equals(patrolDetailBean.project_group_id)) {
            rl_project_name.setVisibility(View.GONE);
        } else {
            rl_project_name.setVisibility(View.VISIBLE);
            tv_project_name.setText(patrolDetailBean.project_group_name);
        }
        tv_title.setText(patrolDetailBean.rectification_titile);
        tv_content.setText(patrolDetailBean.rectification_describe);
        // patrol_type "1", "2" and "3" map to three fixed labels. Any other value leaves tv_type
        // with its previous text.
        if ("1".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("巡查");
        } else if ("2".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("综合检查");
        } else if ("3".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("专项检查");
        }
        tv_code.setText(patrolDetailBean.rectification_number);
        if (!TextUtils.isEmpty(patrolDetailBean.rectification_time)) {
            tv_change_time.setText(TimeTools.parseTime(patrolDetailBean.rectification_time, TimeTools.ZI_YMD));
        }

        //找出整改责任人
        for (int i = 0; i < patrolDetailBean.rectificationUsers.size(); i++) {
            if ("1".equals(patrolDetailBean.rectificationUsers.get(i).excutor_type)) {
                if (user_id.equals(patrolDetailBean.rectificationUsers.get(i).excutor_id)) {
                    operator = "1";
                }
                tv_charge_name.setText(patrolDetailBean.rectificationUsers.get(i).excutor_name);
                break;
            }
        }

        //找出整改人
        String inNames = "";
        // Every excutor_type "2" name is joined with commas. For example, rectifiers A and B give
        // "A,B", and no rectifiers leave the field empty.
        for (int i = 0; i < patrolDetailBean.rectificationUsers.size(); i++) {
            if ("2".equals(patrolDetailBean.rectificationUsers.get(i).excutor_type)) {
                // A rectifier match sets operator to "2". This loop runs after the one above, so a
                // user who is both responsible person and rectifier ends with "2".
                if (user_id.equals(patrolDetailBean.rectificationUsers.get(i).excutor_id)) {
                    operator = "2";
                }
                if (TextUtils.isEmpty(inNames)) {
                    inNames += patrolDetailBean.rectificationUsers.get(i).excutor_name;
                } else {
                    inNames += "," + patrolDetailBean.rectificationUsers.get(i).excutor_name;
                }
            }
        }
        // Only in status "7" is the first excutor_type "1" check user compared with user_id.
        // Because this runs last, a match gives "3" even if an earlier loop set "1" or "2".
        if ("7".equals(patrolDetailBean.status)) {
            for (int i = 0; i < patrolDetailBean.checkUsers.size(); i++) {
                if ("1".equals(patrolDetailBean.checkUsers.get(i).excutor_type)) {
                    if (user_id.equals(patrolDetailBean.checkUsers.get(i).excutor_id)) {
                        operator = "3";
                    }
                    break;
                }
            }
        }
        tv_in_name.setText("" + inNames.toString());
        // The suggestion link shows only when rectification_idea has text. showChangeSuggestion
        // reads that same field.
        if (!TextUtils.isEmpty(patrolDetailBean.rectification_idea)) {
            tv_change_suggestion.setVisibility(View.VISIBLE);
        } else {
            tv_change_suggestion.setVisibility(View.GONE);
        }

        // The opinion box, its hint and the signature row are hidden first and then shown only for
        // the permitted role. A reload after a submit therefore drops the controls of the previous
        // step.
        tv_bottom_hint.setVisibility(View.GONE);
        edit_bottom_content.setVisibility(View.GONE);
        rl_sign.setVisibility(View.GONE);
        // Each status first shows a grey label for everyone. The user allowed to act also gets a
        // red button with a listener and the signature row: in status "5" operator "1" or "2", and
        // in status "6" only the initiator whose id matches rectification_insert_user.
        if ("5".equals(patrolDetailBean.status)) {
            tv_finish.setText("待整改");
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            if ("1".equals(operator)) {
                tv_finish.setOnClickListener(this);
                tv_finish.setText("完成整改");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));
                rl_sign.setVisibility(View.VISIBLE);
                tv_bottom_company.setText("整改单位：" + unit_name);
                tv_bottom_user_name.setText("整改责任人：");
            } else if ("2".equals(operator)) {
                tv_finish.setOnClickListener(this);
                tv_finish.setText("提交签字");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));
                rl_sign.setVisibility(View.VISIBLE);
                tv_bottom_company.setText("整改单位：" + unit_name);
                tv_bottom_user_name.setText("整改人员：");
            }
        } else if ("6".equals(patrolDetailBean.status)) {
            tv_finish.setText("整改待确认");
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            if (user_id.equals(patrolDetailBean.rectification_insert_user)) {
                tv_finish.setOnClickListener(this);
                tv_finish.setText("确定整改");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));
                rl_sign.setVisibility(View.VISIBLE);
                tv_bottom_company.setText("整改单位：" + unit_name);
                tv_bottom_user_name.setText("整改发起人：");
            }
        } else if ("7".equals(patrolDetailBean.status)) {
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setText("待复查");
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            if ("3".equals(operator)) {
                tv_finish.setOnClickListener(this);
                tv_finish.setText("复查完成");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));
                tv_bottom_hint.setVisibility(View.VISIBLE);
                edit_bottom_content.setVisibility(View.VISIBLE);
                rl_sign.setVisibility(View.VISIBLE);
                tv_bottom_hint.setText("复查意见");
                tv_bottom_company.setText("复查单位：" + unit_name);
                tv_bottom_user_name.setText("复查责任人：");
            }
        } else if ("8".equals(patrolDetailBean.status)) {
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setText("已销项");
            tv_finish.setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
        }

        //问题记录
        if (patrolDetailBean.questionLists != null && patrolDetailBean.questionLists.size() > 0) {
            // Old rows are removed before rows are added again, so a reload does not duplicate
            // records. An empty or null list leaves the section empty.
            ll_question.removeAllViews();
            for (int i = 0; i < patrolDetailBean.questionLists.size(); i++) {
                addQuestionItem(patrolDetailBean.questionLists.get(i), i);
            }
        } else {
            ll_question.removeAllViews();
        }

        //查看签字
        if (!TextUtils.isEmpty(patrolDetailBean.check_form)) {
            ll_inspection_sign.setVisibility(View.VISIBLE);
        } else {
            ll_inspection_sign.setVisibility(View.GONE);
        }
        //整改签字按钮
        ll_change_sign.setVisibility(View.GONE);
    }

    private void addQuestionItem(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean questionBean, final int position) {
        // isSelected is reset each time a row is built. The iv_select listener below flips the
        // icon's selected state and the bean's flag together.
        questionBean.isSelected = false;
        View view = View.inflate(context, R.layout.item_question, null);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_locate = (TextView) view.findViewById(R.id.tv_locate);
        final ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
        final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);

        tv_position.setText(("记录" + (position + 1)));
        // The row shows the rectifier's name once rectification_user is set, and the record
        // creator's name before that, followed by the location.
        if (TextUtils.isEmpty(questionBean.rectification_user)) {
            tv_locate.setText(("【" + questionBean.insert_user_name + "】" + questionBean.location));
        } else {
            tv_locate.setText(("【" + questionBean.rectification_user_name + "】" + questionBean.location));
        }
        iv_more.setVisibility(View.VISIBLE);
        iv_select.setVisibility(View.GONE);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionBean.isSelected) {
                    iv_select.setSelected(false);
                    questionBean.isSelected = false;
                } else {
                    iv_select.setSelected(true);
                    questionBean.isSelected = true;
                }
            }
        });
        // A tap opens the question detail with the bean, the current operator, model and status.
        // Its RESULT_OK return reloads through CHANGE_QUESTION.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QualityQsChangeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", questionBean);
                intent.putExtras(bundle);
                intent.putExtra("operator", operator);
                intent.putExtra("model", model);
                intent.putExtra("status", patrolDetailBean.status);
                startActivityForResult(intent, CHANGE_QUESTION);
            }
        });

        ll_question.addView(view);
    }

    private void finishChange(String status) {
        // The token is read again from SpUtils here instead of using the field.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addJtPatrolSign;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Multipart POST carrying patrol_id, the status the record has now, and the signature file
        // at picPath. Only status "7" also adds the trimmed opinion.
        params.addBodyParameter("patrol_id", patrol_id);
        params.addBodyParameter("status", status);
        params.addBodyParameter("sign", new File(picPath));
        if ("7".equals(status)) {
            params.addBodyParameter("recheck_idea", edit_bottom_content.getText().toString().trim());
        }

        // The progress dialog is dismissed in both callbacks before the reply is handled.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                UtilLog.e("tag", "" + arg1.toString());
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // After a successful submit, picPath and the preview are cleared. The next
                        // step then needs a fresh signature, and the reload shows the new status.
                        // A non-200 reply shows the server message, leaving the signature in
                        // place.
                        picPath = "";
                        getData();
                        iv_sign_photo.setBackground(null);
                        iv_sign_photo.setImageDrawable(null);
                        ToastUtils.shortgmsg(context, "提交成功！");
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; no toast is shown and the signature stays
                    // in place.
                    e.printStackTrace();
                }
            }
        });
    }

    private void confirmChange(String choose_question_ids) {
        // Posts patrol_id and the chosen question ids with the Authorization header. A 200 reply
        // reloads the detail, while any other code switches to the no-network view.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.confirmJtRectification;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("patrol_id", patrol_id);
        params.addBodyParameter("choose_question_ids", "" + choose_question_ids);

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                UtilLog.e("tag", "" + arg1.toString());
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        getData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes each Word file opened during this screen's life, skipping files that are already
        // gone.
        if (downPathList != null && downPathList.size() > 0) {
            for (String path : downPathList) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    private void initTotal() {
        // A new dialog is created and shown on every call, and outside touches do not close it.
        // Its width is then set to the screen width minus Util.dip2px(context, 60), and the window
        // is kept for showChangeSuggestion.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    private void showChangeSuggestion() {
        initTotal();
        // The layout is placed on the dialog window after the dialog is shown, and the views are
        // looked up on that window. The locals tv_time and tv_content hide the activity fields of
        // the same names.
        window.setContentView(R.layout.pw_change_suggestion);
        TextView tv_user_name = (TextView) window.findViewById(R.id.tv_user_name);
        TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

        // The dialog shows the record's insert_user_name and rectification_idea. sign_time is
        // formatted in the BAR_YMD pattern, or left blank if empty.
        tv_user_name.setText(patrolDetailBean.insert_user_name);
        tv_content.setText(patrolDetailBean.rectification_idea);
        if (!TextUtils.isEmpty(patrolDetailBean.sign_time)) {
            tv_time.setText(TimeTools.parseTime(patrolDetailBean.sign_time, TimeTools.BAR_YMD));
        } else {
            tv_time.setText("");
        }

        // The dialog is dismissed here by the close icon, because initTotal turned off closing on
        // an outside touch.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void getSignature() {
        // Fetches the user's stored signature. A network failure, or a 200 reply with no signature
        // URL, opens BaseSignatureActivity instead, and its result arrives through TO_SIGN.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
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
                    // A non-200 reply only shows a toast and opens no drawing screen. A JSON error
                    // is only logged.
                    if (str.equals("200")) {
                        final SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // A timestamped name gives each download its own file under
                            // TEMPLATE_SIGNATURE. picPath is assigned only once the download
                            // completes.
                            final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(signPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            // A failed download opens the drawing screen and clears picPath. A
                            // successful one makes the file the new picPath and shows it in the
                            // preview.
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
                                    picPath = signPath;
                                    Glide.with(context).load(Uri.parse("file://" + picPath)).placeholder(R.drawable.ic_photo_loading)
                                            .error(R.drawable.ic_photo_loading).into(iv_sign_photo);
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
}
