/*
 * Loads a monthly price statistics web page for one unit into a WebView, sending the saved token
 * as an Authorization header. initDatas picks the unit from the user's unit_type. Type 3 is fixed
 * to the user's own unit. When Util.isCurrentUnitIsJiafang is true, or the type is 2, it uses a
 * unit remembered in SharedPreferences or, failing that, asks the server for the unit list and
 * shows its first entry. Each successful path builds the url field from project_group_id, the type
 * extra and a unit_id, then calls initPage. Tapping the unit row opens JiafangYdjjUnitList, whose
 * result is stored and reloads the page.
 */
package com.mellania.ejianli.ui.leader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.YdjjUnitResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  月度均价统计页面，按单位展示统计网页
 */
public class JiafangYdjjTongjiWebViewActivity extends BaseActivity {

	private WebView wv;
	private ProgressBar pb;
	private String title;
	private String url;
	private LinearLayout ll_unit_name;
	private TextView tv_unit_name;
	private ImageView iv_arrow_right;

	private String type;

	/**
	 * Request code matched in onActivityResult when the unit picker returns.
	 */
	private final int TO_SELECT_UNIT = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_jiafang_ydjj_tongji_webview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择单位返回
		if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK) {
			YdjjUnitResult.Unit unit = (YdjjUnitResult.Unit) data.getSerializableExtra("result");
			// 保存在sp中
			String userId = SpUtils.getInstance(context).getString("user_id", "");
			String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
			// Keys are prefixed by user and project group, e.g. user_id u1 and project_group_id p9
			// give u1p9ydjj_unit_id, so each user and project keeps its own choice; initDatas
			// reads the same keys on the next visit.
			SpUtils.getInstance(context).save(userId + project_group_id + "ydjj_unit_id", unit.unit_id);
			SpUtils.getInstance(context).save(userId + project_group_id + "ydjj_unit_name", unit.unit_name);
			tv_unit_name.setText(unit.unit_name);
			// Rebuilding url and calling initPage reloads the WebView with the newly picked unit.
			url = ConstantUtils.getMonthlyPriceStatistic + "?project_group_id=" + project_group_id + "&type=" + type + "&unit_id=" + unit.unit_id;

			initPage();

		}
	}

	private void bindViews() {
		ll_unit_name = (LinearLayout) findViewById(R.id.ll_unit_name);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		iv_arrow_right = (ImageView) findViewById(R.id.iv_arrow_right);
		pb = (ProgressBar) findViewById(R.id.pb);
		wv = (WebView) findViewById(R.id.wv);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// type is forwarded unchanged into every statistics URL this screen builds.
		type = intent.getStringExtra("type");

	}

	private void initDatas() {
		// unit_type is stored as text; Util.parseInt turns it into the number compared below.
		int unitType = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
		// Type 3 users see only their own unit: the arrow is hidden and no click listener is set,
		// so the unit cannot be changed.
		if (unitType == 3) {
			String unitId = SpUtils.getInstance(context).getString("unit_id", "");
			String unitName = SpUtils.getInstance(context).getString("unit_name", "");
			tv_unit_name.setText(unitName);
			iv_arrow_right.setVisibility(View.GONE);
			String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
			url = ConstantUtils.getMonthlyPriceStatistic + "?project_group_id=" + project_group_id + "&type=" + type + "&unit_id=" + unitId;
			initPage();
		} else if (Util.isCurrentUnitIsJiafang(context) || unitType == 2) {

			// Switchable case: an empty user_id or project_group_id, or no remembered unit, falls
			// back to fetching the unit list from the server.
			iv_arrow_right.setVisibility(View.VISIBLE);
			String userId = SpUtils.getInstance(context).getString("user_id", "");
			String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
			if (StringUtil.isNullOrEmpty(userId) || StringUtil.isNullOrEmpty(project_group_id)) {
				getDatas();
			} else {
				String ydjj_unit_id = SpUtils.getInstance(context).getString(userId + project_group_id + "ydjj_unit_id", null);
				String ydjj_unit_name = SpUtils.getInstance(context).getString(userId + project_group_id + "ydjj_unit_name", null);

				if (StringUtil.isNullOrEmpty(ydjj_unit_id)) {
					getDatas();
				} else {
					tv_unit_name.setText(ydjj_unit_name);
					url = ConstantUtils.getMonthlyPriceStatistic + "?project_group_id=" + project_group_id + "&type=" + type + "&unit_id=" + ydjj_unit_id;
					// The picker listener is set here only when a saved unit exists; otherwise
					// getDatas sets it after the unit list arrives.
					ll_unit_name.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, JiafangYdjjUnitList.class);
							startActivityForResult(intent, TO_SELECT_UNIT);
						}
					});
					initPage();
				}
			}
		}

		// The title is set on every path, including unit types for which no page is loaded.
		setBaseTitle(title);
	}

	/**
	 * Fetches the units of the current project group; on success it shows the first unit, or the
	 * user's own unit when the list is empty, and then loads the page.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMonthlyPriceUnits, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// The loading screen is cleared before the errcode check; a non-200 code then
					// replaces it with the no-network screen and shows the server's msg.
					loadSuccess();
					if (Integer.parseInt(str) == 200) {
						// 获取单位列表成功
						YdjjUnitResult ydjjUnitResult = JsonUtils.ToGson(msg, YdjjUnitResult.class);
						// With units available the row becomes a picker; an empty or missing list
						// falls back to the user's own unit with the arrow hidden and no picker
						// listener.
						if (ydjjUnitResult.units != null && ydjjUnitResult.units.size() > 0) {
							// 绑定单位切换事件
							ll_unit_name.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, JiafangYdjjUnitList.class);
									startActivityForResult(intent, TO_SELECT_UNIT);
								}
							});

							// 取第一条数据展示
							tv_unit_name.setText(ydjjUnitResult.units.get(0).unit_name);
							iv_arrow_right.setVisibility(View.VISIBLE);
							url = ConstantUtils.getMonthlyPriceStatistic + "?project_group_id=" + project_group_id + "&type=" + type + "&unit_id="
									+ ydjjUnitResult.units.get(0).unit_id;

						} else {
							String unitId = SpUtils.getInstance(context).getString("unit_id", "");
							String unitName = SpUtils.getInstance(context).getString("unit_name", "");
							tv_unit_name.setText(unitName);
							iv_arrow_right.setVisibility(View.GONE);
							url = ConstantUtils.getMonthlyPriceStatistic + "?project_group_id=" + project_group_id + "&type=" + type + "&unit_id=" + unitId;
						}
						initPage();

					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
					ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				}

			}
		});

	}

	/**
	 * JavaScript is enabled before loadUrl, and each call reloads whatever url currently holds.
	 * Headers given to loadUrl go with this request only, not with later navigations inside the
	 * page.
	 */
	private void initPage() {
		WebSettings setting = wv.getSettings();
		// 设置js可用
		setting.setJavaScriptEnabled(true);
		Map<String, String> map = new HashMap<String, String>();
		String token = SpUtils.getInstance(context).get("token", null);
		map.put("Authorization", token);
		wv.loadUrl(url, map);
		// Allows pinch zoom with the built-in controls, starts zoomed out and honours a wide
		// viewport.
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		setting.setUseWideViewPort(true);
	}

	private void bindListeners() {
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar becomes GONE, and the next load below 100 shows it again.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (View.GONE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean ret;
				if (url.endsWith("objc://")) {
					finish();
					ToastUtils.shortgmsg(JiafangYdjjTongjiWebViewActivity.this.context, "不能保存数据");
					ret = true;
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}
		});

	}

}
