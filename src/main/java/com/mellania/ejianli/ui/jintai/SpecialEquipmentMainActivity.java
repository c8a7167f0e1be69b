/*
 * Shows a paged, pull-to-refresh list of special-operation equipment loaded from the server, and
 * opens screens to add equipment, choose a unit filter or view one item. onCreate reads the stored
 * unit type and unit id, binds the views, sets the title and filter visibility from the unit type,
 * wires the listeners, then loads page 1. getDatas sends a GET using the shared pageIndex and
 * pageSize fields and a unit_id chosen from unit_type. Its callback replaces the equipments list
 * on page 1 and appends to it on later pages. The adapter reads that same field, so every refresh
 * first resets pageIndex to 1, while load-more advances it from the last response's curPage.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetEquipments;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * 特种作业设备台账展示
 */
public class SpecialEquipmentMainActivity extends BaseActivity {

	private XListView xlv_special_equipment;

	private List<GetEquipments.Equipment> equipments = new ArrayList<GetEquipments.Equipment>();
	/**
	 * One-based page number; setting it to 1 makes the next response replace the list instead of
	 * appending to it.
	 */
	private int pageIndex = 1;
	/**
	 * Rows asked for per request; for example, 45 records arrive as pages of 20, 20 and 5.
	 */
	private int pageSize = 20;
	private SpecialEquipmentAdapter specialEquipmentAdapter;

