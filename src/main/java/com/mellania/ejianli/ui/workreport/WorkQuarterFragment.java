/*
 * Shows one year of a project's quarterly reports, fetched with type QUARTER from the same
 * endpoint as the monthly view, and opens WorkMonthReportDetailActivity for the tapped quarter.
 * initView reads the stored token, sets up the list with QuarterAdapter, wires the click listener
 * and registers the shared local broadcast receiver. initData, the reload button and each
 * broadcast clear reports and call getData again. Unlike the monthly view, an empty result or a
 * non-200 errcode changes the load state, and the adapter shows every fetched row, labelled by the
 * quarter its month falls in.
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
 * Lint's fragment-constructor check is silenced because the query values arrive through this
 * constructor.
 */
@SuppressLint("ValidFragment")
public class WorkQuarterFragment extends BaseFragment
{
	public List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<>();
	private String token;
	private View view;
	private ListView lv_month;
	private String project_group_id;
	/**
	 * Scratch label shared across getView calls; it starts empty and keeps the last computed
	 * quarter when a month falls outside 1 to 12.
	 */
	private String quarter ="";
	private String year;
	private int month;
	private int curyear;
	/**
	 * The broadcast receiver can replace this value, and each later fetch and detail launch reads
	 * the current one.
	 */
	public String projectowner_unit_id;
	private LocalBroadcastManager broadcastManager;
	private String unit_id;
	private BroadcastReceiver mItemViewListClickReceiver;
	private QuarterAdapter quarterAdapter;

	public WorkQuarterFragment(String project_group_id, String year, int month, String projectowner_unit_id) {
		super();
		this.project_group_id = project_group_id;
		this.year = year;
		this.month = month;
		this.projectowner_unit_id = projectowner_unit_id;
	}

	@Override
	public View initView()
	{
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
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 刷新Fragment
				String new_year = intent.getStringExtra("year");
				// Missing or empty extras keep the current owner unit id and year; a change only
				// affects the request made just below and later taps.
				unit_id = intent.getStringExtra("projectowner_unit_id");
				if (!TextUtils.equals(projectowner_unit_id, unit_id) && !TextUtils.isEmpty(unit_id)) {
					projectowner_unit_id = unit_id;
				}
				if (!TextUtils.equals(year, new_year) && !TextUtils.isEmpty(new_year)) {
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
		// Here the base teardown runs before the receiver is unregistered; the null checks cover a
		// fragment whose initView never ran.
		super.onDestroy();
		if (broadcastManager != null && mItemViewListClickReceiver != null) {
			broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		}
	}

	private void bindListener() {
		lv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, WorkMonthReportDetailActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("type", ""+NumConstant.QUARTER);
				intent.putExtra("year", year);
				intent.putExtra("projectowner_unit_id", projectowner_unit_id);
				// The quarter number comes from the row index, not the row's month: the third row
				// (position 2) sends "3", so rows are expected in quarter order.
				intent.putExtra("quarter", "" + (position+1));
				intent.putExtra("month", reports.get(position).month);
				intent.putExtra("is_verified", reports.get(position).is_verified);
				startActivity(intent);
			}
		});
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
	}

	public void getData()
	{
		String url = ConstantUtils.getReport_projectowners;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Uses the token read in initView, so a fetch depends on initView having run first.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", ""+NumConstant.QUARTER);
		params.addQueryStringParameter("year", ""+year);
		// An empty owner unit id leaves the filter parameter out of the query.
		if(!TextUtils.isEmpty(projectowner_unit_id))
		{
			params.addQueryStringParameter("projectowner_unit_id",projectowner_unit_id);
		}
		
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				Log.i("quarter",arg1.toString());
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("quarter", arg0.result.toString());
				// The loaded state is set before parsing. A body that fails to parse shows the
				// no-network state instead.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {

						MonthWeekDayListInfo month = JsonUtils.ToGson(msg, MonthWeekDayListInfo.class);
						// Rows are replaced only when at least one report arrives; an empty result
						// calls loadNoData and keeps the list as cleared by the caller, with no
						// adapter notify.
						if(month.reports.size() > 0)
						{
							reports.clear();
							reports.addAll(month.reports);
							quarterAdapter.notifyDataSetChanged();
						}
						else{
							loadNoData();
						}

					} else {

						// A non-200 errcode is shown with the no-network state here, not the
						// no-data state the monthly view uses.
						loadNonet();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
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
		quarterAdapter = new QuarterAdapter();
		lv_month.setAdapter(quarterAdapter);
	}
	static class ViewHolder {
		public TextView tv_time;
		public ImageView iv_arrow;
		public ImageView iv_status;
	}

	class QuarterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Every fetched row is shown, with no cap by the current month.
			return reports.size();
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
				convertView = View.inflate(context, R.layout.item_quarter_fragment, null);

				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_month);
				holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status_month);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(reports.size() > 0)
			{
				// map the report month to its quarter number
				int i=Integer.parseInt(reports.get(position).month);
				switch (i) {
				case 1:
				case 2:
				case 3:
					quarter = "一";
					break;
				case 4:
				case 5:
				case 6:
					quarter = "二";
					break;
				case 7:
				case 8:
				case 9:
					quarter = "三";
					break;
				case 10:
				case 11:
				case 12:
					quarter = "四";
					break;
				// Months outside 1 to 12 leave quarter unchanged, so the row shows the label of
				// the previously bound row, or an empty quarter if none came before.
				default:
					break;
				}
				
			holder.tv_time.setText(reports.get(position).year + "年" +"第"+ quarter + "季度");
			// Status "-1" hides the marker, while "0" and "1" select the yellow or blue drawable;
			// other values leave a recycled row's marker as it was.
			if (reports.get(position).is_verified.equals("-1")) {
				holder.iv_status.setVisibility(View.INVISIBLE);
			} else if (reports.get(position).is_verified.equals("0")) {
				holder.iv_status.setBackgroundResource(R.drawable.yellow);
				holder.iv_status.setVisibility(View.VISIBLE);
			} else if (reports.get(position).is_verified.equals("1")) {
				holder.iv_status.setBackgroundResource(R.drawable.blue);
				holder.iv_status.setVisibility(View.VISIBLE);
			}
		}
			return convertView;
		}

	}

}
