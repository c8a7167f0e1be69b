/*
 * Lets a user pick executors for a main task, set an expected time and a remark, then posts the
 * assignment as JSON. onCreate reads the task ids from the launching intent and the token, unit
 * type and unit id from SpUtils. It derives unit_kind, binds views and listeners, and seeds
 * except_time with the current time. The add-person icon opens ChoosePeopleActivity, and its
 * result replaces choose_users, which both the list adapter and the submit request read.
 * Submitting sends executors, except_time, bqq_main_task_id and assign_desc with the token in the
 * Authorization header, and closes the screen on errcode "200".
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分配子任务
 */

public class MainTaskAssignActivity extends BaseActivity {

	private TextView tv_task_name;
	private ImageView iv_add_person;
	private ListView lv_person;
	private TextView tv_except_time;
	private TimePickerView tpv_expect_time;
	private EditText edt_assign_desc;
	private TextView tv_assign_main_task;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the two result kinds apart
	 * by these values, and only ADD_PEOPLE_SAME_UNIT is passed when launching from this screen.
	 */
	private int ADD_PERSON = 1;
	private int ADD_PEOPLE_SAME_UNIT = 2;

	/**
	 * Value sent as except_time. initData sets it from the current time and the picker replaces it
	 * on every change, so a submit without touching the picker uses the time the screen opened.
	 */
	private String except_time;

