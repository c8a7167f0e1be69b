/*
 * Shows one year of a project's monthly reports in a list and opens WorkMonthReportDetailActivity
 * for a tapped row. initView reads the stored token, builds the list with MonthAdapter, wires the
 * click listener and registers a local broadcast receiver. initData, the reload button and each
 * broadcast all clear reports and call getData, whose callback refills the shared list and
 * notifies the adapter. A broadcast can change the year or owner unit id used by later fetches and
 * taps, and the receiver is unregistered in onDestroy.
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's fragment-constructor check is silenced because the project, year, month and owner unit id
 * come in through this constructor rather than an argument Bundle.
 */
@SuppressLint("ValidFragment")
public class WorkMonthFragment extends BaseFragment {
	/**
	 * Holds the rows of the latest successful fetch; getData, the adapter and the click listener
	 * all index into this one list, and each refetch path clears it before sending the request.
	 */
	public List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<>();
	private String token;
	private View view;
	private ListView lv_month;
	private String project_group_id;
	private String unit_id;
	private String year;
	private int month;
	private String projectowner_unit_id;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;
	private MonthAdapter monthAdapter;

	public WorkMonthFragment(String project_group_id, String year, int month, String projectowner_unit_id) {
		super();
		this.project_group_id = project_group_id;
		this.year = year;
		this.month = month;
		this.projectowner_unit_id = projectowner_unit_id;
	}

	@Override
	public View initView() {
		// Order matters: the token must be read before any request, and bindViews must create
		// lv_month and monthAdapter before bindListener and getData's callback use them.
		fetchIntent();
		bindViews();
		bindListener();
		registerBoardcast();
		return view;
	}

	@Override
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
		// WorkQuarterFragment registers the same action, so when both fragments are registered one
		// broadcast makes both refetch.
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 刷新Fragment
				String new_year = intent.getStringExtra("year");
				unit_id = intent.getStringExtra("projectowner_unit_id");
				// A missing or empty extra keeps the current value, so a broadcast carrying only a
				// year leaves the owner unit id as it was.
				if (!TextUtils.equals(projectowner_unit_id, unit_id) && !TextUtils.isEmpty(unit_id)) {
					projectowner_unit_id = unit_id;
				}
				if (!TextUtils.equals(year, new_year) && !TextUtils.isEmpty(new_year)) {
					year = new_year;
				}
				// Clearing first means rows for the old year or unit are not kept if the new fetch
				// fails.
				reports.clear();
				getData();
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

	}

	private void bindListener() {
		lv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, WorkMonthReportDetailActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("type","" + NumConstant.MONTH);
				intent.putExtra("year", year);
				intent.putExtra("projectowner_unit_id", projectowner_unit_id);
				// Month and verification flag come from the tapped row, while year and owner unit
				// id are the fragment's current values, possibly changed by a broadcast.
				intent.putExtra("month", reports.get(position).month);
				intent.putExtra("is_verified", reports.get(position).is_verified);
				startActivity(intent);
			}
		});
	}

	private void fetchIntent() {
		// A missing token yields null, and getData sends whatever this holds as the Authorization
		// header.
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void getData() {

		String url = ConstantUtils.getReport_projectowners;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", "" + NumConstant.MONTH);
		params.addQueryStringParameter("year", "" + year);
		// The owner unit filter is added only when non-empty, so an empty id queries without that
		// parameter.
		if (!TextUtils.isEmpty(projectowner_unit_id)) {
			params.addQueryStringParameter("projectowner_unit_id", projectowner_unit_id);
			Log.e("tag", projectowner_unit_id + "month!!!!!!");
		}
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
				Log.i("month", arg0.result.toString());
				// The loaded state is set before parsing. A body that fails to parse switches to
				// the no-data state, with the list already cleared by the caller.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {

						// msg is read as text and parsed by JsonUtils.ToGson into the bean whose
						// reports list replaces the current rows.
						MonthWeekDayListInfo month = JsonUtils.ToGson(msg, MonthWeekDayListInfo.class);

						reports.clear();
						reports.addAll(month.reports);

						monthAdapter.notifyDataSetChanged();

					} else {

						// Any errcode other than "200" is shown as no data rather than a network
						// failure.
						loadNoData();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}

			}

		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		reports.clear();
		getData();
	}

	@Override
	public void onDestroy() {
		// Both fields are set only in registerBoardcast, so the null checks cover a fragment whose
		// initView never ran.
		if (broadcastManager != null && mItemViewListClickReceiver != null) {
			broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		}
		super.onDestroy();
	}

	private void bindViews() {
		view = createViewLoad(R.layout.fragment_month, 0, R.id.lv_month);
		lv_month = (ListView) view.findViewById(R.id.lv_month);
		monthAdapter = new MonthAdapter();
		lv_month.setAdapter(monthAdapter);
	}

	static class ViewHolder {
		public TextView tv_time;
		public ImageView iv_arrow;
		public ImageView iv_status;
	}

	class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Calendar.MONTH is zero-based: in March it gives 2, so the current year shows 3 rows,
			// other years show every fetched row, and an empty list shows none.
			int curmonth = Calendar.getInstance().get(Calendar.MONTH);
			int curyear = Calendar.getInstance().get(Calendar.YEAR);
			int relyear = 0;
			// A null or empty year counts as 0, which never matches the current year; any other
			// value must parse as an integer or this throws.
			if(year != null && year.length() > 0)
			{
				relyear = Integer.parseInt(year);
			}
			
			int size = 0;
			if(reports.size() > 0)
			{
				// for the current year only the months up to now are shown
				if(curyear == relyear)
				{
					size = curmonth + 1;
				}else
				{
					size = reports.size();
				}
			}
			else
			{
				size = 0;
			}
			
			return size;
		}

		@Override
		public Object getItem(int arg0) {
			return reports.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_month_fragment, null);

				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_month);
				holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status_month);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_time.setText(reports.get(position).year + "年" + reports.get(position).month + "月");
			// Status "-1" hides the marker, while "0" and "1" pick the yellow or blue drawable;
			// any other value leaves a recycled row's marker as it was.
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
