/*
 * First step of changing the account's phone number. It asks SMSSDK to send a verification code to
 * the entered number, then sends the zone text and the entered code to
 * ConstantUtils.verifyOldPhone. SDK events arrive on an EventHandler that packs them into a
 * Message for handler, which only reacts to a completed code request. The confirm layout sends the
 * PUT, and errcode 200 opens NextModifPhoneNumberActivity. The SDK handler registered in onCreate
 * is released in onDestroy.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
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

public class ModifyPhoneNumberActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private EditText editText1,editText2;
	private Button btn1;
	private TextView textView1;
	


	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.modify_phone_number);
	        layout1 = (RelativeLayout) findViewById(R.id.modify_phone_bumber_layout1);
	        layout2 = (RelativeLayout) findViewById(R.id.modify_phone_bumber_layout2);
	        editText1 = (EditText) findViewById(R.id.modify_phone_bumber_editText1);
	        editText2 = (EditText) findViewById(R.id.modify_phone_bumber_editText2);
	        btn1=(Button) findViewById(R.id.modify_phone_bumber_btn1);
	        textView1=(TextView) findViewById(R.id.modify_phone_bumber_textView1);
	    	
	        // The SDK is initialised with the app key and secret before the event handler is
	        // registered and before any code can be requested.
	        SMSSDK.initSDK(getApplicationContext(), appKey, appSecret);
	        EventHandler eh = new EventHandler() {
				@Override
				public void afterEvent(int event, int result, Object data) {
					// SDK callbacks are repackaged as a Message, with the event in arg1, the
					// result in arg2 and the payload in obj, and handed to handler.
					Message msg = new Message();
					msg.arg1 = event;
					msg.arg2 = result;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			};
			// 注册监听器
			SMSSDK.registerEventHandler(eh);
	        initOnClick();
	    }

	    private void initOnClick() {
	    	btn1.setOnClickListener(this);
	        layout2.setOnClickListener(this);
	        layout1.setOnClickListener(this);
	    }
	    @Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops the SDK event handlers so no SMS events reach this screen after it is
			// destroyed.
			SMSSDK.unregisterAllEventHandler();
		}

	    String appKey = "YOUR_SMSSDK_APP_KEY";
		String appSecret = "YOUR_SMSSDK_APP_SECRET";

		/**
		 * Every event is logged, but only a completed verification-code request gets a toast and
		 * the button label change; failures and other events get no user feedback here.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int event = msg.arg1;
				int result = msg.arg2;
				Object obj = msg.obj;
				Log.e("event", "event=" + event);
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
			case R.id.modify_phone_bumber_layout1: // 返回
				finish();
				break;
			case R.id.modify_phone_bumber_layout2:
				// The zone is the text of textView1 and the code is the text of editText2. Both
				// are sent as typed, even when empty, and the server's errcode decides the
				// outcome.
				String token_Modif = SpUtils.getInstance(getApplicationContext()).get("token", null);
				String zone_Modif=textView1.getText().toString();
				 String phone_code_Modif=editText2.getText().toString();
				
				HttpUtils httpUtils_Modif = new HttpUtils();
				RequestParams params_Modif = new RequestParams();
				Map<String, String> hasMap_Modif = new HashMap<>();
				params_Modif.addHeader("Authorization", token_Modif);
				
				try {
					hasMap_Modif.put("zone", zone_Modif);
					hasMap_Modif.put("phone_code", phone_code_Modif);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				Gson gson_Modif=new Gson();
				try {
					// Overwrites the Authorization header already added above with the same token.
					params_Modif.setHeader("Authorization", token_Modif);
					params_Modif.setBodyEntity(new StringEntity(gson_Modif.toJson(hasMap_Modif),"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// PUT with a JSON body of zone and phone_code. When the request fails, a toast is
				// shown to the user.
				httpUtils_Modif.send(HttpRequest.HttpMethod.PUT,ConstantUtils.verifyOldPhone, params_Modif, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String Result_Modif = responseInfo.result;
						Log.i("Modif_succes", Result_Modif);
						try {
							// Only errcode 200 moves on, and this screen stays in the back stack.
							// Any other code shows a generic prompt, and a body that is not JSON
							// is only printed.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							
							if (Integer.parseInt(errcode) == 200) {
								Intent intent_Modif=new Intent(ModifyPhoneNumberActivity.this,NextModifPhoneNumberActivity.class);
								
								startActivity(intent_Modif);
							} else {
								
								Toast.makeText(getApplicationContext(), "请输入验证码或手机号", Toast.LENGTH_SHORT).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				
				break;
			case R.id.modify_phone_bumber_btn1: // 获取验证码的点击
				if (!TextUtils.isEmpty(editText1.getText().toString())) {
					// A code is requested for the number in editText1 with country code 86, and
					// the outcome arrives later through the registered EventHandler.
					SMSSDK.getVerificationCode("86", editText1.getText().toString());
				} else {
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
		}
	}
