/*
 * Shows the projects under the current unit in a pull-to-refresh list and returns the project the
 * user taps. The project group and unit ids come from SpUtils and are used to fetch the list.
 * Results are appended to the shared data list, which the adapter reads and the refresh handler
 * clears. A tap on a started project clears every other check and marks that row. It then puts the
 * project's id, name and type on the launching intent, sets result code 102 and finishes.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorsInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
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
 * 切换当前单体界面
 *
 */
public class SelectChangeFloorActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView xlv_choose_floor;
	/**
	 * Owned by the activity and shared by the adapter, the request callback and onRefresh; rows
	 * are only appended by getData's success path.
	 */
	private List<FloorsInfo.ProjectsEntity> data = new ArrayList<FloorsInfo.ProjectsEntity>();
	private ChooseFloorAdapter changeFloorAdapter;

	/**
	 * -2 equals no list position, so the comparison in the click handler holds for every row.
	 */
	private int oldPosition = -2;
	/**
	 * Result code the caller receives in onActivityResult along with the chosen project extras.
	 */
	private int Floor_RESULT_CODE = 102;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_select_change_floor);
		setBaseTitle("设置单体");
		// The order matters: type must be read before getData filters on it, and bindViews must
		// create the list and adapter before the listener, list settings and request use them.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	private void fetchIntent() {
		type = getIntent().getStringExtra("type");
	}

	private void getData() {
		loadStart();
		final String token = SpUtils.getInstance(context).get("token", null);
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		String unit_id = SpUtils.getInstance(context).get("unit_id_a", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("unit_id", unit_id);
		// The ids are sent both as query parameters and as path segments; for group 5 and unit 9
		// the URL ends in "/5/9".
		String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The pull header is stopped in both callbacks, so it resets whether the request
				// fails or succeeds.
				xlv_choose_floor.stopRefresh();
				ToastUtils.shortgmsg(context, "网络访问异常，请连接网络");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				xlv_choose_floor.stopRefresh();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws JSONException when a key is absent, and that lands in the
					// catch below, which shows the no-network state.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						loadSuccess();
						FloorsInfo floor = JsonUtils.ToGson(msg, FloorsInfo.class);
						if (floor.getProjects() != null && floor.getProjects().size() > 0) {
							// A "3" type keeps only type-3 projects; any other or absent type
							// keeps all but type 3. For types 1, 3 and 4, "3" keeps one row and
							// null keeps two.
							if(type != null && type.equals("3")){
								for (int i = 0; i < floor.getProjects().size(); i++) {
									if(floor.getProjects().get(i).getType().equals(type)){
										data.add(floor.getProjects().get(i));
									}
								}
							}else{
								for (int i = 0; i < floor.getProjects().size(); i++) {
									if(!floor.getProjects().get(i).getType().equals("3")){
										data.add(floor.getProjects().get(i));
									}
								}
							}
							changeFloorAdapter.notifyDataSetChanged();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	private void initData() {
		// 配置xListView
		xlv_choose_floor.setPullLoadEnable(false);
		xlv_choose_floor.setPullRefreshEnable(true);
	}

	private void bindListener() {
		xlv_choose_floor.setXListViewListener(this);
	}

	private void bindViews() {
		xlv_choose_floor = (XListView) findViewById(R.id.xlv_choose_floor);
		changeFloorAdapter = new ChooseFloorAdapter();
		xlv_choose_floor.setAdapter(changeFloorAdapter);
	}

	@Override
	public void onRefresh() {
		// Clearing first stops the callback from appending a second copy of the rows; notifying
		// right away empties the list while the request runs.
		data.clear();
		changeFloorAdapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * Empty because initData turns pull-to-load-more off.
	 */
	@Override
	public void onLoadMore() {
	}

	// 单体列表适配器
	class ChooseFloorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; a recycled view reuses its
			// holder from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choosefloors, null);
				holder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
				holder.iv_floor_icon = (ImageView) convertView.findViewById(R.id.iv_floor_icon);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_floor_status);
				holder.iv_floor_checked = (ImageView) convertView.findViewById(R.id.iv_floor_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_floor_name.setText(data.get(position).getName());
			String unitType = data.get(position).getType();
			Resources resources = context.getResources();
			Drawable lt2 = resources.getDrawable(R.drawable.lt2);
			Drawable ql2 = resources.getDrawable(R.drawable.ql2);
			Drawable dx2 = resources.getDrawable(R.drawable.dx2);
			Drawable yl2 = resources.getDrawable(R.drawable.yl2);
			// The status is parsed as an integer, so non-numeric text throws
			// NumberFormatException; values other than 0, 1 and 2 set no text.
			if (Integer.parseInt(data.get(position).getStatus()) == 0) {
				holder.tv_status.setText("未开工");
			}
			if (Integer.parseInt(data.get(position).getStatus()) == 1) {
				holder.tv_status.setText("开工中");

			}
			if (Integer.parseInt(data.get(position).getStatus()) == 2) {
				holder.tv_status.setText("已竣工");
			}
			// Only types "1" to "4" set an icon; any other type leaves the image already on the
			// view.
			if (unitType.equals("1")) {
				holder.iv_floor_icon.setImageDrawable(lt2);
			} else if (unitType.equals("2")) {
				holder.iv_floor_icon.setImageDrawable(ql2);
			} else if (unitType.equals("3")) {
				holder.iv_floor_icon.setImageDrawable(dx2);
			} else if (unitType.equals("4")) {
				holder.iv_floor_icon.setImageDrawable(yl2);
			}
			holder.iv_floor_checked.setSelected(data.get(position).getIsChecked());
			holder.iv_floor_checked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only status "1" (started) is selectable; clearing every row before checking
					// this one keeps at most one row checked.
					if (data.get(position).getStatus().equals("1")) {
						Log.i("点击", position + "");
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setIsChecked(false);
						}
						data.get(position).setIsChecked(true);
						changeFloorAdapter.notifyDataSetChanged();
						if (oldPosition != position) {
							// Reuses the launching intent, so the caller's own extras go back too,
							// with "type" replaced by the chosen project's type.
							Intent intent = getIntent();
							intent.putExtra("project_id", data.get(position).getProject_id() + "");
							intent.putExtra("project_name", data.get(position).getName());
							intent.putExtra("type", data.get(position).getType());
							setResult(Floor_RESULT_CODE, intent);// 设置返回数据
						}
						// Closes the screen after any selection of a started row.
						finish();
					} else {
						ToastUtils.shortgmsg(context, "未开工,不能操作");
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds a row's child views so getView does not search for them again on recycled rows.
	 */
	static class ViewHolder {
		private TextView tv_floor_name;
		private ImageView iv_floor_icon;
		private TextView tv_status;
		private ImageView iv_floor_checked;
	}
}
