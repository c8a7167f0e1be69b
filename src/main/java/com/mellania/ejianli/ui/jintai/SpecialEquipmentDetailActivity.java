/*
 * Shows one special-equipment record, fetched by the id passed in the intent, and lets users of
 * certain unit types reset its validity date. onCreate reads the id, binds views and listeners,
 * sets whether the reset button shows, then getData requests the record with the stored token.
 * parseData fills the text fields, the alarm icon and the history list, and HistoryAdapter reads
 * the shared histories field for each row. The reset button opens a bottom date-picker popup; its
 * submit sends a PUT through updateEquipmentValidityPeriod, which on success sets RESULT_OK and
 * calls getData again so the new date and history show.
 */
package com.mellania.ejianli.ui.jintai;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetEquipment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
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

//特种设备
public class SpecialEquipmentDetailActivity extends BaseActivity {

	/**
	 * Read once from the intent; used both as the last path segment of the GET URL and as a body
	 * field of the PUT.
	 */
	private String special_equipment_id;
	private TextView tv_number;
	private TextView tv_name;
	private TextView tv_adress;
	private TextView tv_validity_period;
	private ListView lv_history;
	private TextView tv_reset;
	private GetEquipment getEquipment;
	/**
	 * Starts empty and is later replaced by the server's list; the adapter reads this field on
	 * each call, so it shows whatever list was assigned last.
	 */
	private List<GetEquipment.Equipment.History> histories = new ArrayList<GetEquipment.Equipment.History>();
	private LinearLayout ll_content;
	/**
	 * Only the exact string "0" hides the icon in parseData; any other value, null included, shows
	 * it.
	 */
	private ImageView iv_is_alarm;//1安得报警，0未安装
	/**
	 * Holds the picker's latest value; reset to the current time each time the popup opens, so
	 * submitting without scrolling sends the current time.
	 */
	private String newtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_special_equipment_detail);
		// Must run before getData, whose URL and body use the id read here.
		fetchIntent();
		// The views must be found first because bindListener and initData use tv_validity_period
		// and tv_reset.
		bindViews();//查找子view
		bindListener();// 绑定事件
		initData();// 初始化数据
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_reset:
			showTimePicker();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示选择时间的布局
	 */
	private void showTimePicker() {
		// A new popup and picker are built on every click, so no picker state carries over between
		// openings.
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		newtime = TimeTools.getCurTime();
		tpv_base.setPickerType(2);
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				newtime = time;

			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
				
				// The picker string is converted by TimeTools.createTime before it goes into the
				// request body.
				updateEquipmentValidityPeriod(TimeTools.createTime(newtime));
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});

		// Dims the screen while the popup is up; the dismiss listener restores full alpha whether
		// the popup closes by submit, cancel or an outside touch.
		Util.setScreenAlpha(SpecialEquipmentDetailActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SpecialEquipmentDetailActivity.this,1.0f);
			}
		});

	
	}

	/**
	 * 更新特种设备年审时间
	 */
	private void updateEquipmentValidityPeriod(final String time) {
		SpUtils sp = SpUtils.getInstance(context);
		// Yields null when no token is stored, which is then sent as the Authorization header
		// value.
		String token = sp.get("token", null);
		String url = ConstantUtils.updateEquipmentValidityPeriod;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("special_equipment_id",special_equipment_id);
		params.addBodyParameter("validity_period",time);
		// Both callbacks call loadSuccess, so the loading state ends whether the request succeeds
		// or fails.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// The server result is judged by the string errcode "200"; any other code
					// shows the server's msg text as a toast.
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "更新成功");

						// Set before the reload so the caller learns of the change even if the
						// following getData fails.
						setResult(RESULT_OK);
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loadSuccess();
				ToastUtils.shortgmsg(context, "更新失败,请检查网络");
				UtilLog.e("tag", e.toString());
			}
		});

	}

	private void bindListener() {

		tv_validity_period.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
	}

	/**
	 * 请求数据
	 */
	private void getData() {
		SpUtils sp = SpUtils.getInstance(context);
		String token = sp.get("token", null);
		// For example, an id of "15" requests ConstantUtils.getEquipment followed by "/15".
		String url = ConstantUtils.getEquipment + "/" + special_equipment_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// On errcode "200", the msg field carries the record as JSON and is mapped
						// into GetEquipment.
						getEquipment = JsonUtils.ToGson(msg, GetEquipment.class);

						if (getEquipment.equipment != null) {
							parseData();
						} else {
							// A response without an equipment object is treated the same as a
							// failed code: the no-data state.
							loadNoData();
						}

					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response body also ends in the no-data state rather than leaving
					// the loader showing.
					loadNoData();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// Transport failures show the no-network state instead of no-data.
				loadNonet();
				UtilLog.e("tag", e.toString());
			}
		});

	}

	/**
	 * 解析数据
	 */
	private void parseData() {
		tv_number.setText(getEquipment.equipment.number);
		tv_name.setText(getEquipment.equipment.name);
		tv_adress.setText(getEquipment.equipment.address);
		// Dates from the server are formatted with the ZI_YMD pattern, as are the history dates in
		// the adapter.
		tv_validity_period.setText(TimeTools.parseTime(getEquipment.equipment.validity_period, TimeTools.ZI_YMD));
		if("0".equals(getEquipment.equipment.is_alarm)){
			iv_is_alarm.setVisibility(View.GONE);
		}else{
			iv_is_alarm.setVisibility(View.VISIBLE);
		}
		histories = getEquipment.equipment.histories;
		// A new adapter is set on every parse, so a reload after an update rebuilds the list from
		// the new histories.
		HistoryAdapter historyAdapter = new HistoryAdapter();
		lv_history.setAdapter(historyAdapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		setBaseTitle("特种设备详情");

		SpUtils sp = SpUtils.getInstance(context);
		// Null when no unit type is stored, which fails the "7" check and leaves only the two Util
		// checks to decide.
		String unit_type = sp.get("unit_type", null);
		// 单位类型为7、监理方或施工方时可以修改
		if("7".equals(unit_type)||Util.isCurrentUnitIsJianli(context)||Util.isCurrentUnitIsShigongfang(context)){
			tv_reset.setVisibility(View.VISIBLE);
		}
		else{

			tv_reset.setVisibility(View.GONE);
		}
	}

	/**
	 * 查找子view
	 */
	private void bindViews() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		tv_validity_period = (TextView) findViewById(R.id.tv_validity_period);
		lv_history = (ListView) findViewById(R.id.lv_history);
		tv_reset = (TextView) findViewById(R.id.tv_reset);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		iv_is_alarm = (ImageView) findViewById(R.id.iv_is_alarm);
	}

	private void fetchIntent() {
		special_equipment_id = getIntent().getStringExtra("special_equipment_id");
	}

	/**
	 * 历史记录适配器
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count follows the histories field as assigned by parseData.
			return histories.size();
		}

		@Override
		public Object getItem(int position) {
			return histories.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; positions, not ids, identify rows here.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder type comes from SpecialPersonDetailActivity, matching the
			// item_specialperson_history row layout inflated below.
			SpecialPersonDetailActivity.ViewHolder holder = null;
			if (convertView == null) {
				holder = new SpecialPersonDetailActivity.ViewHolder();
				// A fresh row caches its three text views in the tag, so recycled rows skip the
				// findViewById lookups.
				convertView = View.inflate(context, R.layout.item_specialperson_history, null);
				holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_certificate_validity_period = (TextView) convertView.findViewById(R.id.tv_certificate_validity_period);
				convertView.setTag(holder);
			} else {
				holder = (SpecialPersonDetailActivity.ViewHolder) convertView.getTag();
			}
			holder.tv_insert_time.setText(TimeTools.parseTime(histories.get(position).update_time, TimeTools.ZI_YMD));
			holder.tv_name.setText(histories.get(position).update_user_name);
			// The label reads "validity period:" followed by the formatted date of that history
			// entry.
			holder.tv_certificate_validity_period.setText("有效期:"
					+ TimeTools.parseTime(histories.get(position).validity_period, TimeTools.ZI_YMD));
			return convertView;
		}

	}

	/**
	 * Fields match the three text views of a history row: name, validity date and insert time.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_certificate_validity_period;
		public TextView tv_insert_time;
	}

}
