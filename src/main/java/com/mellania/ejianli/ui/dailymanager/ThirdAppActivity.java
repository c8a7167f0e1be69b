/*
 * Entry point for links from other apps. It reads appcode, token and verifyCode from the incoming
 * URI, and reads all three from intent extras instead when the URI has no verifyCode. With no
 * saved user_id it routes to Login, otherwise to MainActivity, finishing any running instance of
 * the target first and passing the three values as extras. Without a URI it simply finishes.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;

/**
 * 第三方应用跳转进来的app
 * 
 */

public class ThirdAppActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_app);
		Intent i_getvalue = getIntent();
		Uri uri = i_getvalue.getData();
		if (uri != null) {
			String appcode = uri.getQueryParameter("appcode");
			String token = uri.getQueryParameter("token");
			String verifyCode = uri.getQueryParameter("verifyCode");
			String user_id = SpUtils.getInstance(this).getString("user_id", "");
			UtilLog.e("TAG", "ThirdAppActivity" + "----" + appcode);
			if (StringUtil.isNullOrEmpty(verifyCode)) {
				verifyCode = i_getvalue.getStringExtra("verifyCode");
				token = i_getvalue.getStringExtra("token");
				appcode = i_getvalue.getStringExtra("appcode");
			}
			Intent i;

			// An empty saved user_id is treated as logged out.
			if (TextUtils.isEmpty(user_id)) {
				if (Login.instance != null) {
					Login.instance.finish();
				}
				i = new Intent(ThirdAppActivity.this, Login.class);
				// NEW_TASK together with CLEAR_TASK removes every activity already in the task
				// before the target starts.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("verifyCode", verifyCode);
				i.putExtra("appcode", appcode);
				i.putExtra("token", token);
				startActivity(i);
				finish();
			} else {
				if (MainActivity.instance != null) {
					MainActivity.instance.finish();
				}
				i = new Intent(ThirdAppActivity.this, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.putExtra("verifyCode", verifyCode);
				i.putExtra("appcode", appcode);
				i.putExtra("token", token);
				startActivity(i);
				finish();
			}
		}else{
			UtilLog.e("TAG", "ThirdAppActivity--------");
			finish();
		}
	}

}
