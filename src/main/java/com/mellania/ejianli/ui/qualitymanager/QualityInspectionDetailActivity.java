/*
 * Shows one patrol, check or investigation record that the server returns for patrol_id, and lets
 * the current user act on it according to the record's status and the user's role. onCreate reads
 * the intent extras and stored user values, binds and wires the views, then calls getData; its GET
 * response is parsed into patrolDetailBean and drawn by setData, which also sets operator and
 * chooses which buttons, sign area and inputs appear. The finish button posts the signature file
 * through finishInspection (status "1") or sendSign (status "2", with the selected question ids
 * and rectification text). Both read picPath, which onActivityResult fills after a signature is
 * drawn, or getSignature fills after a stored signature downloads.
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
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量巡检详情
 */
public class QualityInspectionDetailActivity extends BaseActivity {
    private RelativeLayout rl_top;
    private TextView tv_top_title;
    private ImageView iv_back;
    private TextView tv_add_question;
    private ScrollView scroll_view;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_person_name;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_type;
    private RelativeLayout rl_inspection_code;
    private TextView tv_code;
    private TextView tv_inspection_time;
    private TextView tv_charge_name;
    private TextView tv_in_name;
    private TextView tv_be_check;
    private LinearLayout ll_question;
    private TextView tv_finish;
    private LinearLayout ll_inspection_sign;
    private ImageView iv_task_flow;

    /**
     * Key for every request this screen makes and for every child screen it opens. It comes from
     * the "patrol_id" intent extra and is null if the extra is missing.
     */
    private String patrol_id;
    /**
     * Only "1", "2" and "3" change the title and field labels in onCreate; any other value keeps
     * the layout's own labels. The value is also forwarded unchanged to the question screens.
     */
    private String model;
    private LinearLayout ll_all;

    /**
     * Read once in fetchIntent, but only getSignature uses this field; finishInspection, sendSign
     * and getData each read the token again from SpUtils into a local variable.
     */
    private String token;
    private String user_id;
    /**
     * setData assigns "1" when the current user is the type "1" check user and "2" when the user
     * is a type "2" check user; when neither matches, it keeps whatever value it already had.
     */
    private String operator = "0";//0不可操作，1负责人，2检查人

    private RelativeLayout rl_project_name;
    private TextView tv_project_name;

    /**
     * Null until the first successful getData, then replaced as a whole on each successful reload.
     * The tv_finish listener is attached only inside setData, so the finish branch of onClick runs
     * only after this is set.
     */
    private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;
    private RelativeLayout rl_sign;
    private TextView tv_check_company;
    private ImageView iv_sign_photo;
    private ImageView iv_sign;
    /**
     * Absolute path of the PNG uploaded as the "sign" body part; an empty or null value is what
     * the finish handler treats as not signed.
     */
    private String picPath;

    /**
     * Request codes that onActivityResult uses to tell the child screens' results apart;
     * ADD_QUESTION is also reused when a question detail screen is opened for editing.
     */
    private static final int ADD_QUESTION = 1;
    private static final int SIGN_CHECK = 2;
    private static final int TO_SIGN = 3;
    private TextView tv_change_hint;
    private EditText edit_change_content;
    /**
     * The signed-in user's own unit name from SpUtils, shown as the checking unit wherever the
     * sign area is made visible.
     */
    private String unit_name;
    private TextView tv_change_suggestion;
    /**
     * Both are recreated by initTotal each time the rectification popup opens; window is the
     * dialog's window, whose content showChangeSuggestion replaces.
     */
    private AlertDialog alertDialog;
    private Window window;
    private TextView tv_hint_title;
    private TextView tv_hint_content;
    private TextView tv_hint_type;
    private TextView tv_hint_code;

