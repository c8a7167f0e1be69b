/*
 * Shows the household-acceptance units of one chosen building project, with its progress
 * percentages, manager name and a status icon per unit. onCreate reads the saved token and group
 * id, binds views and listeners, and then calls getData. Because project_id starts null, the first
 * getData only shows the "choose a building" state; the choice comes back through
 * onActivityResult, which sets project_id and fetches again. A successful fetch refills
 * individualUnits, the list that UnitAdapter reads. Tapping a unit opens its detail screen; when
 * that screen returns OK, its room selection is passed on to this activity's caller and this
 * activity finishes.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualUnits;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.house.ChooseSingleFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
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

/**
 * 分户验收
 */
public class HouseholdAcceptanceActivity extends BaseActivity {

	private String token;
	/**
	 * Shared with UnitAdapter and the item click handler; getData refills it in place with clear
	 * and addAll, so the adapter keeps reading the same list object.
	 */
	private List<GetIndividualUnits.IndividualUnit> individualUnits = new ArrayList<GetIndividualUnits.IndividualUnit>();
	private UnitAdapter unitAdapter;
	private SwipeListView lv_units;
	private TextView tv_no_data_unit;
	/**
	 * True only when the current user's id equals the project_manager of the first unit returned;
	 * it is forwarded to the detail screen.
	 */
	private boolean isProjectManager;
	private boolean isFrist = true;

	private LinearLayout ll_back;
	private ImageView iv_more;
	private LinearLayout ll_change_project;
	private TextView tv_project_name;
	private TextView tv_change_project;
	private TextView tv_completed_house_progress;
	private TextView tv_ongoing_house_progress;
	private TextView tv_no_strat_house_progress;
	private TextView tv_cur_manager_desc;
	private TextView tv_manager_name;
	private TextView tv_see_house_progress;
	private TextView tv_yijiao_house_progress;
	private TextView tv_init_project;
	private TextView tv_choose_project;
	private LinearLayout ll_init_project;
	private LinearLayout ll_house_plan;

	private String project_id;
	private String project_name;
	private String project_group_id;
	private String project_group_name;
	/**
	 * Request codes: each startActivityForResult call uses one of these, and onActivityResult
	 * tells the three results apart by them.
	 */
	private int CHOOSE_PROJECT = 20;
	private int INIT_PROJECT = 1;// 初始化标识
	/**
	 * Defaults to 3 unless the launching intent carries applied_to; it is sent as a string to the
	 * pre-tasks screen.
	 */
	private int applied_to = 3;
	private String type;
	private int ACCEPTANCEDETAIL = 10;
	private int authorization;

