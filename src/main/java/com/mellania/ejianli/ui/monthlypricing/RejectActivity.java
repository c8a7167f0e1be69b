/*
 * Takes a rejection reason for a monthly-price task and sends it to the server, then closes with
 * result code 2 when the server answers errcode "200". fetchIntent reads the task ids, the type,
 * optional content and image paths from intent extras, and the token from SpUtils. onRight1Click
 * checks the reason and picks the request by type. Type "2" posts form fields through xUtils,
 * while type "1" goes to submit, which uploads the images as a Volley multipart request on a
 * lazily created queue that onDestroy stops. Each path shows a progress dialog that its callbacks
 * dismiss.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RejectActivity extends BaseActivity {

    @BindView(R.id.activity_reject)
    RelativeLayout activityReject;
    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * Used only by the multipart path in submit.
     */
    private String monthly_price_task_id;
    /**
     * Used only by the form post for type "2".
     */
    private String monthly_price_task_user_id;
    private String type;
    private String token;
    private String content;
    /**
     * Local file paths from the "imgs" extra; submit turns each one into a File for upload.
     */
    private ArrayList<String> paths;
    /**
     * Rebuilt on every submit, so a retry after a failure sends each image once, not twice.
     */
    private List<File> addFiles = new ArrayList<>();
    /**
     * Created on the first submit and reused for later taps, so one queue serves the activity
     * until onDestroy stops it.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_reject);
        ButterKnife.bind(this);
        setBaseTitle("驳回原因");
        setRight1Text("确定");
        fetchIntent();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        monthly_price_task_id = intent.getStringExtra("monthly_price_task_id");
        monthly_price_task_user_id = intent.getStringExtra("monthly_price_task_user_id");
        type = intent.getStringExtra("type");
        content = intent.getStringExtra("content");
        paths = intent.getStringArrayListExtra("imgs");
        // Read once here; both request paths send this token as the Authorization header.
        token = SpUtils.getInstance(context).get("token", null);
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The check runs on the trimmed text, so input of only spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            Toast.makeText(this, "驳回原因不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = null;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // type "1" goes through the multipart submit, type "2" rejects the task user
        if ("1".equals(type)) {
            submit();
            return;
        } else if ("2".equals(type)) {

            url = ConstantUtils.getPostRejectMonthlyPriceTaskUser;
            params.addHeader("Authorization", token);
            params.addBodyParameter("monthly_price_task_user_id", monthly_price_task_user_id);
            params.addBodyParameter("reject_reason", etContent.getText().toString().trim());
            params.addBodyParameter("is_finsh", "2");
        }
        // Shown only after the type branch, because type "1" returns early and shows its own
        // dialog inside submit.
        final Dialog dialog = Util.createProgressDialog(context, "正在操作...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, arg1, false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                Log.i("", arg0.result.toString());
                dialog.dismiss();
                loadSuccess();
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.e("TAG", json.toString());
                    // getString coerces a numeric errcode to text, so 200 and "200" both match. A
                    // body without errcode or msg throws and ends in the failure toast.
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "驳回成功！", true);
                        // Result code 2 tells the caller the rejection went through. The screen
                        // closes only on success, so the user can retry after a failure.
                        setResult(2);
                        finish();
                        return;
                    } else {
                        ToastUtils.imgmsg(context, "驳回失败！", false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "驳回失败！", false);
                }


            }
        });
    }

    private void submit() {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("monthly_price_task_id", monthly_price_task_id);
        // "1" marks this call as a rejection; ReviewMonthlyStepActivity posts to the same endpoint
        // with "0".
        mParams.put("is_reject", "1");
        mParams.put("result", etContent.getText().toString().trim());
        // content is sent only when the caller passed a non-empty value.
        if (!TextUtils.isEmpty(content)){
            mParams.put("content",content);
        }
        addFiles.clear();
        // paths must be non-null here; each entry becomes one File in the "imgs" part of the
        // upload.
        for (int j = 0; j < paths.size(); j++) {
            addFiles.add(new File(paths.get(j)));
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在操作...");
        dialog.show();
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // Network errors only show a toast. A response that does not parse as JSON shows a failure
        // toast, and the screen stays open.
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.getPostConfirmMonthlyPriceTask, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                UtilLog.e("tag", "返回的结果" + arg0);
                dialog.dismiss();
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(arg0.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "驳回成功！", true);
                        setResult(2);
                        finish();
                        return;
                    } else {
                        ToastUtils.imgmsg(context, "驳回失败！", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "驳回失败！", false);
                }
            }
        }, "imgs", addFiles, mParams)  {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if submit ran; stop halts its dispatchers before the activity goes
        // away.
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
    }
}