    /**
     * fetchIntent has to run before getData, because getData sends patrol_id, and bindViews has to
     * run before any response arrives, because setData writes to the views. getData only starts an
     * asynchronous request, so the labels below are set before setData can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_quality_inspection_detail, R.id.rl_top, R.id.scroll_view);

        fetchIntent();
        bindViews();
        setListener();
        getData();

        //巡检
        if ("1".equals(model)) {
            tv_top_title.setText("巡查详情");
            tv_hint_title.setText("巡检标题：");
            tv_hint_content.setText("巡检描述：");
            tv_hint_type.setText("巡检类型：");
            tv_hint_code.setText("巡检编号：");
        }
        //检查
        else if ("2".equals(model)) {
            tv_top_title.setText("检查详情");
            tv_hint_title.setText("检查标题：");
            tv_hint_content.setText("检查描述：");
            tv_hint_type.setText("检查类型：");
            tv_hint_code.setText("检查编号：");
        }
        //排查
        else if ("3".equals(model)) {
            tv_top_title.setText("排查详情");
            tv_hint_title.setText("排查标题：");
            tv_hint_content.setText("排查描述：");
            tv_hint_type.setText("排查类型：");
            tv_hint_code.setText("排查编号：");
        }

    }

    /**
     * The empty-string defaults keep user_id non-null, which the many user_id.equals(...) checks
     * in setData, onClick and addQuestionItem rely on.
     */
    private void fetchIntent() {
        patrol_id = getIntent().getStringExtra("patrol_id");
        model = getIntent().getStringExtra("model");

        token = SpUtils.getInstance(this).getString("token", "");
        user_id = SpUtils.getInstance(this).getString("user_id", "");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
    }

