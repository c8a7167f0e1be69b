/*
 * Shows the work-order counts for the tunnel stored in shared preferences, and lets the user open
 * the order list for each status or create a new template or work order. On every resume the
 * activity rereads the tunnel name and id from SpUtils and, if a name is set, getData requests the
 * four counts and parseData writes them into the count labels. Taps on the count rows go through
 * onClick, which opens SendWorkOrdersActivity with the matching GdStatus value. The add button
 * opens a menu whose entries depend on the stored tunnel_auth value. Choosing an order type opens
 * a yes/no dialog from showCyclePw, and the answer decides which creation screen starts and with
 * which extras.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.WorksiteResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderMainActivity extends BaseActivity {

	private LinearLayout ll_send_num;

	private TextView tv_send_num;

	private LinearLayout ll_execute_num;

	private TextView tv_execute_num;

	private LinearLayout ll_finish_num;

	private TextView tv_finish_num;

	private LinearLayout ll_accept_num;

	private TextView tv_accept_num;
	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private TextView tv_title;
	private LinearLayout ll_add_work;

	private ImageView iv_add_work;

	private ScrollView sv_content;
	private View v_base_infobar;

	private WorksiteResult.Site currentWorkSite;

	/**
	 * Tunnel id, set from preferences in fetchIntent and again on each onResume; showCyclePw sends
	 * it as the "jzdid" extra to MoBanListActivity.
	 */
	private String jzdid;

	/**
	 * Order statuses; onClick sends each as a string "status" extra to SendWorkOrdersActivity.
	 */
	public static class GdStatus {
		// 1已发送 2执行 3完成 4验收
		public static final int SEND = 1;
		public static final int EXECUTE = 2;
		public static final int FINISH = 3;
		public static final int ACCEPT = 4;
	}

	/**
	 * Values for the "sfgj" extra; showCyclePw sends YES or NO as an int depending on the dialog
	 * answer.
	 */
	public static class IsXunhuan {
		public static final int ALL = 0;
		public static final int NO = 1;
		public static final int YES = 2;
	}

	/**
	 * ADD_WORK_OORDER is the request code for MoBanListActivity launches; GONGDAN and
	 * LINSHIGONGDAN tell showCyclePw which dialog flow to run.
	 */
	private final int ADD_WORK_OORDER = 1;
	private final int GONGDAN = 2;
	private final int LINSHIGONGDAN = 3;
	private LinearLayout ll_tunnel_name;
	private TextView tv_tunnel_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_work_order_main, R.id.ll_title, R.id.sv_content);
		// bindViews has to run before bindListener and initDatas, because both dereference the
		// view fields it fills in.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These values are reread on every resume, so a tunnel picked in BaseSelectTunnelActivity
		// (opened from ll_tunnel_name) shows up when the user returns here.
		String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
		String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
		jzdid = tunnel_id;

		// Counts are fetched only when a tunnel name is stored; with an empty name, the labels
		// keep whatever they showed before.
		if (!StringUtil.isNullOrEmpty(tunnel_name)) {
			tv_tunnel_name.setText(tunnel_name);

			getData();
		}

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Parses the stored tunnel_auth value and returns true only for 2 or 4, the same rule used by
	 * newGongDan, newLingShiGd and initDatas.
	 */
	private boolean isLgyOrfbz() {
		int localroal = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));
		return localroal == 4 || localroal == 2;

	}

	/**
	 * Builds parallel label and listener lists, where entry i of one matches entry i of the other,
	 * adding only the entries the role permits. For example, tunnel_auth 2 gets all three entries,
	 * while 4 gets only the two work-order entries.
	 */
	private void showMenuPw() {

		List<String> list = new ArrayList<>();
		final List<Integer> iconList = new ArrayList<>();
		List<View.OnClickListener> listenerList = new ArrayList<>();

		if (newMoBan()) {
			list.add("新建模板");
			iconList.add(0);
			listenerList.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewTemplateActivity.class);
					startActivity(intent);
				}
			});
		}
		if (newGongDan()) {
			list.add("新建工单");
			iconList.add(0);
			listenerList.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCyclePw(GONGDAN);
				}
			});
		}
		if (newLingShiGd()) {
			list.add("新建临时工单");
			iconList.add(0);
			listenerList.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCyclePw(LINSHIGONGDAN);
				}
			});
		}

		// The menu is anchored to iv_add_work and uses white text on the bg_change_pw background.
		BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 3, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));

		pw.showPopupWindow(iv_add_work);
	}

	private boolean newLingShiGd() {
		int roal = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));

		return 2 == roal || 4 == roal;

	}

	private boolean newGongDan() {
		int roal = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));

		return 2 == roal || 4 == roal;

	}

	/**
	 * Only tunnel_auth 2 may create templates; 4 may not.
	 */
	private boolean newMoBan() {
		int roal = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));

		return 2 == roal;

	}

	/**
	 * Shows a centred yes/no dialog over sv_content. For GONGDAN the answer becomes the sfgj value
	 * for MoBanListActivity; for LINSHIGONGDAN it chooses between the two temporary-order screens.
	 */
	private void showCyclePw(final int type) {
		final PopupWindow pw_cycle = new PopupWindow(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		pw_cycle.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// The width is 80% of the screen; for example, a 1080-pixel display gives (int) 864.0 =
		// 864.
		pw_cycle.setWidth((int) (screenWidth * 0.8));

		View view = View.inflate(context, R.layout.pw_is_cycle, null);
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ImageView iv_canle = (ImageView) view.findViewById(R.id.iv_canle);

		if (type == GONGDAN) {
			tv_title.setText("是否循环工序");
		} else if (type == LINSHIGONGDAN) {
			tv_title.setText("是否在模板中显示");
		}

		tv_yes.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();

				// Both answers for a regular order open MoBanListActivity with the same jzdid and
				// differ only in sfgj: YES (2) here and NO (1) below.
				if (type == GONGDAN) {
					Intent intent = new Intent(context, MoBanListActivity.class);
					intent.putExtra("sfgj", IsXunhuan.YES);
					intent.putExtra("jzdid", jzdid);
					startActivityForResult(intent, ADD_WORK_OORDER);
				} else {
					Intent intent = new Intent(context, NewTempWorkSheetRelevanceProcessActivity.class);
					startActivity(intent);
				}

			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();

				if (type == GONGDAN) {
					Intent intent = new Intent(context, MoBanListActivity.class);
					intent.putExtra("sfgj", IsXunhuan.NO);
					intent.putExtra("jzdid", jzdid);
					startActivityForResult(intent, ADD_WORK_OORDER);
				} else {
					Intent intent = new Intent(context, NewTempWorkSheetActivity.class);
					startActivity(intent);
				}

			}
		});
		iv_canle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_cycle.dismiss();
			}
		});
		// The screen stays dimmed until the onDismiss listener below restores full opacity. That
		// listener runs however the dialog closes: a yes or no choice, the cancel icon, or an
		// outside touch.
		Util.setScreenAlpha(this, 0.6f);// 设置屏幕透明度

		/* 需要添加下面两句话，点击外部才能关闭popwindow */
		pw_cycle.setContentView(view);
		pw_cycle.setBackgroundDrawable(new BitmapDrawable());
		/* 设置点击外部可取消 */
		pw_cycle.setFocusable(true);
		pw_cycle.setOutsideTouchable(true);
		pw_cycle.showAtLocation(sv_content, Gravity.CENTER, 0, 0);
		pw_cycle.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(WorkOrderMainActivity.this, 1.0f);// 设置屏幕透明度

			}
		});

	}

	/**
	 * Sends an authorised GET for the order counts of the stored tunnel_id. Every callback path
	 * ends in either loadSuccess or loadNonet, so the loading state started here always gets
	 * resolved.
	 */
	private void getData() {
		String url = ConstantUtils.getOrderNumber;
		String token = SpUtils.getInstance(context).getString("token", "");
		HttpUtils httpUtils = new HttpUtils();
		// A very short cache expiry keeps repeated calls, one per resume, from reusing an old
		// cached count response.
		httpUtils.configDefaultHttpCacheExpiry(5L);
		httpUtils.configCurrentHttpCacheExpiry(5L);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
		params.addQueryStringParameter("project_id", tunnel_id);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// loadSuccess runs before parsing, so a non-200 errcode or bad JSON then switches
				// the screen to the no-network state through loadNonet.
				loadSuccess();
				UtilLog.e("tag", responseInfo.result.toString());
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					// Only errcode "200" counts as success, and then msg holds the counts as a
					// JSON string. Any other code, or a JSONException, shows the no-network state.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errcode)) {
						OrderNumber orderNumber = JsonUtils.ToGson(msg, OrderNumber.class);
						parseData(orderNumber);

					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				loadNonet();

			}
		});

	}

	/**
	 * 设置数据
	 * 
	 * @param orderNumber
	 */
	private void parseData(OrderNumber orderNumber) {
		// Converts each int count to text with + "". Gson leaves a primitive field missing from
		// the JSON at 0, so a missing count shows as "0".
		tv_send_num.setText(orderNumber.number.send_num + "");
		tv_execute_num.setText(orderNumber.number.execute_num + "");
		tv_finish_num.setText(orderNumber.number.finish_num + "");
		tv_accept_num.setText(orderNumber.number.accept_num + "");
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// On Lollipop and later, the status bar is made transparent and the v_base_infobar view is
		// shown in its place; on older versions that view is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			v_base_infobar.setVisibility(View.VISIBLE);
		} else {
			v_base_infobar.setVisibility(View.GONE);
		}

		// Same role rule as isLgyOrfbz: the add icon is visible only for tunnel_auth 2 or 4.
		int localroal = Util.parseInt(SpUtils.getInstance(context).getString("tunnel_auth", ""));
		if (2 == localroal || 4 == localroal) {
			iv_add_work.setVisibility(View.VISIBLE);
		} else {
			iv_add_work.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		// Handles the views registered in bindListener; the tunnel selector has its own listener
		// and does not come through here.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_add_work:
			showMenuPw();

			break;
		case R.id.ll_send_num:
			intent = new Intent(context, SendWorkOrdersActivity.class);
			// The status is passed as a string, for example GdStatus.SEND gives "1".
			intent.putExtra("status", GdStatus.SEND + "");
			startActivity(intent);
			break;
		case R.id.ll_execute_num:
			intent = new Intent(context, SendWorkOrdersActivity.class);
			intent.putExtra("status", GdStatus.EXECUTE + "");
			startActivity(intent);
			break;
		case R.id.ll_finish_num:
			intent = new Intent(context, SendWorkOrdersActivity.class);
			intent.putExtra("status", GdStatus.FINISH + "");
			startActivity(intent);
			break;
		case R.id.ll_accept_num:
			intent = new Intent(context, SendWorkOrdersActivity.class);
			intent.putExtra("status", GdStatus.ACCEPT + "");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListener() {
		ll_add_work.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_send_num.setOnClickListener(this);
		ll_finish_num.setOnClickListener(this);
		ll_accept_num.setOnClickListener(this);
		ll_execute_num.setOnClickListener(this);
		// Opens the tunnel picker; the new choice is read back from preferences in onResume.
		ll_tunnel_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSelectTunnelActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Gson target for the "msg" string of the count response. Field names must match the JSON
	 * keys, for example {"number":{"send_num":3,"execute_num":1,"finish_num":0,"accept_num":2}}.
	 */
	private class OrderNumber implements Serializable {
		public class Number implements Serializable {
			public int send_num;
			public int execute_num;
			public int finish_num;
			public int accept_num;

		}

		public Number number;
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		ll_send_num = (LinearLayout) findViewById(R.id.ll_send_num);
		tv_send_num = (TextView) findViewById(R.id.tv_send_num);
		ll_execute_num = (LinearLayout) findViewById(R.id.ll_execute_num);
		tv_execute_num = (TextView) findViewById(R.id.tv_execute_num);
		ll_finish_num = (LinearLayout) findViewById(R.id.ll_finish_num);
		tv_finish_num = (TextView) findViewById(R.id.tv_finish_num);
		ll_accept_num = (LinearLayout) findViewById(R.id.ll_accept_num);
		tv_accept_num = (TextView) findViewById(R.id.tv_accept_num);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_add_work = (LinearLayout) findViewById(R.id.ll_add_work);
		iv_add_work = (ImageView) findViewById(R.id.iv_add_work);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		v_base_infobar = findViewById(R.id.v_base_infobar);
		ll_tunnel_name = (LinearLayout) findViewById(R.id.ll_tunnel_name);
		tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
	}

	/**
	 * 获取intent
	 */
	private void fetchIntent() {
		// Reads the tunnel id from preferences rather than from the launching intent; onResume
		// overwrites it again before any dialog can use it.
		jzdid = SpUtils.getInstance(context).getString("tunnel_id", "");

	}

}
