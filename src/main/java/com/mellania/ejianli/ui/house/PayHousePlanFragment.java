/*
 * Shows the house delivery units of one selected building, with progress percentages, the
 * responsible manager and a per-unit status icon, all fetched over HTTP with the stored token. The
 * three constructor values are also kept in the arguments and read back in initView, which binds
 * views and listeners and registers a local broadcast receiver. onResume, onReloadClick and that
 * receiver each clear houseDeliveryUnits and call getData. getData refills that list, which
 * UnitAdapter reads directly, and switches between the list, an "initialise" prompt and a "choose
 * building" prompt. A building picked in ChooseSingleFloorActivity comes back through
 * onActivityResult as project_id, and the reload in onResume then uses it.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.HouseDeliveryUnitsInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.fasterxml.jackson.databind.ObjectMapper;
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
 * 显示所选楼的交房单元及进度
 */
@SuppressLint("ValidFragment")
public class PayHousePlanFragment extends BaseFragment {

	private View view;
	private TextView tv_project_name;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver changeManagerReceiver;
	private String token;

	private BroadcastReceiver broadcastReceiver;
	private TextView tv_completed_house_progress;
	private TextView tv_ongoing_house_progress;
	private TextView tv_no_strat_house_progress;
	private ImageView iv_init_project;
	private TextView tv_init_project;
	private RelativeLayout rl_init_project;
	private TextView tv_cur_manager_desc;
	private TextView tv_yijiao_house_progress; //移交
	private PopupWindow pw_rename;
	private LinearLayout ll_house_plan;
	private TextView tv_manager_name;
	private TextView tv_change_floor; //更换楼
	private TextView tv_choose_project;
	private TextView tv_see_house_progress;
	/**
	 * Backing list for UnitAdapter; it is mutated in place and never replaced, so the adapter
	 * always reads the current contents.
	 */
	private List<HouseDeliveryUnitsInfo.HouseDeliveryUnitsEntity> houseDeliveryUnits = new ArrayList<HouseDeliveryUnitsInfo.HouseDeliveryUnitsEntity>();
	private SwipeListView lv_unit_house_progress;
	private UnitAdapter unitAdapter;
	private ImageView iv_back;
	private ImageView iv_statistical_report;
	/**
	 * "1" when the logged-in user is the project_manager of the first loaded unit, else "0";
	 * getData sets it and the item click passes it on to HouseDetailActivity.
	 */
	private String isManager = "0";
	private String isAssignTask = "0";
	/**
	 * Request codes that onActivityResult uses to tell a building pick (2) from a return out of a
	 * unit's detail screen (1).
	 */
	private int CHOOSFLOOR = 2;
	private int UNIT = 1;
	private String project_id;
	private String project_name;
	private String project_group_id;
	private String houseAuthorization;
	private String project_group_name;
	private String type;
	/**
	 * Number of unit fetches still in flight: getData raises it before sending and each callback
	 * lowers it, so setUserVisibleHint does not mistake a still-loading empty list for an
	 * uninitialised building.
	 */
	private int pendingUnitRequests = 0;

	public PayHousePlanFragment() {
	}

	@SuppressWarnings("static-access")
	public PayHousePlanFragment(String project_group_id, String houseAuthorization, String project_group_name) {
		this.project_group_id = project_group_id;
		this.houseAuthorization = houseAuthorization;
		this.project_group_name = project_group_name;
		// An authorization of "3" or "4" stores the assign-task flag "1" and any other value
		// stores "0"; houseAuthorization must not be null here or in the tv_see_house_progress
		// click.
		if (houseAuthorization.equals("3") || houseAuthorization.equals("4")) {
			SpUtils.getInstance(context).save(SpUtils.ISASSIGNHOUSETASK, "1");
		} else {
			SpUtils.getInstance(context).save(SpUtils.ISASSIGNHOUSETASK, "0");
		}
		// Kept in the arguments too, so a fragment the system re-creates still has them.
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("houseAuthorization", houseAuthorization);
		args.putString("project_group_name", project_group_name);
		setArguments(args);
	}