	/**
	 * The order matters: fetchIntent loads the token that getData puts in its header, and
	 * bindViews must run before bindListener, initDatas and getData because they all use the bound
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getData();
	}

	/**
	 * Only RESULT_OK results are handled; a cancelled child screen leaves this screen as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The chosen project replaces the current one, and its units are loaded at once.
			if (requestCode == CHOOSE_PROJECT) {// 选择楼
				// 项目id
				project_id = data.getStringExtra("project_id");
				project_name = data.getStringExtra("project_name");
				tv_project_name.setText(project_name);
				getData();
			} else if (requestCode == INIT_PROJECT)
				getData();
			else if (requestCode == ACCEPTANCEDETAIL) {
				// This activity's own launching intent carries the result, so the caller receives
				// its original extras plus the room ids, room names and unit name copied from the
				// detail result.
				Intent intent = getIntent();
				intent.putExtra("house_delivery_room_ids",
						data.getIntegerArrayListExtra("house_delivery_room_ids"));
				intent.putExtra("house_delivery_room_names",
						data.getStringArrayListExtra("house_delivery_room_names"));
				intent.putExtra("unit_name", data.getStringExtra("unit_name"));
				HouseholdAcceptanceActivity.this.setResult(RESULT_OK, intent);
				HouseholdAcceptanceActivity.this.finish();
			}
		}
	}

	/**
	 * Fetches the unit list for project_id and sets the screen to one of four states: units shown,
	 * not initialized, no data, or no network. When project_id is null, no request is made and the
	 * choose-building state is shown instead.
	 */
	private void getData() {
		if (project_id != null) {
			loadStart();
			String url = "";
			Log.i("getHouseDeliveryUnits", project_id);
			// Example: project id "12" gives the base getIndividualUnits URL followed by "/12".
			url = ConstantUtils.getIndividualUnits + "/" + project_id;

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// The token comes from shared preferences and is null if none was saved.
			params.addHeader("Authorization", token);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure shows the no-network state and does not change the list.
					loadNonet();
					Log.i("getHouseDeliveryUnitsF", error.toString());
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("getHouseDeliveryUnitsS", responseInfo.result.toString());
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// The response is an envelope of errcode and msg; msg holds the JSON that
						// Gson maps to GetIndividualUnits. A missing key throws JSONException,
						// which leads to the no-data state.
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if (errcode.equals("200")) {
							loadSuccess();
							GetIndividualUnits getIndividualUnits = JsonUtils.ToGson(msg, GetIndividualUnits.class);

							// A null or empty unit list both mean the project has not been
							// initialized; only a non-empty list fills the screen.
							if (getIndividualUnits.individualUnits != null) {
								if (getIndividualUnits.individualUnits.size() > 0) {
									individualUnits.clear();
									individualUnits.addAll(getIndividualUnits.individualUnits);
									unitAdapter.notifyDataSetChanged();
									// The list sits inside a scroll view, so its height is
									// recomputed from its rows, and this must come after
									// notifyDataSetChanged.
									ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_units);
									// 得到焦点，使listView不自动滚到最后一条
									tv_project_name.setFocusable(true);
									tv_project_name.setFocusableInTouchMode(true);
									tv_project_name.requestFocus();
									lv_units.setVisibility(View.VISIBLE);
									tv_init_project.setVisibility(View.GONE);
									ll_init_project.setVisibility(View.INVISIBLE);
									tv_choose_project.setVisibility(View.GONE);

									if (getIndividualUnits.going != null) {
										// Progress arrives as a fraction string; "0.456" becomes
										// 45.6, and the int cast truncates it, so the label shows
										// 45%.
										float going = Float.parseFloat(getIndividualUnits.going);
										tv_ongoing_house_progress.setText("进行中" + (int) (going * 100) + "%");
									}
									if (getIndividualUnits.not_start != null) {
										float not_start = Float.parseFloat(getIndividualUnits.not_start);
										tv_no_strat_house_progress.setText("未开始" + (int) (not_start * 100) + "%");
									}
									if (getIndividualUnits.ending != null) {
										float ending = Float.parseFloat(getIndividualUnits.ending);
										tv_completed_house_progress.setText("已完成" + (int) (ending * 100) + "%");
									}

									// The manager name and project_manager are read from the first
									// unit only; this branch guarantees at least one.
									String managername = getIndividualUnits.individualUnits.get(0).manager_name;
									if (!StringUtil.isNullOrEmpty(managername)) {
										tv_manager_name.setText(managername);
									} else {
										tv_manager_name.setText("暂无管理者");
									}

									// The numeric user id is turned into a string so it can be
									// compared with the string project_manager field.
									String user_id = "" + UserTools.getUser(context).getUser_id();
									if (user_id.equals(getIndividualUnits.individualUnits.get(0).project_manager)) {
										tv_yijiao_house_progress.setVisibility(View.VISIBLE);
										isProjectManager = true;
									} else {
										isProjectManager = false;
										tv_yijiao_house_progress.setVisibility(View.INVISIBLE);
									}
								} else// 未初始化：管理员弹框提示初始化，其他用户只显示提示
								{
									// Users of level 1 or 2 get the init button and a dialog
									// offering to initialize; all other users see only the
									// placeholder.
									if (UserTools.getUser(context).getLevel() == 1
											|| UserTools.getUser(context).getLevel() == 2) {
										lv_units.setVisibility(View.INVISIBLE);
										tv_init_project.setVisibility(View.VISIBLE);
										ll_init_project.setVisibility(View.VISIBLE);
										tv_choose_project.setVisibility(View.GONE);
										showInitPw();
									} else {
										lv_units.setVisibility(View.INVISIBLE);
										tv_init_project.setVisibility(View.GONE);
										ll_init_project.setVisibility(View.VISIBLE);
										tv_choose_project.setVisibility(View.GONE);
									}
								}
							} else// 未初始化：管理员弹框提示初始化，其他用户只显示提示
							{
								if (UserTools.getUser(context).getLevel() == 1
										|| UserTools.getUser(context).getLevel() == 2) {
									lv_units.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.VISIBLE);
									ll_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
									showInitPw();
								} else {
									lv_units.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.GONE);
									ll_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
								}
							}
						} else {
							// Any errcode other than "200" shows the no-data state.
							loadNoData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						loadNoData();
					}
				}
			});
		} else {// 未选择楼
			// With no project chosen, levels 1 and 2 get the choose button and a dialog; other
			// users see only the placeholder.
			if (UserTools.getUser(context).getLevel() == 1 || UserTools.getUser(context).getLevel() == 2) {
				lv_units.setVisibility(View.INVISIBLE);
				tv_init_project.setVisibility(View.GONE);
				tv_choose_project.setVisibility(View.VISIBLE);
				ll_init_project.setVisibility(View.VISIBLE);
				showChooseFloor();
			} else {
				lv_units.setVisibility(View.INVISIBLE);
				tv_init_project.setVisibility(View.GONE);
				ll_init_project.setVisibility(View.VISIBLE);
			}
		}

	}

	// 是管理员弹框显示是否初始化
	private void showInitPw() {
		// The left button only closes the dialog; the right button starts initialization.
		Util.showDialog(context, "该单体暂未初始化", "以后再说", "初始化", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				initBuilding();
			}
		});
	}

	// 去初始化楼栋
	private void initBuilding() {
		// When InitActivity returns OK under INIT_PROJECT, onActivityResult reloads the units.
		Intent intent = new Intent(context, InitActivity.class);
		intent.putExtra("project_id", project_id);
		startActivityForResult(intent, INIT_PROJECT);
	}

	// 是管理员弹框显示是否选择楼
	private void showChooseFloor() {
		Util.showDialog(context, "暂未选择楼", "以后再说", "选择楼", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				chooseProject();
			}
		});
	}

	// 选择楼
	private void chooseProject() {
		// The chosen project returns to onActivityResult under CHOOSE_PROJECT.
		Intent intent = new Intent(context, ChooseSingleFloorActivity.class);
		startActivityForResult(intent, CHOOSE_PROJECT);
	}

	private void initDatas() {
		setBaseTitle("分户进度");
		// Hidden until getData finds that the current user is the project manager.
		tv_yijiao_house_progress.setVisibility(View.INVISIBLE);
	}

	private void bindListener() {
		// The activity is the click listener for these views, and onClick dispatches on view id;
		// iv_more has no case of its own and falls to default.
		ll_change_project.setOnClickListener(this);
		tv_init_project.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_see_house_progress.setOnClickListener(this);
		// The clicked position indexes individualUnits directly, and the detail screen's result
		// comes back under ACCEPTANCEDETAIL.
		lv_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, HouseAcceptanceDetailActivity.class);
				intent.putExtra("house_delivery_unit_id", individualUnits.get(position).house_delivery_unit_id);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				intent.putExtra("unit_name", individualUnits.get(position).unit_name);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("isProjectManager", isProjectManager);
				intent.putExtra("img", individualUnits.get(position).img);
				// The position is sent as a string, not an int.
				intent.putExtra("position", "" + position);
				intent.putExtra("type", type);
				intent.putExtra("isAssignTask", true);
				startActivityForResult(intent, ACCEPTANCEDETAIL);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;
		// 初始化房间
		case R.id.tv_init_project:
			initBuilding();
			break;
		// 选择楼
		case R.id.tv_choose_project:
			chooseProject();
			break;
		// 查看进度
		case R.id.tv_see_house_progress:
			// Opened without a result; the level is always "1", and applied_to is sent as a
			// string.
			Intent preTask = new Intent(context, HouseAcceptancePreTasksActivity.class);
			preTask.putExtra("applied_to", "" + applied_to);
			preTask.putExtra("level", "1");
			preTask.putExtra("project_group_id", project_group_id);
			preTask.putExtra("name", project_name);
			preTask.putExtra("authorization", authorization);
			startActivity(preTask);
			break;
		case R.id.ll_change_project:
			chooseProject();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads individualUnits directly; every item id is 0, so rows are told apart by position.
	 */
	class UnitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return individualUnits.size();
		}

		@Override
		public Object getItem(int position) {
			return individualUnits.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row ownership is checked per row, because each unit carries its own project_manager.
			String user_id = "" + UserTools.getUser(context).getUser_id();
			String project_manager = individualUnits.get(position).project_manager;
			// Example: a recycled plain row offered for a manager's row gives false != true, so a
			// swipe row is inflated in its place.
			if (convertView == null || (convertView instanceof SwipeItemLayout) != user_id.equals(project_manager)) {
				holder = new ViewHolder();
				// Only the project manager's rows are built as swipe rows with rename and delete
				// actions, and delete is offered only while the unit status is "0". A reused row
				// view of the other kind is rebuilt, and delete visibility is refreshed on reuse.
				if (user_id.equals(project_manager)) {
					View content = View.inflate(context, R.layout.item_choose_unit, null);
					View rightView = View.inflate(context, R.layout.item_rename_choose_unit, null);
					// The content view and the rename/delete view are joined into one swipe row.
					convertView = new SwipeItemLayout(content, rightView, null, null);
					holder.tv_rename_unit = (TextView) convertView.findViewById(R.id.tv_rename_unit);
					holder.tv_delete_unit = (TextView) convertView.findViewById(R.id.tv_delete_unit);
					String ia_unit_status = individualUnits.get(position).ia_unit_status;
					if (ia_unit_status.equals("0")) {
						holder.tv_delete_unit.setVisibility(View.VISIBLE);
					} else {
						holder.tv_delete_unit.setVisibility(View.GONE);
					}
				} else {
					convertView = View.inflate(context, R.layout.item_choose_unit, null);
				}

				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.iv_unit_status = (ImageView) convertView.findViewById(R.id.iv_unit_status);
				// The holder is stored on the row so the reuse branch can find it without further
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// tv_delete_unit is set only on swipe rows, so a null here marks a plain row.
				if (holder.tv_delete_unit != null) {
					holder.tv_delete_unit.setVisibility(
							individualUnits.get(position).ia_unit_status.equals("0") ? View.VISIBLE : View.GONE);
				}
			}

			holder.tv_unit_name.setText(individualUnits.get(position).unit_name);
			String status = individualUnits.get(position).ia_unit_status;
			// Status "0", "1" and "2" each map to an icon; any other value sets no image, so a
			// reused row keeps its previous icon.
			if (status.equals("0")) {
				holder.iv_unit_status.setImageResource(R.drawable.not_start);
			} else if (status.equals("1")) {
				holder.iv_unit_status.setImageResource(R.drawable.status1);
			} else if (status.equals("2")) {
				holder.iv_unit_status.setImageResource(R.drawable.status2);
			}
			return convertView;
		}

	}

	private void bindViews() {
		// The layout is loaded through setViewLoad before any findViewById lookups below.
		setViewLoad(R.layout.fragment_household_acceptance, R.id.ll_title, R.id.sv_content);
		ll_change_project = (LinearLayout) findViewById(R.id.ll_change_project);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_change_project = (TextView) findViewById(R.id.tv_change_project);
		tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
		tv_cur_manager_desc = (TextView) findViewById(R.id.tv_cur_manager_desc);
		tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
		tv_yijiao_house_progress = (TextView) findViewById(R.id.tv_yijiao_house_progress);
		tv_see_house_progress = (TextView) findViewById(R.id.tv_see_house_progress);

		lv_units = (SwipeListView) findViewById(R.id.lv_units);
		tv_no_data_unit = (TextView) findViewById(R.id.tv_no_data_unit);
		tv_init_project = (TextView) findViewById(R.id.tv_init_project);
		tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		ll_init_project = (LinearLayout) findViewById(R.id.ll_init_project);
		ll_house_plan = (LinearLayout) findViewById(R.id.ll_house_plan);

		// The adapter is attached once; later changes reach it only through the shared list and
		// notifyDataSetChanged.
		unitAdapter = new UnitAdapter();
		lv_units.setAdapter(unitAdapter);
	}

	private void fetchIntent() {
		// The token and project group id come from shared preferences and are null when missing.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		applied_to = getIntent().getIntExtra("applied_to", 3);
	}

	/**
	 * tv_rename_unit and tv_delete_unit are filled only for the project manager's swipe rows; on
	 * plain rows they stay null.
	 */
	class ViewHolder {
		public TextView tv_unit_name;
		public TextView tv_delete_unit;
		public TextView tv_rename_unit;
		public ImageView iv_unit_status;
	}
}
