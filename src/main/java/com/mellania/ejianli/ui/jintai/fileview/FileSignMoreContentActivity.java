/*
 * Lets the user type optional extra text, then get a signature image, and returns both to the
 * caller as an activity result. Tapping submit asks the server for the user's saved signature. If
 * there is none, or the request or the download fails, BaseSignatureActivity opens so the user can
 * draw one. Otherwise the image is downloaded and the user is asked whether to reuse it. Both the
 * reuse dialog and onActivityResult build the result the same way: "path", plus "more_content"
 * when the text box is not empty, added to the launching intent, then finish with RESULT_OK.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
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
 * 文件签名版获取签名
 *
 */
public class FileSignMoreContentActivity extends BaseActivity {

	private EditText et_more_content;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_file_sign_more_content);
		fetchIntent();
		bindViews();
		bindListener();
		setBaseTitle("内容");
	}

	/**
	 * Request code for BaseSignatureActivity; onActivityResult acts only on results that carry
	 * this code.
	 */
	private final int TO_SIGN = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the signature screen is handled; a cancelled one leaves
		// the user here to submit again.
		if (resultCode == RESULT_OK && requestCode == TO_SIGN) {
			String path = data.getStringExtra("path");
			if (path != null) {
				// The launching intent is reused as the result intent, so extras the caller passed
				// in come back together with "path" and "more_content".
				Intent intent = getIntent();
				intent.putExtra("path", path);
				// Blank input adds no "more_content" extra at all, so the caller sees the key only
				// when text was entered.
				if (!StringUtil.isNullOrEmpty(et_more_content.getText().toString())) {
					intent.putExtra("more_content", et_more_content.getText().toString());
				}
				UtilLog.e("tag", path+"--"+et_more_content.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_submit:
			// 重新获取我的签名, 为空则跳转手动签名, 否则提示是否使用已有签名
			getSign();
			break;
		default:
			break;
		}
	}

	private void getSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token comes from shared preferences, with an empty default, and is sent as the
		// Authorization header without changes.
		String token = SpUtils.getInstance(this).get("token", "");
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request sends the user straight to drawing a new signature
						// instead of showing an error.
						Intent intent = new Intent(context, BaseSignatureActivity.class);
						startActivityForResult(intent, TO_SIGN);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						UtilLog.e("tag", response.result.toString());

						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							// errcode is compared as the string "200"; on success msg holds the
							// serialized SignatureInfo that JsonUtils.ToGson reads.
							if (errcode.equals("200")) {

								SignatureInfo jsonToGson = JsonUtils.ToGson(msg, SignatureInfo.class);
								// The file name is the current time in milliseconds under
								// UtilVar.TEMPLATE_SIGNATURE, so each download gets its own file.
								final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/"
										+ System.currentTimeMillis() + ".png";
								HttpUtils httpUtils = new HttpUtils();
								// A missing record or an empty signature URL means the user has no
								// saved signature, so the manual signature screen opens.
								if (jsonToGson == null || StringUtil.isNullOrEmpty(jsonToGson.getSignature())) {
									Intent intent = new Intent(context, BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGN);
								}else{
								File file = new File(picPath);
								// Removes any file already at the target path before the download
								// writes to it.
								if (file.exists()) {
									file.delete();
								}
								String signuturePic_url = jsonToGson.getSignature();
								httpUtils.download(signuturePic_url, picPath, true, false,
										new RequestCallBack<File>() {

											@Override
											public void onStart() {

											}

											@Override
											public void onLoading(long total, long current,
													boolean isUploading) {

											}

											@Override
											public void onFailure(HttpException error, String msg) {
												Log.e("TAG", "BaseSignatureManage下载失败==");
												Intent intent = new Intent(context,
														BaseSignatureActivity.class);
												// A failed download falls back to manual signing,
												// the same as a failed request.
												startActivityForResult(intent, TO_SIGN);
											}

											@Override
											public void onSuccess(
													ResponseInfo<File> responseInfo) {
												// The user is asked about reuse only after the
												// download has finished, so picPath points at a file
												// that is already on disk.
												showSignTypePw(picPath);
											}
										});
								}
							} else {
								// A non-200 errcode only shows a toast; no signature screen opens.
								ToastUtils.shortgmsg(context, "请求失败");
							}
						} catch (JSONException e) {
							// A malformed response is logged and reported with a toast; the user
							// stays on this screen.
							e.printStackTrace();
							ToastUtils.shortgmsg(context, "请求失败");
						}
					}
				});
	}

	/**
	 * 是否需要更换当前已有签名版
	 *
	 */
	private void showSignTypePw(final String picPath) {
		// "是" returns the downloaded picPath at once. "否" opens the manual signature screen, whose
		// result comes back through onActivityResult under TO_SIGN.
		Util.showDialog(context, "是否使用已有签名?", "是", "否", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("path", picPath);
				if (!StringUtil.isNullOrEmpty(et_more_content.getText().toString())) {
					intent.putExtra("more_content", et_more_content.getText().toString());
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}
		});
	}

	private void bindListener() {
		tv_submit.setOnClickListener(this);
	}

	private void bindViews() {
		this.et_more_content = (EditText) findViewById(R.id.et_more_content);
		this.tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	private void fetchIntent() {

	}

}