	private final int TO_ADD = 1;
	private String unit_type;
	private String local_unit_id;
	/**
	 * Unit picked through the filter; null means none is picked, so requests for type "1" fall
	 * back to local_unit_id.
	 */
	private String unit_id;
	private LinearLayout ll_unit;
	private TextView tv_unit;
	private ImageView iv_delete;
	private final int TO_UNIT = 2;
	private final int TO_DETAIL = 3;
	/**
	 * Last parsed response, kept so onLoadMore can compare totalRecorder with the rows loaded and
	 * take curPage from it.
	 */
	private GetEquipments getEquipments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_specialequipment_main);

		// 读取本地保存的单位信息
		fetchIntent();
		// 1.绑定视图
		bindViews();
		// 2.初始化标题和视图
		initData();
		// 3.绑定监听器
		bindListener();
		// 4.获取数据并渲染视图
		getDatas();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 after adding, so the new item is fetched with the rest.
		if (resultCode == RESULT_OK && requestCode == TO_ADD) {
			pageIndex = 1;
			getDatas();
		} else if (resultCode == RESULT_OK && requestCode == TO_UNIT) {
			List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
			// Only the first unit in the returned list becomes the filter.
			reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");

			unit_id = reunits.get(0).unit_id;
			tv_unit.setText(reunits.get(0).name);
			iv_delete.setVisibility(View.VISIBLE);

			pageIndex = 1;
			getDatas();
		} else {

			// Any other return, including from the detail screen or a cancelled result, also
			// reloads page 1.
			pageIndex = 1;
			getDatas();
		}
	}

	/**
	 * 跳转到添加设备页面
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, AddSpecialEquipmentActivity.class);
		startActivityForResult(intent, TO_ADD);
	}

	private void getDatas() {

		// The stored token is sent as the Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getEquipments;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		// Type "1" sends the picked unit, or the user's own unit when none is picked; type "7", or
		// a current unit matching either Util check, sends the own unit; any other case sends the
		// stored punit_id.
		if ("1".equals(unit_type)) {// 可按所选单位查看
			if (unit_id != null) {
				params.addQueryStringParameter("unit_id", "" + unit_id);
			} else {
				params.addQueryStringParameter("unit_id", "" + local_unit_id);
			}
		} else if ("7".equals(unit_type) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", "" + local_unit_id);
		} else {
			params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
		}
		// Every callback path below ends with one of loadSuccess, loadNoData or loadNonet.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						// The msg field carries the JSON payload, which is parsed into
						// GetEquipments.
						getEquipments = JsonUtils.ToGson(msg, GetEquipments.class);

						// An empty page shows no-data and clears the list only on page 1; on later
						// pages the rows already loaded stay.
						if (getEquipments.equipments == null || getEquipments.equipments.size() <= 0) {
							if (pageIndex == 1) {
								loadNoData();
							}
							if (pageIndex == 1 && equipments != null) {
								equipments.clear();
							}
							if (specialEquipmentAdapter != null) {
								specialEquipmentAdapter.notifyDataSetChanged();
							}

						} else {

							// Page 1 swaps in the response's list and sets a new adapter; since
							// the adapter reads the field, later appends only need
							// notifyDataSetChanged.
							if (pageIndex == 1) {
								equipments = getEquipments.equipments;
								specialEquipmentAdapter = new SpecialEquipmentAdapter();
								xlv_special_equipment.setAdapter(specialEquipmentAdapter);
							} else {
								equipments.addAll(getEquipments.equipments);
								specialEquipmentAdapter.notifyDataSetChanged();
							}
							// Turns off pull-up loading once all records are loaded; for example,
							// with totalRecorder 45, this happens after pages of 20, 20 and 5.
							if (getEquipments.totalRecorder == equipments.size()) {
								xlv_special_equipment.setPullLoadFinish();
							}

						}
					} else {
						// A non-200 errcode clears the rows and shows no-data.
						if (equipments != null) {
							equipments.clear();
						}
						if (specialEquipmentAdapter != null) {
							specialEquipmentAdapter.notifyDataSetChanged();
						}
						loadNoData();
					}

					// Stops both indicators, because the request may have come from either a
					// refresh or a load-more gesture.
					xlv_special_equipment.stopLoadMore();
					xlv_special_equipment.stopRefresh();

				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
					xlv_special_equipment.stopLoadMore();
					xlv_special_equipment.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				xlv_special_equipment.stopLoadMore();
				xlv_special_equipment.stopRefresh();
				UtilLog.e("tag", error.toString());
			}
		});
	}

	private class SpecialEquipmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return equipments.size();
		}

		@Override
		public Object getItem(int position) {

			return equipments.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; item clicks use the position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_special_equipment, null);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.iv_warn = (ImageView) convertView.findViewById(R.id.iv_warn);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.tv_validity_period = (TextView) convertView.findViewById(R.id.tv_validity_period);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_number.setText("设备编号:" + equipments.get(position).number);

			// Hides the warning icon only when is_alarm is exactly "0"; null or any other value
			// shows it.
			if ("0".equals(equipments.get(position).is_alarm)) {
				holder.iv_warn.setVisibility(View.GONE);
			} else {
				holder.iv_warn.setVisibility(View.VISIBLE);
			}
			holder.tv_name.setText(equipments.get(position).name);
			holder.tv_address.setText(equipments.get(position).address);
			// An empty or null validity period shows a blank line instead of a formatted date.
			if (!TextUtils.isEmpty(equipments.get(position).validity_period)) {
				holder.tv_validity_period.setText("保养有效期:" + TimeTools.parseTime(equipments.get(position).validity_period, TimeTools.ZI_YMD));
			} else {
				holder.tv_validity_period.setText("");
			}

			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_number;
		public ImageView iv_warn;
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_validity_period;
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_unit:// 选择施工单位
			// The user's own stored unit id is passed as the parent, with type "7", to the unit
			// chooser.
			String parent_unit_id = SpUtils.getInstance(context).get("unit_id", null);
			Intent intent = new Intent(context, ChooseUnitActivity.class);
			intent.putExtra("parent_unit_id", parent_unit_id);
			intent.putExtra("type", "7");
			startActivityForResult(intent, TO_UNIT);
			break;
		case R.id.iv_delete:// 清除选择的单位
			// Clears the filter; with unit_id null, getDatas falls back to local_unit_id.
			unit_id = null;
			tv_unit.setText("全部");
			iv_delete.setVisibility(View.GONE);
			pageIndex = 1;
			getDatas();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定事件
	 */
	private void bindListener() {
		ll_unit.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		xlv_special_equipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one, so position 1 opens equipments index 0; position 0
				// and positions past the list are ignored.
				if (position >= 1 && position <= equipments.size()) {
					Intent intent = new Intent(context, SpecialEquipmentDetailActivity.class);
					intent.putExtra("special_equipment_id", equipments.get(position - 1).special_equipment_id);
					startActivityForResult(intent, TO_DETAIL);
				}
			}
		});
		xlv_special_equipment.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Loads more only if the last response reports more records than are loaded; the
				// next page is curPage + 1, so curPage 2 requests page 3.
				if (getEquipments != null && getEquipments.totalRecorder > equipments.size()) {
					pageIndex = getEquipments.curPage + 1;
					getDatas();
				} else {
					xlv_special_equipment.stopLoadMore();
					xlv_special_equipment.setPullLoadFinish();
				}
			}
		});
	}

	/**
	 * 初始化标题和视图
	 */
	private void initData() {
		setBaseTitle("特种作业设备管理");

		// Shows the add button under the same condition that makes getDatas send the user's own
		// unit.
		if ("7".equals(unit_type) || Util.isCurrentUnitIsJianli(context)  || Util.isCurrentUnitIsShigongfang(context)) {
			setRight1ResouceId(R.drawable.add_change_task);
		}
		// Only type "1" shows the unit filter row.
		if ("7".equals(unit_type)) {
			ll_unit.setVisibility(View.GONE);
		} else if ("1".equals(unit_type)) {
			ll_unit.setVisibility(View.VISIBLE);
		} else {
			ll_unit.setVisibility(View.GONE);
		}

	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		xlv_special_equipment = (XListView) findViewById(R.id.xlv_special_equipment);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
	}

	/**
	 * 读取单位类型和单位id
	 */
	private void fetchIntent() {
		// Both values are read from SpUtils storage and are null when absent.
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}

}