	/**
	 * Filled only by the ADD_PERSON result branch: units holds the returned list and users holds
	 * its members flagged ischecked.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private List<GetUsersOfProjectGroupByUnit.Unit.User> users = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();

	private String token;
	private String project_group_id;
	private String task_name;
	private String bqq_main_task_id;
	private String unit_type;
	private String unit_kind;
	private String local_unit_id;

	/**
	 * Selected executors; the list adapter renders this list and approverAssignBqqMainTask builds
	 * the executor ids from it.
	 */
	private List<UsersOfProjectGroupInfo.UsersEntity> choose_users = new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_main_task_assign);
		setBaseTitle("分配子任务");
		// Order matters: fetchIntent sets unit_kind before any click can read it, and bindViews
		// runs before initData writes to tv_task_name.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	private void initData() {
		tv_task_name.setText(task_name);
		except_time = TimeTools.createTime(TimeTools.getCurTime());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == ADD_PERSON) {
			units.clear();
			users.clear();
			units = (List<GetUsersOfProjectGroupByUnit.Unit>) data.getSerializableExtra("units");
			Log.i("units", "" + units.size());

			// Collects, across every returned unit, each user whose ischecked flag is set; two
			// units with 3 and 2 users and one checked in each give users of size 2.
			for (int i = 0; i < units.size(); i++) {
				for (int j = 0; j < units.get(i).users.size(); j++) {
					if (units.get(i).users.get(j).ischecked) {
						users.add(units.get(i).users.get(j));
					}
				}
			}
			// After the new adapter is set, ScrollviewAndListViewUtils resizes the list to its
			// rows.
			lv_person.setAdapter(new LvAdapter());
			ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_person);

		} else if (resultCode == RESULT_OK && requestCode == ADD_PEOPLE_SAME_UNIT) {
			// The returned list replaces choose_users wholesale, so picking again discards the
			// earlier selection rather than adding to it.
			choose_users = (List<UsersOfProjectGroupInfo.UsersEntity>) data.getSerializableExtra("users");
			lv_person.setAdapter(new LvAdapter());
			ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_person);
		}
	}

	private void bindListener() {
		iv_add_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent people = new Intent(context, ChoosePeopleActivity.class);
				people.putExtra("project_group_id", project_group_id);
				// unit_kind selects the extras: "1" sends level "1" with unitKind, "2" sends level
				// "2" with unitKind, and "6" sends level "1" with unitType "6" instead of
				// unitKind; local_unit_id is sent in every case.
				if (unit_kind.equals("1")) {
					people.putExtra("level", "1");
					people.putExtra("unitKind", unit_kind);
				} else if (unit_kind.equals("2")) {
					people.putExtra("unitKind", unit_kind);
					people.putExtra("level", "2");
				} else if (unit_kind.equals("6")) {
					people.putExtra("level", "1");
					people.putExtra("unitType", "6");
				}
				people.putExtra("local_unit_id", local_unit_id);
				startActivityForResult(people, ADD_PEOPLE_SAME_UNIT);
			}
		});
		tpv_expect_time.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// The label shows only the first 17 characters of the picker's string, so that
				// string must be at least 17 long or substring throws; the stored value is
				// converted from the full string.
				tv_except_time.setText(time.substring(0, 17));
				except_time = TimeTools.createTime(time);
			}
		});
		tv_assign_main_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				approverAssignBqqMainTask();
			}
		});
		tv_except_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the time label toggles the picker between VISIBLE and GONE.
				if (tpv_expect_time.getVisibility() == View.VISIBLE) {
					tpv_expect_time.setVisibility(View.GONE);
				} else {
					tpv_expect_time.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 批准分配主任务
	 */
	private void approverAssignBqqMainTask() {

		// Checks run in order: at least one chosen executor, then a non-empty trimmed remark;
		// either failure shows a toast and sends nothing.
		String url = ConstantUtils.approverAssignBqqMainTask;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		List<Integer> user_ids = new ArrayList<Integer>();

		if (users != null && choose_users.size() > 0) {
			for (int i = 0; i < choose_users.size(); i++) {
				// Each user_id must be a decimal integer string or Integer.parseInt throws; ids
				// "12" and "7" give executors [12, 7].
				user_ids.add(Integer.parseInt(choose_users.get(i).user_id));
			}
			map.put("executors", user_ids);
			map.put("except_time", except_time);
			map.put("bqq_main_task_id", bqq_main_task_id);
			if (StringUtil.isNullOrEmpty(edt_assign_desc.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "备注不能为空");
			} else {
				map.put("assign_desc", edt_assign_desc.getText().toString().trim());
				ObjectMapper mapper = new ObjectMapper();
				try {
					String jsonText;
					// Jackson turns the map into one JSON object, with executors as a number array
					// and the other three values as strings.
					jsonText = mapper.writeValueAsString(map);
					params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
					params.setHeader("Accept", "application/json");
					params.setHeader("Content-Type", "application/json");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The progress dialog stays up until one of the two callbacks dismisses it.
				final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
				dialog.show();
				HttpUtils httpUtils = new HttpUtils();
				// xUtils sends the POST asynchronously and delivers the result to these callbacks
				// later; the screen stays open until a success reply arrives.
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						dialog.dismiss();
						ToastUtils.imgmsg(context, "上传失败,检查网络", false);
						Log.i("approver", message.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("approver", responseInfo.result.toString());
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Only an errcode of "200" counts as success and closes the screen.
							// Any other value, or a malformed reply, leaves it open for a retry.
							if (json.getString("errcode").equals("200")) {
								ToastUtils.imgmsg(context, "上传成功", true);
								finish();
							} else {
								ToastUtils.imgmsg(context, "上传失败", false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.imgmsg(context, "上传失败", false);
						}
					}
				});
			}
		} else {
			ToastUtils.shortgmsg(context, "被分配人不能为空");
		}
	}

	private void bindViews() {
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		iv_add_person = (ImageView) findViewById(R.id.iv_add_person);
		lv_person = (ListView) findViewById(R.id.lv_person);
		tv_except_time = (TextView) findViewById(R.id.tv_except_time);
		tpv_expect_time = (TimePickerView) findViewById(R.id.tpv_expect_time);
		edt_assign_desc = (EditText) findViewById(R.id.edt_assign_desc);
		tv_assign_main_task = (TextView) findViewById(R.id.tv_assign_main_task);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		task_name = intent.getStringExtra("task_name");
		bqq_main_task_id = intent.getStringExtra("bqq_main_task_id");
		// Token, unit type and unit id come from SpUtils under "token", "unit_type" and "unit_id"
		// rather than from the intent; the token goes into the Authorization header as stored.
		token = SpUtils.getInstance(context).get("token", null);
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);

		// Maps the stored unit type to unit_kind: "1", "7" and "8" give "1"; "6" gives "6"; "2"
		// and "3" give "2"; any other value leaves unit_kind unset.
		if (unit_type.equals("1") || unit_type.equals("7")
				|| unit_type.equals("8")) {
			unit_kind = "1";
		} else if (unit_type.equals("6")) {
			unit_kind = "6";
		} else if (unit_type.equals("2") || unit_type.equals("3")) {
			unit_kind = "2";
		}
	}

	/**
	 * Reads count and items straight from choose_users, so when that field is reassigned the list
	 * needs a new adapter, which onActivityResult creates each time.
	 */
	private class LvAdapter extends BaseAdapter {
		BitmapUtils bitmapUtils = null;

		@Override
		public int getCount() {
			return choose_users.size();
		}

		@Override
		public Object getItem(int position) {
			return choose_users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh row inflates item_choose_person and caches its four views in a holder on its
			// tag; recycled rows reuse that holder, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choose_person, null);
				holder.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(choose_users.get(position).name);
			holder.tv_title.setText(choose_users.get(position).title);
			holder.tv_unit_name.setText(choose_users.get(position).name);
			// The avatar loads from user_pic, and employee_avatar1 is shown while it loads and if
			// loading fails.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.civ_icon, choose_users.get(position).user_pic);
			return convertView;
		}

	}

	/**
	 * Row views cached on each row's tag by getView.
	 */
	static class ViewHolder {
		public CircleImageView civ_icon;
		public TextView tv_name;
		public TextView tv_title;
		public TextView tv_unit_name;
	}

}