    /**
     * Looks up every view the screen later touches; a missing id in the layout would give a null
     * field and fail at first use rather than here.
     */
    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add_question = (TextView) findViewById(R.id.tv_add_question);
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
        tv_inspection_time = (TextView) findViewById(R.id.tv_inspection_time);
        tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
        tv_in_name = (TextView) findViewById(R.id.tv_in_name);
        tv_be_check = (TextView) findViewById(R.id.tv_be_check);
        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        ll_inspection_sign = (LinearLayout) findViewById(R.id.ll_inspection_sign);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        rl_project_name = (RelativeLayout) findViewById(R.id.rl_project_name);
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        tv_check_company = (TextView) findViewById(R.id.tv_check_company);
        iv_sign_photo = (ImageView) findViewById(R.id.iv_sign_photo);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        tv_change_hint = (TextView) findViewById(R.id.tv_change_hint);
        edit_change_content = (EditText) findViewById(R.id.edit_change_content);
        tv_change_suggestion = (TextView) findViewById(R.id.tv_change_suggestion);
        tv_hint_title = (TextView) findViewById(R.id.tv_hint_title);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_hint_type = (TextView) findViewById(R.id.tv_hint_type);
        tv_hint_code = (TextView) findViewById(R.id.tv_hint_code);
        iv_task_flow = (ImageView) findViewById(R.id.iv_task_flow);

    }

    /**
     * tv_finish is not registered here. setData attaches it only when the current user may act in
     * the current status, so in every other case the button is just a gray label.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_add_question.setOnClickListener(this);
        ll_inspection_sign.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        tv_change_suggestion.setOnClickListener(this);
        iv_task_flow.setOnClickListener(this);
    }

    /**
     * super.onClick runs first, so the base activity can handle its own views before the ids below
     * are matched.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            // A RESULT_OK from the question screen makes onActivityResult reload the record, so
            // the new question shows up in ll_question.
            case R.id.tv_add_question://添加问题
                Intent intent = new Intent(this, QualityQuestionActivity.class);
                intent.putExtra("patrol_id", patrol_id);
                intent.putExtra("model", model);
                startActivityForResult(intent, ADD_QUESTION);
                break;
            // The action depends on the record status: status "1" submits the inspector's
            // signature, and status "2" (creator only) sends the chosen questions back for
            // rectification.
            case R.id.tv_finish://完成

                // Status "1" needs at least one question and a signature before anything is sent.
                // Operator "1" (person in charge) and "2" (checker) send the same request; any
                // other operator value does nothing.
                if ("1".equals(patrolDetailBean.status)) {
                    if (patrolDetailBean.questionLists != null && patrolDetailBean.questionLists.size() > 0) {
                        // picPath is non-empty either after a drawn signature returns through
                        // TO_SIGN or once a stored signature download finishes in
                        // getSignature. It is cleared only if that download fails or after a
                        // successful submit.
                        if (!TextUtils.isEmpty(picPath)) {
                            if ("1".equals(operator)) {
                                finishInspection();
                            } else if ("2".equals(operator)) {
                                finishInspection();
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "当前未签字！");
                        }
                    } else
                        ToastUtils.shortgmsg(context, "至少添加一个问题！");
                } else if ("2".equals(patrolDetailBean.status) && user_id.equals(patrolDetailBean.insert_user)) {
                    // Joins the ids of the ticked rows with commas and no leading comma; for
                    // example, ticked rows with ids 5 and 9 give "5,9". The checks then run in
                    // order (selection, non-blank text, signature), and the first one that fails
                    // shows a toast and stops.
                    String choose_question_ids = "";
                    for (int i = 0; i < patrolDetailBean.questionLists.size(); i++) {
                        if (patrolDetailBean.questionLists.get(i).isSelected) {
                            if (TextUtils.isEmpty(choose_question_ids)) {
                                choose_question_ids = choose_question_ids + patrolDetailBean.questionLists.get(i).patrol_question_id;
                            } else {
                                choose_question_ids = choose_question_ids + "," + patrolDetailBean.questionLists.get(i).patrol_question_id;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(choose_question_ids)) {
                        ToastUtils.shortgmsg(context, "至少选择一个问题！");
                    } else {
                        if (TextUtils.isEmpty(edit_change_content.getText().toString().trim())) {
                            ToastUtils.shortgmsg(context, "请输入整改意见！");
                        } else {
                            if (TextUtils.isEmpty(picPath)) {
                                ToastUtils.shortgmsg(context, "当前未签字！");
                            } else {
                                sendSign(choose_question_ids);
                            }
                        }
                    }


                }
                break;
            // getSignature either reuses the user's stored signature or opens the drawing screen,
            // so picPath may be filled only after an asynchronous download.
            case R.id.iv_sign://获取签字

                getSignature();

                break;
            case R.id.tv_change_suggestion://整改批示
                showChangeSuggestion();
                break;
            // The check form URL is shown in an HTML screen. When it returns RESULT_OK, this
            // screen hands over to QualityChangeActivity and closes itself.
            case R.id.ll_inspection_sign://检查表
                Intent intent2 = new Intent(this, QualityInspectionHtmlActivity.class);
                intent2.putExtra("url", patrolDetailBean.check_form);
                intent2.putExtra("patrol_id", patrol_id);
                startActivityForResult(intent2, SIGN_CHECK);
                break;
            // Flow tracking only needs the patrol id and returns no result.
            case R.id.iv_task_flow://流程跟踪
                Intent intent_task = new Intent(this, InspectionTaskFlowActivity.class);
                intent_task.putExtra("patrol_id", patrol_id);
                startActivity(intent_task);
                break;

        }
    }

    /**
     * Results that are not RESULT_OK are ignored for every code, so backing out of a child screen
     * leaves the data and picPath as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_QUESTION && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == SIGN_CHECK && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, QualityChangeActivity.class);
            intent.putExtra("patrol_id", patrol_id);
            startActivity(intent);
            finish();
        } else if (requestCode == TO_SIGN && resultCode == RESULT_OK) {
            picPath = data.getStringExtra("path");
            Log.e("TAG", "" + picPath);
            Glide.with(context)
                    .load(Uri.parse("file://" + picPath))
                    .placeholder(R.drawable.ic_photo_loading)
                    .error(R.drawable.ic_photo_loading)
                    .into(iv_sign_photo);
        }
    }

    /**
     * 完成
     */
    private void finishInspection() {
        // Multipart POST to addJtPatrolSign with status "1" and the signature file. The progress
        // dialog is dismissed in both callbacks before the body is parsed, so a JSONException,
        // which is only printed, still leaves the dialog closed.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addJtPatrolSign;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("patrol_id", patrol_id);
        params.addBodyParameter("status", "1");
        // The caller has already checked that picPath is non-empty, so this names the drawn or
        // downloaded PNG.
        params.addBodyParameter("sign", new File(picPath));
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        UtilLog.e("tag", "" + msg.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());

                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);

                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            // After a successful submit, picPath and the preview are cleared, so
                            // the next submit on the reloaded record needs a fresh signature.
                            if (errcode.equals("200")) {
                                picPath = "";
                                ToastUtils.shortgmsg(context, "提交成功！");

                                getData();
                                iv_sign_photo.setBackground(null);
                                iv_sign_photo.setImageDrawable(null);
                            } else {
                                // A reply with a code other than "200" calls the same loadNonet
                                // used when fetching fails, and onReloadClick then refetches
                                // through getData.
                                loadNonet();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 提交签字
     */
    private void sendSign(String choose_question_ids) {
        // Same endpoint as finishInspection, but with status "2", the trimmed rectification text
        // as recheck_idea and the comma-joined question ids. getData runs before picPath is
        // cleared, which is harmless because getData only starts a request and setData runs later.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.addJtPatrolSign;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("patrol_id", patrol_id);
        params.addBodyParameter("status", "2");
        // The caller has checked that picPath is non-empty and that at least one question is
        // selected.
        params.addBodyParameter("sign", new File(picPath));
        params.addBodyParameter("recheck_idea", edit_change_content.getText().toString().trim());
        params.addBodyParameter("choose_question_ids", "" + choose_question_ids);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        UtilLog.e("tag", "" + msg.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);

                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            // On success, the reload rebuilds the question rows, and
                            // addQuestionItem resets every isSelected flag, so the earlier
                            // selection does not carry over.
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "提交成功！");
                                getData();
                                picPath = "";
                                iv_sign_photo.setBackground(null);
                                iv_sign_photo.setImageDrawable(null);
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
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {

        // loadStart is shown before the GET. loadSuccess runs on any HTTP success, even before
        // errcode is checked, and a non-"200" code then switches to loadNonet. If errcode or msg
        // is missing, the JSONException is only printed and setData is not called.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id", patrol_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("getJtPatrolDetails", responseInfo.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);

                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");

                            if (errcode.equals("200")) {
                                // The text of the "msg" field, not the whole reply, is the JSON
                                // that is parsed into the bean, and only its patrolDetails part is
                                // kept.
                                QualityInspectionDetailBean qualityInspectionDetailBean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
                                patrolDetailBean = qualityInspectionDetailBean.patrolDetails;
                                setData();
                            } else {
                                loadNonet();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Draws the header first, then works out operator from the check users, then sets visibility
     * by status, then rebuilds the questions. The status block reads operator, and addQuestionItem
     * reads status and insert_user, so this order matters.
     */
    private void setData() {
        tv_name.setText("" + patrolDetailBean.insert_unit_name);
        tv_person_name.setText("发起人：" + patrolDetailBean.insert_user_name);
        // An empty insert_time leaves only the label prefix; otherwise TimeTools.parseTime formats
        // it with the ZI_YMD pattern.
        if (!TextUtils.isEmpty(patrolDetailBean.insert_time)) {
            tv_time.setText("发起时间：" + TimeTools.parseTime(patrolDetailBean.insert_time, TimeTools.ZI_YMD));
        } else {
            tv_time.setText("发起时间：");
        }

        // A new BitmapUtils is made on each render, with the same placeholder image for loading
        // and for failure.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, patrolDetailBean.insert_unit_img);

        // The project row appears only when a group id is present and is not "0"; for example, "0"
        // or "" hides it.
        if (!TextUtils.isEmpty(patrolDetailBean.project_group_id) && !"0".equals(patrolDetailBean.project_group_id)) {
            rl_project_name.setVisibility(View.VISIBLE);
            tv_project_name.setText(patrolDetailBean.project_group_name);
        } else {
            rl_project_name.setVisibility(View.GONE);
        }

        tv_title.setText(patrolDetailBean.titile);
        tv_content.setText(patrolDetailBean.describe);

        // Only types "1" to "3" have a label; any other value leaves the text from the previous
        // render.
        if ("1".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("巡查");
        } else if ("2".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("综合检查");
        } else if ("3".equals(patrolDetailBean.patrol_type)) {
            tv_type.setText("专项检查");
        }
        tv_code.setText(patrolDetailBean.patrol_number);

        // An empty patrol_date keeps whatever text the view already has.
        if (!TextUtils.isEmpty(patrolDetailBean.patrol_date)) {
            tv_inspection_time.setText(TimeTools.parseTime(patrolDetailBean.patrol_date, TimeTools.ZI_YMD));
        }

        // Only the first check user of type "1" counts as the person in charge, because the loop
        // breaks there. For example, with entries (type "2", id 7) and (type "1", id 3) and
        // user_id "3", operator becomes "1" and the second entry's name is shown.
        for (int i = 0; i < patrolDetailBean.checkUsers.size(); i++) {
            if ("1".equals(patrolDetailBean.checkUsers.get(i).excutor_type)) {
                if (user_id.equals(patrolDetailBean.checkUsers.get(i).excutor_id)) {
                    operator = "1";
                }
                tv_charge_name.setText(patrolDetailBean.checkUsers.get(i).excutor_name);
                break;
            }
        }

        // Every type "2" name is joined with commas, with no leading comma; for example, two
        // checkers "A" and "B" give "A,B".
        String inNames = "";
        for (int i = 0; i < patrolDetailBean.checkUsers.size(); i++) {
            if ("2".equals(patrolDetailBean.checkUsers.get(i).excutor_type)) {
                // A check user of type "2" matching the current user sets operator to "2" after
                // the type "1" loop has run, so a user listed in both roles ends up as "2".
                if (user_id.equals(patrolDetailBean.checkUsers.get(i).excutor_id)) {
                    operator = "2";
                }
                if (TextUtils.isEmpty(inNames)) {
                    inNames = inNames + patrolDetailBean.checkUsers.get(i).excutor_name;
                } else {
                    inNames = inNames + "," + patrolDetailBean.checkUsers.get(i).excutor_name;
                }

            }
        }
        tv_in_name.setText("" + inNames.toString());

        tv_be_check.setText(patrolDetailBean.be_patrol_user_name);

        // The sign area and rectification input are hidden again on every render, and only the
        // branch that matches the status shows them again, so a reload after a status change does
        // not leave stale controls.
        rl_sign.setVisibility(View.GONE);
        tv_change_hint.setVisibility(View.GONE);
        edit_change_content.setVisibility(View.GONE);
        // Status "1" shows a gray, inactive "pending check" label by default. Both inspector roles
        // get the add-question button, the sign area and a red active button, labelled "complete"
        // for operator "1" and "submit" for operator "2".
        if ("1".equals(patrolDetailBean.status)) {
            tv_add_question.setVisibility(View.GONE);
            tv_finish.setText("待检查");
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            if ("1".equals(operator)) {

                rl_sign.setVisibility(View.VISIBLE);
                tv_check_company.setText("检查单位：" + unit_name);

                tv_add_question.setVisibility(View.VISIBLE);
                tv_finish.setOnClickListener(this);
                tv_finish.setText("完成");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));
            } else if ("2".equals(operator)) {

                rl_sign.setVisibility(View.VISIBLE);
                tv_check_company.setText("检查单位：" + unit_name);

                tv_add_question.setVisibility(View.VISIBLE);
                tv_finish.setOnClickListener(this);
                tv_finish.setText("提交");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));
            }


        } else if ("2".equals(patrolDetailBean.status)) {
            // Status "2" shows a gray "awaiting confirmation" label, except to the record's
            // creator, who gets the red "send rectification" button, the rectification input and
            // the sign area. In this state addQuestionItem also shows tick boxes instead of the
            // more icon.
            tv_add_question.setVisibility(View.GONE);
            tv_finish.setText("检查待确认");
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));
            if (user_id.equals(patrolDetailBean.insert_user)) {

                tv_finish.setOnClickListener(this);
                tv_finish.setText("发送整改");
                tv_finish.setBackgroundColor(getResources().getColor(R.color.bg_red));

                tv_change_hint.setVisibility(View.VISIBLE);
                edit_change_content.setVisibility(View.VISIBLE);

                rl_sign.setVisibility(View.VISIBLE);
                tv_check_company.setText("检查单位：" + unit_name);
            }

        } else if ("3".equals(patrolDetailBean.status)) {
            // In status "3", the checked user does not see the button at all; everyone else sees a
            // gray "awaiting signature" label with no listener.
            tv_add_question.setVisibility(View.GONE);
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setText("检查待签字");
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));

            if (user_id.equals(patrolDetailBean.be_patrol_user)) {
                tv_finish.setVisibility(View.GONE);
            }
        } else if ("4".equals(patrolDetailBean.status)) {
            // In status "4", the check form entry and the rectification note link appear only when
            // the server sent check_form or rectification_idea, and their listeners were attached
            // in setListener.
            tv_add_question.setVisibility(View.GONE);
            tv_finish.setVisibility(View.VISIBLE);
            tv_finish.setText("待处理");
            tv_finish.setBackgroundColor(getResources().getColor(R.color.gray_normal));

            if (!TextUtils.isEmpty(patrolDetailBean.check_form)) {
                ll_inspection_sign.setVisibility(View.VISIBLE);
            } else {
                ll_inspection_sign.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(patrolDetailBean.rectification_idea)) {
                tv_change_suggestion.setVisibility(View.VISIBLE);
            } else {
                tv_change_suggestion.setVisibility(View.GONE);
            }
        }

        // The container is cleared in both branches, so rows are never doubled across reloads.
        // Rows are numbered from 1 in list order, for example "记录1" for the first question.
        if (patrolDetailBean.questionLists != null && patrolDetailBean.questionLists.size() > 0) {
            ll_question.removeAllViews();
            for (int i = 0; i < patrolDetailBean.questionLists.size(); i++) {

                addQuestionItem(patrolDetailBean.questionLists.get(i), i);
            }
        } else {
            ll_question.removeAllViews();
        }
    }

    private void addQuestionItem(final QualityInspectionDetailBean.PatrolDetailBean.QuestionBean questionBean, int position) {
        // Clearing the flag on each render keeps the bean in step with the new, unticked row
        // image, because the finish handler reads only these flags.
        questionBean.isSelected = false;

        View view = View.inflate(context, R.layout.item_question, null);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_locate = (TextView) view.findViewById(R.id.tv_locate);
        ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
        final ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);

        tv_position.setText("记录" + (position + 1));
        tv_locate.setText("【" + questionBean.insert_user_name + "】" + questionBean.location);

        // The tick box appears only for the creator in status "2", the one case in which onClick
        // gathers selected ids; all other viewers see the more icon.
        if ("2".equals(patrolDetailBean.status) && user_id.equals(patrolDetailBean.insert_user)) {
            iv_more.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
        } else {
            iv_more.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
        }

        // Each tap flips both the view's selected state and the bean flag, so the image and the
        // flag that is sent always agree.
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionBean.isSelected) {
                    iv_select.setSelected(false);
                    questionBean.isSelected = false;
                } else {
                    iv_select.setSelected(true);
                    questionBean.isSelected = true;
                }
            }
        });

        // Tapping a row opens the question detail. The creator in status "2", or the question's
        // own author in status "1", gets operator "1" and a result that reloads the record;
        // everyone else gets a read-only screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, QualityQuestionDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionBean", questionBean);
                intent.putExtras(bundle);
                intent.putExtra("model", model);

                if (user_id.equals(patrolDetailBean.insert_user) && "2".equals(patrolDetailBean.status)) {
                    intent.putExtra("operator", "1");
                    startActivityForResult(intent, ADD_QUESTION);
                } else if (user_id.equals(questionBean.insert_user) && "1".equals(patrolDetailBean.status)) {
                    intent.putExtra("operator", "1");
                    startActivityForResult(intent, ADD_QUESTION);
                } else {
                    startActivity(intent);
                }

            }
        });
        ll_question.addView(view);
    }

    /**
     * 获取签字
     */
    private void getSignature() {
        // Asks the server for the user's stored signature. A network failure, or a reply with no
        // signature URL, opens BaseSignatureActivity to draw one (result TO_SIGN). A stored URL is
        // downloaded to a file, and a non-"200" code shows only a toast and leaves picPath as it
        // was.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //请求失败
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


                                // This local HttpUtils shadows the outer one and is used only for
                                // the download.
                                final HttpUtils httpUtils = new HttpUtils();
                                if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, TO_SIGN);

                                } else {
                                    // Each fetch writes to a new timestamped file under
                                    // UtilVar.TEMPLATE_SIGNATURE. picPath is set only once the
                                    // download finishes, so a submit while the download is still
                                    // running does not send a partial file.
                                    final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    File file = new File(signPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    httpUtils.download(
                                            signature.getSignature(),
                                            signPath, true, false,
                                            new RequestCallBack<File>() {
                                                @Override
                                                public void onStart() {
                                                }

                                                @Override
                                                public void onLoading(long total, long current, boolean isUploading) {
                                                }

                                                @Override
                                                public void onFailure(HttpException error, String msg) {
                                                    // A failed download falls back to drawing and clears
                                                    // picPath, so a signature from an earlier fetch
                                                    // cannot be submitted with this attempt.
                                                    Log.e("TAG", "BaseSignatureManage下载失败==");
                                                    //下载失败
                                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                                    startActivityForResult(intent, TO_SIGN);
                                                    picPath = "";
                                                }

                                                @Override
                                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                                    // Once the file is complete, picPath points at it
                                                    // and the preview loads it by file URI, just as
                                                    // after a drawn signature.
                                                    picPath = signPath;
                                                    Glide.with(context)
                                                            .load(Uri.parse("file://" + picPath))
                                                            .placeholder(R.drawable.ic_photo_loading)
                                                            .error(R.drawable.ic_photo_loading)
                                                            .into(iv_sign_photo);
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

    private void initTotal() {

        // The dialog is shown before its window is adjusted, so the window exists when the width
        // is set here and when showChangeSuggestion replaces its content.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The width is the screen width less 60 dp, converted to pixels by Util.dip2px; for
        // example, if 60 dp is 180 px on a 1080 px wide screen, the dialog is 900 px wide.
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * 整改批示
     */
    private void showChangeSuggestion() {
        // Fills the popup with the creator's name, the rectification text and sign_time in BAR_YMD
        // format, or a blank time when sign_time is empty. Touches outside do not close it, so the
        // close icon dismisses it.
        initTotal();
        window.setContentView(R.layout.pw_change_suggestion);
        TextView tv_user_name = (TextView) window.findViewById(R.id.tv_user_name);
        TextView tv_time = (TextView) window.findViewById(R.id.tv_time);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

        tv_user_name.setText(patrolDetailBean.insert_user_name);
        tv_content.setText(patrolDetailBean.rectification_idea);
        if (!TextUtils.isEmpty(patrolDetailBean.sign_time)) {
            tv_time.setText(TimeTools.parseTime(patrolDetailBean.sign_time, TimeTools.BAR_YMD));
        } else {
            tv_time.setText("");
        }

        // The dismiss call acts on the alertDialog field, which initTotal has just replaced, so it
        // closes the dialog this call opened.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }
}
