/*
 * Shows one row per yearly report for a project group, fetched by an authorized HTTP GET and
 * filtered by year and, when set, by an owner unit. initView reads the token, binds the list and
 * its adapter, attaches the click listener and registers a local broadcast receiver. initData, the
 * reload action and each broadcast clear the shared reports list and call getData again. A
 * successful response refills reports and notifies YearAdapter, which draws from that same list.
 * Tapping a row opens the month detail screen with the current filters and that row's month and
 * verification state.
 */
package com.mellania.ejianli.ui.workreport;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.NumConstant;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * Lint is silenced because the fragment takes its filters through a non-default constructor; the
 * three ids are set only there and by the broadcast receiver.
 */
@SuppressLint("ValidFragment")
public class WorkYearFragment extends BaseFragment {
	/**
	 * Backing list for YearAdapter; getData, the receiver and the reload path clear or refill it,
	 * and the click listener reads rows from it by position.
	 */
	public List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<>();
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;
	private ListView lv_month;
	/**
	 * Read by fetchIntent with null given as the default value, then sent as the Authorization
	 * header on every request.
	 */
	private String token;
	private YearAdapter yearAdapter;
	private String project_group_id;
	private String year;
	private String projectowner_unit_id;
	private String unit_id;
	private View view;

	public WorkYearFragment(String project_group_id, String year, String projectowner_unit_id) {
		super();
		this.project_group_id = project_group_id;
		this.year = year;
		this.projectowner_unit_id = projectowner_unit_id;

	}

	@Override
	public View initView() {
		// bindViews must run before bindListener, which sets a listener on the lv_month that
		// bindViews assigns; the token is read first so later requests can send it.
		fetchIntent();
		bindViews();
		bindListener();
		registerBoardcast();
		return view;
	}

	public void initData() {
		super.initData();
		reports.clear();
		getData();
	}

	/**
	 * 注册广播
	 */
	private void registerBoardcast() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is matched; other broadcasts on the local manager do not reach this
		// receiver.
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				// The incoming unit id or year replaces the current one only when present and
				// non-empty, so a broadcast carrying just one of them keeps the other filter;
				// either way the list is cleared and reloaded.
				unit_id = intent.getStringExtra("projectowner_unit_id");
				if (!TextUtils.equals(projectowner_unit_id, unit_id) && !TextUtils.isEmpty(unit_id)) {
					projectowner_unit_id = unit_id;
				}
				String new_year = intent.getStringExtra("year");
				if (!year.equals(new_year) && !TextUtils.isEmpty(new_year)) {
					year = new_year;
				}
				reports.clear();
				getData();
			}

		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Both stay null if initView never ran, so only a receiver that was actually registered is
		// removed.
		if (broadcastManager != null && mItemViewListClickReceiver != null) {
			broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		}
		super.onDestroy();
	}

	private void bindListener() {
		lv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen gets the filters as they stand now, which a broadcast may have
				// changed since construction, plus the tapped row's month and is_verified.
				Intent intent = new Intent(context, WorkMonthReportDetailActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("type", NumConstant.YEAR + "");
				intent.putExtra("year", year);
				intent.putExtra("projectowner_unit_id", projectowner_unit_id);
				intent.putExtra("month", reports.get(position).month);
				intent.putExtra("is_verified", reports.get(position).is_verified);
				startActivity(intent);

			}
		});
	}

	private void fetchIntent() {

		token = SpUtils.getInstance(context).get("token", null);
	}

	private void getData() {
		String url = ConstantUtils.getReport_projectowners;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", "" + NumConstant.YEAR);
		params.addQueryStringParameter("year", year + "");
		// The owner unit is an optional filter; when it is null or empty the parameter is left out
		// rather than sent blank.
		if (!TextUtils.isEmpty(projectowner_unit_id)) {
			params.addQueryStringParameter("projectowner_unit_id", projectowner_unit_id);

		}

		// Shows the loading state; onFailure then switches to the no-network state, and onSuccess
		// to the success state and possibly on to no-data.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				Log.i("", arg1.toString());
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("year", arg0.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string. Any other code shows the no-data state and
					// leaves the current rows as they are. A body that fails to parse shows the
					// no-data state too.
					if (str.equals("200")) {
						// The "msg" field is read as a string and parsed a second time with Gson
						// into MonthWeekDayListInfo, whose reports become the rows.
						MonthWeekDayListInfo info = JsonUtils.ToGson(msg, MonthWeekDayListInfo.class);
						// Cleared again here so that when two requests overlap, the later response
						// replaces the rows instead of appending to them.
						reports.clear();
						reports.addAll(info.reports);
						yearAdapter.notifyDataSetChanged();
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

	/***
	 * 当数据为空时，点击重新加载时，需要重新获取数据
	 */
	public void onReloadClick() {
		super.onReloadClick();
		reports.clear();
		getData();
	}

	private void bindViews() {
		view = createViewLoad(R.layout.fragment_month, 0, R.id.lv_month);
		lv_month = (ListView) view.findViewById(R.id.lv_month);
		yearAdapter = new YearAdapter();
		lv_month.setAdapter(yearAdapter);

	}

	static class ViewHolder {
		public TextView tv_time;
		public ImageView iv_arrow;
		public ImageView iv_status;
	}

	class YearAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			return reports.size();
		}

		@Override
		public Object getItem(int position) {

			return reports.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder type comes from WorkMonthFragment, not the nested ViewHolder declared
			// above; only its tv_time and iv_status are filled, from the item_month_fragment row
			// layout.
			com.mellania.ejianli.ui.workreport.WorkMonthFragment.ViewHolder holder;
			if (convertView == null) {
				holder = new com.mellania.ejianli.ui.workreport.WorkMonthFragment.ViewHolder();
				convertView = View.inflate(context, R.layout.item_month_fragment, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_month);
				holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status_month);

				convertView.setTag(holder);
			} else {
				holder = (com.mellania.ejianli.ui.workreport.WorkMonthFragment.ViewHolder) convertView.getTag();
			}
			// Row text is the report's year followed by the character 年.
			holder.tv_time.setText(reports.get(position).year + "年");
			// is_verified "-1" hides the status icon, "0" shows the yellow drawable and "1" the
			// blue one; INVISIBLE keeps the icon's space so row layout does not shift.
			if (reports.get(position).is_verified.equals("-1")) {

				holder.iv_status.setVisibility(View.INVISIBLE);

			} else if (reports.get(position).is_verified.equals("0")) {

				holder.iv_status.setBackgroundResource(R.drawable.yellow);
				holder.iv_status.setVisibility(View.VISIBLE);

			} else if (reports.get(position).is_verified.equals("1")) {
				holder.iv_status.setBackgroundResource(R.drawable.blue);
				holder.iv_status.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

}
