/*
 * Android screen that gathers one new schedule node and posts it as JSON. onCreate reads the
 * launching intent's extras, binds the views and listeners, then sets up the initial display;
 * onClick then sends each tap to a placement choice, a date picker, a sub-screen or the submit.
 * The date fields start_date, end_date and expect_time are numeric strings that the code adds and
 * subtracts in units where one day is 3600*24. The picker popup and the duration watcher both
 * write these fields and keep end date and day count in step. onActivityResult fills the
 * predecessor list and the responsible person, and updateSmFileNode validates everything and
 * finishes with RESULT_OK only when the server answers errcode "200".
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNoteActivity extends BaseActivity {
	/**
	 * START_TIME, END_TIME and EXPECT_TIME tell showTimePicker which field a confirmed pick goes
	 * to; ADD_NOTE and PERSON_LIABLE are request codes matched in onActivityResult.
	 */
	private final int START_TIME = 1;
	private final int END_TIME = 2;
	private final int EXPECT_TIME = 3;
	private final int ADD_NOTE = 4;
	private final int PERSON_LIABLE = 5;

	private LinearLayout ll_same_level_top;
	private ImageView iv_same_level_top;
	private LinearLayout ll_same_level_bottom;
	private ImageView iv_same_level_bottom;
	private LinearLayout ll_child_level;
	private ImageView iv_child_level;
	private EditText et_note_name;
	private ImageView iv_add_people;
	private RelativeLayout rl_person_liable;
	private TextView tv_name;
	private TextView tv_start_date;
	private TextView tv_end_date;
	private TextView tv_expect_time;
	private MyListView lv_before_task;
	private ImageView iv_add_note;
	/**
	 * Set by the placement taps: "2" from ll_same_level_top, "3" from ll_same_level_bottom, "1"
	 * from ll_child_level; while null, updateSmFileNode refuses to submit.
	 */
	private String add_type;
	private String user_id;
	/**
	 * These three date fields are null until picked, hold strings that Integer.parseInt must
	 * accept, and are reset to null by the picker's clear button.
	 */
	private String expect_time;
	private String start_date;
	private String end_date;
	private String type;
	private TextView tv_complete;
	private String file_id;
	private List<GetSmFile.File> files = new ArrayList<GetSmFile.File>();
	private LvAdapter lvAdapter;
	private TextView tv_current_note;
	private String cur_note_name;
	private String outline_level;
	private LinearLayout ll_content;
	private String user_name;
	private String token;
	private EditText et_notes;
	private String sm_id;
	private String newTime;
	/**
	 * The initial "1" never reaches initData, because fetchIntent always overwrites it with the
	 * extra or with "0".
	 */
	private String is_standard = "1";
	private TextView tv_add_people;
	private EditText et_days;
	/**
	 * Rebuilt from list on every submit, so it only ever holds the entries of the latest send.
	 */
	private List<BeforeTask> updata_before_tasks = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// fetchIntent must run before initData, which reads outline_level and cur_note_name;
		// bindViews must run before bindListener and initData, which touch the views.
		setViewTitleAndLoad(R.layout.activity_add_note);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	private void initData() {
		setBaseTitle("添加节点");
		tv_current_note.setText("当前节点:" + (cur_note_name));
		lvAdapter = new LvAdapter();
		lv_before_task.setAdapter(lvAdapter);
		// outline_level must be a numeric extra; from level 7 down the child option is hidden, and
		// INVISIBLE keeps its layout space so the other two options don't shift.
		if (Integer.parseInt(outline_level) >= 7) {
			ll_child_level.setVisibility(View.INVISIBLE);
		} else {
			ll_child_level.setVisibility(View.VISIBLE);
		}

		// True only when is_standard is null or "0"; since fetchIntent turns a missing extra into
		// "0", the responsible-person row shows only when the extra holds some other value.
		if (is_standard != null && is_standard.equals("0") || is_standard == null) {
			rl_person_liable.setVisibility(View.GONE);
			tv_add_people.setVisibility(View.GONE);
		} else {
			rl_person_liable.setVisibility(View.VISIBLE);
			tv_add_people.setVisibility(View.VISIBLE);
		}

	}

	private void bindListener() {
		ll_same_level_top.setOnClickListener(this);
		ll_same_level_bottom.setOnClickListener(this);
		ll_child_level.setOnClickListener(this);
		rl_person_liable.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		tv_expect_time.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		iv_add_note.setOnClickListener(this);
		// Watching both the day count and the start-date text means the end date is recomputed
		// whichever of the two changes.
		et_days.addTextChangedListener(tw_gongqi);
		tv_start_date.addTextChangedListener(tw_gongqi);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent person_intent;
		Intent intent;
		switch (v.getId()) {
		// chooseLevel clears all three indicators first, so only the tapped placement stays
		// selected.
		case R.id.ll_same_level_top:
			chooseLevel();
			iv_same_level_top.setSelected(true);
			add_type = "2";
			break;

		case R.id.ll_same_level_bottom:
			chooseLevel();
			iv_same_level_bottom.setSelected(true);
			add_type = "3";
			break;
		case R.id.ll_child_level:
			chooseLevel();
			iv_child_level.setSelected(true);
			add_type = "1";
			break;
		case R.id.rl_person_liable:
			// The chosen person comes back under PERSON_LIABLE as user_id and user_name extras.
			person_intent = new Intent(context, NodeResponsiblePersonActivity.class);
			startActivityForResult(person_intent, PERSON_LIABLE);
			break;
		case R.id.tv_start_date:
			showTimePicker(START_TIME);
			break;
		case R.id.tv_end_date:
			showTimePicker(END_TIME);
			break;
		case R.id.tv_expect_time:
			showTimePicker(EXPECT_TIME);
			break;
		case R.id.iv_add_note:
			// The selected predecessors come back under ADD_NOTE as the before_task serializable
			// extra.
			intent = new Intent(context, AddDependencyActivity.class);
			intent.putExtra("file_id", file_id);
			intent.putExtra("pager_type", 2);
			startActivityForResult(intent, ADD_NOTE);
			break;
		case R.id.tv_complete:
			updateSmFileNode();
			break;

		default:
			break;
		}
	}

	// 根据开始日期和工期计算结束日期
	private TextWatcher tw_gongqi = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Runs only when both the start-date text and the day count are non-empty; the end date
		// counts the start day itself, so end = start + (days - 1) * 86400. Example: start S and 3
		// days give S + 172800, and 1 day gives an end equal to the start.
		@Override
		public void afterTextChanged(Editable s) {
			if (!StringUtil.isNullOrEmpty(tv_start_date.getText().toString())
					&& !StringUtil.isNullOrEmpty(et_days.getText().toString())) {
				// When the start text is present but start_date is not set, the start falls back
				// to what createTime returns for the first eleven characters of the current time
				// followed by 00:00:00.
				if (StringUtil.isNullOrEmpty(start_date)) {
					start_date = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 00:00:00");
				}
				String time = TimeTools.parseTime((Integer.parseInt(start_date)
						+ (Integer.parseInt(et_days.getText().toString()) - 1) * 3600 * 24) + "", TimeTools.ZI_YMD);
				tv_end_date.setText(time);
				end_date = (Integer.parseInt(start_date)
						+ (Integer.parseInt(et_days.getText().toString()) - 1) * 3600 * 24) + "";
				Log.i("day", TimeTools.parseTime(end_date));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_NOTE) {
				// list is refilled in place rather than replaced, because LvAdapter reads the list
				// field directly.
				List<GetSmFile.File> newlist = (List<GetSmFile.File>) data.getSerializableExtra("before_task");
				list.clear();
				list.addAll(newlist);
				// A fresh adapter is set only when the returned list is non-empty; the old
				// before_task payload is dropped and rebuilt from list at the next submit.
				if (list != null && list.size() > 0) {
					lv_before_task.setVisibility(View.VISIBLE);
					updata_before_tasks.clear();
					lvAdapter = new LvAdapter();
					lv_before_task.setAdapter(lvAdapter);
				}
			} else if (requestCode == PERSON_LIABLE) {
				user_id = data.getStringExtra("user_id");
				user_name = data.getStringExtra("user_name");
				tv_name.setText(user_name);
				// Once a person is chosen the add icon is hidden and the name shows in its place.
				iv_add_people.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The predecessor tasks: LvAdapter displays them, and updateSmFileNode turns each entry that
	 * has local_before_node into a BeforeTask.
	 */
	private List<GetSmFile.File> list = new ArrayList<GetSmFile.File>();

	/**
	 * View-holder adapter: each inflated row keeps its child views in a tag, so recycled rows skip
	 * the findViewById calls.
	 */
	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_add_note_apply, null);
				holder.tv_expect_start_time = (TextView) convertView.findViewById(R.id.tv_expect_start_time);
				holder.tv_expect_end_time = (TextView) convertView.findViewById(R.id.tv_expect_end_time);
				holder.tv_actual_end_time = (TextView) convertView.findViewById(R.id.tv_actual_end_time);
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_actual_start_time = (TextView) convertView.findViewById(R.id.tv_actual_start_time);
				holder.tv_actual_end_time = (TextView) convertView.findViewById(R.id.tv_actual_end_time);
				holder.tv_sb_progress = (TextView) convertView.findViewById(R.id.tv_sb_progress);
				holder.iv_pb_task = (ImageView) convertView.findViewById(R.id.iv_pb_task);
				holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
				holder.ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
				holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.iv_top_line = (ImageView) convertView.findViewById(R.id.iv_top_line);
				holder.iv_center_line = (ImageView) convertView.findViewById(R.id.iv_center_line);
				holder.iv_bottom_line = (ImageView) convertView.findViewById(R.id.iv_bottom_line);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The progress bar is looked up on every bind and disabled so it only displays;
			// percentage_work_complete must parse as an int, and null shows 0.
			SeekBar sb_plan = (SeekBar) convertView.findViewById(R.id.sb_plan);
			sb_plan.setEnabled(false);
			if (list.get(position).percentage_work_complete != null) {
				sb_plan.setProgress(Integer.parseInt(list.get(position).percentage_work_complete));// 设置工作进度
			} else {
				sb_plan.setProgress(0); // 设置工作进度
			}
			if (list.get(position).start_date != null)
				holder.tv_expect_start_time.setText(TimeTools.parseTime(list.get(position).start_date,
						TimeTools.BAR_YMD));
			else
				holder.tv_expect_start_time.setText("");
			if (list.get(position).end_date != null)
				holder.tv_expect_end_time.setText(TimeTools.parseTime(list.get(position).end_date, TimeTools.BAR_YMD));
			else
				holder.tv_expect_end_time.setText("");
			holder.tv_task_name.setText(list.get(position).task_name);
			if (list.get(position).actual_start != null)
				holder.tv_actual_start_time.setText(TimeTools.parseTime(list.get(position).actual_start,
						TimeTools.BAR_YMD));
			else
				holder.tv_actual_start_time.setText("");
			if (list.get(position).actual_end != null)
				holder.tv_actual_end_time.setText(TimeTools.parseTime(list.get(position).actual_end, TimeTools.BAR_YMD));
			else
				holder.tv_actual_end_time.setText("");
			holder.tv_sb_progress.setText((list.get(position).percentage_work_complete != null
					? list.get(position).percentage_work_complete : "0") + "%");

			// local_before_node carries the dependency type and the day count chosen for this
			// predecessor; when it is missing both cells are blanked.
			if (list.get(position).local_before_node != null && list.get(position).local_before_node.task_type != null)
				holder.tv_type.setText(list.get(position).local_before_node.task_type);
			else
				holder.tv_type.setText("");

			if (list.get(position).local_before_node != null && list.get(position).local_before_node.day != null)
				holder.tv_day.setText(list.get(position).local_before_node.day + "天");
			else
				holder.tv_day.setText("");
			// 第一项显示顶部连线，其余显示中间连线
			if (position == 0) {
				holder.iv_top_line.setVisibility(View.VISIBLE);
				holder.iv_center_line.setVisibility(View.INVISIBLE);
				holder.iv_bottom_line.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_top_line.setVisibility(View.INVISIBLE);
				holder.iv_center_line.setVisibility(View.VISIBLE);
				holder.iv_bottom_line.setVisibility(View.INVISIBLE);
			}
			holder.tv_level.setText(list.get(position).number);
			// The cycle counts both the first and the last day. Example: end minus start of 172800
			// gives 2.0 + 1, so "3天"; Math.round absorbs gaps that are not whole days.
			if (list.get(position).end_date != null && list.get(position).start_date != null) {
				int end_date = Integer.parseInt(list.get(position).end_date);
				int start_date = Integer.parseInt(list.get(position).start_date);
				holder.tv_cycle.setText(Math.round((end_date - start_date) / (3600 * 24.0) + 1) + "天");
			} else {
				holder.tv_cycle.setText("");
			}

			String task_status = "";
			// ahead_or_lag codes: "0" not started, "1" ahead by befor_day days with the ahead
			// icon, "2" normal, "3" behind by befor_day days with the behind icon; any other value
			// leaves the status blank and hides the icon.
			if (list.get(position).ahead_or_lag != null && list.get(position).ahead_or_lag.equals("0")) {
				task_status = "未开始";
				holder.iv_pb_task.setVisibility(View.INVISIBLE);
			} else if ("1".equals(list.get(position).ahead_or_lag)) {
				task_status = "提前" + list.get(position).befor_day + "天";
				holder.iv_pb_task.setVisibility(View.VISIBLE);
				holder.iv_pb_task.setImageDrawable(getResources().getDrawable(R.drawable.acc_plan_before));
			} else if ("2".equals(list.get(position).ahead_or_lag)) {
				task_status = "正常";
				holder.iv_pb_task.setVisibility(View.INVISIBLE);
			} else if ("3".equals(list.get(position).ahead_or_lag)) {
				task_status = "滞后" + list.get(position).befor_day + "天";
				holder.iv_pb_task.setVisibility(View.VISIBLE);
				holder.iv_pb_task.setImageDrawable(getResources().getDrawable(R.drawable.acc_plan_behind));
			} else {
				holder.iv_pb_task.setVisibility(View.INVISIBLE);
			}
			holder.tv_task_status.setText(task_status);

			return convertView;
		}

	}

	/**
	 * Checks the fields in a fixed order and stops at the first missing one with a toast, so
	 * nothing is sent until type, start, end, expected time, name and description are all set.
	 */
	private void updateSmFileNode() {
		String url = ConstantUtils.updateSmFileNode;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("file_id", file_id);

		if (add_type == null) {
			ToastUtils.shortgmsg(context, "类型不能为空");
			return;
		} else {
			map.put("add_type", add_type);
			// A new node is always submitted with 0 percent complete.
			map.put("percentage_work_complete", "0");
		}
		if (start_date == null) {
			ToastUtils.shortgmsg(context, "开始时间不能空");
			return;
		} else {
			map.put("start_date", start_date);
		}
		if (end_date == null) {
			ToastUtils.shortgmsg(context, "结束时间不能空");
			return;
		} else {
			map.put("end_date", end_date);
		}
		if (expect_time == null) {
			ToastUtils.shortgmsg(context, "预计完成时间不能空");
			return;
		} else {
			map.put("except_end_time", expect_time);
		}
		if (StringUtil.isNullOrEmpty(et_note_name.getText().toString())) {
			ToastUtils.shortgmsg(context, "节点名称不能为空");
			return;
		} else {
			map.put("task_name", et_note_name.getText().toString());
		}
		if (StringUtil.isNullOrEmpty(et_notes.getText().toString())) {
			ToastUtils.shortgmsg(context, "描述不能为空");
			return;
		} else {
			map.put("notes", et_notes.getText().toString());
		}
		map.put("sm_id", sm_id);

		// The responsible person is optional and is only sent once the person screen has returned
		// one.
		if (user_id != null)
			// 责任人
			map.put("charge_user_id", user_id);

		// Predecessors without local_before_node are skipped, so the sent list can be shorter than
		// the displayed one.
		if (list != null && list.size() > 0) {
			updata_before_tasks.clear();
			for (int i = 0; i < list.size(); i++) {
				BeforeTask beforeTask = new BeforeTask();
				if (list.get(i).local_before_node != null) {
					beforeTask.seq = list.get(i).local_before_node.seq;
					beforeTask.day = list.get(i).local_before_node.day;
					beforeTask.depend_sm_id = list.get(i).local_before_node.depend_sm_id;
					beforeTask.name = list.get(i).local_before_node.name;
					beforeTask.task_type = list.get(i).local_before_node.task_type;
					updata_before_tasks.add(beforeTask);
				}

			}
			map.put("before_task", updata_before_tasks); // 紧前准备
		}
		// If building the body fails, the trace is printed and the request is still sent, without
		// this body.
		try {
			Gson gson = new Gson();
			String json = gson.toJson(map);
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The progress dialog is dismissed in both callbacks, so it never outlives the request.
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.i("updateSmFileNode", responseInfo.result.toString());
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" counts as success; the screen then returns RESULT_OK with
					// its launching intent and closes, while any other code shows the server's msg
					// and keeps the form open.
					if (str.equals("200")) {

						ToastUtils.imgmsg(context, "添加成功", true);
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					} else
						ToastUtils.imgmsg(context, msg, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only logs and closes the dialog, leaving the form as it was so
				// the user can submit again.
				Log.i("updateSmFileNode", s.toString());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Resets all three placement indicators before the caller selects one.
	 */
	private void chooseLevel() {
		iv_same_level_top.setSelected(false);
		iv_same_level_bottom.setSelected(false);
		iv_child_level.setSelected(false);
	}

	private void bindViews() {
		ll_same_level_top = (LinearLayout) findViewById(R.id.ll_same_level_top);
		iv_same_level_top = (ImageView) findViewById(R.id.iv_same_level_top);
		ll_same_level_bottom = (LinearLayout) findViewById(R.id.ll_same_level_bottom);
		iv_same_level_bottom = (ImageView) findViewById(R.id.iv_same_level_bottom);
		ll_child_level = (LinearLayout) findViewById(R.id.ll_child_level);
		iv_child_level = (ImageView) findViewById(R.id.iv_child_level);
		et_note_name = (EditText) findViewById(R.id.et_note_name);
		iv_add_people = (ImageView) findViewById(R.id.iv_add_people);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);
		lv_before_task = (MyListView) findViewById(R.id.lv_before_task);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		rl_person_liable = (RelativeLayout) findViewById(R.id.rl_person_liable);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_add_note = (ImageView) findViewById(R.id.iv_add_note);
		tv_current_note = (TextView) findViewById(R.id.tv_current_note);
		et_notes = (EditText) findViewById(R.id.et_notes);
		tv_add_people = (TextView) findViewById(R.id.tv_add_people);
		et_days = (EditText) findViewById(R.id.et_days);
	}

	/**
	 * token is read through SpUtils under the key "token", defaulting to null, and is sent as the
	 * Authorization header on submit.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		file_id = intent.getStringExtra("file_id");
		sm_id = intent.getStringExtra("sm_id");
		cur_note_name = intent.getStringExtra("task_name");
		outline_level = intent.getStringExtra("outline_level");
		token = SpUtils.getInstance(context).get("token", null);
		is_standard = intent.getStringExtra("is_standard");
		if (is_standard == null) {
			is_standard = "0";
		}

	}

	/**
	 * newTime is reset on each opening, so confirming without touching the picker stores the value
	 * createTime returns for the current time's first eleven characters plus 00:00:00.
	 */
	private void showTimePicker(final int type) {
		newTime = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 00:00:00");
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);

		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Every scroll of the picker overwrites newTime, so submit uses the last value
				// shown.
				newTime = TimeTools.createTime(time);
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == START_TIME) {
					if (newTime != null) {
						start_date = newTime;
						tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
					} else {
						start_date = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 00:00:00");
						tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
					}
					// Derives the day count inclusively: (end - start) / 86400 + 1, so the example
					// S and S + 172800 give 3. Setting et_days fires tw_gongqi, which rewrites
					// end_date from start plus days - 1.
					if (end_date != null && start_date != null) {
						int day = (Integer.parseInt(end_date) - Integer.parseInt(start_date)) / (3600 * 24) + 1;
						et_days.setText(day + "");
					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						end_date = newTime;
					} else {
						end_date = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 00:00:00");
						tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
					}
					if (end_date != null && start_date != null) {
						// Same inclusive count as for the start date; integer division drops any
						// part of a day.
						int day = (Integer.parseInt(end_date) - Integer.parseInt(start_date)) / (3600 * 24) + 1;
						et_days.setText(day + "");
						Log.i("day", day + "");
					}
				} else {
					if (newTime != null) {
						tv_expect_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
						expect_time = newTime;
					} else {
						expect_time = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 00:00:00");
						tv_expect_time.setText(TimeTools.getCurTime().substring(0, 11));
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

		tv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing either the start or the end clears both, because the day count ties
				// them together.
				if (type == START_TIME || type == END_TIME) {
					tv_start_date.setText("");
					tv_end_date.setText("");
					start_date = null;
					end_date = null;
				} else {
					// Clearing the expected time puts the prompt text back in place of a date.
					tv_expect_time.setText("请点击设置预计完成时间");
					expect_time = null;
				}
				pw_timepicker.dismiss();
			}
		});

		// The screen is dimmed to 0.7 while the popup is open, and the dismiss listener below
		// restores it whichever way the popup closes.
		Util.setScreenAlpha(AddNoteActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(AddNoteActivity.this, 1f);
			}
		});

	}

	/**
	 * Holds the row views found once per inflated row in getView; it is stored in and read back
	 * from the row's tag.
	 */
	static class ViewHolder {
		public TextView tv_task_name;
		public TextView tv_expect_start_time;
		public TextView tv_actual_start_time;
		public TextView tv_expect_end_time;
		public TextView tv_cycle;
		public TextView tv_type;
		public TextView tv_day;
		public TextView tv_actual_end_time;
		public TextView tv_rely_on;
		public TextView tv_sb_progress;
		public TextView tv_task_status;
		public TextView tv_level;
		public ImageView iv_pb_task;
		public ImageView iv_task_list;
		public ImageView iv_top_line;
		public ImageView iv_bottom_line;
		public ImageView iv_center_line;
		public SeekBar sb_plan;
		public LinearLayout ll_item_content;
		public ImageView iv_menu;
		public View v_point;
	}

	/**
	 * One predecessor entry in the before_task JSON, copied field by field from a list entry's
	 * local_before_node; Gson writes the private fields under their own names.
	 */
	public class BeforeTask implements Serializable {
		private String day;
		private String depend_sm_id;
		private String name;
		private String seq;
		private String task_type;
	}
}
