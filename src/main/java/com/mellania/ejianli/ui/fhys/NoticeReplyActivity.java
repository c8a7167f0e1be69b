/*
 * Shows one rectification notice and lets the current user answer it with text and a signature
 * image, then posts the answer to one of three endpoints. onCreate reads the intent extras and the
 * stored token and user id, binds the views, wires the signature picker and lays out the form in
 * initData. The "完成" button runs onRight1Click, which branches on the same user-id and type tests
 * as initData. The signature file path is the shared state: it is set by the getSign callback or
 * by onActivityResult, and every request is blocked until it is set. When the server's errcode is
 * "200", the activity returns RESULT_OK to its caller and finishes.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RectificationById;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeReplyActivity extends BaseActivity {

    private LinearLayout ll_acceptance;
    private LinearLayout ll_reason;
    private TextView tv_reason_desc;
    private EditText et_conclusion;
    private LinearLayout ll_user;
    private TextView tv_user_desc;
    private TextView tv_user_name;
    private ImageView iv_file;
    private TextView tv_unit_name;
    private TextView tv_time;
    /**
     * Holds "1", "2" or "3" from the intent. For the notified user it selects receive, reply or
     * output (销项); for other users it is not consulted.
     */
    private String rectification_type;
    private String individual_acceptan_task_id;
    private String individual_acceptan_rectification_id;
    /**
     * Deserialized from the intent. It must be present, because initData and onRight1Click read
     * its user_id and signs straight away.
     */
    private RectificationById.Rectification rectification;
    /**
     * Sent as the Authorization header on every request.
     */
    private String token;
    /**
     * Compared with rectification.user_id to decide whether the current user is the notified
     * party.
     */
    private String localUserId;
    /**
     * Request code passed to Util.getSign and matched again in onActivityResult, so only the
     * signature screen's result updates path.
     */
    private int AUTOGRAPH = 1;
    /**
     * Local path of the signature image. It stays null until one is picked, and every request
     * checks it before sending.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_notice_reply);
        // Order matters: fetchIntent fills the fields that initData reads, and bindViews must run
        // before bindListener and initData touch the views.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // A null localUserId makes this false, so the request falls through to the output branch.
        if (rectification.user_id.equals(localUserId)) {
            //我是被通知人
            if (rectification_type.equals("1")) {
                getIndividualRectificationReceive();
            } else if (rectification_type.equals("2")) {
                getIndividualRectificationReply();

            } else if (rectification_type.equals("3")) {
                // Type "3" for the notified user also goes to output. Any other type value for the
                // notified user sends nothing.
                getIndividualRectificationOutput();
            }

        } else {
            getIndividualRectificationOutput();
        }
    }

    /**
     * 销项接口
     */
    private void getIndividualRectificationOutput() {
        // Output needs the task id, the rectification id, a non-blank conclusion and a signature.
        // Checks run in that order, and the first failing check shows a toast and returns without
        // a request.
        String url = ConstantUtils.getIndividualRectificationOutput;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("individual_acceptan_task_id", individual_acceptan_task_id);
        params.addBodyParameter("individual_acceptan_rectification_id", individual_acceptan_rectification_id);

        // The text is trimmed first, so input made only of spaces counts as empty.
        if (StringUtil.isNullOrEmpty(et_conclusion.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "质量问题整改结论不能为空");

        } else {
            params.addBodyParameter("rectification_comment", et_conclusion.getText().toString().trim());

            if (path == null) {
                ToastUtils.shortgmsg(context, "签名不能为空");
            } else {
                // The signature is attached as a multipart file under the key "file".
                params.addBodyParameter("file", new File(path));
                //创建dialog
                final Dialog dialog = Util.createProgressDialog(context, "正在销项...");
                dialog.show();
                //网络请求
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.i("result", responseInfo.result.toString());
                        dialog.dismiss();
                        try {

                            // errcode is read as a string and compared with "200". A body that
                            // fails to parse only prints the stack trace, so no toast appears and
                            // the activity stays open.
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            if (errcode.equals("200")) {
                                ToastUtils.imgmsg(context, "销项成功", true);
                                // The result carries the same intent that started this activity,
                                // so the caller gets its own extras back.
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
                                finish();

                            } else {
                                ToastUtils.imgmsg(context, "销项失败", false);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        // Transport failures land here, not server error codes; those are handled
                        // in onSuccess.
                        Log.i("result", s.toString());
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "销项失败,请检查网络", false);
                    }
                });
            }
        }
    }

    /**
     * 回复接口
     */
    private void getIndividualRectificationReply() {
        // Reply differs from output: it sends no task id, and the text goes under
        // "results_comment" rather than "rectification_comment".
        String url = ConstantUtils.getIndividualRectificationReply;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("individual_acceptan_rectification_id", individual_acceptan_rectification_id);
        if (StringUtil.isNullOrEmpty(et_conclusion.getText().toString().trim())) {
            ToastUtils.shortgmsg(context, "质量问题整改结果不能为空");

        } else {
            params.addBodyParameter("results_comment", et_conclusion.getText().toString().trim());
            if (path == null) {
                ToastUtils.shortgmsg(context, "签名不能为空");
            } else {
                params.addBodyParameter("file", new File(path));
                //创建dialog
                final Dialog dialog = Util.createProgressDialog(context, "正在接收...");
                dialog.show();
                //网络请求
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Log.i("result", responseInfo.result.toString());
                        //解析返回的结果
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            // Both errcode and msg must exist in the body. If either is missing, a
                            // JSONException is thrown and no outcome toast is shown.
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {

                                ToastUtils.imgmsg(context, "回复成功", true);
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.imgmsg(context, "回复失败", false);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                        Log.i("result", s.toString());
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "回复失败,请检查网络", false);
                    }
                });
            }
        }
    }

    /**
     * 接收接口
     */
    private void getIndividualRectificationReceive() {
        // Receive sends only the rectification id and the signature. No text is checked or sent,
        // which matches initData hiding the reason box for type "1".
        Log.i("jieshou", individual_acceptan_rectification_id + "--");
        String url = ConstantUtils.getIndividualRectificationReceive;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("individual_acceptan_rectification_id", individual_acceptan_rectification_id);
        if (path == null) {
            ToastUtils.shortgmsg(context, "签名不能为空");
        } else {
            params.addBodyParameter("file", new File(path));
            //创建dialog
            final Dialog dialog = Util.createProgressDialog(context, "正在接收...");
            dialog.show();
            //网络请求
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    Log.i("result", responseInfo.result.toString());
                    //解析返回的结果
                    dialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        // A missing msg key throws here and skips the success and failure handling
                        // below.
                        String msg = json.getString("msg");

                        if (errcode.equals("200")) {
                            ToastUtils.imgmsg(context, "接收成功", true);

                            Intent intent = getIntent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtils.imgmsg(context, "接收失败", false);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                    Log.i("result", s.toString());
                    dialog.dismiss();
                    ToastUtils.imgmsg(context, "接收失败,请检查网络", false);
                }
            });

        }
    }

    private void initData() {
        setRight1Text("完成");

        // This is the same branching as onRight1Click, so the form shown matches the request that
        // "完成" will send.
        if (rectification.user_id.equals(localUserId)) {
            //我是被通知人
            if (rectification_type.equals("1")) {
                // The reason box is hidden because the receive request sends no text.
                ll_reason.setVisibility(View.GONE);
                ll_user.setVisibility(View.VISIBLE);
                setBaseTitle("回复通知");
                tv_user_desc.setText("接收人:");
                tv_user_name.setText(rectification.user_name);
                tv_unit_name.setText(rectification.unit_name);

            } else if (rectification_type.equals("2")) {
                // Type "2" reuses the text box for the rectification result that reply sends.
                tv_reason_desc.setText("质量问题整改结果:");
                tv_user_desc.setText("单位项目负责人:");
                ll_reason.setVisibility(View.VISIBLE);
                ll_user.setVisibility(View.VISIBLE);
                setBaseTitle("回复通知");

                //显示回复人
                tv_user_name.setText(rectification.user_name);
                tv_unit_name.setText(rectification.unit_name);
            }
        } else {
            // Anyone other than the notified user gets the output form, and its header is filled
            // from the signs list. A notified user with type "3" or any other value gets no labels
            // or title set here.
            tv_reason_desc.setText("质量问题整改结论:");
            tv_user_desc.setText("验收人(签字):");
            ll_reason.setVisibility(View.VISIBLE);
            ll_user.setVisibility(View.VISIBLE);
            setBaseTitle("销项通知");
            // Every sign with sign_type "1" overwrites the three fields, so the last match in the
            // list wins. If nothing matches, the fields keep their layout defaults.
            for (int i = 0; i < rectification.signs.size(); i++) {
                if (rectification.signs.get(i).sign_type.equals("1")) {
                    tv_user_name.setText(rectification.signs.get(i).user_name);
                    tv_unit_name.setText(rectification.signs.get(i).unit_name);
                    // Only the first eleven characters of the formatted time are kept. A formatted
                    // string shorter than eleven characters would make substring throw.
                    tv_time.setText(TimeTools.parseTimeBar(rectification.signs.get(i).insert_time).substring(0, 11));
                }

            }

        }

    }


    private void bindListener() {
        // Tapping the signature image opens the signing flow under request code AUTOGRAPH.
        iv_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签名
                Util.getSign(NoticeReplyActivity.this, AUTOGRAPH, new CallBackValue() {
                    @Override
                    public void SendMessageValue(Object object) {

                        // The callback delivers the path as a Message whose obj is a String. Any
                        // other object is ignored, and path keeps its previous value.
                        if (object instanceof Message) {
                            path = (String) ((Message) object).obj;
                            ImageLoader.getInstance().displayImage("file://" + path, iv_file);

                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the signature request is handled. A cancelled signature
        // leaves any earlier path in place.
        if (resultCode == RESULT_OK && requestCode == AUTOGRAPH) {
            // This is a second route to the signature path, read from the "path" extra. It
            // replaces any earlier signature.
            path = data.getStringExtra("path");

            ImageLoader.getInstance().displayImage("file://" + path, iv_file);

        }
    }

    private void bindViews() {
        ll_acceptance = (LinearLayout) findViewById(R.id.ll_acceptance);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        tv_reason_desc = (TextView) findViewById(R.id.tv_reason_desc);
        et_conclusion = (EditText) findViewById(R.id.et_conclusion);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        tv_user_desc = (TextView) findViewById(R.id.tv_user_desc);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_file = (ImageView) findViewById(R.id.iv_file);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // A missing extra yields null here. Later code calls equals on rectification_type and
        // rectification.user_id, so both must be supplied.
        rectification_type = intent.getStringExtra("rectification_type");
        individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
        individual_acceptan_rectification_id = intent.getStringExtra("individual_acceptan_rectification_id");
        rectification = (RectificationById.Rectification) intent.getSerializableExtra("rectification");

        // Both values come from shared preferences with a null default when the key is absent.
        token = SpUtils.getInstance(context).get("token", null);
        localUserId = SpUtils.getInstance(context).get("user_id", null);
    }
}
