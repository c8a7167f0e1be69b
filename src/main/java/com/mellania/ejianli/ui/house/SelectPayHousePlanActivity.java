/*
 * Lets the user pick a delivery unit on a chosen floor or project and hands the chosen room back
 * to the screen that started it. Units load only after a floor is picked. The floor chooser's
 * result stores the floor id, and each onResume clears the list and fetches it again with the
 * cached token, filling the list, the progress percentages and the manager flag. Tapping a started
 * unit opens the unit details screen for a result. When that result carries a room name, the room
 * is copied into this screen's own launch intent, returned to the caller, and the screen finishes.
 * The inner adapter draws the same list that the click handler indexes into.
 */
package com.mellania.ejianli.ui.house;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.HouseDeliveryUnitsInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPayHousePlanActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_completed_house_progress;
	private TextView tv_ongoing_house_progress;
	private TextView tv_no_strat_house_progress;
	private SwipeListView lv_unit_house_progress;
	private RelativeLayout rl_init_project;

	/**
	 * Backing list shared by the adapter and the item click handler, so a row position indexes
	 * straight into it. It is cleared on each resume and reload, and only a successful load
	 * appends to it.
	 */
	private List<HouseDeliveryUnitsInfo.HouseDeliveryUnitsEntity> houseDeliveryUnits = new ArrayList<HouseDeliveryUnitsInfo.HouseDeliveryUnitsEntity>();

	private UnitAdapter unitAdapter;
	/**
	 * Read once in onCreate and sent unchanged as the Authorization header of each unit request.
	 */
	private String token;

	private Context context = this;
	private TextView tv_project_name;

	private TextView tv_see_house_progress;
	private Activity activity;

	private PopupWindow pw_rename;
	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;
	private View view;
	private LinearLayout ll_house_plan;

	private TextView tv_cur_manager_desc;
	private TextView tv_manager_name;
	private TextView tv_init_project;
	private ImageView iv_init_project;
	private String project_group_id;
	private TextView tv_yijiao_house_progress;
	/**
	 * Null until a non-empty load finishes. It then becomes "1" if the current user id matches the
	 * first unit's project manager and "0" otherwise, and it is forwarded to the details and task
	 * screens.
	 */
	private String isManager;
	private String house_delivery_room_id;
	/**
	 * A unit details result is acted on only when request code 4 and result code 104 both match.
	 */
	private int Select_RESULT_CODE = 104;
	private int Select_REQUEST_CODE = 4;

	/**
	 * Result code this screen sets when it hands a chosen room back to its caller.
	 */
	private int Task_RESULT_CODE = 105;
	private TextView tv_change_floor;
	private String project_id;
	private String project_name;
	private int CHOOSFLOOR = 2;
	/**
	 * A floor chooser result is acted on only when request code 2 and result code 102 both match.
	 */
	private int Floor_RESULT_CODE = 102;
	private int Floor_REQUEST_CODE = 2;
	private BroadcastReceiver changeManagerReceiver;
	/**
	 * Null until the floor chooser returns. getData does nothing while it is null, so the list
	 * stays empty until a floor is picked.
	 */
	private String project_floor_id;
	private String project_floor_name;
	private TextView tv_choose_project;

	/**
	 * Starts as the launch intent's value and is replaced by the floor chooser's result. It is
	 * forwarded to the floor chooser and the details screen only when non-null.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setViewTitleAndLoad(R.layout.activity_select_payhouse_plan);
		// This title is replaced by the one set in bindViews.
		setBaseTitle("选择单元");
		// 获取缓存中的token
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);

		// Views must be bound before getData, because its callback updates them and the adapter.
		// On first creation project_floor_id is still null, so this call loads nothing and
		// onResume repeats it anyway.
		fetchIntent();
		bindViews();
		getData();
		bindListener();

	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
		type = intent.getStringExtra("type");
	}

	private void bindListener() {
		tv_see_house_progress.setOnClickListener(this);
		tv_init_project.setOnClickListener(this);
		tv_yijiao_house_progress.setOnClickListener(this);

		lv_unit_house_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, SelectHouseDetailsActivity.class);

				String statue = houseDeliveryUnits.get(position).status;
				Log.i("Select_statue", statue);
				// A status that parses to 0 only shows a toast. Any other status opens the details
				// screen, and its answer is handled in onActivityResult under the Select codes.
				if (Integer.parseInt(houseDeliveryUnits.get(position).status) == 0) {
					ToastUtils.centermsg(getApplicationContext(), "未开工的单元不能进行交房管理");
				} else {
					intent.putExtra("house_delivery_unit_id", houseDeliveryUnits.get(position).house_delivery_unit_id);
					intent.putExtra("project_id", project_id);
					intent.putExtra("project_name", project_name);
					intent.putExtra("unit_name", houseDeliveryUnits.get(position).unit_name);
					Log.i("Select_unit_name", houseDeliveryUnits.get(position).unit_name);
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("isManager", isManager);
					intent.putExtra("house_delivery_room_id", house_delivery_room_id);
					if(type!=null){
						intent.putExtra("type", type);

					}
					startActivityForResult(intent, Select_REQUEST_CODE);

				}

			}
		});

		tv_change_floor.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
	}

	private void bindViews() {

		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
		tv_see_house_progress = (TextView) findViewById(R.id.tv_see_house_progress);
		lv_unit_house_progress = (SwipeListView) findViewById(R.id.lv_unit_house_progress);
		iv_init_project = (ImageView) findViewById(R.id.iv_init_project);
		tv_init_project = (TextView) findViewById(R.id.tv_init_project);
		rl_init_project = (RelativeLayout) findViewById(R.id.rl_init_project);

		tv_cur_manager_desc = (TextView) findViewById(R.id.tv_cur_manager_desc);
		tv_yijiao_house_progress = (TextView) findViewById(R.id.tv_yijiao_house_progress);
		ll_house_plan = (LinearLayout) findViewById(R.id.ll_house_plan);

		tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);

		unitAdapter = new UnitAdapter();
		lv_unit_house_progress.setAdapter(unitAdapter);
		// With no project id and a level-1 user, the list is hidden and the empty panel shows
		// without its init button. Other levels keep the layout defaults until a load decides.
		if (project_id == null) {
			if (UserTools.getUser(context).getLevel() == 1) {
				tv_init_project.setVisibility(View.GONE);
				rl_init_project.setVisibility(View.VISIBLE);
				lv_unit_house_progress.setVisibility(View.INVISIBLE);
			}
		}

		setBaseTitle("交房计划");
		tv_change_floor = (TextView) findViewById(R.id.tv_change_floor);
		tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles its own views before this switch.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_init_project:

			Intent intent = new Intent(context, HouseProgressActivity.class);
			intent.putExtra("project_id", project_id);
			startActivity(intent);

			break;

		// This button and tv_change_floor open the same floor chooser with the same request code,
		// so their results are handled alike.
		case R.id.tv_choose_project:

			Intent intent_choose_project = new Intent(this, SelectChangeFloorActivity.class);
			if(type!=null){
				intent_choose_project.putExtra("type", type);
			}
			startActivityForResult(intent_choose_project, Floor_REQUEST_CODE);
			break;

		case R.id.tv_change_floor:
			Intent intent_floor = new Intent(this, SelectChangeFloorActivity.class);
			if(type!=null){
				intent_floor.putExtra("type", type);
			}
			startActivityForResult(intent_floor, Floor_REQUEST_CODE);
			break;
		case R.id.tv_yijiao_house_progress:
			// 查看已交房单元  
			Intent yijiao = new Intent(context,YiJiaoActivity.class);
			yijiao.putExtra("project_id", project_id);
			yijiao.putExtra("project_group_id", project_group_id);
			startActivity(yijiao);
			break;
		case R.id.tv_see_house_progress:

			// 进入任务列表
			Intent preTask = new Intent(this, SelectPreTasksActivity.class);
			// Fixed values passed to the task list, together with the group id and, when already
			// known, the manager flag.
			preTask.putExtra("applied_to", "1");
			preTask.putExtra("level", "1");
			preTask.putExtra("project_group_id", project_group_id);

			preTask.putExtra("name", project_name);

			if (isManager != null) {
				preTask.putExtra("isManager", isManager);

			}
			startActivity(preTask);

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Select_REQUEST_CODE && resultCode == Select_RESULT_CODE) {
			// These locals shadow the fields of the same names, so the returned values go only
			// into the result and leave this screen's state unchanged.
			String house_delivery_room_name = data.getStringExtra("house_delivery_room_name");
			String house_delivery_room_id = data.getStringExtra("house_delivery_room_id");
			String unit_name = data.getStringExtra("unit_name");
			String project_group_id = data.getStringExtra("project_group_id");
			// Without a room name nothing is returned and this screen stays open.
			if (house_delivery_room_name != null) {
				// The launch intent itself is reused as the result, so the extras it arrived with
				// go back too, overwritten where keys match.
				Intent intent_pay_house = getIntent();
				intent_pay_house.putExtra("house_delivery_room_name", house_delivery_room_name);
				intent_pay_house.putExtra("house_delivery_room_id", house_delivery_room_id);
				intent_pay_house.putExtra("unit_name", unit_name);
				intent_pay_house.putExtra("project_group_id", project_group_id);

				// 返回名字
				intent_pay_house.putExtra("project_name", project_floor_name);

				setResult(Task_RESULT_CODE, intent_pay_house);
				finish();
			}

		}
		if (requestCode == Floor_REQUEST_CODE && resultCode == Floor_RESULT_CODE) {
			// 选择楼层
			project_floor_id = data.getStringExtra("project_id");
			project_floor_name = data.getStringExtra("project_name");
			// type is replaced even when the chooser returns none, which makes it null.
			type = data.getStringExtra("type");
			tv_project_name.setText(project_floor_name);
		}
	}

	private void getData() {
		if (project_floor_id != null) {

			loadStart();

			String getHouseDeliveryUnits_url = ConstantUtils.getHouseDeliveryUnits + "/" + project_floor_id;

			// 获取交房单元
			HttpUtils httpUtils = new HttpUtils();

			RequestParams params = new RequestParams();
			// 放在请求头
			params.addHeader("Authorization", token);
			httpUtils.send(HttpRequest.HttpMethod.GET, getHouseDeliveryUnits_url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();

				}

				@Override
				public void onFailure(HttpException error, String message) {
					loadNonet();
					Log.i("getHouseDeliveryUnitsF", error.toString());
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					Log.i("Select_base_value", responseInfo.result.toString());

					try {

						// The response must be a JSON object with errcode and msg. A missing key
						// throws JSONException and ends in the no-data state. msg holds JSON text
						// that is parsed into HouseDeliveryUnitsInfo.
						JSONObject json = new JSONObject(responseInfo.result);
						String str = json.getString("errcode");
						String msg = json.getString("msg");

						if (str.equals("200")) {
							loadSuccess();
							HouseDeliveryUnitsInfo houseDeliveryUnitsInfo = JsonUtils.ToGson(msg, HouseDeliveryUnitsInfo.class);

							if (houseDeliveryUnitsInfo.HouseDeliveryUnits != null) {

								if (houseDeliveryUnitsInfo.HouseDeliveryUnits.size() > 0) {

									// This appends rather than replaces, so every caller must
									// clear the list first, as onResume and onReloadClick do.
									houseDeliveryUnits.addAll(houseDeliveryUnitsInfo.HouseDeliveryUnits);
									unitAdapter.notifyDataSetChanged();

									lv_unit_house_progress.setVisibility(View.VISIBLE);
									tv_init_project.setVisibility(View.GONE);
									rl_init_project.setVisibility(View.INVISIBLE);
									if (houseDeliveryUnitsInfo.going != null) {
										// Fractions become truncated percents: "0.256" gives 25.6,
										// the cast drops it to 25, and the text reads "进行中25%".
										tv_ongoing_house_progress.setText(
												"进行中" + (int) (Float.parseFloat(houseDeliveryUnitsInfo.going) * 100) + "%");
									}
									if (houseDeliveryUnitsInfo.not_start != null) {
										tv_no_strat_house_progress.setText("未开始"
												+ (int) (Float.parseFloat(houseDeliveryUnitsInfo.not_start) * 100) + "%");
									}
									if (houseDeliveryUnitsInfo.ending != null) {
										tv_completed_house_progress.setText(
												"已完成" + (int) (Float.parseFloat(houseDeliveryUnitsInfo.ending) * 100) + "%");
									}

									// The manager name and the manager check both come from the
									// first unit only. The list is known to be non-empty here.
									tv_manager_name.setText(houseDeliveryUnitsInfo.HouseDeliveryUnits.get(0).manager_name);

									// Concatenation turns the numeric id into a string so it can
									// be compared with project_manager, for example 37 becomes
									// "37".
									String userId = "" + UserTools.getUser(context).getUser_id();

									if (userId.equals(houseDeliveryUnitsInfo.HouseDeliveryUnits.get(0).project_manager)) {
										// 当前用户是项目负责人，显示已交房
										tv_yijiao_house_progress.setVisibility(View.VISIBLE);
										isManager = "1";

									} else {
										tv_yijiao_house_progress.setVisibility(View.INVISIBLE);
										isManager = "0";
									}

								} else {

									// With an empty list, level-1 users see the panel with its
									// init button and others see the panel alone. The
									// choose-project button is hidden either way, and a null list
									// is treated the same below.
									if (UserTools.getUser(context).getLevel() == 1) {
										lv_unit_house_progress.setVisibility(View.INVISIBLE);
										tv_init_project.setVisibility(View.VISIBLE);
										rl_init_project.setVisibility(View.VISIBLE);
										tv_choose_project.setVisibility(View.GONE);
									} else {
										// 提示当前登录人没有交房信息
										lv_unit_house_progress.setVisibility(View.INVISIBLE);
										tv_init_project.setVisibility(View.GONE);
										rl_init_project.setVisibility(View.VISIBLE);
										tv_choose_project.setVisibility(View.GONE);
									}
								}
							} else {
								if (UserTools.getUser(context).getLevel() == 1) {
									lv_unit_house_progress.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.VISIBLE);
									rl_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
								} else {
									// 提示当前登录人没有交房信息
									lv_unit_house_progress.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.GONE);
									rl_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
								}
							}

						} else {
							// Any errcode other than "200" shows the no-data state and leaves the
							// list as it is.
							loadNoData();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						loadNoData();
					}

				}
			});

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before the reload keeps addAll in onSuccess from duplicating rows. Notifying
		// now removes the old rows at once while the request is in flight.
		houseDeliveryUnits.clear();
		unitAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each receiver is unregistered through broadcastManager, so it must be set whenever
		// either receiver is.
		if (broadcastReceiver != null) {
			broadcastManager.unregisterReceiver(broadcastReceiver);

		}
		if (changeManagerReceiver != null) {
			broadcastManager.unregisterReceiver(changeManagerReceiver);

		}
	}

	class UnitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return houseDeliveryUnits.size();
		}

		@Override
		public Object getItem(int position) {
			return houseDeliveryUnits.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler relies on position, not the id
			// argument.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Concatenation makes the numeric user id comparable with each unit's project_manager
			// string. A unit gets the swipe menu only when the two match.
			String userId = "" + UserTools.getUser(context).getUser_id();
			String manager = houseDeliveryUnits.get(position).project_manager;
			// Whether a row gets the swipe menu, and whether its delete button shows for status
			// "0", is decided when a row view is created. A recycled view of the other kind is
			// rebuilt, and its delete button is set again.
			if (convertView == null || (convertView instanceof SwipeItemLayout) != userId.equals(manager)) {

				holder = new ViewHolder();

				if (userId.equals(manager)) {
					View leftView = View.inflate(context, R.layout.item_choose_unit, null);
					View menuView = View.inflate(context, R.layout.item_rename_choose_unit, null);
					convertView = new SwipeItemLayout(leftView, menuView, null, null);

					holder.tv_rename_unit = (TextView) convertView.findViewById(R.id.tv_rename_unit);
					holder.tv_delete_unit = (TextView) convertView.findViewById(R.id.tv_delete_unit);

					// The delete button shows only for units whose status is "0".
					if (houseDeliveryUnits.get(position).status.equals("0")) {
						holder.tv_delete_unit.setVisibility(View.VISIBLE);

					} else {
						holder.tv_delete_unit.setVisibility(View.GONE);
					}
				} else {
					convertView = View.inflate(context, R.layout.item_choose_unit, null);
				}

				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.iv_unit_status = (ImageView) convertView.findViewById(R.id.iv_unit_status);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
				// tv_delete_unit is null in holders of plain rows, so only reused swipe rows get
				// their delete button refreshed.
				if (holder.tv_delete_unit != null) {
					holder.tv_delete_unit.setVisibility(
							houseDeliveryUnits.get(position).status.equals("0") ? View.VISIBLE : View.GONE);
				}
			}

			holder.tv_unit_name.setText(houseDeliveryUnits.get(position).unit_name);

			String status = houseDeliveryUnits.get(position).status;
			// Statuses "0", "1" and "2" each map to their own icon.
			if (status.equals("0")) {
				holder.iv_unit_status.setBackgroundResource(R.drawable.not_start);
			}
			if (status.equals("1")) {
				holder.iv_unit_status.setBackgroundResource(R.drawable.status1);
			}
			if (status.equals("2")) {
				holder.iv_unit_status.setBackgroundResource(R.drawable.status2);
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's views in its tag. The rename and delete fields are filled only for swipe rows
	 * and stay null for plain rows.
	 */
	class ViewHolder {
		public TextView tv_unit_name;
		public ImageView iv_unit_status;
		public TextView tv_rename_unit;
		public TextView tv_delete_unit;

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// The list is cleared before reloading. The adapter is notified only when a load brings
		// back units.
		houseDeliveryUnits.clear();
		getData();
	}

}
