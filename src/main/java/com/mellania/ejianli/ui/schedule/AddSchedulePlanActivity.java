/*
 * Collects a new schedule plan from the form (name, notes, type code, start and end dates,
 * baseline flag and target project) and posts it to the server. onCreate reads the group id, token
 * and group name, binds the views and listeners, and then sets the type to "8". Every click goes
 * through onClick: the type tabs set the type field and highlight one tab through choosTV, the
 * date fields open a bottom popup picker that writes start_date or end_date, and the project field
 * opens a picker activity whose result updates project_group_id and project_id. Pressing complete
 * with type "9" first sends a GET existence check, and that check calls addSmFile only when the
 * server reports is_exist "0". A successful post sends a local "addSchedulePlan" broadcast and
 * finishes the activity.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.notice.ProjectFloorSelectActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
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

public class AddSchedulePlanActivity extends BaseActivity {
	/**
	 * Request code for the project picker; onActivityResult handles only results that carry this
	 * code.
	 */
	private static final int REQUEST_CODE = 1;
	private LinearLayout ll_content;
	private Button btn_complete;
	private EditText et_notes;
	private EditText et_plan_name;
	private ImageView iv_is_baseline_plan;// 是否为基准计划
	private TextView tv_start_date, tv_end_date;// 计划生效时间和计划失效时间
	private TextView tv_zk, tv_gjgx, tv_hyzc, tv_qita;
	private LinearLayout ll_charge_user;
	private ImageView iv_charge_user;
	private LinearLayout ll_zhouqi;// 周期布局
	private TextView tv_cycle, tv_cycle_submit, tv_project_name;

	private String project_group_id;// 工程ID
	private String token;// 登陆身份密钥token

	private TextView tv_charge_user_name; // 负责人名字
	private String start_date, end_date;// 计划生效时间和计划失效时间
	private String is_standard;// 是否为基准计划
	/**
	 * Holds "8", "9", "6" or "10", set by initData and the type tabs; it is sent as the type body
	 * parameter and repeated in the success broadcast.
	 */
	private String type;// 计划类型 
	private List<String> secondDatas = new ArrayList<String>();
	/**
	 * START_TIME and END_TIME tell showTimePicker which date its confirm button fills.
	 */
	private int START_TIME = 1;
	private int END_TIME = 2;
	/**
	 * Last time reported by the open picker, already passed through TimeTools.createTime; it stays
	 * null until the user scrolls the picker.
	 */
	private String newTime;
	private String project_group_name;
	/**
	 * Empty or null for a whole project group; when set, it is sent alongside project_group_id.
	 */
	private String project_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_add_schedule_plan);

		// Order matters: initData uses the views bound by bindViews and the group name read by
		// fetchIntent, and bindListener needs the views to exist.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	private void initData() {
		// tv_zk is marked selected to match the type "8" set just before it, so the highlighted
		// tab and the submitted type agree from the start.
		ll_zhouqi.setVisibility(View.GONE);
		type = "8";
		tv_zk.setSelected(true);
		setBaseTitle("新建计划");
		tv_project_name.setText(project_group_name);
	}

	/**
	 * Every listener is the activity itself, so all these clicks land in onClick, which dispatches
	 * on the view id.
	 */
	private void bindListener() {
		tv_zk.setOnClickListener(this);
		tv_gjgx.setOnClickListener(this);
		tv_hyzc.setOnClickListener(this);
		tv_qita.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		iv_is_baseline_plan.setOnClickListener(this);

		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);

		iv_is_baseline_plan.setOnClickListener(this);

		tv_cycle.setOnClickListener(this);
		tv_cycle_submit.setOnClickListener(this);

		tv_project_name.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_project_name:// 进入 项目 选择单项工程界面
			Intent intent = new Intent(context, ProjectFloorSelectActivity.class);
			intent.putExtra("isExistProject", true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.tv_start_date:// 选择计划生效时间
			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_date:// 选择计划失效时间
			showTimePicker(END_TIME);
			break;
		case R.id.tv_zk:
			type = "8";
			choosTV(tv_zk);
			break;
		case R.id.tv_gjgx:
			type = "9";
			choosTV(tv_gjgx);
			break;
		case R.id.tv_qita:
			type = "6";
			choosTV(tv_qita);
			break;
		case R.id.tv_hyzc:
			type = "10";
			choosTV(tv_hyzc);
			break;
		case R.id.iv_is_baseline_plan:// 是否为基准计划
			// The selected state of this image is the only place the baseline flag is kept;
			// addSmFile reads it when it builds the request.
			if (iv_is_baseline_plan.isSelected()) {
				iv_is_baseline_plan.setSelected(false);

			} else {
				iv_is_baseline_plan.setSelected(true);
			}
			break;
		case R.id.btn_complete:// 完成(点击完成之后，先判断是否为关键工序类型。如果是的话，要先判断有没有已经插入的关键工序类型，如果有的话，则提示不能再插入了，如果没有的话，就执行插入)
			// Only type "9" needs the server check, and that check calls addSmFile itself when
			// allowed; every other type posts directly.
			if ("9".equals(type)) {
				isSmExistImportentFile();
			} else {
				addSmFile();
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			String project_name = data.getStringExtra("name");
			boolean isProject = data.getBooleanExtra("isProject", false);
			// Picking a whole group replaces project_group_id and clears project_id; picking a
			// single project keeps the current group id and sets only project_id.
			if (isProject) {
				project_group_id = data.getStringExtra("id");
				project_id = "";
			} else {
				project_id = data.getStringExtra("id");
			}

			tv_project_name.setText(project_name);

		}
	}

	/**
	 * 是否已插入关键工序
	 */
	private void isSmExistImportentFile() {
		// Builds a GET with the token header, the group id and, when set, the project id, and uses
		// a short cache expiry so a repeated check is not answered from an old cached reply. The
		// response is read as errcode and msg, where msg holds JSON mapped onto the inner
		// isSmExistImportentFile class.
		String url = ConstantUtils.isSmExistImportentFile;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(5);
		httpUtils.configCurrentHttpCacheExpiry(5);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		if (StringUtil.isNullOrEmpty(project_id)) {
			params.addQueryStringParameter("project_group_id", project_group_id);
		} else {
			params.addQueryStringParameter("project_group_id", project_group_id);
			params.addQueryStringParameter("project_id", project_id);
		}

		params.addQueryStringParameter("type", "1");

		final Dialog dialog = Util.createProgressDialog(context, "正在请求是否已有关键工序...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// msg is itself a JSON string; JsonUtils.ToGson maps its is_exist field
						// onto the inner class.
						isSmExistImportentFile exist = JsonUtils.ToGson(msg, isSmExistImportentFile.class);

						// is_exist "0" continues to addSmFile, which still runs its own form
						// checks; "1" only shows a toast, and any other value does nothing.
						if ("0".equals(exist.is_exist)) {
							addSmFile();
						} else if ("1".equals(exist.is_exist)) {
							ToastUtils.shortgmsg(context, "已存在关键工序计划");
						}
					} else {
						ToastUtils.shortgmsg(context, "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.shortgmsg(context, "请求失败");
			}
		});
	}

	/**
	 * 添加计划
	 */
	private void addSmFile() {
		// Validation happens while the params are built: an empty plan name, or a missing start or
		// end date, shows a toast and returns before any request or dialog is created.
		String url = ConstantUtils.addSmFile;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("project_group_id", project_group_id);
		params.addBodyParameter("type", type);
		if (!StringUtil.isNullOrEmpty(et_plan_name.getText().toString())) {
			params.addBodyParameter("file_name", et_plan_name.getText().toString());
		} else {
			ToastUtils.shortgmsg(context, "计划名称不能为空");
			return;
		}
		if (!StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
			params.addBodyParameter("notes", et_notes.getText().toString());
		}
		// Both dates are null until confirmed in the picker, and the picker's clear button sets
		// both back to null.
		if (start_date == null || end_date == null) {
			ToastUtils.shortgmsg(context, "预计时间不能为空");
			return;
		} else {
			params.addBodyParameter("start_date", start_date);
			params.addBodyParameter("end_date", end_date);
		}

		// The baseline flag is sent as "1" when the image is selected and "0" otherwise.
		if (iv_is_baseline_plan.isSelected()) {// 是基本计划
			is_standard = "1";
		} else {
			is_standard = "0";
		}

		// project_id is added only when non-empty, so a group-level plan is posted with
		// project_group_id alone.
		if (!TextUtils.isEmpty(project_id)) {
			params.addBodyParameter("project_id", project_id);
		}
		Log.e("TAG", "" + project_id);
		params.addBodyParameter("is_standard", is_standard);

		HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
		dialog.show();

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("addSmFile", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// On errcode "200" the activity returns RESULT_OK with its own launch intent,
					// then broadcasts "addSchedulePlan" with newplan and the submitted type. The
					// broadcast goes through LocalBroadcastManager, so only receivers inside this
					// app get it, and the activity then finishes.
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "提交成功", true);
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						Intent intentMy = new Intent("addSchedulePlan");
						intentMy.putExtra("newplan", true);
						intentMy.putExtra("type", type);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intentMy);
						finish();
					} else {
						// Any other errcode shows the server's msg as the error text.
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				Log.i("addSmFile", arg1.toString());
				dialog.dismiss();
				ToastUtils.imgmsg(context, "提交失败,请检查网络", false);
			}
		});

	}

	/**
	 * 选中工程类型
	 */
	private void choosTV(TextView textview) {
		// Clears all four type tabs and then selects the given one, so exactly one tab shows as
		// selected. It does not change type, so each caller sets type first.
		tv_zk.setSelected(false);
		tv_gjgx.setSelected(false);
		tv_hyzc.setSelected(false);
		tv_qita.setSelected(false);

		textview.setSelected(true);
	}

	private void bindViews() {
		tv_zk = (TextView) findViewById(R.id.tv_zk);
		tv_gjgx = (TextView) findViewById(R.id.tv_gjgx);
		tv_qita = (TextView) findViewById(R.id.tv_qita);
		tv_hyzc = (TextView) findViewById(R.id.tv_hyzc);

		et_plan_name = (EditText) findViewById(R.id.et_plan_name);
		iv_is_baseline_plan = (ImageView) findViewById(R.id.iv_is_baseline_plan);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);

		et_notes = (EditText) findViewById(R.id.et_notes);
		tv_charge_user_name = (TextView) findViewById(R.id.tv_charge_user_name);
		ll_charge_user = (LinearLayout) findViewById(R.id.ll_charge_user);
		iv_charge_user = (ImageView) findViewById(R.id.iv_charge_user);
		ll_zhouqi = (LinearLayout) findViewById(R.id.ll_zhouqi);
		tv_cycle = (TextView) findViewById(R.id.tv_cycle);
		tv_cycle_submit = (TextView) findViewById(R.id.tv_cycle_submit);

		tv_project_name = (TextView) findViewById(R.id.tv_project_name);

	}

	private void fetchIntent() {
		// project_group_id comes from the launching intent, while the token and group name are
		// read through SpUtils under "token" and "project_group_name", with null passed as the
		// default.
		project_group_id = getIntent().getStringExtra("project_group_id");
		token = SpUtils.getInstance(context).get("token", null);
		project_group_name = SpUtils.getInstance(context).get("project_group_name", null);
	}

	/**
	 * 显示底部选择时间
	 * 
	 * @param type 开始时间或结束时间
	 */
	private void showTimePicker(final int type) {
		newTime = null;
		final PopupWindow pw_timepicker = new PopupWindow(context);

		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT); // 设置大小
		View view = View.inflate(context, R.layout.pw_show_time_picker_add_schedule, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// newTime is one field shared by the start and end pickers. It is reset each time
				// a picker opens, so it only holds the time scrolled in the current picker.
				newTime = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the user never scrolled, newTime is null and the date falls back to
				// TimeTools.getCurTime(). The stored value goes through createTime like a picked
				// value, while the label shows only the first 11 characters of the current time.
				if (type == START_TIME) {// 选择预计开工时间
					if (newTime != null) {
						tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						start_date = newTime;
					} else {
						start_date = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
					}
				} else if (type == END_TIME) {// 选择预计完工时间
					if (newTime != null) {
						tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						end_date = newTime;
					} else {
						end_date = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
					}
				}

				pw_timepicker.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// Clear empties both dates whichever picker is open, so pressing complete afterwards fails
		// the date check in addSmFile until both are picked again.
		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_start_date.setText("");
				tv_end_date.setText("");
				start_date = null;
				end_date = null;
				pw_timepicker.dismiss();
			}
		});

		// Dims the window to 0.7 while the popup is up; the dismiss listener restores 1.0 whether
		// the popup closes by confirm, cancel, clear or an outside touch.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable set together with focusable and outside-touchable lets touches
		// outside the popup, and the back key, dismiss it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(AddSchedulePlanActivity.this, 1.0f);
			}
		});
	}

	/**
	 * Target for the msg JSON of the existence check; the code compares is_exist against "0" and
	 * "1".
	 */
	public class isSmExistImportentFile implements Serializable {

		public String is_exist;
	}
}
