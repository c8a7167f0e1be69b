/*
 * Resets a password in two steps: an SMS verification code is requested through SMSSDK, then the
 * phone, code, optional login id and MD5 of the new password are POSTed to the forgotPassword
 * endpoint. SMSSDK results come through an EventHandler that packs event, result and data into a
 * Message for handler, which reacts only to a successfully sent code. Requesting a code starts
 * TimeCount, a 60-second countdown that shows the seconds left on the button and blocks clicks
 * until it ends. initSMSSDK must run before any click because it also creates the timer, and
 * onDestroy cancels the timer and unregisters the SMS handlers. A server errcode of 200 opens the
 * Login screen; otherwise the server's msg is shown.
 */
package com.mellania.ejianli.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends BaseActivity implements View.OnClickListener {
	private EditText et_phone_forget;
	private ImageView iv_phone_forget;
	private EditText et_check__forget;
	private Button btn_check_forget;
	private EditText et_password_forget;
	private ImageView iv_password_forget;
	private EditText et_password2_forget;
	private ImageView iv_password2_forget;
	private EditText et_login_id;
	private LinearLayout ll_registed_title;
	private TextView tv_registered;
	private Button btn_next;

	String appKey = "YOUR_SMSSDK_APP_KEY";
	String appSecret = "YOUR_SMSSDK_APP_SECRET";
	/**
	 * Created in initSMSSDK and used by the code button and by onDestroy.
	 */
	private TimeCount time;

	/**
	 * Receives the SMS events forwarded by afterEvent: arg1 holds the event type, arg2 the result
	 * and obj the data.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Only a completed code request changes the UI; failures and other events are only
			// logged.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码发送成功
					Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					runOnUiThread(new Runnable() {
						public void run() {
							btn_check_forget.setText("已发送");
						}
					});
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_forgot_password);
		initSMSSDK();
		bindViews();
		bindListener();
		setBaseTitle("找回密码");
		btn_next.setText("确认修改");
	}

	private void bindListener() {
		btn_check_forget.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	private void initSMSSDK() {
		// 初始化短信SDK
		SMSSDK.initSDK(getApplicationContext(), appKey, appSecret);
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				// Copies the SDK callback into a Message so the toast and button text are handled
				// by handler instead of inside the SDK callback.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);

			}

		};
		// 注册短信回调
		SMSSDK.registerEventHandler(eh);
		// 60000 ms total with 1000 ms ticks; for example 45500 ms remaining is shown as "45秒".
		time = new TimeCount(60000, 1000);//构造CountDownTimer对象
	}

	private void bindViews() {
		et_phone_forget = (EditText) findViewById(R.id.et_phone_forget);
		iv_phone_forget = (ImageView) findViewById(R.id.iv_phone_forget);
		et_check__forget = (EditText) findViewById(R.id.et_check__forget);
		btn_check_forget = (Button) findViewById(R.id.btn_check_forget);
		et_password_forget = (EditText) findViewById(R.id.et_password_forget);
		iv_password_forget = (ImageView) findViewById(R.id.iv_password_forget);
		et_password2_forget = (EditText) findViewById(R.id.et_password2_forget);
		iv_password2_forget = (ImageView) findViewById(R.id.iv_password2_forget);
		et_login_id = (EditText) findViewById(R.id.et_login_id);
		ll_registed_title = (LinearLayout) findViewById(R.id.ll_registed_title);
		tv_registered = (TextView) findViewById(R.id.tv_registered);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_next:
				submit();
				break;
			case R.id.btn_check_forget:
				// The zone is fixed at "86", and the countdown starts at once without waiting for
				// the SDK to confirm the code was sent.
				if (!TextUtils.isEmpty(et_phone_forget.getText().toString())) {
					// 请求发送短信验证码
					SMSSDK.getVerificationCode("86", et_phone_forget.getText().toString());
					time.start();
				} else {
					Toast.makeText(ForgotPassword.this, "电话不能为空", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
	}

	private void submit() {
		// 1.获取EditText中的信息
		String phone = et_phone_forget.getText().toString().trim();
		String check = et_check__forget.getText().toString().trim();
		final String newPwd = et_password_forget.getText().toString().trim();
		String newPwd2 = et_password2_forget.getText().toString().trim();
		final String loginId = et_login_id.getText().toString().trim();

		// 2.检查两次密码是否一致、资料是否完整
		// 如果符合,则弹出进度提示框
		// 提交服务器
		if (newPwd.equals(newPwd2)) {
			// Because newPwd2 already equals newPwd, this check also rejects an empty
			// confirmation; the login id may be left empty.
			if (phone.isEmpty() || check.isEmpty() || newPwd.isEmpty()) {
				Toast.makeText(getApplicationContext(), "资料不完整", Toast.LENGTH_SHORT).show();

			} else {
				// Dismissed in both callbacks so the dialog never stays open after the request
				// ends.
				final ProgressDialog dialog = ProgressDialog.show(ForgotPassword.this, "提示", "正在提交信息中");
				// 3.提交服务器
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("zone", "86");
				params.addBodyParameter("phone_code", check);
				if (loginId != null) {
					params.addBodyParameter("loginid", loginId);
				}
				try {
					// Only the MD5 of the new password is sent, never the plain text.
					params.addBodyParameter("password", MD5Utils.encode(newPwd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.forgotPassword, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), (msg.toString().trim()) + "---" + error, Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.toString() + "-----" + msg.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							Log.e("tag", "忘记密码" + responseInfo.result);
							// 若成功 则 跳转到登录页面
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// On success the Login screen is opened on top; this screen is not
							// finished.
							if (Integer.parseInt(errcode) == 200) {
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(ForgotPassword.this, Login.class));
								Log.e("TAG", "" + responseInfo.result);
							} else {
								ToastUtils.longmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "服务器返回数据异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else {
			Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Drives the code button's countdown: each tick disables it and shows the seconds left, and
	 * the end re-enables it in red.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Restores the button so another code can be requested.
			btn_check_forget.setText("重新验证");
			btn_check_forget.setClickable(true);
			btn_check_forget.setBackgroundResource(R.color.bg_red);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			btn_check_forget.setClickable(false);
			btn_check_forget.setText(millisUntilFinished / 1000 + "秒");
			btn_check_forget.setBackgroundResource(R.color.bg_gray_dark);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from touching the button after the screen is gone, and
		// unregistering removes the handler added in initSMSSDK.
		time.cancel();
		SMSSDK.unregisterAllEventHandler();
	}
}
