/*
 * Loads the floors and rooms of one building unit from the server and shows them with completion
 * percentages. It uses one of two layouts: a scrolling list with one room grid per floor, or, when
 * the launching intent's "type" is "3", a single grid with a strip of floor tabs above it. getData
 * fills the shared individualRooms list, and every adapter, the tab strip and the click handlers
 * read floors and rooms from that list by index. Tapping a room opens a task screen or a document
 * list, or, in "select_ceng" mode, hands the chosen floor and room back to the caller and closes.
 * The extra last cell of each grid opens the unit layout screen.
 */
package com.mellania.ejianli.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualRooms;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptancePreTasksActivity;
import com.mellania.ejianli.ui.house.UnitLayoutActivity;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.NoScrollGridView;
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
 * 房屋详情(户选择)
 */
public class SelectHouseDetailActivity extends BaseActivity {
	private String unit_id;
	private String project_name;
	private TextView tv_project_name;
	private TextView tv_completed_house_progress;
	private TextView tv_ongoing_house_progress;
	private TextView tv_no_strat_house_progress;
	private ListView lv_unit_house_progress;
	private LinearLayout ll_rooms_house;
	private String token;
	/**
	 * Filled only by getData, which appends each response's floors to it; HouseAdapter, the floor
	 * tabs and both grid click handlers read floors and rooms from it by index.
	 */
	private List<GetIndividualRooms.Floor> individualRooms = new ArrayList<GetIndividualRooms.Floor>();
	private HouseAdapter houseAdapter;
	private String unit_name;
	private String project_group_id;
	private boolean isProjectManager;
	private ImageView iv_icon;
	private String img;
	private LinearLayout ll_area;
	private GridView gv_unit_house_progress;
	private GvUnitFloorAdapter gvUnitFloorAdapter;
	private String position;
	/**
	 * A value of "3" selects the tab-and-single-grid layout and the car_status icons; null or any
	 * other value selects the per-floor list.
	 */
	private String type;
	private boolean isAssignTask;
	// 车头
	private LinearLayout ll_car_head;
	private String project_id;
	/**
	 * Index of the floor currently shown in the single grid. It starts at the first floor, changes
	 * when a floor tab is tapped, and the grid click handler reads rooms from this floor.
	 */
	private int car_position = 0;
	/**
	 * Request codes for the unit layout screen: TO_IMAGE when it is opened from the single grid,
	 * TO_UNIT_IMAGE when it is opened from a floor row in the list.
	 */
	private final int TO_IMAGE = 1;
	private final int TO_UNIT_IMAGE = 2;
	/**
	 * When it equals "select_ceng", tapping a room returns the selection to the caller instead of
	 * opening another screen. Every check calls equals on the literal, so a missing extra (null)
	 * just means normal mode.
	 */
	private String intoType = ""; // 进入哪里

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.measure_select_hourse_details);
		// fetchIntent must come before initData and getData, which read unit_name, project_name,
		// token and unit_id. bindViews must come before bindListener and initData, which touch the
		// views.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * 请求网络获取单元下各层的户信息及进度
	 *
	 */
	private void getData() {
		// The unit id is appended to the room list URL as a path segment, and the token read in
		// fetchIntent goes in the Authorization header.
		String url = ConstantUtils.getIndividualRooms + "/" + unit_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Puts the page into its loading state; each callback ends it with loadNonet, loadSuccess
		// or loadNoData.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Any transport or HTTP error shows the no-network state plus a toast
						// asking the user to retry.
						loadNonet();
						ToastUtils.shortgmsg(context, "没有网络，请重试");
						Log.i("getHouseDeliveryRoomsF", arg0.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("getHouseDeliveryRoomsS", arg0.result.toString());
						// The page is marked loaded before parsing. If "errcode" or "msg" is
						// missing, the JSONException switches the page to the no-data state.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// Only errcode "200" counts as success. The msg text is the payload
							// that Gson maps onto GetIndividualRooms.
							if (str.equals("200")) {
								GetIndividualRooms getIndividualRooms = JsonUtils
										.ToGson(msg, GetIndividualRooms.class);
								// 房屋总进度
								if (getIndividualRooms.going != null) {
									// Each ratio arrives as a fractional string and is shown as a
									// whole percent, truncated rather than rounded: "0.456"
									// becomes 45.6, is cast to 45, and gives "进行中45%". A null
									// ratio leaves the label unchanged.
									tv_ongoing_house_progress
											.setText("进行中"
													+ (int) (Float
															.parseFloat(getIndividualRooms.going) * 100)
													+ "%");
								}
								if (getIndividualRooms.not_start != null) {
									tv_no_strat_house_progress
											.setText("未开始"
													+ (int) (Float
															.parseFloat(getIndividualRooms.not_start) * 100)
													+ "%");
								}
								if (getIndividualRooms.ending != null) {
									tv_completed_house_progress
											.setText("已完成"
													+ (int) (Float
															.parseFloat(getIndividualRooms.ending) * 100)
													+ "%");
								}

								// A success response with a null or empty floor list is shown as
								// the empty state.
								if (getIndividualRooms.IndividualRooms != null
										&& getIndividualRooms.IndividualRooms
												.size() > 0) {
									loadSuccess();
									// Floors go into the shared list before either layout is
									// built, because the tabs, adapters and click handlers read
									// from the list rather than from the response object.
									individualRooms
											.addAll(getIndividualRooms.IndividualRooms);
									// Tab mode shows one floor at a time, starting with the first
									// floor in the response, which matches car_position's initial
									// value of 0. addHeadViewCar builds one tab per floor from the
									// list just filled.
									if (type != null && type.equals("3")) {
										addHeadViewCar();
										gvUnitFloorAdapter = new GvUnitFloorAdapter(
												getIndividualRooms.IndividualRooms
														.get(0).rooms,
												getIndividualRooms.IndividualRooms
														.get(0).img);
										gv_unit_house_progress
												.setAdapter(gvUnitFloorAdapter);
										gv_unit_house_progress
												.setVisibility(View.VISIBLE);
										lv_unit_house_progress
												.setVisibility(View.GONE);
										ll_car_head.setVisibility(View.VISIBLE);
									} else {
										// List mode only needs a refresh, since HouseAdapter reads
										// individualRooms directly.
										houseAdapter.notifyDataSetChanged();
										gv_unit_house_progress
												.setVisibility(View.GONE);
										lv_unit_house_progress
												.setVisibility(View.VISIBLE);
										ll_car_head.setVisibility(View.GONE);
									}

								} else {
									loadNoData();
								}
							} else {
								// Any errcode other than "200" shows the empty state without
								// mapping the payload.
								loadNoData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNoData();
						}
					}

				});
	}

	// 更新车头数据
	private void addHeadViewCar() {
		// Clears the old tabs so the strip holds exactly one child per floor. The click handler
		// below walks children 0 to size-1 and casts each to TextView, which relies on that
		// one-to-one match.
		ll_area.removeAllViews();
		for (int i = 0; i < individualRooms.size(); i++) {
			final int index = i;
			final TextView tv = new TextView(context);
			tv.setText(individualRooms.get(i).floor_name + "/");
			// The first tab is painted red to match the grid, which starts on floor 0. It is not
			// marked selected, so tapping it still rebuilds the grid.
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.font_red));
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			tv.setTextSize(16);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Util.dip2px(context, 70), Util.dip2px(context, 60));
			tv.setGravity(Gravity.BOTTOM);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// car_position is updated before the selected check, so the grid click handler
					// indexes the tapped floor.
					car_position = index;
					if (!tv.isSelected()) {
						// Resets every tab to blue and unselected, then marks only the tapped one,
						// so exactly one tab is red and selected after a tap.
						for (int i = 0; i < individualRooms.size(); i++) {
							((TextView) ll_area.getChildAt(i))
									.setTextColor(getResources().getColor(
											R.color.font_blue));
							ll_area.getChildAt(i).setSelected(false);
						}
						tv.setSelected(true);
						tv.setTextColor(getResources().getColor(
								R.color.font_red));
						// Builds a new adapter for the tapped floor instead of changing the data
						// of the old one.
						gvUnitFloorAdapter = new GvUnitFloorAdapter(
								individualRooms.get(index).rooms,
								individualRooms.get(index).img);
						gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);
					}
				}
			});
			ll_area.addView(tv, params);
		}

	}

	private void initData() {
		// The title shows the unit name and the header shows the project name, both taken from the
		// launching intent.
		setBaseTitle(unit_name);
		tv_project_name.setText(project_name);
	}

	private void bindListener() {
		// Handles taps in the tab layout only. The grid's rooms come from
		// individualRooms.get(car_position), so positions are matched against that floor.
		gv_unit_house_progress
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter adds one cell after the rooms. With 6 rooms, positions 0 to
						// 5 are rooms and position 6 is the layout-image cell.
						if (position >= individualRooms.get(car_position).rooms
								.size()) { // 最后一项：户型图
							Intent intent = new Intent(context,
									UnitLayoutActivity.class);
							intent.putExtra("name", project_name + "-"
									+ unit_name);
							intent.putExtra("img",
									individualRooms.get(car_position).img);
							intent.putExtra(
									"house_delivery_floor_id",
									individualRooms.get(car_position).house_delivery_floor_id);
							// The floor index is sent as text, e.g. "2" for the third tab.
							intent.putExtra("position", car_position + "");
							intent.putExtra("isProjectManager",
									isProjectManager);
							startActivityForResult(intent, TO_IMAGE);

						} else if (position < individualRooms
								.get(car_position).rooms.size()) {

							Intent preTask = new Intent(context,
									HouseAcceptancePreTasksActivity.class);
							// A room tap opens the acceptance pre-task screen with the fixed
							// values applied_to "3" and level "1", plus the tapped room's id,
							// status, comment and code.
							preTask.putExtra("applied_to", "3");
							preTask.putExtra("level", "1");

							preTask.putExtra("project_group_id",
									project_group_id);
							preTask.putExtra("name", project_name);
							preTask.putExtra(
									"house_delivery_room_id",
									individualRooms.get(car_position).rooms
											.get(position).house_delivery_room_id);
							preTask.putExtra("isProjectManager",
									isProjectManager);
							preTask.putExtra(
									"status",
									individualRooms.get(car_position).rooms
											.get(position).ia_room_status);
							preTask.putExtra(
									"room_comment",
									individualRooms.get(car_position).rooms
											.get(position).room_comment);
							preTask.putExtra(
									"room_name",
									individualRooms.get(car_position).rooms
											.get(position).room_code);
							startActivity(preTask);
						}

					}

				});
	}

	private void fetchIntent() {
		// The token comes from stored preferences, not from the intent, and is null when nothing
		// is stored under "token".
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		unit_id = intent.getStringExtra("house_delivery_unit_id");
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
		unit_name = intent.getStringExtra("unit_name");
		project_group_id = intent.getStringExtra("project_group_id");
		isProjectManager = intent.getBooleanExtra("isProjectManager", false);
		img = intent.getStringExtra("img");
		position = intent.getStringExtra("position");
		type = intent.getStringExtra("type");
		isAssignTask = intent.getBooleanExtra("isAssignTask", false);
		intoType = intent.getStringExtra("INTO_TYPE");
	}

	private void bindViews() {
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
		lv_unit_house_progress = (ListView) findViewById(R.id.lv_unit_house_progress);
		ll_rooms_house = (LinearLayout) findViewById(R.id.ll_rooms_house);
		// The list adapter starts empty and is only notified after getData has filled
		// individualRooms.
		houseAdapter = new HouseAdapter();
		lv_unit_house_progress.setAdapter(houseAdapter);

		View headview = View.inflate(context, R.layout.house_floor_head, null);
		// The header takes list position 0, so ListView positions run one ahead of HouseAdapter
		// positions. The row listeners avoid this offset by using the adapter position captured in
		// getView.
		lv_unit_house_progress.addHeaderView(headview);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		gv_unit_house_progress = (GridView) findViewById(R.id.gv_unit_house_progress);
		ll_car_head = (LinearLayout) findViewById(R.id.ll_car_head);

	}

	/**
	 * Caches the views of a recycled grid cell. rl_checked and iv_checked are filled only by the
	 * nested adapter inside HouseAdapter, whose cell layout contains them.
	 */
	class GvViewHolder {
		public RelativeLayout rl_checked;
		public ImageView iv_checked;
		public ImageView iv_status;
		public TextView tv_room_num;
		public ImageView iv_stairs;
	}

	/**
	 * Grid adapter for the floor shown in tab mode: one cell per room, plus a final cell that
	 * shows whether the floor has a layout image.
	 */
	class GvUnitFloorAdapter extends BaseAdapter {
		private List<GetIndividualRooms.Floor.Room> list;
		private String img;

		public GvUnitFloorAdapter(List<GetIndividualRooms.Floor.Room> list,
				String img) {
			this.list = list;
			this.img = img;
		}

		@Override
		public int getCount() {
			// One more than the room count to make room for the layout cell. With an empty room
			// list the grid still shows that single cell.
			return list.size() + 1;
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
			GvViewHolder holder;
			// 复用布局
			if (convertView == null) {
				holder = new GvViewHolder();
				convertView = View.inflate(context,
						R.layout.item_unit_room_gv, null);
				holder.iv_status = (ImageView) convertView
						.findViewById(R.id.iv_status);
				holder.tv_room_num = (TextView) convertView
						.findViewById(R.id.tv_room_num);
				holder.iv_stairs = (ImageView) convertView
						.findViewById(R.id.iv_stairs);
				convertView.setTag(holder);
			} else {
				holder = (GvViewHolder) convertView.getTag();
			}

			// 获取数据
			if (position == list.size()) { // 最后一项：户型图
				// Hides the room number only for this cell. Room cells set it visible again, which
				// matters because cells are recycled between positions.
				holder.tv_room_num.setVisibility(View.GONE);
				holder.iv_status.setVisibility(View.VISIBLE);
				// A null or empty image string picks the no-layout icon; any other value picks the
				// has-layout icon.
				if (img != null && !img.equals("")) {
					holder.iv_status.setImageResource(R.drawable.have_layout);
				} else {
					holder.iv_status
							.setImageResource(R.drawable.have_no_layout);
				}

			} else { // 有户信息
				holder.tv_room_num.setVisibility(View.VISIBLE);

				// A code is judged empty after trimming, so "  " counts as no room, but the text
				// shown is the untrimmed code.
				String room_code = list.get(position).room_code.trim();
				String status = list.get(position).ia_room_status;
				// room_type must be an integer string; it picks the icon family outside tab mode.
				int room_type = Integer.parseInt(list.get(position).room_type);

				if (!room_code.equals("")) { // 有户信息
					holder.tv_room_num.setText(list.get(position).room_code);
					// In tab mode only status matters: "0", "1" and "2" each map to a car_status
					// icon, and room_type is ignored.
					if (type != null && type.equals("3")) {
						if (status.equals("0")) {
							holder.iv_status
									.setImageResource(R.drawable.car_status0);
						} else if (status.equals("1")) {
							holder.iv_status
									.setImageResource(R.drawable.car_status1);
						} else if (status.equals("2")) {
							holder.iv_status
									.setImageResource(R.drawable.car_status2);
						}
					} else {// 户信息
						// Status "0", "1" and "2" select the plain, _going and _end icon sets, and
						// room_type 1 to 12 picks the kind within the set, with types 1 and 12
						// sharing the qita icons. For example, status "1" with type 3 shows
						// dianti_going.
						if (status.equals("0")) {
							switch (room_type) {
							case 1:
								holder.iv_status
										.setImageResource(R.drawable.qita);
								break;
							case 2:
								holder.iv_status
										.setImageResource(R.drawable.peidian);
								break;
							case 3:
								holder.iv_status
										.setImageResource(R.drawable.dianti);
								break;
							case 4:
								holder.iv_status
										.setImageResource(R.drawable.louti);
								break;
							case 5:
								holder.iv_status
										.setImageResource(R.drawable.zoulang);
								break;
							case 6:
								holder.iv_status
										.setImageResource(R.drawable.dixiashi);
								break;
							case 7:
								holder.iv_status
										.setImageResource(R.drawable.jingweishi);
								break;
							case 8:
								holder.iv_status
										.setImageResource(R.drawable.guandaojin);
								break;
							case 9:
								holder.iv_status
										.setImageResource(R.drawable.guodao);
								break;
							case 10:
								holder.iv_status
										.setImageResource(R.drawable.lajijin);
								break;
							case 11:
								holder.iv_status
										.setImageResource(R.drawable.shebeishi);
								break;
							case 12:
								holder.iv_status
										.setImageResource(R.drawable.qita);
								break;
							}
						} else if (status.equals("1")) {
							switch (room_type) {
							case 1:
								holder.iv_status
										.setImageResource(R.drawable.qita_going);
								break;
							case 2:
								holder.iv_status
										.setImageResource(R.drawable.peidian_going);
								break;
							case 3:
								holder.iv_status
										.setImageResource(R.drawable.dianti_going);
								break;
							case 4:
								holder.iv_status
										.setImageResource(R.drawable.louti_going);
								break;
							case 5:
								holder.iv_status
										.setImageResource(R.drawable.zoulang_going);
								break;
							case 6:
								holder.iv_status
										.setImageResource(R.drawable.dixiashi_going);
								break;
							case 7:
								holder.iv_status
										.setImageResource(R.drawable.jinweishi_going);
								break;
							case 8:
								holder.iv_status
										.setImageResource(R.drawable.guandaojin_going);
								break;
							case 9:
								holder.iv_status
										.setImageResource(R.drawable.guodao_going);
								break;
							case 10:
								holder.iv_status
										.setImageResource(R.drawable.lajijin_going);
								break;
							case 11:
								holder.iv_status
										.setImageResource(R.drawable.shebeishi_going);
								break;
							case 12:
								holder.iv_status
										.setImageResource(R.drawable.qita_going);
								break;
							}
						} else if (status.equals("2")) {
							switch (room_type) {
							case 1:
								holder.iv_status
										.setImageResource(R.drawable.qita_end);
								break;
							case 2:
								holder.iv_status
										.setImageResource(R.drawable.peidian_end);
								break;
							case 3:
								holder.iv_status
										.setImageResource(R.drawable.dianti_end);
								break;
							case 4:
								holder.iv_status
										.setImageResource(R.drawable.louti_end);
								break;
							case 5:
								holder.iv_status
										.setImageResource(R.drawable.zoulang_end);
								break;
							case 6:
								holder.iv_status
										.setImageResource(R.drawable.dixiashi_end);
								break;
							case 7:
								holder.iv_status
										.setImageResource(R.drawable.jinweishi_end);
								break;
							case 8:
								holder.iv_status
										.setImageResource(R.drawable.guandaojin_end);
								break;
							case 9:
								holder.iv_status
										.setImageResource(R.drawable.guodao_end);
								break;
							case 10:
								holder.iv_status
										.setImageResource(R.drawable.lajijin_end);
								break;
							case 11:
								holder.iv_status
										.setImageResource(R.drawable.shebeishi_end);
								break;
							case 12:
								holder.iv_status
										.setImageResource(R.drawable.qita_end);
								break;
							}
						}
					}
					holder.iv_status.setVisibility(View.VISIBLE);
				} else {
					holder.tv_room_num.setText(list.get(position).room_code);
					// INVISIBLE hides the icon but keeps its space in the cell layout.
					holder.iv_status.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Holds the views of one floor row in HouseAdapter.
	 */
	static class ViewHolder {
		public NoScrollGridView gv_unit_floor;
		TextView tv_ceng_count;
	}

	/**
	 * Adapter for list mode: one row per floor in individualRooms, each row holding a
	 * non-scrolling grid of that floor's rooms.
	 */
	private class HouseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return individualRooms.size();
		}

		@Override
		public Object getItem(int position) {
			return individualRooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_unit_floor,
						null);
				holder.gv_unit_floor = (NoScrollGridView) convertView
						.findViewById(R.id.gv_unit_floor);
				holder.tv_ceng_count = (TextView) convertView
						.findViewById(R.id.tv_ceng_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Inside HouseAdapter, this name resolves to the nested three-argument
			// GvUnitFloorAdapter declared below, not the outer one, so the last cell is a floor
			// label. A new adapter is built on every bind.
			GvUnitFloorAdapter roomGvUnitFloorAdapter = new GvUnitFloorAdapter(
					individualRooms.get(position).rooms,
					individualRooms.get(position).img, position);
			// The floor label is hidden in every row, so its click handler below only takes effect
			// if this line changes.
			holder.tv_ceng_count.setVisibility(View.GONE);
			holder.gv_unit_floor.setAdapter(roomGvUnitFloorAdapter);
			
			int width = Util.getScreenWidth(context);
			// The column count is the screen width divided by Util.dip2px(context, 75), rounded
			// down. A 1080 px width and a result of 225 give 4 columns.
			int num = width / Util.dip2px(context, 75);
			holder.gv_unit_floor.setNumColumns(num);
			
			
			holder.gv_unit_floor
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int childposition, long id) {
							// Branch order matters. In select_ceng mode, a room cell returns the
							// floor and room to the caller and closes. The last cell, in any mode,
							// opens the layout screen. Otherwise a room cell opens
							// MeasureAddPdfListActivity.
							if ("select_ceng".equals(intoType)
									&& childposition < individualRooms.get(
											position).rooms.size()) {
								Log.e("TAG", "进入选择户");
								Intent intent = new Intent();
								intent.putExtra("unit_name", unit_name);
								intent.putExtra("cengName",
										individualRooms.get(position).floor_name);
								intent.putExtra(
										"cengId",
										individualRooms.get(position).house_delivery_floor_id);
								intent.putExtra(
										"huName",
										individualRooms.get(position).rooms
												.get(childposition).room_code);
								intent.putExtra(
										"huId",
										individualRooms.get(position).rooms
												.get(childposition).house_delivery_room_id);
								// The caller receives RESULT_OK together with the unit name, the
								// floor name and id, and the room name and id.
								setResult(RESULT_OK, intent);
								finish();
							}else if (childposition >= individualRooms.get(
									position).rooms.size()) {
								Intent intent = new Intent(context,
										UnitLayoutActivity.class);
								intent.putExtra(
										"name",
										project_name
												+ "-"
												+ unit_name);
								intent.putExtra("img",
										individualRooms.get(position).img);
								intent.putExtra(
										"house_delivery_floor_id",
										individualRooms.get(position).house_delivery_floor_id);
								// The floor's index in individualRooms is sent as text. This path
								// also passes unit_id, which the tab-mode path does not.
								intent.putExtra("position", position + "");
								intent.putExtra("isProjectManager",
										isProjectManager);
								intent.putExtra("house_delivery_unit_id",
										unit_id);
								startActivityForResult(intent, TO_UNIT_IMAGE);
							} else {
								if (childposition < individualRooms.get(
										position).rooms.size()) {
									Intent intent = new Intent(
											context,
											MeasureAddPdfListActivity.class);
									// Prefixing "" turns each extra into a String, and a null
									// field becomes the text "null".
									intent.putExtra(
											"room_code",
											""
													+ individualRooms
															.get(position).rooms
															.get(childposition).room_code);
									intent.putExtra(
											"house_delivery_room_id",
											""
													+ individualRooms
															.get(position).rooms
															.get(childposition).house_delivery_room_id);
									intent.putExtra("unit_id", "" + unit_id);
									intent.putExtra("project_id", project_id);
									intent.putExtra("project_name",
											project_name);
									intent.putExtra("unit_name", ""
											+ unit_name);
									startActivity(intent);
								}

							}
						}
					});
			holder.gv_unit_floor
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int childposition, long id) {
							if (isProjectManager
									&& childposition < individualRooms.get(
											position).rooms.size()) {
							}
							// Returning true consumes the long press, so no item click follows it.
							return true;
						}
					});
			holder.tv_ceng_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// In select_ceng mode, returns only the floor, with no room extras. In other
					// modes the tap does nothing.
					if ("select_ceng".equals(intoType)) {
						Intent intent = new Intent();
						intent.putExtra("unit_name", unit_name);
						intent.putExtra("cengName",
								individualRooms.get(position).floor_name);
						intent.putExtra("cengId",
								individualRooms.get(position).house_delivery_floor_id);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			});
			return convertView;
		}

		/**
		 * Grid adapter for one floor row in list mode. groupPosition is the row's index in
		 * individualRooms and is used to number the floor.
		 */
		class GvUnitFloorAdapter extends BaseAdapter {
			private int groupPosition;
			private List<GetIndividualRooms.Floor.Room> list;
			private String img;

			public GvUnitFloorAdapter(
					List<GetIndividualRooms.Floor.Room> list, String img,
					int groupPosition) {
				this.list = list;
				this.img = img;
				this.groupPosition = groupPosition;
			}

			@Override
			public int getCount() {
				// One cell per room plus a trailing floor-label cell, so an empty floor still
				// shows its label.
				return list.size() + 1;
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
				GvViewHolder holder;
				// 复用布局
				if (convertView == null) {
					holder = new GvViewHolder();
					convertView = View.inflate(context,
							R.layout.item_house_acception_unit_room_gv, null);
					holder.iv_status = (ImageView) convertView
							.findViewById(R.id.iv_status);
					holder.tv_room_num = (TextView) convertView
							.findViewById(R.id.tv_room_num);
					holder.iv_stairs = (ImageView) convertView
							.findViewById(R.id.iv_stairs);
					holder.rl_checked = (RelativeLayout) convertView
							.findViewById(R.id.rl_checked);
					holder.iv_checked = (ImageView) convertView
							.findViewById(R.id.iv_checked);
					convertView.setTag(holder);
				} else {
					holder = (GvViewHolder) convertView.getTag();
				}

				final ImageView iv_checked = (ImageView) convertView
						.findViewById(R.id.iv_checked);

				// 获取数据
				if (position == list.size()) { // 最后一项：层号
					holder.tv_room_num.setVisibility(View.VISIBLE);
					holder.iv_status.setVisibility(View.GONE);
					// Floors are numbered from the top of the list down. With 10 floors, row 0 is
					// labelled with 10 and row 9 with 1; each number goes through
					// CapitalUtil.toChinese before "层" is appended.
					holder.tv_room_num
							.setText(CapitalUtil
									.toChinese(individualRooms.size()
											- groupPosition) + "层");
					holder.rl_checked.setVisibility(View.GONE);
				} else { // 有户信息

					// is_checked shows the check mark as selected; otherwise it is INVISIBLE,
					// keeping its place in the layout.
					if (list.get(position).is_checked) {
						iv_checked.setSelected(true);
						iv_checked.setVisibility(View.VISIBLE);
					} else {
						iv_checked.setSelected(false);
						iv_checked.setVisibility(View.INVISIBLE);
					}

					holder.tv_room_num.setVisibility(View.VISIBLE);
					// From here, icon selection matches the outer adapter: status picks the plain,
					// _going or _end set, and room_type 1 to 12 picks the kind.
					String room_code = list.get(position).room_code.trim();
					String status = list.get(position).ia_room_status;
					int room_type = Integer
							.parseInt(list.get(position).room_type);

					if (!room_code.equals("")) { // 有户信息
						holder.tv_room_num.setText(list.get(position).room_code);
						if (type != null && type.equals("3")) {
							if (status.equals("0")) {
								holder.iv_status
										.setImageResource(R.drawable.car_status0);
							} else if (status.equals("1")) {
								holder.iv_status
										.setImageResource(R.drawable.car_status1);
							} else if (status.equals("2")) {
								holder.iv_status
										.setImageResource(R.drawable.car_status2);
							}
						} else {// 户信息
							if (status.equals("0")) {
								switch (room_type) {

								case 1:
									holder.iv_status
											.setImageResource(R.drawable.qita);
									break;
								case 2:
									holder.iv_status
											.setImageResource(R.drawable.peidian);
									break;
								case 3:
									holder.iv_status
											.setImageResource(R.drawable.dianti);
									break;
								case 4:
									holder.iv_status
											.setImageResource(R.drawable.louti);
									break;
								case 5:
									holder.iv_status
											.setImageResource(R.drawable.zoulang);
									break;
								case 6:
									holder.iv_status
											.setImageResource(R.drawable.dixiashi);
									break;
								case 7:
									holder.iv_status
											.setImageResource(R.drawable.jingweishi);
									break;
								case 8:
									holder.iv_status
											.setImageResource(R.drawable.guandaojin);
									break;
								case 9:
									holder.iv_status
											.setImageResource(R.drawable.guodao);
									break;
								case 10:
									holder.iv_status
											.setImageResource(R.drawable.lajijin);
									break;
								case 11:
									holder.iv_status
											.setImageResource(R.drawable.shebeishi);
									break;
								case 12:
									holder.iv_status
											.setImageResource(R.drawable.qita);
									break;
								}
							} else if (status.equals("1")) {
								switch (room_type) {
								case 1:
									holder.iv_status
											.setImageResource(R.drawable.qita_going);
									break;
								case 2:
									holder.iv_status
											.setImageResource(R.drawable.peidian_going);
									break;
								case 3:
									holder.iv_status
											.setImageResource(R.drawable.dianti_going);
									break;
								case 4:
									holder.iv_status
											.setImageResource(R.drawable.louti_going);
									break;
								case 5:
									holder.iv_status
											.setImageResource(R.drawable.zoulang_going);
									break;
								case 6:
									holder.iv_status
											.setImageResource(R.drawable.dixiashi_going);
									break;
								case 7:
									holder.iv_status
											.setImageResource(R.drawable.jinweishi_going);
									break;
								case 8:
									holder.iv_status
											.setImageResource(R.drawable.guandaojin_going);
									break;
								case 9:
									holder.iv_status
											.setImageResource(R.drawable.guodao_going);
									break;
								case 10:
									holder.iv_status
											.setImageResource(R.drawable.lajijin_going);
									break;
								case 11:
									holder.iv_status
											.setImageResource(R.drawable.shebeishi_going);
									break;
								case 12:
									holder.iv_status
											.setImageResource(R.drawable.qita_going);
									break;
								}
							} else if (status.equals("2")) {
								switch (room_type) {
								case 1:
									holder.iv_status
											.setImageResource(R.drawable.qita_end);
									break;
								case 2:
									holder.iv_status
											.setImageResource(R.drawable.peidian_end);
									break;
								case 3:
									holder.iv_status
											.setImageResource(R.drawable.dianti_end);
									break;
								case 4:
									holder.iv_status
											.setImageResource(R.drawable.louti_end);
									break;
								case 5:
									holder.iv_status
											.setImageResource(R.drawable.zoulang_end);
									break;
								case 6:
									holder.iv_status
											.setImageResource(R.drawable.dixiashi_end);
									break;
								case 7:
									holder.iv_status
											.setImageResource(R.drawable.jinweishi_end);
									break;
								case 8:
									holder.iv_status
											.setImageResource(R.drawable.guandaojin_end);
									break;
								case 9:
									holder.iv_status
											.setImageResource(R.drawable.guodao_end);
									break;
								case 10:
									holder.iv_status
											.setImageResource(R.drawable.lajijin_end);
									break;
								case 11:
									holder.iv_status
											.setImageResource(R.drawable.shebeishi_end);
									break;
								case 12:
									holder.iv_status
											.setImageResource(R.drawable.qita_end);
									break;
								}
							}
						}
						holder.iv_status.setVisibility(View.VISIBLE);
					} else {
						holder.tv_room_num.setText(list.get(position).room_code);
						holder.iv_status.setVisibility(View.INVISIBLE);
					}
				}
				return convertView;
			}

		}

	}

}
