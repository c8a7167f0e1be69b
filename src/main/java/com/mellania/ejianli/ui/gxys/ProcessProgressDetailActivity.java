/*
 * Shows, for one construction process within a project, every floor's rooms with a status icon per
 * room. onCreate reads the process and project ids from the intent and the stored token. If no
 * project id arrived, it opens the project picker first, and onActivityResult supplies the name
 * and id before fetching. getData sends a GET with the token and both ids; on errcode "200" it
 * parses "msg" into FloorInfo, replaces the shared floors list and refreshes HouseAdapter. Each
 * floor row builds its own room grid adapter, which maps status codes to icons.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.NoScrollGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessProgressDetailActivity extends BaseActivity {
	private LinearLayout ll_title_detail,ll_back,ll_content,ll_car_head,ll_area,ll_rooms_house;
	private ListView lv_unit_house_progress; 
	private TextView tv_title,tv_completed_house_progress,tv_ongoing_house_progress,
		tv_no_strat_house_progress,tv_project_name,tv_add,tv_strat_no_yanshou; 
	private GridView gv_unit_house_progress;
	private ImageView iv_icon,iv_more;
	private HouseAdapter houseAdapter;
	/**
	 * Read by HouseAdapter on every call and replaced wholesale by getData; it starts empty, so
	 * the list has no floor rows until a successful response.
	 */
	private List<FloorInfo.FloorsBean> floors = new ArrayList<>();
	private int car_position=0;
	private String unit_id,unit_name,type,position,project_group_id,
			project_id,process_id,process_name;
	private boolean isAssignTask,isProjectManager;
	private final int TO_IMAGE = 1;
	private final int TO_UNIT_IMAGE = 2;
	private String project_name,img,token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_process_progress_detail, R.id.ll_title_detail, R.id.ll_content);
		// Order matters: bindViews uses process_name for the title, so fetchIntent must run first,
		// and initData writes into views that bindViews looks up.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		// Without a project id there is nothing to query, so the no-data state is shown and the
		// fetch waits until onActivityResult receives a picked project.
		if (project_id == null) {

			loadNoData();
			Intent intent = new Intent(context, FloorList_mian.class);
			intent.putExtra("Floor_intent_id", "1");
			startActivityForResult(intent, CHOOSEPROJECT);
		}else {
			getData();
		}

	}
	/**
	 * Request code for the project picker; onActivityResult compares against the literal 1, which
	 * equals this value.
	 */
	private final int CHOOSEPROJECT = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 is handled, carrying "name" and "project_id"; any other result
		// leaves the screen as it was, e.g. still in the no-data state.
		if (requestCode == 1 && resultCode ==101) {
			project_name = data.getStringExtra("name");
			project_id = data.getStringExtra("project_id");
			tv_project_name.setText(project_name);
			getData();
		}
	}
	private void getData() {
		String url = ConstantUtils.getProcessRoomsStatus;
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_id", project_id);
		params.addQueryStringParameter("process_id",process_id);
		// The loading state stays up until the callback switches to loadNonet, loadSuccess or
		// loadNoData.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET,url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
				ToastUtils.shortgmsg(context,"没有网络，请重试");
				UtilLog.e("tag",e.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag",responseInfo.result.toString());
				loadSuccess();
				try {
					org.json.JSONObject json = new org.json.JSONObject(responseInfo.result);
					// getString throws JSONException when a key is absent, which the catch below
					// turns into the no-data state.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						// "msg" holds a JSON string that Gson maps onto FloorInfo by field name.
						FloorInfo floorInfo = JsonUtils.ToGson(msg, FloorInfo.class);
						if (floorInfo.floors != null && floorInfo.floors.size() > 0) {
							loadSuccess();
							// Reassigning the field is enough because the adapter reads floors on
							// each call; notifyDataSetChanged makes the list redraw with the new
							// floors.
							floors = floorInfo.floors;
							houseAdapter.notifyDataSetChanged();
							// A non-empty result switches from the grid to the per-floor list and
							// hides the ll_car_head block.
							gv_unit_house_progress.setVisibility(View.GONE);
							lv_unit_house_progress.setVisibility(View.VISIBLE);
							ll_car_head.setVisibility(View.GONE);
						}else {
							loadNoData();
						}
					}else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}

	private void initData() {
		tv_project_name.setText(project_name);
		tv_title.setText(process_name);
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		tv_project_name.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_project_name:
			Intent intent = new Intent(context,FloorList_mian.class);
			intent.putExtra("Floor_intent_id", "1");
			startActivityForResult(intent, CHOOSEPROJECT);
			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		process_id = intent.getStringExtra("process_id");
		project_id = intent.getStringExtra("project_id");
		process_name = intent.getStringExtra("process_name");
		UtilLog.e("tag",process_name);

	}

	private void bindViews() {
		setBaseTitle(""+process_name);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_strat_no_yanshou = (TextView) findViewById(R.id.tv_strat_no_yanshou);
		tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
		tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
		tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
		lv_unit_house_progress =(ListView) findViewById(R.id.lv_unit_house_progress);
		ll_rooms_house = (LinearLayout) findViewById(R.id.ll_rooms_house);

		houseAdapter = new HouseAdapter();
		lv_unit_house_progress.setAdapter(houseAdapter);
		View headview = View.inflate(context, R.layout.house_floor_head, null);
		lv_unit_house_progress.addHeaderView(headview);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		gv_unit_house_progress = (GridView) findViewById(R.id.gv_unit_house_progress);
		ll_car_head = (LinearLayout) findViewById(R.id.ll_car_head);


		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title= (TextView) findViewById(R.id.tv_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_title_detail = (LinearLayout) findViewById(R.id.ll_title_detail);
	}

	/**
	 * One list row per floor: the floor name plus a non-scrolling grid of that floor's rooms.
	 */
	private class HouseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return floors.size();
		}

		@Override
		public Object getItem(int position) {
			return floors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_unit_floor, null);
				holder.gv_unit_floor = (NoScrollGridView) convertView.findViewById(R.id.gv_unit_floor);
				holder.tv_ceng_count = (TextView) convertView.findViewById(R.id.tv_ceng_count);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A fresh room adapter is set on every bind, so a recycled row never shows the rooms
			// of the floor it displayed before.
			GvUnitFloorAdapter roomGvUnitFloorAdapter = new GvUnitFloorAdapter(floors.get(position).rooms);
			holder.gv_unit_floor.setAdapter(roomGvUnitFloorAdapter);
			int width = Util.getScreenWidth(context);
			// Columns are the screen width divided by 75dp in pixels, e.g. a 1080px screen at
			// density 3 gives 1080 / 225 = 4 columns.
			int num = width / Util.dip2px(context, 75);
			holder.gv_unit_floor.setNumColumns(num);
			holder.tv_ceng_count.setText(floors.get(position).floor_name);

			return convertView;

		}
		/**
		 * Holds the floor's rooms list by reference, so its count and items follow that list.
		 */
		class GvUnitFloorAdapter extends BaseAdapter{
			private List<FloorInfo.FloorsBean.RoomsBean> list;
			public GvUnitFloorAdapter(List<FloorInfo.FloorsBean.RoomsBean> rooms) {
				list = rooms;
			}

			@Override
			public int getCount() {
				return list.size();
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
				GvViewHolder holder = null;
				if (convertView == null) {
					holder = new GvViewHolder();
					convertView = View.inflate(context, R.layout.item_lh_process, null);
					holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
					holder.tv_room_num = (TextView) convertView.findViewById(R.id.tv_room_num);
					holder.iv_stairs = (ImageView) convertView.findViewById(R.id.iv_stairs);
					holder.rl_checked = (RelativeLayout) convertView.findViewById(R.id.rl_checked);
					holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);


					convertView.setTag(holder);
				}else {
					holder = (GvViewHolder) convertView.getTag();
				}

				// An empty status shows not_start; "0" to "3" pick room_0 to room_3 and "-1" picks
				// not_start. Any other value sets no image, so a recycled cell keeps its previous
				// icon.
				if(!list.get(position).status.equals("")){
					holder.iv_status.setVisibility(View.VISIBLE);
					if (list.get(position).status.equals("0")){
						holder.iv_status.setImageResource(R.drawable.room_0);
					}else if(list.get(position).status.equals("1")){
						holder.iv_status.setImageResource(R.drawable.room_1);
					}else  if(list.get(position).status.equals("2")) {
						holder.iv_status.setImageResource(R.drawable.room_2);
					}else if(list.get(position).status.equals("3")){
						holder.iv_status.setImageResource(R.drawable.room_3);
					}else if (list.get(position).status.equals("-1")){
						holder.iv_status.setImageResource(R.drawable.not_start);
					}

				}else{
					holder.iv_status.setImageResource(R.drawable.not_start);
				}

				holder.tv_room_num.setText(list.get(position).room_code);
				return convertView;
			}
		}
	}

	/**
	 * Caches the room cell's child views in the cell's tag so rebinding skips findViewById.
	 */
	class GvViewHolder {
		public ImageView iv_status;
		public TextView tv_room_num;
		public ImageView iv_stairs;
		public RelativeLayout rl_checked;
		public ImageView iv_checked;

	}
	/**
	 * Caches one floor row's grid and floor-name label.
	 */
	class ViewHolder {
		public NoScrollGridView gv_unit_floor;
		public TextView tv_ceng_count;
	}
	/**
	 * Mirrors the "msg" JSON: floors, each with floor_name, house_delivery_floor_id and rooms of
	 * room_code and status. The field names must match the JSON keys for Gson to fill them.
	 */
	class FloorInfo implements Serializable{
		public List<FloorsBean> floors;

		class FloorsBean {
			public String floor_name;
			public String house_delivery_floor_id;
			public List<RoomsBean> rooms;

			class RoomsBean {
				public String room_code;
				public String status;
			}
		}
	}
}