	@Override
	public View initView() {
		// Restores the three constructor values, because a fragment re-created through the
		// no-argument constructor only has them in its arguments.
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			houseAuthorization = getArguments().getString("houseAuthorization");
			project_group_name = getArguments().getString("project_group_name");
		}
		view = createViewLoad(R.layout.pay_house_plan_fragment, R.id.rl_title, R.id.rl_content);
		// The token read here goes into the Authorization header of every request this class
		// sends.
		token = SpUtils.getInstance(context).get("token", null);
		bindViews();
		bindListener();
		// initView can run again when the view is rebuilt, so the receiver is registered only once
		// per instance; onDestroy unregisters it.
		if (changeManagerReceiver == null) {
			registerFloorReceiver();
		}
		return view;
	}

	/**
	 * 注册更换负责人广播接收者
	 */
	private void registerFloorReceiver() {
		//获取广播管理者
		broadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter intentFilter = new IntentFilter();
		// Listens for the local "changeMagager" action, which signals that the building's manager
		// changed.
		intentFilter.addAction("changeMagager");
		changeManagerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a "change" extra of "1" reloads, and the extra must be present or equals
				// throws. The list is cleared and redrawn first so stale units are not shown while
				// the new request runs.
				if (intent.getStringExtra("change").equals("1")) {
					houseDeliveryUnits.clear();
					unitAdapter.notifyDataSetChanged();
					getData();
				}
			}
		};
		broadcastManager.registerReceiver(changeManagerReceiver, intentFilter);
	}

	private void bindListener() {
		tv_see_house_progress.setOnClickListener(this);
		tv_init_project.setOnClickListener(this);
		tv_yijiao_house_progress.setOnClickListener(this);
		tv_change_floor.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_statistical_report.setOnClickListener(this);
		lv_unit_house_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, HouseDetailActivity.class);
				// The row position indexes straight into houseDeliveryUnits. It is also sent back
				// as a string so onActivityResult can find the same unit again.
				intent.putExtra("house_delivery_unit_id", houseDeliveryUnits.get(position).house_delivery_unit_id);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				intent.putExtra("unit_name", houseDeliveryUnits.get(position).unit_name);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("isManager", isManager);
				intent.putExtra("img", houseDeliveryUnits.get(position).img);
				intent.putExtra("position", "" + position);
				intent.putExtra("type", type);
				PayHousePlanFragment.this.startActivityForResult(intent, UNIT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and data is then read without a null check.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == UNIT) {
				// A unit's detail screen can return a new image for the unit at the given
				// position. The adapter does not draw img, so no redraw follows; the value is only
				// passed on to later detail screens.
				String position = data.getStringExtra("position");
				String img = data.getStringExtra("img");
				if (position != null && img != null) {
					Log.i("img", img);
					houseDeliveryUnits.get(Integer.parseInt(position)).img = img;
				}
			} else if (requestCode == CHOOSFLOOR) {
				// A building pick replaces project_id, project_name and type, but loads nothing
				// here; the getData call in onResume fetches the new building's units.
				project_id = data.getStringExtra("project_id");
				project_name = data.getStringExtra("project_name");
				type = data.getStringExtra("type");
				if (project_name != null)
					tv_project_name.setText(project_name);
			}
		}
	}

	private void bindViews() {
		tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
		tv_completed_house_progress = (TextView) view.findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) view.findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) view.findViewById(R.id.tv_no_strat_house_progress);
		tv_see_house_progress = (TextView) view.findViewById(R.id.tv_see_house_progress);
		lv_unit_house_progress = (SwipeListView) view.findViewById(R.id.lv_unit_house_progress);
		iv_init_project = (ImageView) view.findViewById(R.id.iv_init_project);
		tv_init_project = (TextView) view.findViewById(R.id.tv_init_project);
		rl_init_project = (RelativeLayout) view.findViewById(R.id.rl_init_project);
		tv_cur_manager_desc = (TextView) view.findViewById(R.id.tv_cur_manager_desc);
		tv_yijiao_house_progress = (TextView) view.findViewById(R.id.tv_yijiao_house_progress);
		ll_house_plan = (LinearLayout) view.findViewById(R.id.ll_house_plan);
		tv_manager_name = (TextView) view.findViewById(R.id.tv_manager_name);
		tv_change_floor = (TextView) view.findViewById(R.id.tv_change_floor);
		tv_choose_project = (TextView) view.findViewById(R.id.tv_choose_project);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_statistical_report = (ImageView) view.findViewById(R.id.iv_statistical_report);
		// A single adapter instance is created once the list view exists; getData re-sets this
		// same instance after each successful load.
		unitAdapter = new UnitAdapter();
		lv_unit_house_progress.setAdapter(unitAdapter);
	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				getActivity().finish();
				break;
			case R.id.iv_statistical_report:
				showChoosePW();
				break;
			// Opens the building initialisation screen for the current project_id, the same screen
			// showInitPw offers.
			case R.id.tv_init_project:  //初始化楼
				Intent intent = new Intent(context, HouseProgressActivity.class);
				intent.putExtra("project_id", project_id);
				if (project_name != null) {
					intent.putExtra("project_name", project_name);
				}
				intent.putExtra("type", type);
				Log.i("type", type);
				startActivity(intent);
				break;
			case R.id.tv_choose_project://重新选择 楼
				// Both this button and tv_change_floor start the building picker with CHOOSFLOOR,
				// so either result lands in onActivityResult the same way.
				Intent projectIntent = new Intent(context, ChooseSingleFloorActivity.class);
				startActivityForResult(projectIntent, CHOOSFLOOR);
				break;
			case R.id.tv_change_floor: //更换楼
				Intent floorIntent = new Intent(context, ChooseSingleFloorActivity.class);
				startActivityForResult(floorIntent, CHOOSFLOOR);
				break;
			case R.id.tv_yijiao_house_progress: //移交
				Intent yijiao = new Intent(context, YiJiaoActivity.class);
				yijiao.putExtra("project_id", project_id);
				yijiao.putExtra("project_group_id", project_group_id);
				startActivity(yijiao);
				break;
			case R.id.tv_see_house_progress:
				Intent preTask = new Intent(context, PreTasksActivity.class);
				preTask.putExtra("applied_to", "1");
				preTask.putExtra("level", "1");
				preTask.putExtra("project_group_id", project_group_id);
				preTask.putExtra("name", project_name);
				// The manager flag sent here comes from houseAuthorization, as in the constructor,
				// and not from the isManager field that getData computes.
				if (houseAuthorization.equals("3") || houseAuthorization.equals("4")) {
					preTask.putExtra("isManager", "1");
				} else {
					preTask.putExtra("isManager", "0");
				}
				startActivity(preTask);
				break;
		}
	}

	/**
	 * 显示统计报表和整改通知的选择pw
	 */
	private void showChoosePW() {
		// The three lists are matched by index: entry 0 of each gives the label, icon and click
		// handler of the report item, and entry 1 those of the rectification-notice item.
		List<String> list = new ArrayList<String>();
		List<Integer> iconList = new ArrayList<Integer>();
		List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		list.add("统计报表");
		list.add("整改通知");
		iconList.add(R.drawable.statistics_management);
		iconList.add(R.drawable.rectification_notice);

		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent report_intent = new Intent(context, StatisticalReportActivity.class);
				report_intent.putExtra("project_group_id", project_group_id);
				report_intent.putExtra("project_group_name",project_group_name);
				startActivity(report_intent);
			}
		});
		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RectificationNoticeActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				startActivity(intent);
			}
		});


		BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 1, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
		pw.showPopupWindow(iv_statistical_report);

	}

	private void getData() {
		// Without a selected building no request is sent, and only the empty-state views are set.
		if (project_id != null) {
			loadStart();
			pendingUnitRequests++;
			Log.i("getHouseDeliveryUnits", project_id);
			// GETs the building's units at the configured URL plus "/" and project_id. The body is
			// JSON whose "errcode" must be "200", and whose "msg" field is itself a JSON string
			// parsed into HouseDeliveryUnitsInfo.
			String url = ConstantUtils.getHouseDeliveryUnits + "/" + project_id;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// The counter is lowered before anything else in both callbacks, so a parse
					// error cannot leave a request counted as pending.
					pendingUnitRequests--;
					loadNonet();
					Log.i("getHouseDeliveryUnitsF", arg0.toString());
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					pendingUnitRequests--;
					Log.i("getHouseDeliveryUnitsS", arg0.result.toString());
					try {
						JSONObject json = new JSONObject(arg0.result);
						String str = json.getString("errcode");
						String msg = json.getString("msg");
						if (str.equals("200")) {
							loadSuccess();
							HouseDeliveryUnitsInfo houseDeliveryUnitsInfo = JsonUtils.ToGson(msg, HouseDeliveryUnitsInfo.class);
							if (houseDeliveryUnitsInfo.HouseDeliveryUnits != null) {
								// A null unit list and an empty one lead to the same empty-state
								// views. Only a non-empty list replaces the contents and shows the
								// list.
								if (houseDeliveryUnitsInfo.HouseDeliveryUnits.size() > 0) {
									houseDeliveryUnits.clear();
									houseDeliveryUnits.addAll(houseDeliveryUnitsInfo.HouseDeliveryUnits);
									// Re-setting the same adapter makes the list rebuild all rows
									// from the refilled houseDeliveryUnits.
									lv_unit_house_progress.setAdapter(unitAdapter);
									lv_unit_house_progress.setVisibility(View.VISIBLE);
									tv_init_project.setVisibility(View.GONE);
									rl_init_project.setVisibility(View.INVISIBLE);
									tv_choose_project.setVisibility(View.GONE);
									// Each share arrives as a fraction string and is shown as a
									// whole percentage; the int cast truncates, so "0.5" gives 50
									// and the text "进行中50%".
									if (houseDeliveryUnitsInfo.going != null) {
										tv_ongoing_house_progress.setText("进行中"+(int)(Float.parseFloat(houseDeliveryUnitsInfo.going)*100)+"%");
									}
									if (houseDeliveryUnitsInfo.not_start != null) {
										tv_no_strat_house_progress.setText("未开始"+(int)(Float.parseFloat(houseDeliveryUnitsInfo.not_start)*100)+"%");
									}
									if (houseDeliveryUnitsInfo.ending != null) {
										tv_completed_house_progress.setText("已完成"+(int)(Float.parseFloat(houseDeliveryUnitsInfo.ending)*100)+"%");
									}
									// The manager name and the isManager check both use only the
									// first unit. The adapter instead compares each row's own
									// project_manager, with the user id taken from UserTools.
									tv_manager_name.setText(houseDeliveryUnitsInfo.HouseDeliveryUnits.get(0).manager_name);
									String user_id = SpUtils.getInstance(context).get("user_id", "");
									if (user_id.equals(houseDeliveryUnitsInfo.HouseDeliveryUnits.get(0).project_manager)) {
										tv_yijiao_house_progress.setVisibility(View.VISIBLE);
										isManager = "1";
									} else {
										isManager = "0";
										tv_yijiao_house_progress.setVisibility(View.INVISIBLE);
									}
								} else {
									// Users of level 1 or 2 get the initialise button, plus the
									// initialise dialog if the fragment is currently visible to
									// the user. Other users see only the placeholder layout.
									if (UserTools.getUser(context).getLevel() == 1 || UserTools.getUser(context).getLevel() == 2) {
										lv_unit_house_progress.setVisibility(View.INVISIBLE);
										tv_init_project.setVisibility(View.VISIBLE);
										rl_init_project.setVisibility(View.VISIBLE);
										tv_choose_project.setVisibility(View.GONE);
										if (getUserVisibleHint()) {
											showInitPw();
										}
									} else {
										lv_unit_house_progress.setVisibility(View.INVISIBLE);
										tv_init_project.setVisibility(View.GONE);
										rl_init_project.setVisibility(View.VISIBLE);
										tv_choose_project.setVisibility(View.GONE);
									}
								}

							} else {
								if (UserTools.getUser(context).getLevel() == 1 || UserTools.getUser(context).getLevel() == 2) {
									lv_unit_house_progress.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.VISIBLE);
									rl_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
									if (getUserVisibleHint()) {
										showInitPw();
									}
								} else {
									lv_unit_house_progress.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.GONE);
									rl_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
								}
							}
						} else {
							loadNoData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			// When no building is chosen, level 1 and 2 users get the choose-building button
			// instead of the initialise button.
			if (UserTools.getUser(context).getLevel() == 1 || UserTools.getUser(context).getLevel() == 2) {
				lv_unit_house_progress.setVisibility(View.INVISIBLE);
				tv_init_project.setVisibility(View.GONE);
				rl_init_project.setVisibility(View.VISIBLE);
				tv_choose_project.setVisibility(View.VISIBLE);
				if (getUserVisibleHint()) {
					showInitPw();
				}
			} else {
				lv_unit_house_progress.setVisibility(View.INVISIBLE);
				tv_init_project.setVisibility(View.GONE);
				rl_init_project.setVisibility(View.VISIBLE);
			}
		}

	}

	protected void showInitPw() {

		// The first handler is empty, so "以后再说" only closes the dialog. "初始化" opens
		// HouseProgressActivity with the same extras as the tv_init_project click.
		Util.showDialog(context, "该楼暂未初始化", "以后再说", "初始化", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HouseProgressActivity.class);
				intent.putExtra("project_id", project_id);
				if (project_name != null) {
					intent.putExtra("project_name", project_name);
				}
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume clears the list and refetches, which also refreshes the screen after
		// returning from any activity started here.
		houseDeliveryUnits.clear();
		unitAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The hint can arrive before the fragment has a context, so prompts are only shown
			// once it does.
			if (context != null) {
				//选择了楼,但是没有包
				if (project_id != null) {
					// Prompts for initialisation only when a building is chosen, no fetch is
					// pending, the list is still empty and the user is level 1 or 2. With no
					// building chosen, the choose dialog is shown whatever the level.
					if (pendingUnitRequests == 0 && houseDeliveryUnits != null && houseDeliveryUnits.size() == 0) {
						if (UserTools.getUser(context).getLevel() == 1 || UserTools.getUser(context).getLevel() == 2) {
							showInitPw();
						}
					}
				} else { //没有选择楼
					showChooseFloor();
				}

			}

		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration from registerFloorReceiver; both are keyed on
		// changeManagerReceiver being set.
		if (changeManagerReceiver != null)
			broadcastManager.unregisterReceiver(changeManagerReceiver);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Same clear-then-fetch sequence as onResume, run when the user taps reload.
		houseDeliveryUnits.clear();
		unitAdapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * Renders houseDeliveryUnits directly. Rows of units whose project_manager is the current user
	 * are swipeable, with rename and delete actions; all other rows are plain.
	 */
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
			// Every row reports id 0; clicks look units up by position, not by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The user id is turned into a String so it can be compared with the unit's
			// project_manager string.
			String user_id = UserTools.getUser(context).getUser_id() + "";
			String project_manager = houseDeliveryUnits.get(position).project_manager;
			// A recycled view is reused only if its kind matches the row. For example, a plain
			// view offered for a row the user manages gives false != true, so a new
			// SwipeItemLayout is built whose holder has the rename and delete fields.
			if (convertView == null || (convertView instanceof SwipeItemLayout) != user_id.equals(project_manager)) {
				holder = new ViewHolder();
				if (user_id.equals(project_manager)) {
					View leftView = View.inflate(context, R.layout.item_choose_unit, null);
					View menuView = View.inflate(context, R.layout.item_rename_choose_unit, null);
					convertView = new SwipeItemLayout(leftView, menuView, null, null);
					holder.tv_rename_unit = (TextView) convertView.findViewById(R.id.tv_rename_unit);
					holder.tv_delete_unit = (TextView) convertView.findViewById(R.id.tv_delete_unit);
				} else {
					convertView = View.inflate(context, R.layout.item_choose_unit, null);
				}
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.iv_unit_status = (ImageView) convertView.findViewById(R.id.iv_unit_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_unit_name.setText(houseDeliveryUnits.get(position).unit_name);
			String status = houseDeliveryUnits.get(position).status;
			// Status "0", "1" and "2" map to the three icons. Any other value sets nothing, so a
			// reused row keeps its previous icon.
			if (status.equals("0")) {
				holder.iv_unit_status.setImageResource(R.drawable.not_start);
			} else if (status.equals("1")) {
				holder.iv_unit_status.setImageResource(R.drawable.status1);
			} else if (status.equals("2")) {
				holder.iv_unit_status.setImageResource(R.drawable.status2);
			}
			if (user_id.equals(project_manager)) {
				// The delete action is offered only for units whose status is "0".
				if (houseDeliveryUnits.get(position).status.equals("0")) {
					holder.tv_delete_unit.setVisibility(View.VISIBLE);
				}else {
					holder.tv_delete_unit.setVisibility(View.GONE);
				}
				holder.tv_delete_unit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeletePW();
					}

					private void showDeletePW() {
						Util.showDialog(context, "确认删除?", "取消", "确定", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								// The final position captured when the row was bound picks the
								// unit to delete.
								deleteUnit(position, houseDeliveryUnits.get(position).house_delivery_unit_id);
							}
						});
					}
				});

				holder.tv_rename_unit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showRenamePW();
					}

					private void showRenamePW() {
						// pw_rename is a field so that renameUnit's success callback can close the
						// popup it opened.
						pw_rename = new PopupWindow(context);
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						pw_rename.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
						// The popup is 80% of the display width, so a 1080-pixel-wide screen gives
						// a width of 864.
						pw_rename.setWidth((int) (width * 0.8));
						@SuppressLint("InflateParams") View view = View.inflate(context, R.layout.pw_custom_task, null);
						final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
						TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
						TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
						TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);
						tv_title_pw.setText("重新输入名称");
						// Dims the screen behind the popup; the dismiss listener restores full
						// alpha whichever way the popup closes.
						Util.setScreenAlpha(activity, 0.7f);
						pw_rename.setContentView(view);
						pw_rename.setBackgroundDrawable(new BitmapDrawable());
						pw_rename.setFocusable(true);
						pw_rename.setOutsideTouchable(true);
						pw_rename.showAtLocation(ll_house_plan, Gravity.CENTER, 0, 0);
						pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								Util.setScreenAlpha(activity, 1.0f);
							}
						});
						tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pw_rename.dismiss();
								Util.setScreenAlpha(activity, 1.0f);
							}
						});
						tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Submits only a non-empty name that differs from the unit's
								// current name; either failing case only shows a toast and leaves
								// the popup open.
								if (!edt_add_custom_task.getText().toString().isEmpty()) {
									String name = houseDeliveryUnits.get(position).unit_name;
									if (name.equals(edt_add_custom_task.getText().toString())) {
										ToastUtils.shortgmsg(context, "任务名称相同不需要修改");
									} else
										renameUnit(position, houseDeliveryUnits.get(position).house_delivery_unit_id, edt_add_custom_task.getText().toString());
								} else {
									ToastUtils.shortgmsg(context, "任务名称不能为空");
								}
							}
						});
					}
				});
			}
			return convertView;
		}

	}


	/**
	 * DELETEs the unit at the configured URL plus "/" and unit_id. The progress dialog is shown
	 * before sending and closed by both failure and non-200 replies.
	 */
	private void deleteUnit(final int position, String unit_id) {
		final Dialog dialog = Util.createProgressDialog(context, "正在删除");
		String url = ConstantUtils.deleteHouseDeliveryUnit + "/" + unit_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "提交失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "删除成功");
						// On success the unit is removed locally by index, with no reload, so
						// position must still match the list as it was when the row was bound.
						houseDeliveryUnits.remove(position);
						// When the last unit is removed, the list is hidden and the same
						// level-dependent empty-state views as in getData are shown, without
						// redrawing the adapter.
						if (houseDeliveryUnits.size() == 0) {
							if (UserTools.getUser(context).getLevel() == 1 || UserTools.getUser(context).getLevel() == 2) {
								lv_unit_house_progress.setVisibility(View.INVISIBLE);
								tv_init_project.setVisibility(View.VISIBLE);
								rl_init_project.setVisibility(View.VISIBLE);
							} else {
								lv_unit_house_progress.setVisibility(View.INVISIBLE);
								tv_init_project.setVisibility(View.GONE);
								rl_init_project.setVisibility(View.VISIBLE);
							}
						} else {
							unitAdapter.notifyDataSetChanged();
						}
					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * POSTs a JSON body of project_id, unitName and house_delivery_unit_id, encoded as UTF-8. The
	 * progress dialog is shown in onStart, when the request begins.
	 */
	private void renameUnit(final int position, String unit_id, final String name) {
		final Dialog dialog = Util.createProgressDialog(context, "正在修改");
		String url = ConstantUtils.updateHouseDeliveryUnitName;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> map = new HashMap<>();
		map.put("project_id", project_id);
		map.put("unitName", name);
		map.put("house_delivery_unit_id", unit_id);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonText = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "修改失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "修改成功");
						// A successful reply changes only the local unit's name, redraws the rows
						// and closes the rename popup, without refetching.
						houseDeliveryUnits.get(position).unit_name = name;
						unitAdapter.notifyDataSetChanged();
						pw_rename.dismiss();
					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void showChooseFloor() {
		// Uses the same CHOOSFLOOR request code, so the chosen building comes back through
		// onActivityResult.
		Util.showDialog(context, "暂未选择楼", "以后再说", "选择楼", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}, new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				Intent projectIntent = new Intent(context, ChooseSingleFloorActivity.class);
				startActivityForResult(projectIntent, CHOOSFLOOR);
			}
		});
	}

	/**
	 * tv_rename_unit and tv_delete_unit are set only for swipeable rows. getView touches them only
	 * for rows the user manages, which the check on recycled views guarantees are swipeable.
	 */
	class ViewHolder {
		public ImageView iv_unit_status;
		public TextView tv_rename_unit;
		public TextView tv_unit_name;
		public TextView tv_delete_unit;
	}

}
