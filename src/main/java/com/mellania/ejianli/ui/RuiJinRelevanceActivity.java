/*
 * Links the signed-in user's account to a third-party account, keyed by "rj", and can unlink it.
 * On start the screen enters its loading state and getData asks the server for the current link.
 * The reply decides which panel shows: the login/password form if no account is linked, or the
 * unlink panel with the linked name if one is. Validate checks both fields and calls bind, which
 * sends the login and an MD5 hash of the password. Unlink asks for confirmation and calls unbind
 * with the stored third-party user id. Both end by calling getData again, so the panels follow the
 * server's state.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AuthUserBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号关联
 */
public class RuiJinRelevanceActivity extends BaseActivity {
	/**
	 * Read once in fetchIntent and used by bind and unbind. getData reads the token again into a
	 * local variable of the same name.
	 */
	private String token;
	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_validate;//验证账号
	private TextView tv_relevance_name;//关联名字

	private ImageView iv_logo;//logo
	private ImageView iv_relevance;
	private LinearLayout ll_input;//输入账号密码输入框
	private EditText edit_id;
	private EditText edit_password;
	private LinearLayout ll_remove;//解除关联布局
	private TextView tv_remove;//解除关联

	/**
	 * Set only by a successful getData. unbind reads rj_user_id from it, so unlinking needs a
	 * status load to have succeeded first; the unlink panel is shown only after such a load.
	 */
	private AuthUserBean.AuthBean authBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_rui_ji_relevance, R.id.rl_top, R.id.rl_content);
		fetchIntent();
		bindView();
		setListener();
		// The loading state starts before the request. The callbacks end it with loadSuccess or
		// loadNonet, and onReloadClick starts the request again.
		loadStart();
		getData();
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(this).getString("token", "");
	}


	private void bindView() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_relevance = (ImageView) findViewById(R.id.iv_relevance);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_password = (EditText) findViewById(R.id.edit_password);
		tv_validate = (TextView) findViewById(R.id.tv_validate);
		ll_remove = (LinearLayout) findViewById(R.id.ll_remove);
		tv_relevance_name = (TextView) findViewById(R.id.tv_relevance_name);
		tv_remove = (TextView) findViewById(R.id.tv_remove);

	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_remove.setOnClickListener(this);
		tv_validate.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// The base class handler runs first, then only the three views registered in setListener
		// are handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back://关闭当前页面
				finish();
				break;
			case R.id.tv_validate://验证账号
				// Input is trimmed before the empty check, so an id of "   " counts as empty and
				// shows the prompt instead of sending a request.
				if (TextUtils.isEmpty(edit_id.getText().toString().trim())) {
					ToastUtils.shortgmsg(context, "请输入账号！");
					return;
				}
				if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
					ToastUtils.shortgmsg(context, "请输入密码！");
					return;
				}
				bind();
				break;
			case R.id.tv_remove://解除关联
				// The "否" button does nothing beyond what the dialog does itself. Only "是" calls
				// unbind.
				Util.showDialog(context, "是否解除绑定?", "否", "是", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						unbind();
					}
				});
				break;

		}

	}

	/**
	 * 绑定
	 */
	private void bind() {
		String url = ConstantUtils.bindYtUserAuth;
		HttpUtils http = new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("loginid", edit_id.getText().toString().trim());
		try {
			// The password is sent as MD5Utils.encode of the trimmed text. If encoding throws, the
			// stack trace is printed and the request goes out without a password field.
			params.addBodyParameter("password", MD5Utils.encode(edit_password.getText().toString().trim()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fixed key "rj" names the third-party system. unbind sends the same key.
		params.addBodyParameter("third_key", "rj");
		// The progress dialog is shown before sending and dismissed in both callbacks, so it
		// closes on success and on network failure alike.
		Dialog dialog = Util.createProgressDialog(context, "正在绑定");
		dialog.show();
		http.send(HttpRequest.HttpMethod.PUT, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("manager", arg0.result.toString());
				dialog.dismiss();
				try {

					JSONObject json = new JSONObject(arg0.result);
					String errocde = json.getString("errcode");
					String msg = json.getString("msg");
					// On success the panels are not switched here. getData reloads the state from
					// the server and switches them.
					if ("200".equals(errocde)) {
						ToastUtils.imgmsg(context, "绑定成功", true);
						getData();

					} else {
						// A non-200 reply shows the server's msg text with the failure image.
						ToastUtils.imgmsg(context, "" + msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * 解绑
	 */
	private void unbind() {
		String url = ConstantUtils.unbindYtUserAuth;
		HttpUtils http = new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", token);
		// The third-party user id comes from authBean as loaded by the last getData.
		params.addBodyParameter("third_user_id", authBean.rj_user_id);
		params.addBodyParameter("third_key", "rj");
		Dialog dialog = Util.createProgressDialog(context, "正在解除");
		dialog.show();
		http.send(HttpRequest.HttpMethod.PUT, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("manager", arg0.result.toString());
				dialog.dismiss();
				try {

					JSONObject json = new JSONObject(arg0.result);
					String errocde = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errocde)) {
						ToastUtils.imgmsg(context, "解除成功", true);
						getData();

					} else {
						ToastUtils.imgmsg(context, "" + msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获取绑定状态
	 */
	private void getData() {
		String url = ConstantUtils.getYtUserAuth;
		HttpUtils http = new HttpUtils();
		RequestParams params=new RequestParams();
		String token = SpUtils.getInstance(this).getString("token", "");
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {


			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("getYtUserAuth", arg0.result.toString());
				// The loading state ends before the body is parsed. A reply that is not "200" then
				// switches to the no-network state through loadNonet.
				loadSuccess();
				try {

					JSONObject json = new JSONObject(arg0.result);
					String errocde = json.getString("errcode");
					String msg = json.getString("msg");
					if (errocde.equals("200")) {
						//解析
						AuthUserBean bean= JsonUtils.ToGson(msg,AuthUserBean.class);
						authBean=bean.auth;
						// A null or empty rj_user_id means no account is linked, so the input form
						// shows. Otherwise the unlink panel shows the name, e.g. rj_user_name
						// "abc" gives "已经关联账号：abc".
						if (TextUtils.isEmpty(authBean.rj_user_id)) {
							//未绑定
							ll_input.setVisibility(View.VISIBLE);
							ll_remove.setVisibility(View.GONE);
						} else {
							//已绑定
							ll_input.setVisibility(View.GONE);
							ll_remove.setVisibility(View.VISIBLE);
							tv_relevance_name.setText("已经关联账号："+authBean.rj_user_name);
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

}
