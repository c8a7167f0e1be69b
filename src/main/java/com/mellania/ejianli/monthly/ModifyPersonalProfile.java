/*
 * Lets the user edit a profile text and save it to the server. onCreate fills the editor from the
 * "personinfo" extra and wires two click handlers. The left layout closes the page. The right
 * layout reads the token and user_id from SpUtils and POSTs them with the text as JSON. Only an
 * errcode of "200" sends the text back to the caller and closes the page; any other outcome shows
 * a toast and leaves the page open.
 */
package com.mellania.ejianli.monthly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

/**
 * 修改个人简介的页面
 */
public class ModifyPersonalProfile extends Activity {
	
	private RelativeLayout layout_left;
	private RelativeLayout layout_right;
	private EditText editText;
	/**
	 * Holds the activity itself so the anonymous listeners and the HTTP callback can show toasts
	 * without qualifying this.
	 */
	private Context context = this;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_personal_profile);
		
		//实例化ui控件
		layout_left = (RelativeLayout) findViewById(R.id.modify_personal_left_layout);
		layout_right = (RelativeLayout) findViewById(R.id.modify_personal_right_layout);
		editText = (EditText) findViewById(R.id.modify_personal_edittext);
		
		//获取传过来的参数
		String person_phone = getIntent().getStringExtra("personinfo");
		//显示在ui控件上
		editText.setText(person_phone);
		
		
		//关闭页面
		layout_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No setResult is called here, so the caller gets RESULT_CANCELED and no "text"
				// extra.
				finish();
			}
		});
		
		//保存在服务器上
		layout_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取用户的token
				String token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
				//获取用户输入的值
				final String text = editText.getText().toString();
				//获取用户ID user_id
				String user_id = SpUtils.getInstance(getApplicationContext()).getString("user_id", null);
				//打印user_id
				Log.i("Mofig_personal", user_id);

				//异步上传到服务器
				HttpUtils mHttp = new HttpUtils();
				// One RequestParams carries both the Authorization header and the JSON body for
				// the POST.
				RequestParams mRes = new RequestParams();
				//创建map
				Map<String, String> hasMap = new HashMap<String,String>();

				// The map becomes the body, so these two keys are the whole payload the server
				// receives.
				hasMap.put("user_id", user_id);
				hasMap.put("personal_profile", text);
				Log.i("mModif_k", hasMap.toString());
				
				// Gson turns the map into a flat JSON object such as
				// {"user_id":"7","personal_profile":"abc"}; HashMap does not fix the key order.
				Gson gson = new Gson();
				//设置header和JSON请求体
				try {
					mRes.addHeader("Authorization", token);
					// UTF-8 is given explicitly so that non-ASCII profile text is encoded
					// correctly in the body.
					mRes.setBodyEntity(new StringEntity(gson.toJson(hasMap),"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// If the encoding were rejected, the header is already set but no body is
					// attached, and the request below is still sent.
					e.printStackTrace();
				}

				mHttp.send(HttpRequest.HttpMethod.POST, ConstantUtils.updatePersonalProfile,mRes,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Connection errors only show a toast; the page stays open with the user's
						// text so the save can be retried.
						Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							// The body must be JSON with an errcode key of 200; otherwise the
							// success toast and the return to the caller are skipped.
							JSONObject mJsonObject= new JSONObject(responseInfo.result);
							//解析
							if (!"200".equals(mJsonObject.getString("errcode"))) {
								Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
								return;
							}

							String mResult = responseInfo.result;
							Log.i("Mofit_result", mResult);
							Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();

							//把修改后的内容传回上一页
							// The edited text goes back to the caller only after the server
							// answered the POST.
							Intent intent = getIntent();
							// The reused launch intent still carries "personinfo", so the caller
							// receives both the old value and the new one under "text".
							intent.putExtra("text", text);
							setResult(RESULT_OK, intent);
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
						}

					}
				});
				
			}
		});
		
	}

}
