/*
 * Shows the individual units of one project for measurement work and routes the user onward: a
 * unit opens SelectHouseDetailActivity, an empty project can be initialized through
 * MeasureInitActivity, and a missing project is picked through ChooseSingleFloorActivity. onCreate
 * reads the intent and stored preferences before binding views, because bindViews calls getData at
 * once when a project name was passed in. Later reloads come from onActivityResult. The shared
 * individualUnits list backs UnitAdapter and is changed in place by getData, deleteUnit and
 * renameUnit, each followed by notifyDataSetChanged. Rows whose project_manager equals the
 * logged-in user id become swipe rows with rename and delete actions.
 */
package com.mellania.ejianli.ui.measure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualUnits;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.house.ChooseSingleFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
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
 * 测量实际选择单体界面
 */
public class MeasureSelectUnitActivity extends BaseActivity {

	/**
	 * Header views whose text and visibility are filled from the unit-list response in getData.
	 */
	private TextView tv_project_name, tv_change_project,
			tv_completed_house_progress, tv_ongoing_house_progress,
			tv_no_strat_house_progress, tv_cur_manager_desc,
			tv_manager_name, tv_yijiao_house_progress;
	private TextView tv_no_data_unit;
	private TextView tv_init_project;
	private TextView tv_choose_project;
	private SwipeListView lv_units;
	private UnitAdapter unitAdapter;
	/**
	 * Backing list of UnitAdapter; it is cleared, refilled and trimmed in place rather than
	 * replaced, so the adapter keeps reading the same instance.
	 */
	private List<GetIndividualUnits.IndividualUnit> individualUnits = new ArrayList<>();
	private int authorization;
	private String token;
	private boolean isFrist = true;
	/**
	 * Comes from the launching intent or from a CHOOSE_PROJECT result; while it is null, getData
	 * sends no request and asks the user to choose a project instead.
	 */
	private String project_id;
	private String project_name;
	/**
	 * Read from shared preferences rather than the intent, and only forwarded to the detail
	 * screen.
	 */
	private String project_group_id;
	private LinearLayout ll_init_project;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the launched screens apart
	 * by these three distinct values.
	 */
	private int CHOOSE_PROJECT = 20;
	private int INIT_PROJECT = 1;
	private int applied_to = 1;
	private String type;
	private LinearLayout ll_house_plan;
	private LinearLayout ll_change_project;
	/**
	 * Derived only from the first unit of the last successful load and passed to the detail
	 * screen.
	 */
	private boolean isProjectManager;
	private int pageType;
	private int ACCEPTANCEDETAIL = 10;
	/**
	 * Overwritten by fetchIntent with the INTO_TYPE extra, which may be null; it is only compared
	 * as "select_ceng".equals(intoType), so null is handled.
	 */
	private String intoType = "";
	private boolean isCanInitUnit;
	/**
	 * Kept across results: once a detail result supplies both huName and huId, they stay set and
	 * are forwarded again on later results that lack them.
	 */
	private String huName;
	private String huId;

