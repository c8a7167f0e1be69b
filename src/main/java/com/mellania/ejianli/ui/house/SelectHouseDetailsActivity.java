/*
 * Shows one unit's rooms grouped by floor and returns the room the user taps to the activity that
 * started it. onCreate reads the extras and saved token, binds the views, picks list or grid mode
 * from the "type" extra, then requests the unit's floors over HTTP. The response fills
 * houseDeliveryRooms, which both adapters read. In the default mode a ListView shows one row per
 * floor, each with its own grid of rooms. When type is "3", a row of floor tabs swaps the adapter
 * of a single GridView, and car_position records the chosen floor. A tap on a room writes its code
 * and id, plus the unit name and group id, onto the launching intent, sets result code 104 and
 * finishes.
 */
package com.mellania.ejianli.ui.house;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RoomsInfo;
import com.mellania.ejianli.ui.BaseActivity;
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

public class SelectHouseDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_project_name;
	private TextView tv_completed_house_progress;// 已完成
	private TextView tv_ongoing_house_progress;// 进行中
	private TextView tv_no_strat_house_progress;// 未开始
	private ListView lv_unit_house_progress;
	private GridView gv_unit_house_progress;

	private List<String> data = new ArrayList<String>();

	private HouseAdapter houseAdapter;

	/**
	 * Floors of the unit in server order; filled once by getData's success callback and indexed by
	 * HouseAdapter rows, by the floor tabs and by car_position.
	 */
	private List<RoomsInfo.HouseDeliveryRoomsEntity> houseDeliveryRooms = new ArrayList<RoomsInfo.HouseDeliveryRoomsEntity>();// 单元下的各层
	private List<RoomsInfo.HouseDeliveryRoomsEntity.RoomsEntity> house_Rooms = new ArrayList<RoomsInfo.HouseDeliveryRoomsEntity.RoomsEntity>();

	private String token;
	private String unit_id;
	private String project_id;
	private String project_name;
	private String house_delivery_room_id;
	private String isManager;
	private String type;
	private String unit_name;
	private String project_group_id;
	/**
	 * Result code passed to setResult when a room is picked, so the caller must check for 104.
	 */
	private int Select_RESULT_CODE = 104;
	private LinearLayout ll_rooms_house;
	private GvUnitFloorAdapter gvUnitFloorAdapter;
	private LinearLayout ll_car_head;
	private LinearLayout ll_area;
	/**
	 * Index into houseDeliveryRooms of the floor shown in grid mode. It starts at 0 to match the
	 * first tab, which is drawn red, and the grid, which is first filled with floor 0.
	 */
	private int car_position=0;
	private PopupWindow pw_rename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order matters. fetchIntent must run before initData, which reads project_name
		// and type. bindViews must run before initData and getData, which use the views and
		// houseAdapter.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_house_detail);
		setBaseTitle("选择户");
		fetchIntent();
		bindViews();
		initData();
		getData();
		bindListeners();
	}

	private void bindListeners() {
		// Grid-mode click handler. The clicked position indexes the rooms of the floor in
		// car_position. Unlike the list-mode grids, it does not check the room's status before
		// returning it.
		gv_unit_house_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是楼层布局标志，不对应任何户
				if (position >= houseDeliveryRooms.get(car_position).getRooms().size()) {
					return;
				}
				String House_Room_Name = houseDeliveryRooms.get(car_position).getRooms().get(position).getRoom_code();
				String House_Room_Id = houseDeliveryRooms.get(car_position).getRooms().get(position).getHouse_delivery_room_id();
				// The launching intent is reused as the result, so its original extras, such as
				// project_id, are returned along with the new ones.
				Intent intent_result = getIntent();
				intent_result.putExtra("house_delivery_room_name", House_Room_Name);
				intent_result.putExtra("house_delivery_room_id", House_Room_Id);
				intent_result.putExtra("unit_name", unit_name);
				intent_result.putExtra("project_group_id", project_group_id);
				setResult(Select_RESULT_CODE, intent_result);
				finish();
			}
		});
	}

	/**
	 * Replaces the title set in onCreate. Type "3" shows the grid and the floor tabs; any other
	 * value, including a missing extra, shows the per-floor list.
	 */
	private void initData() {
		setBaseTitle("单元详情");
		tv_project_name.setText(project_name);
		if (type != null && type.equals("3")) {
			lv_unit_house_progress.setVisibility(View.GONE);
			ll_car_head.setVisibility(View.VISIBLE);
			gv_unit_house_progress.setVisibility(View.VISIBLE);
		} else {
			lv_unit_house_progress.setVisibility(View.VISIBLE);
			ll_car_head.setVisibility(View.GONE);
			gv_unit_house_progress.setVisibility(View.GONE);
		}
	}

	private void fetchIntent() {
		// Token saved in preferences, with null if absent. It is sent as the Authorization header
		// in getData.
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = this.getIntent();
		unit_id = intent.getStringExtra("house_delivery_unit_id");
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
		house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
		unit_name = intent.getStringExtra("unit_name");
		project_group_id = intent.getStringExtra("project_group_id");
		isManager = intent.getStringExtra("isManager");
		type = intent.getStringExtra("type");
	}

	// 获取单元下各层的户
	private void getData() {
		String url = ConstantUtils.getHouseDeliveryRooms + "/" + unit_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				loadStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				loadNonet();
				ToastUtils.shortgmsg(context, "没有网络，请重试");
				Log.i("getHouseDeliveryRoomsF", exception.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body has errcode and msg fields, and msg is itself a JSON string that Gson
				// maps to RoomsInfo. Each ratio is a fraction scaled to a whole percent by
				// truncation. For example, "0.456" becomes 45.6, then 45, shown as "进行中45%".
				Log.i("getHouseDeliveryRoomsS", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {// 调用成功
						RoomsInfo roomsInfo = JsonUtils.ToGson(msg, RoomsInfo.class);
						if (roomsInfo.getGoing() != null) {
							tv_ongoing_house_progress.setText("进行中" + (int) (Float.parseFloat(roomsInfo.getGoing()) * 100) + "%");
						}
						if (roomsInfo.getNot_start() != null) {
							tv_no_strat_house_progress.setText("未开始" + (int) (Float.parseFloat(roomsInfo.getNot_start()) * 100) + "%");
						}
						if (roomsInfo.getEnding() != null) {
							tv_completed_house_progress.setText("已完成" + (int) (Float.parseFloat(roomsInfo.getEnding()) * 100) + "%");
						}
						// Content is shown only for a non-empty floor list. An empty list, an
						// errcode other than "200" or unparsable JSON all lead to the no-data
						// state.
						if (roomsInfo.getHouseDeliveryRooms() != null && roomsInfo.getHouseDeliveryRooms().size() > 0) {
							loadSuccess();
							// The list is appended to rather than replaced. That only works
							// because getData runs once, from onCreate.
							houseDeliveryRooms.addAll(roomsInfo.getHouseDeliveryRooms());
							houseAdapter.notifyDataSetChanged();
							if ("3".equals(type)) {
								addHeadViewCar();
								// The grid opens on floor 0, matching car_position's starting
								// value and the red first tab.
								gvUnitFloorAdapter = new GvUnitFloorAdapter(roomsInfo.getHouseDeliveryRooms().get(0).getRooms(),
										roomsInfo.getHouseDeliveryRooms().get(0).getImg());
								gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);
								gv_unit_house_progress.setVisibility(View.VISIBLE);
								lv_unit_house_progress.setVisibility(View.GONE);
								ll_car_head.setVisibility(View.VISIBLE);
							} else {
								houseAdapter.notifyDataSetChanged();
								gv_unit_house_progress.setVisibility(View.GONE);
								lv_unit_house_progress.setVisibility(View.VISIBLE);
								ll_car_head.setVisibility(View.GONE);
							}

						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}

	/**
	 * 添加楼层的导航view
	 * 
	 */
	protected void addHeadViewCar() {
		// Rebuilds the tabs so that child index i of ll_area matches floor i. The click loop below
		// relies on that match to reset every tab.
		ll_area.removeAllViews();
		for (int i = 0; i < houseDeliveryRooms.size(); i++) {
			final int index = i;
			final TextView tv = new TextView(context);
			tv.setText(houseDeliveryRooms.get(i).getFloor_name() + "/");
			if (i == 0) {
				tv.setTextColor(getResources().getColor(R.color.font_red));
			} else {
				tv.setTextColor(getResources().getColor(R.color.font_blue));
			}

			tv.setTextSize(16);
			// Each tab is 70dp wide and 60dp tall, with its text at the bottom.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 70), Util.dip2px(context, 60));
			tv.setGravity(Gravity.BOTTOM);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// car_position is set before the selected check. No tab starts selected, so
					// the first tap on any tab, even the red first one, rebuilds the grid adapter.
					car_position = index;
					if (!tv.isSelected()) {
						for (int j = 0; j < houseDeliveryRooms.size(); j++) {
							((TextView) ll_area.getChildAt(j)).setTextColor(getResources().getColor(R.color.font_blue));
							ll_area.getChildAt(j).setSelected(false);
						}
						tv.setSelected(true);
						tv.setTextColor(getResources().getColor(R.color.font_red));

						gvUnitFloorAdapter = new GvUnitFloorAdapter(houseDeliveryRooms.get(index).getRooms(), houseDeliveryRooms.get(index).getImg());
						gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);

					}
				}
			});
			ll_area.addView(tv, params);
		}
	}

	/**
	 * 找到所有的控件
	 */

	private void bindViews() {
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);

		lv_unit_house_progress = (ListView) findViewById(R.id.lv_unit_house_progress);
		ll_rooms_house = (LinearLayout) findViewById(R.id.ll_rooms_house);
		houseAdapter = new HouseAdapter();
		lv_unit_house_progress.setAdapter(houseAdapter);
		// Floor header added above the per-floor rows. Room clicks are handled by the inner grids,
		// so the header does not shift the indexes they use.
		View headview = View.inflate(context, R.layout.house_floor_head, null);
		lv_unit_house_progress.addHeaderView(headview);

		ll_car_head = (LinearLayout) findViewById(R.id.ll_car_head);
		gv_unit_house_progress = (GridView) findViewById(R.id.gv_unit_house_progress);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
	}

	/**
	 * Adapter for one floor's rooms. The last cell is a marker that shows whether the floor has a
	 * layout image.
	 */
	class GvUnitFloorAdapter extends BaseAdapter {
		private List<RoomsInfo.HouseDeliveryRoomsEntity.RoomsEntity> list;
		private String img;

		public GvUnitFloorAdapter(List<RoomsInfo.HouseDeliveryRoomsEntity.RoomsEntity> list, String img) {
			this.list = list;
			this.img = img;
		}

		@Override
		public int getCount() {
			// One extra cell for the marker. For example, 4 rooms give 5 cells, and position 4 is
			// the marker.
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
			if (convertView == null) {
				holder = new GvViewHolder();
				convertView = View.inflate(context, R.layout.item_unit_room_gv, null);
				holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
				holder.tv_room_num = (TextView) convertView.findViewById(R.id.tv_room_num);
				holder.iv_stairs = (ImageView) convertView.findViewById(R.id.iv_stairs);
				convertView.setTag(holder);
			} else {
				holder = (GvViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because recycled cells may come from the other
			// kind of cell.
			if (position == list.size()) {
				holder.tv_room_num.setVisibility(View.GONE);
				holder.iv_status.setVisibility(View.VISIBLE);
				if (img != null && !img.equals("")) {
					holder.iv_status.setImageResource(R.drawable.cenglayout);
				} else {
					holder.iv_status.setImageResource(R.drawable.cengnolayout);
				}
			} else {
				holder.tv_room_num.setVisibility(View.VISIBLE);
				// The trimmed code is used only to test for blank. A blank code leaves the icon
				// INVISIBLE, so the cell keeps its size but shows nothing.
				String room_code = list.get(position).getRoom_code().trim();
				String status = list.get(position).getStatus();
				if (!room_code.equals("")) {
					holder.tv_room_num.setText(list.get(position).getRoom_code());
					// Type "3" uses the car_status icon set; other types use the house status
					// icons. Both sets map status "0", "1" and "2".
					if ("3".equals(type)) {

						if (status.equals("0")) {
							holder.iv_status.setImageResource(R.drawable.car_status0);
						} else if (status.equals("1")) {
							holder.iv_status.setImageResource(R.drawable.car_status1);
						} else if (status.equals("2")) {
							holder.iv_status.setImageResource(R.drawable.car_status2);
						}
					} else {
						if (status.equals("0")) {
							holder.iv_status.setImageResource(R.drawable.not_start);
						} else if (status.equals("1")) {
							holder.iv_status.setImageResource(R.drawable.status1);
						} else if (status.equals("2")) {
							holder.iv_status.setImageResource(R.drawable.status2);
						}
					}
					holder.iv_status.setVisibility(View.VISIBLE);
				} else {
					holder.tv_room_num.setText(list.get(position).getRoom_code());
					holder.iv_status.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}

	}

	/**
	 * Views of one grid cell, kept as the cell's tag so recycled cells skip the findViewById
	 * lookups.
	 */
	class GvViewHolder {
		public TextView tv_room_num;
		public ImageView iv_status;
		public ImageView iv_stairs;
	}

	class ViewHolder {
		public NoScrollGridView gv_unit_floor;// 显示单元对应的层

	}

	/**
	 * One ListView row per floor. Each getView builds a fresh GvUnitFloorAdapter for that row's
	 * nested grid.
	 */
	class HouseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return houseDeliveryRooms.size();
		}

		@Override
		public Object getItem(int position) {
			return houseDeliveryRooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_unit_floor, null);
				holder.gv_unit_floor = (NoScrollGridView) convertView.findViewById(R.id.gv_unit_floor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GvUnitFloorAdapter gvUnitFloorAdapter = new GvUnitFloorAdapter(houseDeliveryRooms.get(position).getRooms(), houseDeliveryRooms.get(position).getImg());
			holder.gv_unit_floor.setAdapter(gvUnitFloorAdapter);
			
			// Columns are the number of whole 75dp cells that fit in the screen width. For
			// example, if 75dp is 225px on a 1080px-wide screen, 1080/225 gives 4 columns.
			int width = Util.getScreenWidth(context);
			int num = width / Util.dip2px(context, 75);
			holder.gv_unit_floor.setNumColumns(num);
			holder.gv_unit_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {
					// 最后一格是楼层布局标志，不对应任何户
					if (childposition >= houseDeliveryRooms.get(position).getRooms().size()) {
						return;
					}
					// Status 0 means the room has not started, so it is refused with a toast and
					// the activity stays open.
					if (Integer.parseInt(houseDeliveryRooms.get(position).getRooms().get(childposition).getStatus()) == 0) {
						ToastUtils.centermsg(getApplicationContext(), "未开工的户不能进行交房管理");
					} else {
						String House_Room_Name = houseDeliveryRooms.get(position).getRooms().get(childposition).getRoom_code();
						String House_Room_Id = houseDeliveryRooms.get(position).getRooms().get(childposition).getHouse_delivery_room_id();
						Intent intent_result = getIntent();
						intent_result.putExtra("house_delivery_room_name", House_Room_Name);
						intent_result.putExtra("house_delivery_room_id", House_Room_Id);
						intent_result.putExtra("unit_name", unit_name);
						intent_result.putExtra("project_group_id", project_group_id);
						setResult(Select_RESULT_CODE, intent_result);
						finish();
					}
				}
			});
			return convertView;
		}

	}

}
