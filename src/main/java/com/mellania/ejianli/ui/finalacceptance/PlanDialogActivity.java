/*
 * Shows a dialog-sized form for creating a new acceptance plan or changing an existing one, and
 * posts it as JSON. onCreate reads the intent before building the views, because bindViews
 * prefills the form from the mode, times and building names that fetchIntent stored.
 * BuildingListActivity returns the chosen buildings through onActivityResult, which rebuilds the
 * comma-joined id and name strings, and a date picker fills the two date labels. On submit the
 * dates become timestamps and are checked for order, then updatePlan sends everything and closes
 * the dialog with RESULT_OK when the server answers errcode 200.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanDialogActivity extends Activity {
	private TextView tv_start_plan_time;
	private TextView tv_end_plan_time;
	private TextView tv_per_building;
	private TextView tv_choose_building;
	private Button btn_cancle_add_plan;
	private Button btn_finish_add_plan;
	/**
	 * Comma-joined building names from the intent in change mode, shown in the building label
	 * until a new selection replaces them.
	 */
	private String projects = "";
	private int TO_CHOOSE_BUILDING = 0;
	private String com_acceptance_id;
	private String project_group_id;
	private String project_id;
	private String plan_name;
	private String com_acceptance_plan_id_change;
	private boolean isChange;
	private String name;
	/**
	 * In change mode these first hold the stored times from the intent, used to fill the date
	 * labels; on submit both are replaced by timestamps of the chosen dates.
	 */
	private String startTime;
	private String endTime;
	private TextView tv_title_pw;
	private int position;
	private String token;
	private String url;
	StringBuilder projectName = new StringBuilder("");
	/**
	 * Comma-joined ids of the selected buildings, sent as projects. In change mode it starts with
	 * the intent's ids, so submitting without reopening the picker resends the old selection.
	 */
	StringBuilder project_Ids = new StringBuilder("");
	private int com_acceptance_plan_id;
	private ArrayList<Integer> projectIds = new ArrayList<Integer>();
	private ArrayList<String> projectNames = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the no-title feature are applied before any content view exists, since
		// requestWindowFeature has to come before setContentView.
		setTheme(R.style.ActionSheetDialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fetchIntent();
		bindViews();
		bindListener();
	}

	private void bindListener() {
		tv_choose_building.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSelectBuildingActivity();
			}
		});
		tv_start_plan_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showpopwindow(tv_start_plan_time);
			}
		});
		tv_end_plan_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showpopwindow(tv_end_plan_time);
			}
		});
		btn_cancle_add_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_finish_add_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plan needs at least one building; the label stays empty until the picker
				// returns a selection or change mode prefills it.
				if (StringUtil.isNullOrEmpty(tv_per_building.getText().toString())) {
					ToastUtils.shortgmsg(PlanDialogActivity.this, "请选择楼体");
				} else {
					startTime = "" + TimeTools.date2TimeStamp(tv_start_plan_time.getText().toString(), "yyyy-MM-dd");
					endTime = "" + TimeTools.date2TimeStamp(tv_end_plan_time.getText().toString(), "yyyy-MM-dd");
					// The labels are parsed with the same yyyy-MM-dd pattern the date picker
					// writes. Equal stamps are rejected too, so choosing the same day for start
					// and end shows the toast and nothing is sent.
					if (!StringUtil.isNullOrEmpty(endTime) && !StringUtil.isNullOrEmpty(startTime) && Integer.parseInt(endTime) <= Integer.parseInt(startTime)) {
						ToastUtils.shortgmsg(PlanDialogActivity.this, "完成时间不能早于开始时间");
					} else {
						updatePlan();
					}
				}
			}

		});
	}

	/**
	 * Posts the plan with the stored token as Authorization. The mode picks endpoint and keys: a
	 * change sends the existing plan id, a new plan sends the project group and acceptance ids;
	 * both send the title text, both timestamps and the building ids.
	 */
	private void updatePlan() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> map = new HashMap<String, Object>();
				try {
					if (isChange) {
						url = ConstantUtils.updateComAccPlan;
						map.put("com_acceptance_plan_id", com_acceptance_plan_id_change);
						map.put("name", tv_title_pw.getText().toString());
						map.put("except_start_time", startTime);
						map.put("except_end_time", endTime);
						map.put("projects", project_Ids);
						Log.e("tag", startTime + "!!!" + endTime + "!!!" + project_Ids + "!!!" + com_acceptance_plan_id_change);
					} else {
						url = ConstantUtils.addComAccPlanTask;
						map.put("name", tv_title_pw.getText().toString());
						map.put("except_start_time", startTime);
						map.put("except_end_time", endTime);
						map.put("projects", project_Ids);
						map.put("project_group_id", project_group_id);
						map.put("com_acceptance_id", com_acceptance_id);
					}
					String jsonText = mapper.writeValueAsString(map);
					params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
					params.setHeader("Accept", "application/json");
					params.setHeader("Content-Type", "application/json");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		final Dialog dialog = Util.createProgressDialog(PlanDialogActivity.this, "正在提交");
		// The progress dialog appears in onStart and is dismissed by both outcomes. A network
		// failure also closes this activity, while a server error code keeps it open with the
		// server's msg.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String content) {
				dialog.dismiss();
				finish();
				ToastUtils.shortgmsg(PlanDialogActivity.this, "创建失败，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					Log.e("tag", "" + responseInfo.result.toString());
					// Only errcode 200 counts as success; RESULT_OK lets the caller tell a saved
					// plan from a dialog closed with cancel, which sets no result.
					if (str.equals("200")) {
						ToastUtils.shortgmsg(getApplicationContext(), "创建成功");
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.shortgmsg(PlanDialogActivity.this, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

		});

	};
	private void bindViews() {
		setContentView(R.layout.pw_add_plan);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a 1080 by 1920 screen the window becomes 972 wide and 806 high.
		p.height = (int) (d.getHeight() * 0.42); // 高度设置为屏幕的0.42
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		getWindow().setAttributes(p); // 设置生效
		tv_start_plan_time = (TextView) findViewById(R.id.tv_start_plan_time);
		tv_end_plan_time = (TextView) findViewById(R.id.tv_end_plan_time);
		tv_title_pw = (TextView) findViewById(R.id.tv_title_pw);
		tv_per_building = (TextView) findViewById(R.id.tv_per_building);
		tv_choose_building = (TextView) findViewById(R.id.tv_choose_building);
		btn_cancle_add_plan = (Button) findViewById(R.id.btn_cancle_add_plan);
		btn_finish_add_plan = (Button) findViewById(R.id.btn_finish_add_plan);
		if (isChange) {
			// The stored times go through parseTimeYmd and are cut to their first ten characters,
			// the yyyy-MM-dd part the submit check parses back.
			tv_start_plan_time.setText("" + TimeTools.parseTimeYmd(startTime).substring(0, 10));
			tv_end_plan_time.setText("" + TimeTools.parseTimeYmd(endTime).substring(0, 10));
			tv_title_pw.setText("计划" + position);
			tv_per_building.setText(projects);
		}
		// This runs in both modes and replaces the title set above, so it always reads 计划 followed
		// by position plus one, for example 计划1 for position 0.
		plan_name = "计划" + (position + 1);
		tv_title_pw.setText(plan_name);
	}

	private void gotoSelectBuildingActivity() {
		Intent intent = new Intent(this, BuildingListActivity.class);
		intent.putExtra("isChange", isChange);
		intent.putExtra("project_group_id", project_group_id);
		intent.putExtra("com_acceptance_id", com_acceptance_id);
		startActivityForResult(intent, TO_CHOOSE_BUILDING);
	}
	
	/**
	 * Opens a date picker set to today on each call, since a new Calendar is made each time.
	 * monthOfYear is zero-based like Calendar's month, so it passes straight into c.set, and the
	 * label gets yyyy-MM-dd.
	 */
	public void showpopwindow(final TextView v) {
		final Calendar c = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				c.set(year, monthOfYear, dayOfMonth);
				v.setText(DateFormat.format("yyyy-MM-dd", c));
			}
		};

		DatePickerDialog dialog = new DatePickerDialog(this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	private void fetchIntent() {
		token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
		Intent intent = getIntent();
		com_acceptance_id = intent.getStringExtra("com_acceptance_id");
		project_group_id = intent.getStringExtra("project_group_id");
		position = intent.getIntExtra("position", 0);
		isChange = intent.getBooleanExtra("isChange", false);
		// Only change mode reads the plan id, names, times and ids; in add mode those fields keep
		// their initial values.
		if (isChange) {
			com_acceptance_plan_id_change = intent.getStringExtra("com_acceptance_plan_id");
			projects = intent.getStringExtra("projects");
			startTime = intent.getStringExtra("except_start_time");
			endTime = intent.getStringExtra("except_end_time");
			project_Ids = new StringBuilder(intent.getStringExtra("projectIds"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == TO_CHOOSE_BUILDING) {
			if (data != null) {
				projectIds = data.getIntegerArrayListExtra("projectIds");
				projectNames = data.getStringArrayListExtra("projectNames");
				// Both builders are emptied only once a selection came back, so its ids and names
				// replace the old ones instead of being appended to them, and backing out of the
				// picker keeps the buildings the label shows.
				project_Ids.delete(0, project_Ids.length());
				projectName.delete(0, projectName.length());
				// Each entry gets a trailing comma, so names A and B give "A,B," and the cut below
				// leaves "A,B"; ids are joined the same way.
				for (int i = 0; i < projectNames.size(); i++) {
					projectName.append(projectNames.get(i) + ",");
				}
				for (int i = 0; i < projectIds.size(); i++) {
					project_Ids.append(projectIds.get(i) + ",");
				}
				// Nothing ticked leaves both empty, so there is no comma to cut and the label clears.
				if (projectIds.size() > 0) {
					project_Ids.deleteCharAt(project_Ids.length() - 1);
					projectName.deleteCharAt(projectName.length() - 1);
				}
				tv_per_building.setText(projectName.toString());
			}
		}
	}
}
