/*
 * Captures a handwritten signature and uploads it for a change-visa task. fetchIntent reads
 * bqq_task_id and which from the intent and the token from SpUtils. bindViews sets the layout and
 * finds the TuYaView canvas. Saving writes the drawing to a file and POSTs it as the signatureImg
 * body parameter, with bqq_task_id and which in the query string. The page closes only when the
 * reply's errcode is "200"; any other outcome shows "上传失败" and keeps the drawing on screen.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TuYaView;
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
 * @类的介绍:手写签字界面
 */
public class AutographActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_save, tv_redo;
	private TuYaView tyv_canvas;
	private String which, bqq_task_id, token, signatureImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fetchIntent();
		bindViews();
		bindListener();
	}

	private void bindListener() {
		iv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_redo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_save:
				saveAutograph();
				break;
			case R.id.tv_redo:
				tyv_canvas.redo();
				break;
		}
	}

	/**
	 * The progress dialog opens before the drawing is written, so both the file write and the
	 * upload run under it; each callback dismisses it first.
	 */
	private void saveAutograph() {
		final Dialog dialog = Util.createProgressDialog(context, "正在保存");
		dialog.show();
		String url = ConstantUtils.signBqqTask;
		// saveToSDCard returns the path that becomes the uploaded File, and every save passes the
		// same name "autograph".
		signatureImg = tyv_canvas.saveToSDCard("autograph");
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bqq_task_id", bqq_task_id);
		params.addQueryStringParameter("which", which);
		params.addBodyParameter("signatureImg", new File(signatureImg));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("", s.toString());
				dialog.dismiss();
				ToastUtils.imgmsg(context, "上传失败", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					if(errcode.equals("200")){
						ToastUtils.imgmsg(context, "上传成功", true);
						finish();
					}else {
						Log.i("signBqqTask",responseInfo.result.toString());
						ToastUtils.imgmsg(context, "上传失败", false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.imgmsg(context, "上传失败", false);
				}
			}
		});
	}

	private void bindViews() {
		// setViewLoad sets the content view from the layout plus two view ids, so the findViewById
		// calls below must come after it.
		setViewLoad(R.layout.activity_autograph, R.id.rl_head_group_settings, R.id.tyv_canvas);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_redo = (TextView) findViewById(R.id.tv_redo);
		tyv_canvas = (TuYaView) findViewById(R.id.tyv_canvas);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_task_id=intent.getStringExtra("bqq_task_id");
		which=intent.getStringExtra("which");
		token = SpUtils.getInstance(context).get("token", null);
	}
}
