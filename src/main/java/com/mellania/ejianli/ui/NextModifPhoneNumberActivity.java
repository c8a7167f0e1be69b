/*
 * Screen for changing the account's phone number. The user enters a new number, asks SMSSDK to
 * text a verification code, types that code, and submits. The submit sends the phone, zone and
 * code as a JSON body in a PUT to ConstantUtils.verifyNewPhone, with the stored token as
 * Authorization. SMSSDK results arrive on an EventHandler registered in onCreate, are passed as a
 * Message to handler, and change the button text once the code has been sent. onDestroy
 * unregisters the SMS handlers.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NextModifPhoneNumberActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layout1, layout2;// 返回按钮，提交按钮
	private TextView textView1;// 区号
	private Button btn1;
	private EditText editText1, editText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next_modify_phone_number);

		layout1 = (RelativeLayout) findViewById(R.id.next_modify_phone_bumber_layout1);
		layout2 = (RelativeLayout) findViewById(R.id.next_modify_phone_bumber_layout2);
		editText2 = (EditText) findViewById(R.id.next_modify_phone_bumber_editText2);// 验证码
		editText1 = (EditText) findViewById(R.id.next_modify_phone_bumber_editText1);// 手机号
		btn1 = (Button) findViewById(R.id.next_modify_phone_bumber_btn1);// 获取验证码
		textView1 = (TextView) findViewById(R.id.next_modify_phone_bumber_textView1);// 区号

		// The SDK is initialised before the event handler is registered, and both happen before
		// any code request from btn1 can be made.
		SMSSDK.initSDK(getApplicationContext(), appKey, appSecret);// 初始化短信验证
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				// Packs the SDK callback into a Message with the event in arg1, the result in arg2
				// and the payload in obj. handleMessage unpacks the same fields.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh);
		initOnClick();
	}

	private void initOnClick() {
		btn1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
	}

	/**
	 * 应用信息
	 */
	String appKey = "YOUR_SMSSDK_APP_KEY", appSecret = "YOUR_SMSSDK_APP_SECRET";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMSSDK event handler, not only the one registered here, so callbacks stop
		// reaching this finished activity.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Created during construction of the activity on the main thread, so it processes messages on
	 * the main looper. It reacts only to a completed code-sent event and just logs every other
	 * event.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// 验证码发送成功
			if (result == SMSSDK.RESULT_COMPLETE && event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn1.setText("已发送");
					}
				});
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_modify_phone_bumber_layout1:// 返回
			finish();
			break;
		case R.id.next_modify_phone_bumber_layout2:// 提交
			 // The token defaults to null when it has never been stored.
			 String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
			 final String phone=editText1.getText().toString();
			 
			 // The zone is taken from textView1's current text, while the phone and code are sent
			 // exactly as typed, without trimming.
			 String zone=textView1.getText().toString();
			 String phone_code =editText2.getText().toString();
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addHeader("Authorization", token);

				// The three fields are collected in a map so Gson can write them as a single JSON
				// object with keys phone, zone and phone_code.
				Map<String, String> hasMap = new HashMap<String, String>();
				try {
					hasMap.put("phone", phone);
					hasMap.put("zone", zone);
					hasMap.put("phone_code", phone_code);

				} catch (Exception e1) {

					e1.printStackTrace();
				}
				Gson gson = new Gson();

				try {
					params.setHeader("Authorization", token);
					// The JSON goes out as a UTF-8 string entity. The caught exception only occurs
					// if that charset is unsupported.
					params.setBodyEntity(new StringEntity(gson.toJson(hasMap),
							"UTF-8"));
				} catch (UnsupportedEncodingException e1) {

					e1.printStackTrace();
				}
				httpUtils.send(HttpRequest.HttpMethod.PUT,
						ConstantUtils.verifyNewPhone, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception,
									String message) {
								Toast.makeText(getApplicationContext(), "修改不成功", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> response) {
										String errcode;
											String result = response.result;
											JSONObject jsonObject;
											try {
											 jsonObject = new JSONObject(response.result);
											 errcode = jsonObject
														.getString("errcode"); 
											// errcode 200 only shows a success toast, and the
											// activity stays open. Other codes prompt the user to
											// fill in the code or number.
											if (Integer.parseInt(errcode) == 200) {	
												Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();		
											}else{
												Toast.makeText(getApplicationContext(), "请输入验证码或手机号", Toast.LENGTH_SHORT).show();
											}
										} catch (JSONException e) {
													e.printStackTrace();
													Toast.makeText(getApplicationContext(), "修改不成功", Toast.LENGTH_SHORT).show();
												}
									}								
				 });
			break;
		case R.id.next_modify_phone_bumber_btn1:// 获取验证码
			// A code is requested only when the number field is non-empty, and the country code
			// sent to SMSSDK is always "86".
			if (!TextUtils.isEmpty(editText1.getText().toString())) {					 
				SMSSDK.getVerificationCode("86", editText1.getText().toString());// 中国区号86
			} else {
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
