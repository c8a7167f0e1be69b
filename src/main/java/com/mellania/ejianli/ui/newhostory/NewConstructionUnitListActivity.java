/*
 * Shows the project's construction units as a list, with the total package unit first and then
 * each sub-package unit, and opens a node list for the tapped unit. onCreate binds the list view
 * and its click listener, then getData sends an authorized GET. Its success callback fills
 * unitList and attaches the adapter. The adapter and the click handler both index unitList by
 * position, so its order decides both what each row shows and which unit a tap opens.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PackageUnitOfProjectInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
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

public class NewConstructionUnitListActivity extends BaseActivity {

	private ListView lv_data;
	private PackageUnitListAdapter packageUnitListAdapter;
	private String project_id;
	private List<PackageUnitOfProjectInfo.MsgEntity.SubPackagesEntity> subPackages = new ArrayList<PackageUnitOfProjectInfo.MsgEntity.SubPackagesEntity>();
	/**
	 * Flattened rows for the list: entry i is row i, for both drawing and clicks.
	 */
	private List<Unit> unitList = new ArrayList<Unit>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		setBaseTitle("施工单位");
		// bindViews has to run before bindListener and before the request returns, since both use
		// lv_data.
		bindViews();
		bindListener();
		getData();
	}

	private void bindListener() {
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes unitList directly, because rows are built in list order and
				// item ids equal positions.
				Unit unit = unitList.get(position);

				Intent intent = new Intent(context, NewNodeListActivity.class);
				intent.putExtra("unitId", unit.unit_id+"");
				intent.putExtra("name", unit.name);
				intent.putExtra("isFromShigong",false);

				startActivity(intent);

			}
		});
	}

	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);
		// The request path is the package-units endpoint, then "/", then the project id stored
		// under "projectid" in SpUtils.
		String projectId = SpUtils.getInstance(context).get("projectid", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPackageUnitsOfProject +"/"+ projectId, requestParams, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String arg0) {
				UtilLog.e("tag", arg0.toString());
				// A transport failure shows the no-network screen.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					// Only errcode "200" is handled, and then the same body is parsed again with
					// Gson into the typed bean.
					if (errcode.equals("200")) {
						PackageUnitOfProjectInfo packageUnitOfProjectInfo = JsonUtils.ToGson(arg0.result, PackageUnitOfProjectInfo.class);
						// A null sub-package list counts as no data only when no total package is
						// present.
						if (packageUnitOfProjectInfo.getMsg().getSubPackages() != null || packageUnitOfProjectInfo.getMsg().getTotalPackage() != null) {
							subPackages = packageUnitOfProjectInfo.getMsg().getSubPackages();
							//施工总包
							PackageUnitOfProjectInfo.MsgEntity.TotalPackageEntity totalUnit = packageUnitOfProjectInfo.getMsg().getTotalPackage();
							// When the total package unit is present, it is added first so it
							// heads the list.
							if(totalUnit != null){
								Unit unit = new Unit();
								unit.name = totalUnit.getName();
								unit.unit_id = totalUnit.getUnit_id();
								unitList.add(unit);
							}
							//施工分包
							if(subPackages != null && subPackages.size() > 0){
								// Each sub-package follows in server order. For example, one total
								// package and two sub-packages give three rows, with the total at
								// position 0.
								for(PackageUnitOfProjectInfo.MsgEntity.SubPackagesEntity subUnit: subPackages){
									Unit unit = new Unit();
									unit.name = subUnit.getName();
									unit.unit_id = subUnit.getUnit_id();
									unitList.add(unit);
								}
							}
							// The adapter is created only once there is at least one row; with
							// none, the list keeps no adapter.
							if(unitList != null && unitList.size() > 0){
								packageUnitListAdapter = new PackageUnitListAdapter();
								lv_data.setAdapter(packageUnitListAdapter);
							}

						} else {
							loadNoData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body, or one without errcode, is treated like a network failure.
					loadNonet();
				}
			}
		});
	}

	private void bindViews() {
		lv_data = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void fetchIntent() {
		project_id = getIntent().getStringExtra("project_id");
	}

	public class PackageUnitListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return unitList.size();
		}

		@Override
		public Object getItem(int position) {
			return unitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Each row is inflated once and reused through the ViewHolder kept as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_note_history,
						null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title_note_history);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			String title = unitList.get(position).name;
			holder.tv_title.setText(title);
			// The icon is hidden on every bind, since every row uses this shared layout.
			holder.iv_icon.setVisibility(View.GONE);

			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_title;
		public ImageView iv_icon;
	}

	/*
	* 自定义Object类来存放数据
	* */
	class Unit implements Serializable {
		public String name;
		public int package_type;
		public String unit_id;
	}

}