	/**
	 * Order matters: fetchIntent must fill project_id, project_name and token before bindViews,
	 * because bindViews may start getData; initDatas then hides tv_init_project before any async
	 * response can change it.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.measure_select_unit);
		fetchIntent();

		bindViews();
		bindListener();
		initDatas();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the project-selection and initialization results; the detail-screen result is
		// checked separately below.
		if (resultCode == RESULT_OK) {
			if (requestCode == CHOOSE_PROJECT) {
				// The chooser must return project_id and project_name; the new id replaces the old
				// one before getData reloads that project's units.
				project_id = data.getStringExtra("project_id");
				project_name = data.getStringExtra("project_name");
				tv_project_name.setText(project_name);
				Log.e("TAG", "楼明楼明=" + project_id);
				getData();
			} else if (requestCode == INIT_PROJECT) {
				// After initialization succeeds, reloads so the newly created units appear.
				getData();
			}

		}

		// A result from SelectHouseDetailActivity carries the chosen unit, layer and optionally
		// household.
		if (requestCode == ACCEPTANCEDETAIL && resultCode == RESULT_OK) {
			String unit_name = data.getStringExtra("unit_name");
			String cengName = data.getStringExtra("cengName");
			String cengId = data.getStringExtra("cengId");
			// Household values are replaced only when both extras are non-empty, so a partial
			// result never leaves a name paired with a stale id.
			if (EmptyUtils.isNotEmpty(data.getStringExtra("huName")) && EmptyUtils.isNotEmpty(data.getStringExtra("huId"))) {
				huName = data.getStringExtra("huName");
				huId = data.getStringExtra("huId");
				Log.e("TAG", "MeasurSelectUnit=onResult=" + cengName + "==" + cengId+"=="+huName+"=="+huId);

			}

			Log.e("TAG", "MeasurSelectUnit=onResult=" + cengName + "==" + cengId);

			// Only when this screen was opened to pick a layer does it pass the selection back to
			// its caller and close; otherwise it stays open.
			if ("select_ceng".equals(intoType)) {
				Intent intent = new Intent();
				intent.putExtra("unit_name", unit_name);
				intent.putExtra("cengName", cengName);
				intent.putExtra("cengId", cengId);
				if (EmptyUtils.isNotEmpty(huName) && EmptyUtils.isNotEmpty(huId)) {

					intent.putExtra("huName", huName);
					intent.putExtra("huId", huId);
				}
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// The token saved at login is sent as the Authorization header on every request; the
		// default is null if none is stored.
		token = SpUtils.getInstance(context).get("token", null);
		intoType = intent.getStringExtra("INTO_TYPE");

		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
		project_group_id = SpUtils.getInstance(context).get("project_group_id",
				null);
		// Passing the field as the default keeps it false when the extra is absent.
		isCanInitUnit = intent.getBooleanExtra("isCanInitUnit", isCanInitUnit);
		Log.e("TAG", "MeasureSelectUnit=" + project_name);
		pageType = intent.getIntExtra("pageType", pageType);
		
	}

	/**
	 * Loads the project's units with a GET to the unit endpoint plus "/" + project_id, then shows
	 * either the list with progress figures or an empty state. Users with level 1 or 2 get an
	 * initialize or choose prompt; other users only see the empty container.
	 */
	private void getData() {
		if (project_id != null) {
			tv_change_project.setVisibility(View.GONE);
			tv_init_project.setVisibility(View.GONE);
			loadStart();
			Log.i("getHouseDeliveryUnits", project_id);
			String url = ConstantUtils.getIndividualUnits + "/" + project_id;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Network failure switches the base screen to its no-network state.
							loadNonet();
							Log.i("getHouseDeliveryUnitsF", arg0.toString());
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.i("getHouseDeliveryUnitsS", arg0.result.toString());
							try {
								// The reply wraps a status string errcode and a msg field that is
								// itself JSON, parsed by JsonUtils into GetIndividualUnits; any
								// errcode other than "200" shows the no-data state.
								JSONObject json = new JSONObject(arg0.result);
								String errcode = json.getString("errcode");
								String msg = json.getString("msg");
								if (errcode.equals("200")) {
									loadSuccess();
									GetIndividualUnits getIndividualUnits = JsonUtils
											.ToGson(msg,
													GetIndividualUnits.class);
									if (getIndividualUnits.individualUnits != null) {
										if (getIndividualUnits.individualUnits
												.size() > 0) {

											// Clear plus addAll keeps the adapter's list reference
											// valid.
											individualUnits
													.clear();
											individualUnits
													.addAll(getIndividualUnits.individualUnits);

											unitAdapter.notifyDataSetChanged();
											// Recomputes the list's height from its rows after the
											// data changes.
											ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_units);
											tv_project_name.setFocusable(true);
											tv_project_name.setFocusableInTouchMode(true);
											tv_project_name.requestFocus();
											lv_units.setVisibility(View.VISIBLE);
											tv_init_project
													.setVisibility(View.GONE);
											ll_init_project
													.setVisibility(View.INVISIBLE);
											tv_choose_project
													.setVisibility(View.GONE);

											// Progress values arrive as fraction strings: "0.456"
											// parses to 0.456, times 100 gives 45.6, and the int
											// cast truncates it to 45, so the label reads 进行中45%.
											if (getIndividualUnits.going != null) {
												tv_ongoing_house_progress
														.setText("进行中"
																+ (int) (Float
																		.parseFloat(getIndividualUnits.going) * 100)
																+ "%");
											}
											if (getIndividualUnits.not_start != null) {
												tv_no_strat_house_progress
														.setText("未开始"
																+ (int) (Float
																		.parseFloat(getIndividualUnits.not_start) * 100)
																+ "%");
											}
											if (getIndividualUnits.ending != null) {
												tv_completed_house_progress
														.setText("已完成"
																+ (int) (Float
																		.parseFloat(getIndividualUnits.ending) * 100)
																+ "%");
											}

											// Manager name and manager status both come from the
											// first unit only; the list is known to be non-empty
											// here.
											tv_manager_name
													.setText(getIndividualUnits.individualUnits
															.get(0)
															.manager_name);
											// Prefixing with "" turns the numeric user id into a
											// string so it can be compared with the string
											// project_manager.
											String userId = ""
													+ UserTools
															.getUser(context)
															.getUser_id();

											if (userId
													.equals(getIndividualUnits.individualUnits
															.get(0)
															.project_manager)) {
												// Only the project manager sees this progress entry.
												tv_yijiao_house_progress
														.setVisibility(View.VISIBLE);
												isProjectManager = true;
											} else {
												isProjectManager = false;
												tv_yijiao_house_progress
														.setVisibility(View.INVISIBLE);
											}

										} else {
											// An empty list is treated the same as a missing list:
											// old rows and percentages are cleared first so stale
											// data is not shown.
											clearUnits();
											// Levels 1 and 2 may initialize units, so only they
											// get the initialize button and dialog.
											if (UserTools
													.getUser(context)
													.getLevel() == 1
													|| UserTools
															.getUser(context)
															.getLevel() == 2) {
												lv_units.setVisibility(View.INVISIBLE);
												tv_init_project
														.setVisibility(View.VISIBLE);
												ll_init_project
														.setVisibility(View.VISIBLE);
												tv_choose_project
														.setVisibility(View.GONE);
												showInitPw();
											} else {
												lv_units.setVisibility(View.INVISIBLE);
												tv_init_project
														.setVisibility(View.GONE);
												ll_init_project
														.setVisibility(View.VISIBLE);
												tv_choose_project
														.setVisibility(View.GONE);
											}

										}
									} else {
										// Same handling as an empty unit list.
										clearUnits();
										if (UserTools
												.getUser(context)
												.getLevel() == 1
												|| UserTools
														.getUser(context)
														.getLevel() == 2) {
											lv_units.setVisibility(View.INVISIBLE);
											tv_init_project
													.setVisibility(View.VISIBLE);
											ll_init_project
													.setVisibility(View.VISIBLE);
											tv_choose_project
													.setVisibility(View.GONE);
											showInitPw();
										} else {
											lv_units.setVisibility(View.INVISIBLE);
											tv_init_project
													.setVisibility(View.GONE);
											ll_init_project
													.setVisibility(View.VISIBLE);
											tv_choose_project
													.setVisibility(View.GONE);
										}

									}

								} else {
									loadNoData();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});
		} else {

			// With no project selected there is nothing to fetch; levels 1 and 2 are offered a
			// choose button and dialog leading to chooseProject.
			if (UserTools.getUser(context).getLevel() == 1
					|| UserTools.getUser(context).getLevel() == 2) {
				lv_units.setVisibility(View.INVISIBLE);
				tv_init_project.setVisibility(View.GONE);
				ll_init_project.setVisibility(View.VISIBLE);
				
				tv_choose_project.setVisibility(View.VISIBLE);
				showChooseFloor();
			} else {
				lv_units.setVisibility(View.INVISIBLE);
				tv_init_project.setVisibility(View.GONE);
				ll_init_project.setVisibility(View.VISIBLE);
			}

		
		}
	}

	/**
	 * Empties the list and the three progress labels; manager name and manager flag keep their
	 * previous values.
	 */
	private void clearUnits() {
		individualUnits.clear();
		unitAdapter.notifyDataSetChanged();
		tv_ongoing_house_progress.setText("");
		tv_no_strat_house_progress.setText("");
		tv_completed_house_progress.setText("");
	}

	/**
	 * Two-button dialog: the first listener does nothing, and the second opens the project
	 * chooser.
	 */
	private void showChooseFloor() {
		Util.showDialog(context, "暂未选择楼", "以后再说", "选择楼",
				new DialogButtonOnClickListener() {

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

	/**
	 * Same dialog pattern, but the second button starts unit initialization.
	 */
	private void showInitPw() {
		Util.showDialog(context, "该单体暂未初始化", "以后再说", "初始化",
				new DialogButtonOnClickListener() {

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

	private void initDatas() {
		setBaseTitle("实测实量");
		tv_init_project.setVisibility(View.GONE);
	}

	/**
	 * The activity itself handles view clicks through onClick; a row tap opens the unit detail for
	 * a result.
	 */
	private void bindListener() {
		ll_change_project.setOnClickListener(this);
		tv_init_project.setOnClickListener(this);
		tv_choose_project.setOnClickListener(this);
		lv_units.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(context,
						SelectHouseDetailActivity.class);

				// Every extra for the tapped unit is read by its list position, so the list must
				// still match what the adapter shows.
				intent.putExtra("house_delivery_unit_id",
						individualUnits.get(position)
								.house_delivery_unit_id);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				intent.putExtra("unit_name",
						individualUnits.get(position).unit_name);

				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("isProjectManager", isProjectManager);
				intent.putExtra("img", individualUnits.get(position).img);
				// The position is sent as a string, not an int.
				intent.putExtra("position", "" + position);

				intent.putExtra("type", type);
				intent.putExtra("INTO_TYPE", intoType);
				// Started with ACCEPTANCEDETAIL so onActivityResult can forward the chosen layer
				// when intoType is "select_ceng".
				startActivityForResult(intent, ACCEPTANCEDETAIL);

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 处理所有的点击事件
		switch (v.getId()) {
		case R.id.tv_init_project:
			initBuilding();
			break;
		case R.id.tv_choose_project:
			chooseProject();
			break;
		case R.id.ll_change_project:
			chooseProject();
			break;

		default:
			break;
		}

	}

	/**
	 * Passes the current project so the init screen knows what to set up; an OK result triggers a
	 * reload through INIT_PROJECT.
	 */
	private void initBuilding() {
		Intent intent = new Intent(context, MeasureInitActivity.class);
		intent.putExtra("project_id", project_id);
		intent.putExtra("project_name", project_name);
		startActivityForResult(intent, INIT_PROJECT);
	}

	/**
	 * Sends no extras; it relies on project_id and project_name coming back in the result.
	 */
	private void chooseProject() {
		Intent intent = new Intent(context, ChooseSingleFloorActivity.class);
		startActivityForResult(intent, CHOOSE_PROJECT);
	}

	/** 通过findviewbyid获取控件 **/
	private void bindViews() {

		ll_change_project = (LinearLayout) findViewById(R.id.ll_change_project);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_change_project = (TextView) findViewById(R.id.tv_change_project);
		tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
		tv_cur_manager_desc = (TextView) findViewById(R.id.tv_cur_manager_desc);
		tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
		tv_yijiao_house_progress = (TextView) findViewById(R.id.tv_yijiao_house_progress);
		lv_units = (SwipeListView) findViewById(R.id.lv_units);
		tv_no_data_unit = (TextView) findViewById(R.id.tv_no_data_unit);
		tv_init_project = (TextView) findViewById(R.id.tv_init_project);
		tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);
		ll_init_project = (LinearLayout) findViewById(R.id.ll_init_project);
		ll_house_plan = (LinearLayout) findViewById(R.id.ll_house_plan);
		// The adapter must be attached before getData runs, since its callback calls
		// notifyDataSetChanged on it.
		unitAdapter = new UnitAdapter();
		lv_units.setAdapter(unitAdapter);
		// Loads at once only when a project name was passed; getData still checks project_id on
		// its own.
		if (EmptyUtils.isNotEmpty(project_name)) {
			tv_project_name.setText(project_name);
			getData();
		}
	}

	/**
	 * Reads individualUnits directly, so the count and rows follow every in-place change to that
	 * list.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row kind depends on whether the current user manages this unit.
			String userId = "" + UserTools.getUser(context).getUser_id();
			String managerId = individualUnits.get(position)
					.project_manager;
			ViewHolder holder;
			// A recycled view is reused only if its kind fits: a SwipeItemLayout for a managed
			// unit, a plain row otherwise. For example, a recycled plain row for a managed unit
			// gives false != true, so a new swipe row is built and the rename and delete holders
			// exist.
			if (convertView == null || (convertView instanceof SwipeItemLayout) != userId.equals(managerId)) {
				holder = new ViewHolder();
				if (userId.equals(managerId)) {
					// 项目负责人的条目带有可滑出的重命名/删除菜单
					View leftView = View.inflate(context,
							R.layout.item_choose_unit, null);
					View menuView = View.inflate(context,
							R.layout.item_rename_choose_unit, null);
					// Wraps the normal row content with a menu view that holds the rename and
					// delete actions.
					convertView = new SwipeItemLayout(leftView, menuView, null,
							null);
					holder.tv_rename_unit = (TextView) convertView
							.findViewById(R.id.tv_rename_unit);
					holder.tv_delete_unit = (TextView) convertView
							.findViewById(R.id.tv_delete_unit);

				} else {
					convertView = View.inflate(context,
							R.layout.item_choose_unit, null);
				}
				// Both row kinds contain these views; in a swipe row they are found inside its
				// wrapped content.
				holder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				holder.iv_unit_status = (ImageView) convertView
						.findViewById(R.id.iv_unit_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_unit_name.setText(individualUnits.get(position)
					.unit_name);
			// Status "0" shows the not-started image and "1" and "2" show their own images; any
			// other value leaves whatever image the recycled view already had.
			String status = individualUnits.get(position).ia_unit_status;
			if (status.equals("0")) {
				holder.iv_unit_status.setImageResource(R.drawable.not_start);
			} else if (status.equals("1")) {
				holder.iv_unit_status.setImageResource(R.drawable.status1);
			} else if (status.equals("2")) {
				holder.iv_unit_status.setImageResource(R.drawable.status2);
			}

			// Delete is shown only while the unit's status is "0", so units with work recorded can
			// only be renamed.
			if (userId.equals(managerId)) {
				if (individualUnits.get(position).ia_unit_status
						.equals("0")) {
					holder.tv_delete_unit.setVisibility(View.VISIBLE);
				} else {
					holder.tv_delete_unit.setVisibility(View.GONE);
				}
				// Listeners are set again on every bind so they capture this row's current
				// position rather than a recycled row's.
				holder.tv_delete_unit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeletePW();
					}

					private void showDeletePW() {
						Util.showDialog(context, "确认删除?", "取消", "确定",
								new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}, new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										// Deletion uses the position captured when the row was
										// bound, both for the server id and for the later local
										// removal.
										deleteUnit(position,
												individualUnits.get(position)
														.house_delivery_unit_id);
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
						// Builds a rename popup on each tap, 80% of the screen width: a
						// 1080-pixel-wide screen gives an 864-pixel popup.
						final PopupWindow pw_rename = new PopupWindow(context);
						
						WindowManager wm = (WindowManager)context .getSystemService(Context.WINDOW_SERVICE);
						int  screenWidth= wm.getDefaultDisplay().getWidth();
				
						pw_rename.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
						pw_rename.setWidth((int)(screenWidth*0.8));
						View view = View.inflate(context,
								R.layout.pw_custom_task, null);
						EditText edt_add_custom_task = (EditText) view
								.findViewById(R.id.edt_add_custom_task);
						TextView tv_cancle_add_custom = (TextView) view
								.findViewById(R.id.tv_cancle_add_custom);
						TextView tv_submit_add_custom = (TextView) view
								.findViewById(R.id.tv_submit_add_custom);
						TextView tv_title_pw=(TextView) view
								.findViewById(R.id.tv_title_pw);
						tv_title_pw.setText("重新输入名称");
						// Dims the activity to 0.7 alpha while the popup is open; dismissing or
						// cancelling restores 1.
						Util.setScreenAlpha(MeasureSelectUnitActivity.this, 0.7f);
						pw_rename.setContentView(view);
						// A background drawable together with focusable and outside-touchable lets
						// the popup close on a touch outside it or on back, which also runs the
						// dismiss listener.
						pw_rename.setBackgroundDrawable(new BitmapDrawable());
						pw_rename.setFocusable(true);
						pw_rename.setOutsideTouchable(true);
						// Centred on the screen, using ll_house_plan only as the window anchor.
						pw_rename.showAtLocation(ll_house_plan, Gravity.CENTER, 0, 0);

						pw_rename
								.setOnDismissListener(new PopupWindow.OnDismissListener() {
									@Override
									public void onDismiss() {
										Util.setScreenAlpha(MeasureSelectUnitActivity.this, 1f);
									}
								});
						tv_cancle_add_custom
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										pw_rename.dismiss();
										Util.setScreenAlpha(MeasureSelectUnitActivity.this, 1f);
									}
								});

						tv_submit_add_custom
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Empty input and an unchanged name are both rejected with
										// a toast, and the popup stays open; only a new, non-empty
										// name closes it and calls renameUnit.
										if (!edt_add_custom_task
												.getText()
												.toString()
												.isEmpty()) {
											String name = individualUnits
													.get(position)
													.unit_name;
											if (name.equals(edt_add_custom_task
													.getText().toString())) {
												ToastUtils
														.shortgmsg(
																context,
																"任务名称相同不需要修改");
											} else {
												pw_rename.dismiss();
												renameUnit(
														position,
														individualUnits
																.get(position)
																.house_delivery_unit_id,
														edt_add_custom_task
																.getText()
																.toString());
											}

										} else {
											ToastUtils
													.shortgmsg(
															context,
															"任务名称不能为空");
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
	 * Sends DELETE to the delete endpoint plus "/" + unit id; the progress dialog is shown in
	 * onStart and dismissed on failure or on a parsed reply.
	 */
	private void deleteUnit(final int position, String unit_id) {
		final Dialog dialog = Util.createProgressDialog(context, "正在删除");
		String url = ConstantUtils.deleteHouseDeliveryUnit + "/" + unit_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.show();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "提交失败,请检查网络");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							// Read only for its check: getString throws if msg is absent, which
							// sends the reply to the catch block.
							json.getString("msg");

							if (errcode.equals("200")) {
								dialog.dismiss();

								ToastUtils.shortgmsg(context, "删除成功");
								// On success the row is removed locally by position instead of
								// reloading from the server.
								individualUnits.remove(position);
								// Deleting the last unit leaves the project empty, so the
								// initialize prompt is shown just as for an empty load.
								if (individualUnits.size() == 0) {
									lv_units.setVisibility(View.INVISIBLE);
									tv_init_project.setVisibility(View.VISIBLE);
									tv_choose_project.setVisibility(View.GONE);
									ll_init_project
											.setVisibility(View.VISIBLE);
									showInitPw();
								} else {
									unitAdapter.notifyDataSetChanged();
									ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_units);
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
	 * Sends a JSON POST with project_id, unitName and house_delivery_unit_id, serialized by
	 * Jackson, with JSON Accept and Content-Type headers.
	 */
	private void renameUnit(final int position, String unit_id,
			final String name) {
		final Dialog dialog = Util.createProgressDialog(context, "正在修改");
		String url = ConstantUtils.updateHouseDeliveryUnitName;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("project_id", project_id);
		map.put("unitName", name);
		map.put("house_delivery_unit_id", unit_id);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonText = mapper.writeValueAsString(map);
			StringEntity body = new StringEntity(jsonText.toString(), "UTF-8");
			params.setBodyEntity(body);
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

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
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							json.getString("msg");

							if (errcode.equals("200")) {
								dialog.dismiss();

								ToastUtils.shortgmsg(context, "修改成功");
								// On success only the local name is updated and the row redrawn;
								// nothing is refetched.
								individualUnits.get(position).unit_name = name;

								unitAdapter.notifyDataSetChanged();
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

	/**
	 * tv_rename_unit and tv_delete_unit are filled only for swipe rows, and getView touches them
	 * only when the user manages the unit.
	 */
	class ViewHolder {
		public TextView tv_unit_name, tv_rename_unit, tv_delete_unit;
		public ImageView iv_unit_status;
	}
}
