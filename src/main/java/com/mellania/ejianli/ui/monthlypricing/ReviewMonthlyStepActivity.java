/*
 * Collects a written opinion and confirms a monthly-price task with it, reusing the reject layout.
 * fetchIntent reads the task id from the intent and the token from SpUtils. onRight1Click hides
 * the keyboard and posts the task id with is_reject "0" and the trimmed opinion. On errcode "200"
 * it sets result code 2 and finishes. A blank opinion only shows a toast and sends nothing.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewMonthlyStepActivity extends BaseActivity {

    @BindView(R.id.activity_reject)
    RelativeLayout activityReject;
    @BindView(R.id.et_content)
    EditText etContent;
    private String monthly_price_task_id;
    private String token;
    private String content;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_reject);
        ButterKnife.bind(this);
        setBaseTitle("意见");
        setRight1Text("确定");
        fetchIntent();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        monthly_price_task_id = intent.getStringExtra("monthly_price_task_id");
        token = SpUtils.getInstance(context).get("token", null);
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
        // The keyboard is hidden before anything else, so it does not stay open over the toast or
        // the progress dialog.
        imm.hideSoftInputFromWindow( etContent.getWindowToken(), 0 );
        String url = ConstantUtils.getPostConfirmMonthlyPriceTask;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("monthly_price_task_id", monthly_price_task_id);
        // "0" marks a confirmation; RejectActivity's multipart path posts to the same endpoint
        // with "1".
        params.addBodyParameter("is_reject", "0");

        // The header and fields above are built on every tap, but the request goes out only for a
        // non-blank opinion.
        if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
            params.addBodyParameter("result", etContent.getText().toString().trim());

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
                        // A body that is not JSON, or that lacks errcode or msg, throws here and
                        // ends in the failure toast.
                        json = new JSONObject(arg0.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        Log.e("TAG", json.toString());
                        if (errcode.equals("200")) {
                            ToastUtils.imgmsg(context, "确认成功！", true);
                            // Result code 2 reports success to the caller. On failure the screen
                            // stays open so the opinion can be sent again.
                            setResult(2);
                            finish();
                        } else {
                            ToastUtils.imgmsg(context, "确认失败！", false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.imgmsg(context, "确认失败！", false);
                    }


                }
            });
        } else {
            Toast.makeText(this, "意见不能为空！", Toast.LENGTH_SHORT).show();
        }
    }
}
