/*
 * Lists the floors of one project and, for a tapped floor, opens the drawing-marking screen in one
 * of two modes. fetchIntent reads the project id, the isFromJianmo mode flag and a floor name. The
 * list is reloaded in onResume, so it refreshes each time the screen comes back into view. The
 * request sends the saved token as the Authorization header and appends the project id to the
 * floors path. The parsed floors are kept in floorList, which the item click handler reads and
 * FloorAdapter is built from. The mode flag chooses the pageType and extras sent to
 * BaseMeasureMarkActivity, and whether each row shows its process and sync actions.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectFloors;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.measure.BaseMeasureMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleBackView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CodeListActivity
 * @Description: 层户列表页面
 */
public class CodeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView slv;
	/**
	 * Stays true when the starting intent carries no isFromJianmo extra, because it is passed as
	 * the default below.
	 */
	private boolean isFromJianmo = true;
	private String mProjectId;
	private String floor_name;
	private List<GetProjectFloors.Floor> floorList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.code_list);
		// No request is made here; onResume runs after onCreate and does the first load.
		setBaseTitle("层户列表");

		fetchIntent();

		bindViews();
		bindListeners();

	}

	private void bindListeners() {
		slv.setOnItemClickListener(this);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		mProjectId = intent.getStringExtra("project_id");
		isFromJianmo = intent.getBooleanExtra("isFromJianmo", isFromJianmo);
		floor_name = intent.getStringExtra("floor_name");

	}

	private void bindViews() {
		slv = (ListView) findViewById(R.id.slv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs when returning from a screen opened from this list, so any changes made there
		// show up.
		getDatas();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	private void getDatas() {
		Log.e("TAG", "ProApplyList--getData");
		// Shows the loading state; loadSuccess clears it as soon as any response arrives, before
		// the body is checked.
		loadStart();
		// Falls back to null when no token has been saved.
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.lhProjectFloors + "/"
				+ mProjectId, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// 获取响应信息
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					Log.e("TAG", "ProApplyList" + json.toString());
					// Any errcode other than 200 shows a toast and the no-network state, not the
					// no-data state.
					if (Integer.parseInt(errcode) == 200) {
						// 将联网请求的数据封装到GetProjectFloors对象中

						String result = responseInfo.result;
						Log.i("Personal_message", result);
						GetProjectFloors gData = JsonUtils.ToGson(msg,
								GetProjectFloors.class);
						// floorList is assigned before the emptiness check, so it always holds the
						// latest parsed floors.
						floorList = gData.floors;
						if (EmptyUtils.isNotEmpty(floorList)) {
							slv.setAdapter(new FloorAdapter(
									CodeListActivity.this, floorList));
						} else {
							loadNoData();
						}
					} else {
						// 请求失败
						Toast.makeText(context, "网络访问失败，请检查网络连接",
								Toast.LENGTH_LONG).show();
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that cannot be parsed is treated like a network failure here.
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes floorList, the same list the adapter was built from.
		GetProjectFloors.Floor floor = floorList.get(position);
		// A floor needs both a drawing id and a mime type to open the marking screen; if either is
		// missing, only a toast is shown.
		if (StringUtil.isNullOrEmpty(floor.actual_measure_drawing_id)
				|| StringUtil.isNullOrEmpty(floor.mime)) {
			ToastUtils.shortgmsg(context, "当前层下没有图纸，请先上传图纸后，才能做后续操作");
			return;
		}

		// In the isFromJianmo mode the marking screen gets pageType 5 and the flag. In the other
		// mode it gets pageType 4 and the floor's own name as floor_layer_name. In both modes
		// floor_name is the name this screen received, not the tapped floor's name.
		if (isFromJianmo) {
			Intent intent = new Intent(context, BaseMeasureMarkActivity.class);
			intent.putExtra("pageType", 5);
			intent.putExtra("floor_name", floor_name);
			intent.putExtra("actual_measure_drawing_id",
					floor.actual_measure_drawing_id);
			intent.putExtra("draw_mime", floor.mime);
			intent.putExtra("draw_name", floor.name);
			intent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
			intent.putExtra("isFromJianmo", isFromJianmo);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, BaseMeasureMarkActivity.class);
			intent.putExtra("pageType", 4);
			intent.putExtra("floor_name", floor_name);
			intent.putExtra("floor_layer_name", floor.floor_name);
			intent.putExtra("actual_measure_drawing_id",
					floor.actual_measure_drawing_id);
			intent.putExtra("draw_mime", floor.mime);
			intent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
			intent.putExtra("draw_name", floor.name);
			startActivity(intent);
		}
	}

	// 楼层列表的适配器
	class FloorAdapter extends BaseListAdapter<GetProjectFloors.Floor> {

		public FloorAdapter(Context context, List<GetProjectFloors.Floor> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			// Each new row is a SwipeItemLayout built from a main view and a right-hand view. Its
			// holder is stored in the tag so recycled rows skip inflation and lookups.
			ViewHolder viewHolder;
			if (convertView == null) {
				View left = inflater.inflate(R.layout.item_code_list, null);
				View right = inflater.inflate(R.layout.item_code_list_right,
						null);
				convertView = new SwipeItemLayout(left, right, null, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_back = (ImageView) convertView
						.findViewById(R.id.iv_back);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.cbv = (CircleBackView) convertView
						.findViewById(R.id.cbv);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				viewHolder.tv_synch = (TextView) convertView
						.findViewById(R.id.tv_synch);
				viewHolder.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_delete);
				viewHolder.tv_set_process = (TextView) convertView
						.findViewById(R.id.tv_set_process);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind, not only on creation, because a recycled row keeps
			// whatever state it had before.
			if (isFromJianmo) {
				viewHolder.tv_set_process.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_set_process.setVisibility(View.GONE);
			}
			// Captured as final so the process click listener below opens the floor at this row's
			// position.
			final GetProjectFloors.Floor floor = list.get(position);
			viewHolder.tv_name.setText(list.get(position).floor_name);
			if (isFromJianmo) {
				viewHolder.tv_synch.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_synch.setVisibility(View.GONE);
			}
			// Listeners are replaced on every bind so a recycled row acts on its current floor,
			// not the one it first showed.
			viewHolder.tv_set_process.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toIntent = new Intent(CodeListActivity.this,
							FirstCodeSelectListActivity.class);
					toIntent.putExtra("hideChangeCode", true);
					toIntent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
					// Passes the floor name this screen received, not the tapped floor's own
					// floor_name.
					toIntent.putExtra("floor_name", floor_name);
					startActivity(toIntent);
				}
			});
			viewHolder.tv_synch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only process_init equal to 1 opens the sync list; any other value shows a
					// toast asking to set the processes first.
					if (list.get(position).process_init == 1) {// 工序已经设定
						Intent intent = new Intent(CodeListActivity.this,
								SyncFloorListActivity.class);
						intent.putExtra("project_id", mProjectId);
						// The floor_id extra carries the floor's house_delivery_floor_id.
						intent.putExtra("floor_id",
								list.get(position).house_delivery_floor_id);
						Log.e("TAG",
								"To==Sync==Floor:"
										+ list.get(position).house_delivery_floor_id);
						startActivity(intent);
					} else {
						ToastUtils.shortgmsg(CodeListActivity.this, "尚未设置工序，请先设置工序！");
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_back;
			private TextView tv_name;
			private CircleBackView cbv;
			private TextView tv_state;
			private TextView tv_synch;
			private TextView tv_set_process;
			private TextView tv_delete;
		}

	}

}
