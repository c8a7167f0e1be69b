/*
 * Builds and submits a measurement task assignment, pre-filled from the task details and deadline
 * passed in by the launching intent. The user picks a unit (kept as projectId) and the zhuzeren
 * and xiezhuren people through pickers started for result, and edits the figures; then the assign
 * button validates the form and posts it as JSON. Selections arrive in onActivityResult and are
 * held in projectId and the two user lists. checkLegal and assignTaskData read those fields later.
 * MyAdapter fills the grid with the chosen xiezhuren.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.bean.MemberMangeResult;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.CircleImageView;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实测实量整改任务分配
 */
public class MeasureTaskZhenggaiAssignActivity extends BaseActivity {

	/**
	 * Set only when the unit picker returns RESULT_OK. Until then it is null, so checkLegal
	 * refuses to submit; once set it is sent as project_id.
	 */
	private String projectId;
	/**
	 * These request codes (0, 1, 2) let onActivityResult tell which picker has returned.
	 */
	private final int TO_SELECT_UNIT = 0;
	private final int TO_SELECT_ZHUZEREN = 1;
	private final int TO_SELECT_XIEZHUREN = 2;

	private TextView tv_unit_name;
	private TextView tv_assign;
	private EditText et_task_name;
	private EditText et_standard_value;
	private EditText et_units;
	private TextView tv_task_name;
	private CircleImageView cir_zhuzeren_head;
	private TextView tv_zhuzeren_name;
	private GridView gv_xiezhuren;
	private TimePickerView tpv;
	private EditText et_remarks;
	private ProgressBar pb;
	private BitmapUtils bitmapUtils;
	private TextView tv_zhuzeren_edit;
	private TextView tv_xiezhuren_edit;
	private LinearLayout ll_zhuzeren_select;
	private LinearLayout ll_xiezhuren_select;
	private CircleImageView cir_xiezhuren_head;
	private TextView tv_xiezhuren_name;
	private EditText et_min_measure_point;
	private EditText et_min_measure_qushu;
	private EditText et_error_left;
	private EditText et_error_right;
	private TextView tv_time;
	/**
	 * initDatas and assignTaskData read this object's fields directly, so the launching intent
	 * must carry it under the key "details".
	 */
	private MeasureTaskDetails details;
	private String finishTime;
	private String remark;
	/**
	 * Both lists are replaced together whenever either person picker returns. The first zhuzeren
	 * is the one shown in the head image and sent as leader.
	 */
	private List<MemberMangeResult.User> zhuzerenList;
	private List<MemberMangeResult.User> xiezhuorenList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.measure_zhenggai_task);
		// Extras must be read before initDatas, which fills the views from details and finishTime;
		// bindViews must also run first so the views exist.
		fetchIntent();
		bindViews();
		bindListenes();
		initDatas();
	}

	/**
	 * 获取接受过来的intent
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		details = (MeasureTaskDetails) intent.getSerializableExtra("details");
		finishTime = intent.getStringExtra("finishTime");
		remark = intent.getStringExtra("remark");
	}

	/**
	 * 实例化组件
	 */
	private void bindViews() {
		tv_assign = (TextView) findViewById(R.id.tv_assign_measure_task_assign);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name_measure_task_assign);
		et_task_name = (EditText) findViewById(R.id.et_task_name_measure_task_assign);
		et_standard_value = (EditText) findViewById(R.id.et_standard_value_measure_task_assign);
		et_error_left = (EditText) findViewById(R.id.et_error_left_measure_task_assign);
		et_error_right = (EditText) findViewById(R.id.et_error_right_measure_task_assign);
		et_units = (EditText) findViewById(R.id.et_units_measure_task_assign);
		et_min_measure_qushu = (EditText) findViewById(R.id.et_min_measure_qushu_measure_task_assign);
		et_min_measure_point = (EditText) findViewById(R.id.et_min_measure_point_measure_task_assign);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name_measure_task_assign);

		ll_zhuzeren_select = (LinearLayout) findViewById(R.id.ll_zhuzeren_select_measure_task_assign);
		cir_zhuzeren_head = (CircleImageView) findViewById(R.id.cir_zhuzeren_head_measure_task_assign);
		tv_zhuzeren_name = (TextView) findViewById(R.id.tv_zhuzeren_name_measure_task_assign);
		tv_zhuzeren_edit = (TextView) findViewById(R.id.tv_zhuzeren_edit_measure_task_assign);
		tv_xiezhuren_edit = (TextView) findViewById(R.id.tv_xiezhuren_edit_measure_task_assign);

		gv_xiezhuren = (GridView) findViewById(R.id.gv_xiezhuren_measure_task_assign);
		tpv = (TimePickerView) findViewById(R.id.tpv_measure_task_assign);
		et_remarks = (EditText) findViewById(R.id.et_remarks_measure_task_assign);

		pb = (ProgressBar) findViewById(R.id.pb_measure_task_assign);

		ll_xiezhuren_select = (LinearLayout) findViewById(R.id.ll_xiezhuren_select_measure_task_assign);
		cir_xiezhuren_head = (CircleImageView) findViewById(R.id.cir_xiezhuren_head_measure_task_assign);
		tv_xiezhuren_name = (TextView) findViewById(R.id.tv_xiezhuren_name_measure_task_assign);

		tv_time = (TextView) findViewById(R.id.tv_time_measure_task_assign);
	}

	/**
	 * 检查输入有效性
	 * 
	 * @return
	 */
	private boolean checkLegal() {
		// The checks run in order, and the first one that fails shows its toast and leaves isLegal
		// false. All parse calls sit inside the try block, so text that is not a number ends in
		// the shared catch.
		boolean isLegal = false;
		String taksName = et_task_name.getText().toString().trim();
		String standardValue = et_standard_value.getText().toString().trim();
		String erroLeftValue = et_error_left.getText().toString().trim();
		String erroRightValue = et_error_right.getText().toString().trim();
		String units = et_units.getText().toString().trim();
		String minMeasureQushu = et_min_measure_qushu.getText().toString()
				.trim();
		String minPoint = et_min_measure_point.getText().toString().trim();
		try {
		if (StringUtil.isNullOrEmpty(projectId)) {
			Toast.makeText(context, "请先选择公司", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(taksName)) {
			Toast.makeText(context, "任务名称不能为空", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(standardValue)) {
			Toast.makeText(context, "标准值不能为空", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(erroLeftValue)) {
			Toast.makeText(context, "标准值左范围不能为空", Toast.LENGTH_LONG).show();

		} else if (Double.parseDouble(erroLeftValue) > 0) {
			Toast.makeText(context, "标准值左范围不能大于0", Toast.LENGTH_LONG).show();

		} else if (StringUtil.isNullOrEmpty(erroRightValue)) {
			Toast.makeText(context, "标准值右范围不能为空", Toast.LENGTH_LONG).show();
		} else if (Double.parseDouble(erroRightValue) < 0) {
			Toast.makeText(context, "标准值右范围不能小于0", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(units)) {
			Toast.makeText(context, "单位不能为空", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(minMeasureQushu)) {
			Toast.makeText(context, "最小实测区数不能为空", Toast.LENGTH_LONG).show();
		} else if (Integer.parseInt(minMeasureQushu) <= 0) {
			Toast.makeText(context, "最小实测区数只能大于0", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(minPoint)) {
			Toast.makeText(context, "每区至少测量点数", Toast.LENGTH_LONG).show();
		} else if (Integer.parseInt(minPoint) <= 0) {
			Toast.makeText(context, "每区至少测量点数只能大于0", Toast.LENGTH_LONG).show();
		} else if (zhuzerenList == null || zhuzerenList.size() == 0) {
			Toast.makeText(context, "主责人不能为空", Toast.LENGTH_LONG).show();
		} else if (xiezhuorenList == null || xiezhuorenList.size() == 0) {
			Toast.makeText(context, "协助人不能为空", Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(et_remarks.getText().toString()
				.trim())) {
			Toast.makeText(context, "备注不能为空", Toast.LENGTH_LONG).show();
		} else {
			isLegal = true;
		}
		} catch (NumberFormatException e) {
			Toast.makeText(context, "请输入有效的数字", Toast.LENGTH_LONG).show();
		}
		return isLegal;
	}

	/**
	 * 提交任务指派
	 */
	private void assignTaskData() {
		if (checkLegal()) {
			pb.setVisibility(View.VISIBLE);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The stored token, or null when none is saved, goes unchanged into the Authorization
			// header.
			String token = SpUtils.getInstance(getApplicationContext()).get(
					"token", null);
			params.addHeader("Authorization", token);

			Map<String, Object> map = new HashMap<String, Object>();
			List<Integer> xiezhurenIdList = new ArrayList<Integer>();
			// Executor ids are converted to integers, so user_id "12" becomes 12 in the JSON
			// array. The leader id is sent as the user_id value itself.
			for (MemberMangeResult.User user : xiezhuorenList) {
				xiezhurenIdList.add(Integer.parseInt(user.user_id));
			}
			// The numeric form fields below are sent as trimmed strings; the checks in checkLegal
			// parse them but do not replace them.
			map.put("project_id", projectId);
			map.put("is_custom", details.is_custom);
			map.put("actual_measure_item_id", details.actual_measure_item_id);
			map.put("actual_measure_custom_item_id",details.actual_measure_custom_item_id);
			// expect_time is the finishTime string from the intent, unchanged, since this screen
			// hides the time picker.
			map.put("expect_time", finishTime);
			map.put("leader", zhuzerenList.get(0).user_id);
			map.put("executors", xiezhurenIdList);
			map.put("assign_comment", et_remarks.getText().toString().trim());
			map.put("name", et_task_name.getText().toString().trim());
			map.put("unit", et_units.getText().toString().trim());
			map.put("design_value", et_standard_value.getText().toString()
					.trim());
			map.put("deviate_left", et_error_left.getText().toString().trim());
			map.put("deviate_right", et_error_right.getText().toString()
					.trim());
			map.put("area_num", et_min_measure_qushu.getText().toString()
					.trim());
			map.put("spot_num", et_min_measure_point.getText().toString()
					.trim());

			Gson gson = new Gson();
			try {
				// Gson turns the map into one JSON object whose keys are the map keys, with
				// executors as a JSON array. The body is encoded as UTF-8.
				params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			httpUtils.send(HttpRequest.HttpMethod.POST,
					ConstantUtils.assignActualMeasure, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String msg) {
							// The progress bar is hidden on both the failure and the success
							// paths.
							pb.setVisibility(View.GONE);
							Toast.makeText(context, "网络访问异常，请检查网络", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							pb.setVisibility(View.GONE);
							Log.i("tag", arg0.result.toString());
							try {
								// The reply must be JSON with string-readable errcode and msg, and
								// success means errcode equals "200". A parse error is only
								// printed, so the user sees no further message.
								JSONObject json = new JSONObject(arg0.result);
								String errcode = json.getString("errcode");
								String msg = json.getString("msg");
								if (errcode.equals("200")) {
									Toast.makeText(context, "分配成功", Toast.LENGTH_LONG).show();
									// The result is set before finish so the caller receives
									// RESULT_OK. This activity was registered with
									// ActivityCollector in initDatas.
									setResult(RESULT_OK);
									finish();
									ActivityCollector.finishAll();
								} else {
									Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		setBaseTitle("任务分配");
		// Registration here is what lets the finishAll call after a successful assignment include
		// this screen.
		ActivityCollector.addActivity(this);
		// The deadline is fixed on this screen: the picker is hidden and the text view shows
		// finishTime as formatted by TimeTools.
		tpv.setVisibility(View.GONE);
		tv_time.setVisibility(View.VISIBLE);
		tv_time.setText(TimeTools.parseTime(finishTime));
		et_task_name.setText(details.name);
		// Appending "" turns each detail field, whatever its type, into its string form for the
		// edit text.
		et_standard_value.setText(details.design_value + "");
		et_units.setText(details.unit);
		et_error_left.setText(details.deviate_left + "");
		et_error_right.setText(details.deviate_right + "");
		et_min_measure_qushu.setText(details.area_num + "");
		et_min_measure_point.setText(details.spot_num + "");
		tv_task_name.setText(details.name);

		// This outer BitmapUtils loads the zhuzeren head image in onActivityResult, showing the
		// pepple drawable while loading and on failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
	}

	/**
	 * 设置监听
	 */
	private void bindListenes() {
		tv_unit_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BaseSelectFloorActivity.class);
				startActivityForResult(intent, TO_SELECT_UNIT);
			}
		});
		tv_zhuzeren_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
			}
		});
		ll_zhuzeren_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row opens the picker only while no zhuzeren is chosen. After a selection,
				// tv_zhuzeren_edit is made visible and becomes the way to change it.
				if (zhuzerenList == null || zhuzerenList.size() == 0) {
					gotoSelectPersonActivity(TO_SELECT_ZHUZEREN);
				}
			}
		});
		tv_xiezhuren_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});
		// This row is hidden once any xiezhuren is chosen, after which the grid and
		// tv_xiezhuren_edit take its place.
		ll_xiezhuren_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoSelectPersonActivity(TO_SELECT_XIEZHUREN);
			}
		});
		tv_assign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				assignTaskData();
			}
		});
	}

	/**
	 * 跳转到选择人员界面
	 * 
	 * @param requestCode
	 */
	private void gotoSelectPersonActivity(int requestCode) {
		Intent intent = new Intent(context,
				MeasureSelectTaskOperatePersonActivity.class);
		// Both current lists are passed whichever role is being picked, and onActivityResult reads
		// both back.
		intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
		intent.putExtra("xiezhuorenList", (Serializable) xiezhuorenList);
		// isXiezhuren is added only for the xiezhuren mode. A request code other than the two
		// person codes starts nothing.
		if (requestCode == TO_SELECT_XIEZHUREN) {
			intent.putExtra("isXiezhuren", true);
			startActivityForResult(intent, requestCode);
		} else if (requestCode == TO_SELECT_ZHUZEREN) {
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The unit picker returns an id, stored as projectId, and a display name.
		if (requestCode == TO_SELECT_UNIT && resultCode == RESULT_OK) {
			projectId = data.getStringExtra("id");
			tv_unit_name.setText(data.getStringExtra("name"));
		} else if ((requestCode == TO_SELECT_XIEZHUREN
				|| requestCode == TO_SELECT_ZHUZEREN) && resultCode == RESULT_OK) {
			// Both lists are overwritten even if only one role was edited. A null or empty list
			// resets that role's views to the unselected state.
			zhuzerenList = (List<MemberMangeResult.User>) data.getSerializableExtra("zhuzerenList");
			xiezhuorenList = (List<MemberMangeResult.User>) data.getSerializableExtra("xiezhuorenList");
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
			if (xiezhuorenList != null && xiezhuorenList.size() > 0) {
				ll_xiezhuren_select.setVisibility(View.GONE);
				gv_xiezhuren.setVisibility(View.VISIBLE);
				tv_xiezhuren_edit.setVisibility(View.VISIBLE);
				// A new adapter is built on each return, so the grid always shows the latest list.
				MyAdapter adapter = new MyAdapter(context, xiezhuorenList);
				gv_xiezhuren.setAdapter(adapter);
			} else {
				ll_xiezhuren_select.setVisibility(View.VISIBLE);
				gv_xiezhuren.setVisibility(View.GONE);
				tv_xiezhuren_edit.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keeps its own BitmapUtils, which shadows the activity's field, to load each xiezhuren head
	 * image.
	 */
	private class MyAdapter extends BaseListAdapter<MemberMangeResult.User> {

		public MyAdapter(Context context, List<MemberMangeResult.User> list) {
			super(context, list);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		/**
		 * The field initializer runs after super() but before the constructor body. The assignment
		 * in the constructor therefore stands, even though it appears earlier in the text.
		 */
		private BitmapUtils bitmapUtils = null;

		@Override
		public View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row already has its holder in the tag; only new rows are inflated and
			// looked up. The list and inflater fields come from BaseListAdapter.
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
			// Each bind reloads the image and name, because a recycled row still shows the
			// previous user.
			MemberMangeResult.User user = list.get(position);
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
