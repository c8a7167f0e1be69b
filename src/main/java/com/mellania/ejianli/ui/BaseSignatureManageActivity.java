/*
 * Shows the user's stored electronic signature and hands its local file path back to the caller.
 * Each time the screen resumes, getData asks the server for the signature URL using the saved
 * token. It downloads the image to a path fixed once in onCreate and then shows it. Only after a
 * successful download does the right-hand title button read 确定, and pressing it returns that path
 * as the "path" extra with RESULT_OK. Failures switch the page to the no-network or no-data state,
 * and the reload button repeats the fetch.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilVar;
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

/**
 * 设置电子签名
 *
 */
public class BaseSignatureManageActivity extends BaseActivity {

	/**
	 * Authorization header value read from SpUtils under "token"; null when none is stored.
	 */
	private String token;
	private ImageView iv_auth;
	/**
	 * Local target for the downloaded signature; set once per activity instance, so every refetch
	 * overwrites the same file.
	 */
	private String htmlPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_sign_manage);
		setBaseTitle("签名管理");
		fetchIntent();
		bindViews();
		initDatas();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent();
		intent.putExtra("path", htmlPath);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initDatas() {
		// For example, a timestamp T yields TEMPLATE_SIGNATURE/T.png.
		htmlPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate re-reads the signature whenever the user comes
		// back to this screen.
		getData();
	}

	/**
	 * 获取签名图片
	 */
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getUserSignature", responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// errcode is compared as text, so only the string "200" counts as success; a
					// missing errcode or msg key throws and lands in the catch.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						// The msg value, taken as text, is parsed into SignatureInfo; a null
						// result or blank signature URL means no signature is set.
						SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						if (signatureInfo == null || StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
							loadNoData();
						} else {
							File file = new File(htmlPath);
							// Removing any earlier file makes the download write a fresh image to
							// the same path.
							if (file.exists()) {
								// 如果文件存在则删除
								file.delete();
							}

							httpUtils.download(signatureInfo.getSignature(), htmlPath, true, false,
									new RequestCallBack<File>() {

										@Override
										public void onStart() {

										}

										@Override
										public void onLoading(long total, long current, boolean isUploading) {
										}

										@Override
										public void onFailure(HttpException error, String msg) {
											Log.i("sign", msg);
											ToastUtils.shortgmsg(context, "下载失败");
											loadNonet();
										}

										@Override
										public void onSuccess(ResponseInfo<File> responseInfo) {
											// The confirm button and the image appear only once
											// the file is on disk, so the path returned afterwards
											// points at a downloaded image.
											loadSuccess();
											setRight1Text("确定");
											ImageLoader.getInstance().displayImage("file://" + htmlPath, iv_auth);
										}

									});
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, "请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void bindViews() {
		iv_auth = (ImageView) findViewById(R.id.iv_auth);
	}

	private void fetchIntent() {
		// Nothing is read from the Intent here; the token comes from shared preferences.
		token = SpUtils.getInstance(context).get("token", null);
	}

	/**
	 * Gson target for the msg payload; only the signature URL field is read.
	 */
	private class SignatureInfo {
		private String signature;

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

	}

}
