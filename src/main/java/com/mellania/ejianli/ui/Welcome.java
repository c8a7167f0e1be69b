/*
 * Runs the launch splash screen: it goes full screen, saves the screen size into the shared
 * UtilVar fields and fades the root layout in. When the fade ends, it picks the next screen from
 * saved preferences: the guide, the login page, the main page or an advertisement page. It then
 * closes itself. A second path reads a stored error message, code and type, posts them to the
 * error endpoint with device and app details, and clears them once the server answers errcode
 * "200".
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate and null before that call.
	 */
	@ViewInject(R.id.rl_welcome)
	private RelativeLayout rl_welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 无状态栏，全屏设置
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
		// Must follow setContentView, because injection finds rl_welcome in the layout that call
		// inflates; reordering leaves the field null at startAnimation.
		ViewUtils.inject(this, this);

		WindowManager wm = this.getWindowManager();
		// Pixel size of the default display, kept in static fields so other screens can read it
		// without a window of their own.
		UtilVar.screenWidth = wm.getDefaultDisplay().getWidth();
		UtilVar.screenHeight = wm.getDefaultDisplay().getHeight();
		// Fades from 40% to full opacity over 2000 ms; setFillAfter keeps the final alpha once the
		// animation stops.
		AlphaAnimation aa = new AlphaAnimation(0.4f, 1.0f);
		aa.setDuration(2000);
		aa.setFillAfter(true);
		rl_welcome.startAnimation(aa);

		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation waits for the full 2-second fade, so the splash stays up at least
				// that long.
				toMain();
			}
		});
	}

	/** 进入主页面 */
	private void toMain() {

		// Only the exact text "true" counts; null or any other value sends the user to Guide.
		String isstartmain = SpUtils.getInstance(getApplicationContext()).get(
				"isstartmain", null);
		if (isstartmain != null && isstartmain.equals("true")) {

			String chatUserName = SpUtils.getInstance(getApplicationContext())
					.get("localuserid", null);
			String chatPassword = SpUtils.getInstance(getApplicationContext())
					.get("loginpwd", null);
			// Both saved credentials are required; if either is missing the user goes to Login
			// instead.
			if (chatUserName != null && chatPassword != null) {
				// Read with an empty default, so an absent key and an empty value both go straight
				// to MainActivity; any non-empty value routes through AdvertisementActivity with
				// the same credentials.
				String unit_ad = SpUtils.getInstance(context).getString(
						"unit_ad", "");
				if (StringUtil.isNullOrEmpty(unit_ad)) {
					Intent intent = new Intent(Welcome.this, MainActivity.class);
					intent.putExtra("chatUserName", chatUserName);
					intent.putExtra("chatPassword", chatPassword);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Welcome.this,
							AdvertisementActivity.class);
					intent.putExtra("chatUserName", chatUserName + "");
					intent.putExtra("chatPassword", chatPassword + "");
					startActivity(intent);
				}
			} else {
				// 跳转至登录页面
				Intent intent = new Intent(Welcome.this, Login.class);
				startActivity(intent);
			}
			// Finishing after each branch keeps the Back button from returning to the splash.
			finish();
		} else {
			Intent intent = new Intent(Welcome.this, Guide.class);
			startActivity(intent);
			finish();
		}
	}

	/** 上传错误信息至服务器 */
	private void uploadServer() {
		// All three stored fields must be non-null and non-empty; if any is missing, nothing is
		// sent and no toast appears.
		final String err_msg = SpUtils.getInstance(context).get(
				SpUtils.ERR_MSG, null);
		final String err_code = SpUtils.getInstance(context).get(
				SpUtils.ERR_CODE, null);
		final String err_type = SpUtils.getInstance(context).get(
				SpUtils.ERR_TYPE, null);
		if (err_msg != null && !err_msg.equals("") && err_code != null
				&& !err_code.equals("") && err_type != null
				&& !err_type.equals("")) {
			// 有错误信息
			// 手机os
			String os = "Android";
			// 手机os版本
			String os_version = Build.VERSION.RELEASE;
			PackageManager pm = context.getPackageManager();
			// 应用名字
			String app_name = context.getApplicationInfo().loadLabel(pm)
					.toString();
			// 获取包信息
			String version = "未知版本";
			// If the package lookup throws, version keeps its placeholder label and the upload
			// still goes ahead.
			try {
				PackageInfo packageInfo = pm.getPackageInfo(
						context.getPackageName(), 0);
				// 版本名
				version = packageInfo.versionName + "";
			} catch (PackageManager.NameNotFoundException e) {
			}

			// 手机型号
			String device_model = Build.MODEL;
			// The toast shows before the request and does not wait for its result.
			ToastUtils.shortgmsg(context, "程序出现异常,即将退出");
			// 上传到服务器
			String url = ConstantUtils.addMobileError;
			String token = SpUtils.getInstance(context).get("token", null);
			RequestParams params = new RequestParams();
			// The Authorization header is added only when a token is stored; otherwise the report
			// is posted without one.
			if (token != null) {
				params.addHeader("Authorization", token);
			}
			params.addBodyParameter("os", os);
			params.addBodyParameter("os_version", os_version);
			params.addBodyParameter("app_name", app_name);
			params.addBodyParameter("app_version", version);
			params.addBodyParameter("device_model", device_model);
			// api_name carries the base host constant and api_info is the literal "params".
			params.addBodyParameter("api_name", ConstantUtils.base_url_host);
			params.addBodyParameter("api_info", "params");
			params.addBodyParameter("err_type", err_type);
			params.addBodyParameter("err_msg", err_msg);
			params.addBodyParameter("err_code", err_code);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failure is only logged; the stored error stays in place, so a
							// later call resends it.
							Log.i("addMobileError", "上传失败" + msg.toString());
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								String errcode = json.getString("errcode");
								// Only errcode "200" clears the fields; saving empty strings makes
								// the emptiness check above treat them as no pending error.
								if (errcode.equals("200")) {
									SpUtils.getInstance(context).save(
											SpUtils.ERR_CODE, "");
									SpUtils.getInstance(context).save(
											SpUtils.ERR_MSG, "");
									SpUtils.getInstance(context).save(
											SpUtils.ERR_TYPE, "");
									// 默认值无需判断，上传成功了就把传出去的错误信息进行移除
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

}
