/*
 * Builds and submits one task assignment: the user picks a task mode, optionally a household, a
 * task, a main responsible person, assistants, a finish time and a description, and the result is
 * posted as JSON. onCreate wires views, reads the launching intent and stored preferences, then
 * registers this activity as the click listener for every selectable view. Each picker screen is
 * opened with startActivityForResult, and onActivityResult copies the returned ids into fields
 * shared with getAssignData. The mode held in atr_value decides which task list is requested and
 * whether a room id is sent. getAssignData validates those fields, serializes them and closes the
 * screen when the server reports success.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.SelectDisPerTaskUsers;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.JournalPickerView;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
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
 * 任务分配界面
 * 
 */
public class TaskAssignmentActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rv_select_personnel_task, rv_select_household,
			rv_select_task, rl_back, rl_add;
	private Button btn_sure;
	private ImageView iv_select, iv_main_responsibility, iv_assist,
			iv_select_household;
	private TextView tv_title, tv_select_floor, tv_floor_name, tv_task_type,
			tv_task_work, tv_target_object, tv_select_household, tv_task,
			tv_main_select, tv_assist_select, tv_select_Mainpeople,
			tv_select_Assistpeople, tv_task_house, tv_year, tv_month, tv_day;
	private Button btn_task_name;
	private TextView tv_time;
	private String token;
	/**
	 * The six date-picker fields declared here (positions and finish_* strings) are not read
	 * anywhere in this class.
	 */
	private int year_position, month_position, day_position;
	private String finish_year, finish_month, finish_day;
	private RelativeLayout rv_journal;
	private Intent intent;
	/**
	 * Selection state filled by the intent and by picker results, then read by getAssignData; a
	 * null id means that part has not been chosen.
	 */
	private String project_group_id, house_delivery_room_id,
			house_delivery_pred_task_id, house_delivery_extra_task_id,
			house_delivery_room_name, leader_id, assistants_ids, expected_dt,
			main_user_id;
	private BitmapUtils bitmapUtils;
	private GridView gv_personal;
	private RelativeLayout rv_show_personnel;
	private EditText edtTxt_describe;
	/**
	 * The assistant selection list, including any earlier one, is replaced each time the assistant
	 * picker returns.
	 */
	private List<SelectDisPerTaskUsers> data;
	// 协助人员数组
	private int add_zj_RESULT_CODE = 101;
	private int add_zj_REQUEST_CODE = 1;
	/**
	 * Assistants last returned by the picker; getAssignData turns each entry's team id into one
	 * element of assistants_ids.
	 */
	private List<SelectDisPerTaskUsers> zj_result;

	// 主要责任人
	private int add_main_RESULT_CODE = 102;
	private int add_main_REQUEST_CODE = 2;

	private int PreTask_RESULT_CODE = 107;
	private int PreTask_REQUEST_CODE = 7;
	// 选择户界面
	private int Task_RESULT_CODE = 105;
	private int Task_REQUEST_CODE = 5;
	private String describe_String, public_year, public_month, public_day,
			unit_name;
	/**
	 * Inline finish-time picker, shown and hidden by tapping tv_expand_time; its callback
	 * overwrites finish_time.
	 */
	TimePickerView tpv_base;
	private JournalPickerView jpv_year, jpv_month, jpv_day;
	private ScrollView sv_content;
	private TextView tv_garage_handover;
	private boolean atr;
	private TextView tv_expand_time;// 调整预计完成时间
	/**
	 * Extra passed to the household picker; "3" selects garage handover, and null, set by the
	 * other two mode tabs, sends no type.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_assignment_activity);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		bindViews();
		fetchIntent();
		getData();
		bindListeners();
		// Launched for a specific room, the screen starts in house-task mode: the household row is
		// shown, the house tab is highlighted, and both the preference and atr_value become "1".
		if (house_delivery_room_id != null) {
			Log.i("TASK_activity_id", house_delivery_room_id);
			rv_select_household.setVisibility(View.VISIBLE);
			tv_task_house.setTextColor(getResources().getColor(
					R.color.bg_gray_black));
			tv_task_work.setTextColor(Color.GRAY);
			SpUtils.getInstance(getApplicationContext()).save("boolean_roomid",
					"1");
			atr_value = "1";
		}

	}

	/**
	 * Task mode: "1" is a task on a house or garage room, "2" a work task; it defaults to "2" and
	 * is parsed as an int when the task picker opens.
	 */
	private String atr_value = "2";
	private String finish_time;
	{
		String time = TimeTools.getCurTime();

		finish_time = TimeTools.createTime(time);

	}

	private void bindViews() {
		rv_select_personnel_task = (RelativeLayout) findViewById(R.id.rv_select_personnel_task);
		rv_select_household = (RelativeLayout) findViewById(R.id.rv_select_household);
		rv_select_task = (RelativeLayout) findViewById(R.id.rv_select_task);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_select_floor = (TextView) findViewById(R.id.tv_select_floor);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_task_work = (TextView) findViewById(R.id.tv_task_work);
		tv_target_object = (TextView) findViewById(R.id.tv_target_object);
		tv_select_household = (TextView) findViewById(R.id.tv_select_household);
		tv_task = (TextView) findViewById(R.id.tv_task);
		btn_task_name = (Button) findViewById(R.id.btn_task_name);
		iv_main_responsibility = (ImageView) findViewById(R.id.iv_main_responsibility);
		tv_main_select = (TextView) findViewById(R.id.tv_main_select);
		iv_assist = (ImageView) findViewById(R.id.iv_assist);
		tv_assist_select = (TextView) findViewById(R.id.tv_assist_select);
		tv_time = (TextView) findViewById(R.id.tv_time);
		rv_journal = (RelativeLayout) findViewById(R.id.rv_journal);

		gv_personal = (GridView) findViewById(R.id.gv_personnel);
		rv_show_personnel = (RelativeLayout) findViewById(R.id.rv_show_personnel);// 显示协助人员界面
		tv_select_Mainpeople = (TextView) findViewById(R.id.tv_select_Mainpeople);
		tv_select_Assistpeople = (TextView) findViewById(R.id.tv_select_Assistpeople);
		tv_task_house = (TextView) findViewById(R.id.tv_task_house);
		edtTxt_describe = (EditText) findViewById(R.id.edtTxt_describe);
		tpv_base = (TimePickerView) findViewById(R.id.tpv_base);
		tv_garage_handover = (TextView) findViewById(R.id.tv_garage_handover);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);

	}

	/**
	 * Reads optional extras; task_name and room name are shown only when present, leaving the
	 * layout defaults otherwise.
	 */
	private void fetchIntent() {
		intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
		house_delivery_room_name = intent
				.getStringExtra("house_delivery_room_name");
		String task_name = intent.getStringExtra("task_name");
		house_delivery_extra_task_id = intent.getStringExtra("extraTask_id");
		house_delivery_pred_task_id = intent.getStringExtra("preTask_id");

		if (task_name != null) {
			btn_task_name.setText(task_name);
		}
		if (house_delivery_room_name != null) {
			tv_select_household.setText(house_delivery_room_name);
		}

		// Stores the project group id under a shared preference key so other screens can read it.
		SpUtils.getInstance(getApplicationContext()).save("assist_project_id",
				project_group_id);
		String assist_project_name = SpUtils
				.getInstance(getApplicationContext()).get("proname", null);
		tv_floor_name.setText(assist_project_name);

		// The token read here is later sent unchanged as the Authorization header of the
		// assignment request.
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void getData() {

		tv_title.setText("任务分配");
		rl_add.setVisibility(View.GONE);

		// 预计完成时间的回调函数
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				finish_time = TimeTools.createTime(time);
				tv_expand_time.setText(time.substring(0, 11));
			}
		});

	}

	private void bindListeners() {
		rl_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		rv_select_task.setOnClickListener(this);
		rv_select_household.setOnClickListener(this);
		rv_select_personnel_task.setOnClickListener(this);
		iv_main_responsibility.setOnClickListener(this);
		iv_assist.setOnClickListener(this);
		btn_task_name.setOnClickListener(this);
		tv_select_household.setOnClickListener(this);
		tv_select_Assistpeople.setOnClickListener(this);
		tv_select_Mainpeople.setOnClickListener(this);
		tv_task_house.setOnClickListener(this);
		tv_task_work.setOnClickListener(this);
		tv_garage_handover.setOnClickListener(this);
		tv_expand_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Forwarded to BaseActivity before the local switch handles the ids listed below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_expand_time:
			if (tpv_base.getVisibility() == View.VISIBLE) {
				tpv_base.setVisibility(View.GONE);
			} else {

				tpv_base.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_back:
			finish();
			break;

		case R.id.btn_sure:
			getAssignData();
			break;
		// Switches to work-task mode: the household row is hidden and any previously chosen task,
		// room and garage type are cleared so a stale selection from another mode is not
		// submitted.
		case R.id.tv_task_work:
			tv_task_house.setTextColor(Color.GRAY);
			tv_task_work.setTextColor(getResources().getColor(
					R.color.bg_gray_black));
			tv_garage_handover.setTextColor(Color.GRAY);

			rv_select_household.setVisibility(View.GONE);
			SpUtils.getInstance(getApplicationContext()).save("boolean_roomid",
					"2");
			// atr_value is refreshed by reading back the preference just saved, keeping the field
			// and the stored "boolean_roomid" equal.
			atr_value = SpUtils.getInstance(getApplicationContext()).getString(
					"boolean_roomid", null);

			house_delivery_extra_task_id = null;
			house_delivery_pred_task_id = null;
			house_delivery_room_id = null;
			btn_task_name.setText("");
			type = null;
			tv_select_household.setText("选择户");
			break;
		// House-task mode: same reset as the work tab, but the household row is shown and the mode
		// is "1".
		case R.id.tv_task_house:
			tv_task_house.setTextColor(getResources().getColor(
					R.color.bg_gray_black));
			tv_task_work.setTextColor(Color.GRAY);
			tv_garage_handover.setTextColor(Color.GRAY);

			rv_select_household.setVisibility(View.VISIBLE);
			SpUtils.getInstance(getApplicationContext()).save("boolean_roomid",
					"1");
			atr_value = SpUtils.getInstance(getApplicationContext()).getString(
					"boolean_roomid", null);
			house_delivery_extra_task_id = null;
			house_delivery_pred_task_id = null;
			house_delivery_room_id = null;
			btn_task_name.setText("");
			type = null;
			tv_select_household.setText("选择户");
			break;
		// Garage handover shares house-task mode "1"; only the type "3" passed to the household
		// picker distinguishes it.
		case R.id.tv_garage_handover:
			tv_task_house.setTextColor(Color.GRAY);
			tv_task_work.setTextColor(Color.GRAY);
			tv_garage_handover.setTextColor(getResources().getColor(
					R.color.bg_gray_black)); // 设置车库交楼选中时候的颜色

			rv_select_household.setVisibility(View.VISIBLE);
			SpUtils.getInstance(getApplicationContext()).save("boolean_roomid",
					"1");
			atr_value = SpUtils.getInstance(getApplicationContext()).getString(
					"boolean_roomid", null);
			house_delivery_extra_task_id = null;
			house_delivery_pred_task_id = null;
			house_delivery_room_id = null;
			btn_task_name.setText("");
			type = "3";// 车库交楼传入的值
			tv_select_household.setText("选择户");
			break;
		case R.id.tv_select_household:// 调到选择户界面

			// The household picker receives the project group id and, in garage mode, the type;
			// its answer arrives under Task_REQUEST_CODE.
			Intent intent_select = new Intent(this,
					SelectPayHousePlanActivity.class);
			intent_select.putExtra("project_group_id", project_group_id);
			if (type != null) {
				intent_select.putExtra("type", type);
			}
			startActivityForResult(intent_select, Task_REQUEST_CODE);

			break;
		case R.id.btn_task_name:
			Intent intent_taskname = new Intent(this,
					SelectPreTasksActivity.class);

			// 任务类型判断 1：户上 2：工作任务
			if ((Integer.parseInt(atr_value)) == 2) {
				intent_taskname.putExtra("applied_to", "1");
				intent_taskname.putExtra("level", "1");
				intent_taskname.putExtra("project_group_id", project_group_id);
				intent_taskname.putExtra("name", "任务列表");
				intent_taskname.putExtra("isManager", "1");
				startActivityForResult(intent_taskname, PreTask_REQUEST_CODE);
			}

			else if ((Integer.parseInt(atr_value)) == 1) {

				intent_taskname.putExtra("applied_to", "3");
				intent_taskname.putExtra("level", "1");
				intent_taskname.putExtra("project_group_id", project_group_id);
				intent_taskname.putExtra("name", "任务列表");

				if (house_delivery_room_id != null) {

					intent_taskname.putExtra("house_delivery_room_id",
							house_delivery_room_id);
					intent_taskname.putExtra("isManager", "1");
					startActivityForResult(intent_taskname, PreTask_REQUEST_CODE);
				} else {
					ToastUtils.shortgmsg(context, "户不能为空");
				}
			}

			break;
		case R.id.tv_select_Mainpeople:
			Intent intent_persoal = new Intent(this,
					SelectMainPersonnelActivity.class);
			startActivityForResult(intent_persoal, add_main_REQUEST_CODE);

			break;
		case R.id.tv_select_Assistpeople:
			// 协助人员，需先选择主责人
			Intent intent_assist = new Intent(this,
					SelectAssistPersonnelActivity.class);
			// The assistant picker is opened only after a main person has returned a non-empty
			// main_user_id, which is forwarded to it together with set_id 101 and an empty list.
			if (main_user_id != null && !(main_user_id.equals(""))) {

				intent_assist.putExtra("set_id", 101);

				Bundle bundle = new Bundle();

				List<Integer> list = new ArrayList<>();

				bundle.putSerializable("list", (Serializable) list);

				intent_assist.putExtra("main_user_id", main_user_id);
				intent_assist.putExtras(bundle);
				startActivityForResult(intent_assist, add_zj_REQUEST_CODE);
			} else {
				ToastUtils.centermsg(getApplicationContext(), "请先选择主责人");
			}

			break;
		}

	}

	/**
	 * Collects assistant team ids as strings; each assistant result appends to it and nothing in
	 * this class clears or reads it.
	 */
	List<String> add_user_id = new ArrayList<>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == add_zj_REQUEST_CODE
				&& resultCode == add_zj_RESULT_CODE) { // 判断用户有没有选择协助人员

			@SuppressWarnings("unchecked")
			List<SelectDisPerTaskUsers> main_result = (List<SelectDisPerTaskUsers>) data
					.getExtras().getSerializable("list");
			zj_result = main_result;
			Log.i("Task_result", zj_result.toString());
			// With at least one assistant the placeholder icon and label are hidden and the grid
			// is shown; an empty list leaves the placeholder visible.
			if (zj_result.size() > 0) {
				iv_assist.setVisibility(View.GONE);
				tv_assist_select.setVisibility(View.GONE);
				rv_show_personnel.setVisibility(View.VISIBLE);
			}
			int size = zj_result.size();
			Object[] data2 = zj_result.toArray();
			for (int i = 0; i < zj_result.size(); i++) {
				zj_result.get(i).getHouse_delivery_team_id();
				add_user_id
						.add(zj_result.get(i).getHouse_delivery_team_id() + "");
			}
			// The grid is rebuilt from the new list on every result, so it shows only the latest
			// selection.
			SelectGridViewAdapter adapter = new SelectGridViewAdapter(context,
					zj_result);

			gv_personal.setAdapter(adapter);

		}
		if (requestCode == add_main_REQUEST_CODE
				&& resultCode == add_main_RESULT_CODE) {// 判断用户有没有选择主责人员

			// leader_id comes from the "group_id" extra and is what the request sends, while
			// main_user_id is kept only to unlock the assistant picker.
			String name = data.getStringExtra("name");// 获取主要责任人 名称
			String user_pic = data.getStringExtra("user_pic");
			leader_id = data.getStringExtra("group_id");// 获取主责人id
			main_user_id = data.getStringExtra("main_user_id");
			Log.i("user_name", name);
			// The name and avatar are displayed only when both are present; leader_id and
			// main_user_id are stored regardless.
			if (name != null && user_pic != null) {
				tv_main_select.setText(name);
				bitmapUtils.display(iv_main_responsibility, user_pic);

			}

		}
		if (requestCode == Task_REQUEST_CODE
				&& resultCode == Task_RESULT_CODE) {// 判断用户有没有选择户

			// The household result overwrites project_group_id as well as the room, so the request
			// uses the project of the chosen room.
			house_delivery_room_name = data
					.getStringExtra("house_delivery_room_name");
			String project_name = data.getStringExtra("project_name");
			house_delivery_room_id = data
					.getStringExtra("house_delivery_room_id");
			unit_name = data.getStringExtra("unit_name");
			Log.i("Task_assist_unit_name", unit_name);
			project_group_id = data.getStringExtra("project_group_id");
			// Label shows project, unit and room separated by spaces, for example "A 2 301" for
			// project A, unit 2, room 301.
			tv_select_household.setText(project_name + " " + unit_name + " "
					+ house_delivery_room_name);

		}
		if (requestCode == PreTask_REQUEST_CODE
				&& resultCode == PreTask_RESULT_CODE) {// 判断用户有没有选择任务

			// The task picker may fill either id or both; getAssignData sends whichever ones are
			// non-null.
			house_delivery_pred_task_id = data
					.getStringExtra("task_preTask_id");
			house_delivery_extra_task_id = data
					.getStringExtra("task_extraTask_id");

			String pre_taskName = data.getStringExtra("preTask_name");
			btn_task_name.setText(pre_taskName);
			Log.i("Activty_as_result", "自定义id" + house_delivery_extra_task_id
					+ "==" + "预加载id" + house_delivery_pred_task_id + "=="
					+ pre_taskName);

		}
	}

	/*
	 * 获取任务分配的信息
	 */

	private void getAssignData() {

		// finish_time is the converted picker time, or the initializer's value derived from the
		// current time when the picker was never used.
		expected_dt = finish_time;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Token header added first; the JSON Accept and Content-Type headers are set later, once
		// the body is built.
		params.addHeader("Authorization", token); // 将token传递给服务器

		Map<String, Object> map = new HashMap<String, Object>();

		if (project_group_id != null) { // 判断项目组id
			map.put("project_group_id", project_group_id);
		} else {
			Toast.makeText(getApplicationContext(), "项目id为空", Toast.LENGTH_SHORT).show();
		}

		if (house_delivery_extra_task_id != null) {// 判断自定义任务id
			map.put("house_delivery_extra_task_id",
					house_delivery_extra_task_id);
		}
		if (house_delivery_pred_task_id != null) {
			map.put("house_delivery_pred_task_id", house_delivery_pred_task_id);
		}
		// The request is built and sent only when at least one task id and leader_id are set;
		// these two checks are the ones that end the method early.
		if (house_delivery_extra_task_id == null
				&& house_delivery_pred_task_id == null) {
			ToastUtils.centermsg(getApplicationContext(), "必须选择一个任务");
		} else {

			// 要判断是1:户上（房间）
			if (atr_value.equals("1")) {
				if (house_delivery_room_id != null) {
					map.put("house_delivery_room_id", house_delivery_room_id);
				} else {
					ToastUtils.shortgmsg(context, "必须选择房间");
				}
			}

			if (leader_id == null) { // 判断主要责任人
				Toast.makeText(getApplicationContext(), "必须选择一个主责人", Toast.LENGTH_SHORT).show();

			} else {
				map.put("leader_id", leader_id);

				// Assistants go out as a list of team-id strings; for two entries with team ids 12
				// and 7 the body holds "assistants_ids":["12","7"].
				if (zj_result != null && zj_result.size() > 0) {// 判断是否选择了协助人员
					List<String> result_value = new ArrayList<>();
					for (int i = 0; i < zj_result.size(); i++) {
						String teamId = Integer.toString(zj_result.get(i)
								.getHouse_delivery_team_id());
						result_value.add(teamId);
					}
					map.put("assistants_ids", result_value);

				}
				if (expected_dt == null) { // 判断完成时间

					Toast.makeText(getApplicationContext(), "必须选择完成时间", Toast.LENGTH_SHORT)
							.show();
				} else {
					map.put("expected_dt", expected_dt);
				}
				// The description is sent as "comments" only when StringUtil reports it as neither
				// null nor empty.
				String describe_value = edtTxt_describe.getText().toString();
				if (!StringUtil.isNullOrEmpty(describe_value)) { // 判断描述是否为空，如果为空，就不替服务器添加此
					map.put("comments", describe_value);
				}
				// Jackson serializes the map, including the nested list, into one JSON object sent
				// as a UTF-8 string body.
				ObjectMapper mapper = new ObjectMapper();
				String jsonText;
				try {
					jsonText = mapper.writeValueAsString(map);
					params.setBodyEntity(new StringEntity(jsonText, "UTF-8"));

					params.setHeader("Accept", "application/json");
					params.setHeader("Content-Type", "application/json");
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A progress dialog blocks the screen until the callback dismisses it on either
				// success or failure.
				final Dialog dialog = Util.createProgressDialog(context,
						"正在创建...");
				dialog.show();
				httpUtils.send(HttpRequest.HttpMethod.POST,
						ConstantUtils.assignHouseDeliveryTask, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String message) {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "网络连接不成功");

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								dialog.dismiss();
								// The reply must be JSON with string fields errcode and msg;
								// errcode 200 shows msg and closes the screen, any other code
								// shows msg and stays.
								try {
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									String str = jsonObject.getString("errcode");
									String msg = jsonObject.getString("msg");
									if (Integer.parseInt(str) == 200) {
										ToastUtils.shortgmsg(context, msg);
										finish();
									} else {
										ToastUtils.shortgmsg(context, msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			}

		}

	}

}
