/*
 * Shows one assigned task received through the intent and posts its assignment as JSON to
 * ConstantUtils.assignTask. While the task has not started, the user can change the expected end
 * time, the zhuzeren pick and the xiezhuren picks. zhuzerenList and xiezhurenList hold the current
 * picks: initDatas fills them from assignedTask.users, onActivityResult replaces them with the
 * picker's result, and assignTask reads them to build the request body. finishTime starts as the
 * task's stored end time and changes only when the time dialog's save button is pressed. onCreate
 * must call fetchIntent before initDatas, because initDatas reads assignedTask and also builds the
 * dialog that the expected-time click handler opens.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnderUserAs;
import com.mellania.ejianli.bean.ZongjianAssignTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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

public class AssignedTaskDetailsActivity extends BaseActivity {

	private LinearLayout ll_task_des;
	private EditText et_task_des;
	private Button bt_confirm_assign;
	private ScrollView sv;
	private TextView tv_task_name;
	private TextView tv_expect_time;
	private LinearLayout ll_zhuzeren_select;
	private CircleImageView cir_zhuzeren_head;
	private TextView tv_zhuzeren_name;
	private TextView tv_zhuzeren_edit;
	private TextView tv_xiezhuren_edit;
	private LinearLayout ll_xiezhuren_select;
	private CircleImageView cir_xiezhuren_head;
	private TextView tv_xiezhuren_name;
	private MyGridView gv_xiezhuren;

	/**
	 * Request codes for the picker activity; onActivityResult handles both the same way and reads
	 * both lists back whichever one was asked for.
	 */
	private final int TO_SELECT_ZHUZHEREN = 1;
	private final int TO_SELECT_XIEZHUREN = 2;
	private ZongjianAssignTaskResult.AssignedTask assignedTask;
	private TextView tv_standard;
	private BitmapUtils bitmapUtils;
	private AlertDialog selectTimeDialog;
	private TimePickerView tpv;
	/**
	 * selectTime follows the picker as it moves, while finishTime is the value that gets sent; the
	 * two differ until save is pressed.
	 */
	private String selectTime;
	private String finishTime;
	/**
	 * Only element 0 is ever shown or sent as leader_id, and both lists are replaced as a whole
	 * after the picker returns.
	 */
	private List<UnderUserAs> zhuzerenList = new ArrayList<UnderUserAs>();
	private List<UnderUserAs> xiezhurenList = new ArrayList<UnderUserAs>();
	private LinearLayout ll_xiezhuren_parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.zongjian_task_assigned_task_details);

		// Order matters: assignedTask must be set before initDatas dereferences it; bindListeners
		// can run earlier because its handlers read fields only when clicked.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		// Precondition: the caller puts a serializable AssignedTask under "assignedTask"; without
		// it this is null and initDatas throws at assignedTask.name.
		assignedTask = (ZongjianAssignTaskResult.AssignedTask) getIntent()
				.getSerializableExtra("assignedTask");
	}

	private void bindViews() {
		ll_task_des = (LinearLayout) findViewById(R.id.ll_task_des);
		et_task_des = (EditText) findViewById(R.id.et_task_des);
		bt_confirm_assign = (Button) findViewById(R.id.bt_confirm_assign);
		sv = (ScrollView) findViewById(R.id.sv);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_expect_time = (TextView) findViewById(R.id.tv_expect_time);
		ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select);
		cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head);
		tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name);
		tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit);
		tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit);
		ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select);
		cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head);
		tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name);
		gv_xiezhuren = (MyGridView) findViewById(R.id.gv_xiezhuren);
		ll_xiezhuren_parent = (LinearLayout) findViewById(R.id.ll_xiezhuren_parent);
		tv_standard = (TextView) findViewById(R.id.tv_standard);
	}

	private void initDatas() {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);

		tv_task_name.setText(assignedTask.name);
		// The raw server value is kept for sending, and only the label goes through
		// parseTimeYMDHM, so an untouched time is posted exactly as received.
		finishTime = assignedTask.expected_end_time;
		tv_expect_time.setText(TimeTools
				.parseTimeYMDHM(assignedTask.expected_end_time));
		if (!StringUtil.isNullOrEmpty(assignedTask.assign_comment)) {
			et_task_des.setText(assignedTask.assign_comment);
		}

		// Users with type 1 go to zhuzerenList and every other type to xiezhurenList; this
		// appends, so running it twice would duplicate entries.
		for (UnderUserAs user : assignedTask.users) {
			if (user.type == 1) {
				zhuzerenList.add(user);
			} else {
				xiezhurenList.add(user);
			}
		}

		// Requires at least one user of type 1, otherwise get(0) throws IndexOutOfBoundsException.
		bitmapUtils.display(cir_zhuzeren_head, zhuzerenList.get(0).user_pic);
		tv_zhuzeren_name.setText(zhuzerenList.get(0).name);
		gv_xiezhuren.setAdapter(new PersonAdapter(context, xiezhurenList));

		// is_start 1 is read-only: the confirm button and both edit links are hidden and the
		// description is disabled; any other value shows them.
		if (assignedTask.is_start == 1) {
			bt_confirm_assign.setVisibility(View.GONE);
			tv_zhuzeren_edit.setVisibility(View.GONE);
			tv_xiezhuren_edit.setVisibility(View.GONE);

			// In read-only mode the whole xiezhuren section is hidden when there are none; with
			// some, the grid area shows and the empty-pick row is hidden.
			if (xiezhurenList != null && xiezhurenList.size() > 0) {
				ll_xiezhuren_select.setVisibility(View.GONE);
				ll_xiezhuren_parent.setVisibility(View.VISIBLE);
			} else {
				ll_xiezhuren_parent.setVisibility(View.GONE);
			}

			et_task_des.setEnabled(false);
		} else {
			bt_confirm_assign.setVisibility(View.VISIBLE);
			tv_zhuzeren_edit.setVisibility(View.VISIBLE);
			tv_xiezhuren_edit.setVisibility(View.VISIBLE);

			// In editable mode the section always stays visible, and an empty list shows the pick
			// row so the user can tap it to choose.
			if (xiezhurenList != null && xiezhurenList.size() > 0) {
				ll_xiezhuren_select.setVisibility(View.GONE);
				ll_xiezhuren_parent.setVisibility(View.VISIBLE);
			} else {
				ll_xiezhuren_select.setVisibility(View.VISIBLE);
				ll_xiezhuren_parent.setVisibility(View.VISIBLE);
			}

			et_task_des.setEnabled(true);
		}

		setBaseTitle("任务详情");
		// With no standards document the link is hidden, so its click handler cannot be reached
		// with an empty reference.
		if (StringUtil.isNullOrEmpty(assignedTask.acceptance_standards)) {
			tv_standard.setVisibility(View.GONE);
		}
		// Built last, after the labels are filled; the expected-time click handler reads
		// selectTimeDialog only at click time, so registering it earlier is fine.
		initSelectTimeDialog();

	}

	private void bindListeners() {

		tv_expect_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only is_start 0 lets the time change, and each tap toggles the dialog.
				if (assignedTask.is_start == 0) {
					if (selectTimeDialog.isShowing()) {
						selectTimeDialog.dismiss();
					} else {
						selectTimeDialog.show();
					}
				}
			}
		});
		tv_zhuzeren_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
			}
		});
		ll_zhuzeren_select.setOnClickListener(new OnClickListener() {//选主责的条目

			@Override
			public void onClick(View v) {
				// The row opens the picker only while nothing is picked; after that,
				// tv_zhuzeren_edit is the way in.
				if (zhuzerenList==null||zhuzerenList.size()==0) {
					gotoSelectPersonActivity(TO_SELECT_ZHUZHEREN);
				}
			}
		});
		tv_xiezhuren_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});
		ll_xiezhuren_select.setOnClickListener(new OnClickListener() {// 点击选协助人条目

			@Override
			public void onClick(View v) {
				if (assignedTask.is_start==0) {
					gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
				}
			}
		});
		bt_confirm_assign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLegal()) {
					assignTask();
				}
			}
		});
		
		tv_standard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.openAllFile(context, assignedTask.acceptance_standards, assignedTask.acceptance_standards_name);
			}
		});
	}

	/**
	 * 判断分配任务数据是否合法
	 * 
	 * @return
	 */
	private boolean isLegal() {
		// Checks run in order and the first failure shows its toast and returns false; the
		// description is trimmed for the check, so "   " becomes "" and is rejected, although the
		// untrimmed text is what gets sent.
		boolean isLegal = false;
		if (zhuzerenList == null || zhuzerenList.size() == 0) {
			// 主责人不能为空
			ToastUtils.shortgmsg(context, "主责人不能为空");
			return isLegal;
		}
		if (StringUtil.isNullOrEmpty(et_task_des.getText().toString().trim())) {
			Toast.makeText(context, "任务描述不能为空", Toast.LENGTH_LONG).show();
			return isLegal;
		}
		isLegal = true;
		return isLegal;
	}

	/**
	 * 分配任务的网络访问
	 */
	private void assignTask() {
		// The progress dialog is dismissed in both callbacks, so it stays up until the request
		// ends either way.
		final Dialog dialog = Util.createProgressDialog(context, "正在分配...");
		dialog.show();
		// Returns null when no "token" is stored, and that value goes into the Authorization
		// header unchanged.
		String token = SpUtils.getInstance(this).get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_task_id", assignedTask.project_task_id);
		map.put("expected_end_time", finishTime);
		// user_id becomes a string by concatenation, for example 42 becomes "42", while addAssists
		// below is sent as a list of integers.
		map.put("leader_id", ""+zhuzerenList.get(0).user_id);
		map.put("assign_comment", et_task_des.getText().toString());

		// no_repeat is the inverse of isrepeated: 1 gives "0", and any other value gives "1".
		if (assignedTask.isrepeated == 1) {
			map.put("no_repeat", "0");
		} else {
			map.put("no_repeat", "1");
		}

		List<Integer> xiezhurenIdList = new ArrayList<Integer>();
		// With no xiezhuren the addAssists key is left out entirely rather than sent as an empty
		// array.
		if (xiezhurenList != null && xiezhurenList.size() > 0) {
			for (UnderUserAs user : xiezhurenList) {
				xiezhurenIdList.add(user.user_id);
			}
			map.put("addAssists", xiezhurenIdList); // 协助人
		}
		// Builds a key/value string for the log only; it is not part of the request.
		String content = "";
		for (String key : map.keySet()) {
			content += key + "的值" + map.get(key) + "  ";
		}
		UtilLog.e("tag", content);
		// 将map转换成json字符串
		Gson gson = new Gson();
		StringEntity entity;
		try {
			// Gson writes the map as one JSON object, for example
			// {"leader_id":"42","addAssists":[3,7],...}, with keys in HashMap order; if this
			// throws, the exception is swallowed and the request is sent without a body.
			entity = new StringEntity(gson.toJson(map), "UTF-8");
			params.setBodyEntity(entity);
		} catch (Exception e) {
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.assignTask,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Reached on transport failure; a reply with an error errcode goes to
						// onSuccess instead.
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							// errcode arrives as a string and is compared numerically; only 200
							// counts as success. A missing key ends in the JSONException branch,
							// which shows a failure toast.
							String errcode = jsonObject.getString("errcode");
							// msg is read before errcode is checked, so a reply without msg lands
							// in the failure toast even when errcode is 200.
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", arg0.result);
							if (Integer.parseInt(errcode) == 200) {
								// Success sets RESULT_OK for the activity that started this one
								// and then closes; any other errcode shows the server's msg and
								// stays open.
								setResult(Activity.RESULT_OK);
								ToastUtils.shortgmsg(context, "分配成功");
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, "分配失败");
						}

					}
				});

	}

	/**
	 * 选择完成时间的dialog
	 */
	private void initSelectTimeDialog() {
		// The show/dismiss pair makes the dialog run its own setup first; without it, that setup
		// on the first real show would replace the custom layout set on the window below.
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		selectTimeDialog.show();

		selectTimeDialog.dismiss();
		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = selectTimeDialog.getWindow()
				.getAttributes();
		// Stretches the bottom-anchored dialog to the full display width.
		lp.width = display.getWidth(); // 设置宽度
		window.setAttributes(lp);

		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);

		tpv = (TimePickerView) window.findViewById(R.id.tpv);
		// Seeded from the picker's starting value, so pressing save without scrolling still yields
		// a time.
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Each change is converted through TimeTools.createTime but only copied into
				// finishTime when save is pressed.
				selectTime = TimeTools.createTime(time);
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				finishTime = selectTime;
				tv_expect_time.setText(TimeTools.parseTimeYMDHM(finishTime));
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves finishTime and the label unchanged, but selectTime keeps the last
				// picked value.
				selectTimeDialog.dismiss();
			}
		});
	}

	/**
	 * 跳转到选择主责人或协助人的页面
	 * 
	 * @param requestCode
	 *            TO_SELECT_ZHUZHEREN 选主责人，TO_SELECT_XIEZHUREN 选协助人，
	 *            其他值不跳转
	 */
	private void gotoSelectPersonActivity(int requestCode) {
		Intent intent;
		// Util.isCurrentUnitIsShigongfang decides which picker activity opens; both get the same
		// extras.
		if (Util.isCurrentUnitIsShigongfang(context)) {
			intent = new Intent(context,
					ShigongfangSelectZhuzeOrXiezhuPersonActivity.class);
		} else {
			intent = new Intent(context,
					SelectZhuzeOrXiezhuPersonActivity.class);
		}
		// Both lists are passed whichever role is being picked, so the picker sees the full
		// current selection.
		intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
		intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);
		// Only the xiezhuren request adds isXiezhuren; a code other than the two constants starts
		// nothing.
		if (requestCode == TO_SELECT_XIEZHUREN) {
			intent.putExtra("isXiezhuren", true);
			startActivityForResult(intent, requestCode);
		} else if (requestCode == TO_SELECT_ZHUZHEREN) {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择人的
		if ((requestCode == TO_SELECT_XIEZHUREN
				|| requestCode == TO_SELECT_ZHUZHEREN)
				&& resultCode == Activity.RESULT_OK) {
			// Both lists are replaced from the result and either may come back null; the checks
			// below and isLegal/assignTask all treat null like empty.
			zhuzerenList = (List<UnderUserAs>) data
					.getSerializableExtra("zhuzerenList");
			xiezhurenList = (List<UnderUserAs>) data
					.getSerializableExtra("xiezhurenList");
			if (zhuzerenList != null && zhuzerenList.size() > 0) {
				tv_zhuzeren_edit.setVisibility(View.VISIBLE);
				bitmapUtils.display(cir_zhuzeren_head,
						zhuzerenList.get(0).user_pic);
				tv_zhuzeren_name.setText(zhuzerenList.get(0).name);

			} else {
				tv_zhuzeren_edit.setVisibility(View.GONE);
				cir_zhuzeren_head.setImageResource(R.drawable.pepple);
				tv_zhuzeren_name.setText("请选择");
			}
			// Unlike initDatas, this branch toggles the grid itself and the edit link, not
			// ll_xiezhuren_parent.
			if (xiezhurenList != null && xiezhurenList.size() > 0) {
				ll_xiezhuren_select.setVisibility(View.GONE);// 隐藏选择条目
				gv_xiezhuren.setVisibility(View.VISIBLE);
				tv_xiezhuren_edit.setVisibility(View.VISIBLE);

				PersonAdapter adapter = new PersonAdapter(context, xiezhurenList);
				gv_xiezhuren.setAdapter(adapter);

			} else {
				ll_xiezhuren_select.setVisibility(View.VISIBLE);// 显示选择条目
				gv_xiezhuren.setVisibility(View.GONE);
				tv_xiezhuren_edit.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Grid adapter for the xiezhuren picks, with its own BitmapUtils set to the same placeholder
	 * image for loading and failure.
	 */
	private class PersonAdapter extends BaseListAdapter<UnderUserAs> {

		private BitmapUtils bitmapUtils = null;

		public PersonAdapter(Context context, List<UnderUserAs> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches child views in a ViewHolder only for new rows; recycled rows
			// reuse the tag, so findViewById runs once per row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_measure_task_assign, null);
				viewHolder.civ_head = (CircleImageView) convertView
						.findViewById(R.id.civ_icon_item_measure_task_assign);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_item_measure_task_assign);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// list and inflater come from BaseListAdapter; each call rebinds the photo and name,
			// so a recycled row shows no stale data.
			UnderUserAs user = list.get(position);
			bitmapUtils.display(viewHolder.civ_head, user.user_pic);
			viewHolder.tv_name.setText(user.name);
			return convertView;
		}

		class ViewHolder {
			private CircleImageView civ_head;
			private TextView tv_name;

		}
	}
}
