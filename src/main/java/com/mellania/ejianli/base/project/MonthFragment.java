/*
 * Shows one project group's monthly reports for one year as a list, and opens a month's report
 * when a row is tapped. initView reads the token and arguments, builds the list, and registers a
 * local broadcast receiver. A GET request is sent on every resume, on reload, and when the
 * receiver gets a new year. All of these write into the shared reports list, which both the
 * adapter and the row click listener read. The adapter shows one row per month up to the current
 * month when the year is the current one, otherwise one row per report.
 */
package com.mellania.ejianli.base.project;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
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
 * Built through the three-argument constructor, which keeps project group, year and history flag in
 * the arguments Bundle too, for a re-created fragment.
 */
@SuppressLint("ValidFragment")
public class MonthFragment extends BaseFragment {

	private ListView lv_month;

	private String token;

	private MonthAdapter monthAdapter;

	private View view;

	private LocalBroadcastManager broadcastManager;
	/**
	 * Registered in registerBoardcast against the "android.intent.action.CART_BROADCAST" action,
	 * which is the action the host activity's year popup sends.
	 */
	private BroadcastReceiver mItemViewListClickReceiver;

	/**
	 * Starts from the arguments and is replaced by the year the receiver gets. It is sent with
	 * every request and every opened report, and getCount parses it as an int.
	 */
	private String year;
	private boolean isHistory;

	/**
	 * Shared by the request callback, the adapter and the click listener, so a row position here
	 * is also an index into this list.
	 */
	public List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<MonthWeekDayListInfo.ReportList>();
	private String project_group_id;

	public MonthFragment() {
	}

	public MonthFragment(String project_group_id, String year, boolean isHistory) {
		this.project_group_id = project_group_id;
		this.year = year;
		this.isHistory = isHistory;
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("year", year);
		args.putBoolean("isHistory", isHistory);
		setArguments(args);
	}

	@Override
	public View initView() {
		// fetchIntent runs first so token, group and year are set before any request. bindListener
		// needs lv_month, so it must come after bindViews.
		fetchIntent();
		bindViews();
		bindListener();
		registerBoardcast();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing before the fetch means returning from MonthReportActivity always shows freshly
		// loaded rows, never a stale copy.
		reports.clear();
		getData();
	}

	private void registerBoardcast() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Takes the plain year string the activity's popup puts in the extra, such as the
				// digits without the "年" suffix. The list is then emptied and loaded again for
				// that year.
				String new_year = intent.getStringExtra("year");
				if (new_year != year) {
					year = new_year;
					reports.clear();
					getData();
				}

			}
		};
		// 注册广播
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);

	}

	private void bindListener() {
		lv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(context, MonthReportActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("type", NumConstant.MONTH + "");
				intent.putExtra("year", year);
				intent.putExtra("isHistory", isHistory);
				// Passes the tapped row's month and verification state, so MonthReportActivity
				// knows which month to open and whether it was verified.
				intent.putExtra("month", reports.get(position).month);
				intent.putExtra("is_verified", reports.get(position).is_verified);
				startActivity(intent);
			}
		});
	}

	private void fetchIntent() {
		// If no token was saved, this is null and the request goes out with a null Authorization
		// header.
		token = SpUtils.getInstance(context).get("token", null);
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			year = getArguments().getString("year");
			isHistory = getArguments().getBoolean("isHistory");
		}
	}

	private void getData() {

		String url = ConstantUtils.getReportsYearMonthDay;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token goes in as the Authorization header, and group, the MONTH type constant and
		// year go in as query parameters.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type",  NumConstant.MONTH + "");
		params.addQueryStringParameter("year", year + "");
	
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						Log.i("", arg1.toString());
						ToastUtils.shortgmsg(context, "请求失败,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("month", arg0.result.toString());
						// The loaded state is set before parsing. A bad body only prints its
						// JSONException and leaves the list as it was.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// Only errcode "200" counts as success. Its msg field is itself a JSON
							// string that is parsed into MonthWeekDayListInfo. Any other code
							// shows the no-data state.
							if (errcode.equals("200")) {
								MonthWeekDayListInfo month = JsonUtils.ToGson(
										msg, MonthWeekDayListInfo.class);
							
								reports.clear();
								// A null reports array leaves the list empty. getCount then
								// returns 0.
								if (month.reports != null) {
									reports.addAll(month.reports);
								}
								monthAdapter.notifyDataSetChanged();
							} else {
								loadNoData();
							}

						} catch (JSONException e) {
							e.printStackTrace();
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

	private void bindViews() {

		view = createViewLoad(R.layout.fragment_month, 0, R.id.lv_month);
		lv_month = (ListView) view.findViewById(R.id.lv_month);
		monthAdapter = new MonthAdapter();
		lv_month.setAdapter(monthAdapter);
	}

	static class ViewHolder {
		public TextView tv_time;
		public ImageView iv_status;
		public ImageView iv_arrow;
	}

	class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			int curmonth = Calendar.getInstance().get(Calendar.MONTH);
			int curyear = Calendar.getInstance().get(Calendar.YEAR);
			// year must be a plain number string here, or parseInt throws.
			int relyear = Integer.parseInt(year);
			int size = 0;
			if(reports.size()>0){
				if(curyear==relyear){
					// Calendar.MONTH counts from 0, so adding one gives the number of months so
					// far. For example, in March MONTH is 2 and three rows are shown.
					size = (curmonth+1);
				}else{
					size = reports.size();
				}
				
			}
			
			return size;
		}

		@Override
		public Object getItem(int position) {
			return reports.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the id argument of onItemClick carries no meaning. The
			// click listener uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_month_fragment, null);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time_month);
				holder.iv_status = (ImageView) convertView
						.findViewById(R.id.iv_status_month);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_time.setText(reports.get(position).year + "年" + reports.get(position).month + "月");
			// "-1" hides the status icon, "0" shows yellow and "1" shows blue. Any other value
			// leaves the icon as the reused row last had it.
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
