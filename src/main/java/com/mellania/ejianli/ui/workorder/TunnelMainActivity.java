/*
 * Shows the tunnel home screen: the current tunnel's name plus three image entries and a title-bar
 * button, each opening another screen. The tunnel name and id are cached in shared preferences
 * under "tunnel_name" and "tunnel_id". On each resume the cached name is shown. When no name is
 * cached, getDatas requests the project list for the stored "project_group_id", caches the first
 * project and shows it. The worksite picker later reads the cached "tunnel_id".
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class TunnelMainActivity extends BaseActivity {

	private ScrollView sv;

	private LinearLayout ll_tunnel_name;

	private TextView tv_tunnel_name;

	private ImageView iv_tunnel_gongdian_weiyanduan_set;

	private ImageView iv_tunnel_paigongdan;

	private ImageView iv_tunnel_xunhuangongxu;

	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before bindViews, whose findViewById lookups need the layout passed in here.
		setViewTitleAndLoad(R.layout.activity_tunnel_main);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		sv = (ScrollView) findViewById(R.id.sv);
		ll_tunnel_name = (LinearLayout) findViewById(R.id.ll_tunnel_name);
		tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
		iv_tunnel_gongdian_weiyanduan_set = (ImageView) findViewById(R.id.iv_tunnel_gongdian_weiyanduan_set);
		iv_tunnel_paigongdan = (ImageView) findViewById(R.id.iv_tunnel_paigongdan);
		iv_tunnel_xunhuangongxu = (ImageView) findViewById(R.id.iv_tunnel_xunhuangongxu);
	}

	private void initDatas() {
		setBaseTitle("隧道工程");
		setRight1ResouceId(R.drawable.tunnel_xiaozu_manage);
		Util.resizeImageHeight(context, iv_tunnel_gongdian_weiyanduan_set, R.drawable.tunnel_gongdian_weiyanduan_set);
		Util.resizeImageHeight(context, iv_tunnel_paigongdan, R.drawable.tunnel_paigongdan);
		Util.resizeImageHeight(context, iv_tunnel_xunhuangongxu, R.drawable.tunnel_xunhuangongxu);
		// Posted instead of called directly, so the scroll runs after onCreate returns and after
		// the work already queued ahead of it on the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 将ScrollView滚动到顶部
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, TunnelGroupManageActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The empty default makes a missing key look the same as a blank name, so both cases lead
		// to the network fetch.
		String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
		SpUtils.getInstance(context).getString("tunnel_id", "");
		// onResume runs every time the screen comes back, so after the tunnel picker closes the
		// label shows whatever name is stored at that point. The fetch happens only while nothing
		// is stored.
		if (!StringUtil.isNullOrEmpty(tunnel_name)) {
			tv_tunnel_name.setText(tunnel_name);
		} else {
			getDatas();
		}
	}

	private void bindListeners() {
		ll_tunnel_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is awaited. Any new choice is picked up by onResume through the
				// preferences.
				Intent intent = new Intent(context, BaseSelectTunnelActivity.class);
				startActivity(intent);
			}
		});

		// 工点围岩设置
		iv_tunnel_gongdian_weiyanduan_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TunnelWeiyanOrGongdianSetActivity.class);
				startActivity(intent);
			}
		});

		iv_tunnel_xunhuangongxu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CirculationProcessActivity.class);
				startActivity(intent);
			}
		});
		iv_tunnel_paigongdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WorkOrderMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/* 获取隧道名称 */
	private void getDatas() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// An expiry of 0 stops a cached response from being reused for this GET, so each call hits
		// the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// The path is the base URL, the group id and a fixed segment. For example, group id "15"
		// gives getProjectsByType/15/213. An empty group id gives getProjectsByType//213.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjectsByType + "/" + project_group_id + "/213", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading state is cleared before parsing. Any later parse or errcode
						// failure switches the screen to the no-network state.
						loadSuccess();
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// getString throws when "errcode" or "msg" is missing, and the catch
							// below handles that. errcode is compared as a string, and msg holds
							// payload JSON that Gson parses.
							String errcode = object.getString("errcode");
							String msg = object.getString("msg");
							if (errcode.equals("200")) {
								MeasureProjectResult projectResult = JsonUtils.ToGson(msg, MeasureProjectResult.class);
								// Only the first project is used. An empty or missing list leaves
								// the label and preferences unchanged and shows no message.
								if (projectResult.projects != null && projectResult.projects.size() > 0) {
									MeasureProjectResult.Unit unit = projectResult.projects.get(0);
									// Saving both values means the next onResume skips the fetch,
									// and other screens can read "tunnel_id".
									SpUtils.getInstance(context).save("tunnel_name", unit.name);
									SpUtils.getInstance(context).save("tunnel_id", unit.project_id);
									tv_tunnel_name.setText(unit.name);
								}
							} else {
								ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
							loadNonet();
						}
					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

}
