/*
 * Shared base for the yearly day and week report lists. initView reads the token and arguments,
 * builds the list, wires row taps and registers a local year broadcast receiver. onResume, a
 * reload click and a year change each call getData, which sends a GET for the year's reports and
 * refills the shared reports list in place. The adapter holds that same list object, so clearing
 * it, refilling it and notifying is what updates the rows. Subclasses supply the layout, the list
 * id, the extras for a tapped row and each row's label.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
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
 * 日报、周报列表（DayFragment、WeekFragment）的共同部分：一年中每天（每周）一行，点开进入该日（该周）的汇报。
 * 年份由 MonthWeekDayReportActivity 的年份选择广播更新。子类给出汇报类型、布局、点开时带的日期和每行的文字。
 */
@SuppressLint("ValidFragment")
public abstract class YearReportListFragment extends BaseFragment {

	/**
	 * Root view built in bindViews and returned from initView.
	 */
	private View view;
	private ListView lv_report;
	private ReportAdapter reportAdapter;
	/**
	 * Login token read from SpUtils in initView and sent as the Authorization header.
	 */
	private String token;
	private String project_group_id;
	/**
	 * Year as a string; the year broadcast replaces it before getData runs again.
	 */
	private String year;
	private boolean isHistory;
	/**
	 * Report type, sent as the query parameter and, as a string, in the tap intent.
	 */
	private final int type;
	private final String logTag;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver yearReceiver;
	/**
	 * One list shared with ReportAdapter; it is cleared and refilled in place and never
	 * reassigned, so the adapter always sees the current data.
	 */
	private List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<MonthWeekDayListInfo.ReportList>();

	/** 系统重建时用：标段、年份和是否历史数据从 arguments 读回 */
	protected YearReportListFragment(int type, String logTag) {
		this.type = type;
		this.logTag = logTag;
	}

	/**
	 * 标段、年份和是否历史数据也放进 arguments，系统重建时读回
	 *
	 * @param type   汇报类型，NumConstant.DAY 或 NumConstant.WEEK
	 * @param logTag 打印列表返回内容的日志标签
	 */
	public YearReportListFragment(String project_group_id, String year, boolean isHistory, int type, String logTag) {
		this.project_group_id = project_group_id;
		this.year = year;
		this.isHistory = isHistory;
		this.type = type;
		this.logTag = logTag;
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("year", year);
		args.putBoolean("isHistory", isHistory);
		setArguments(args);
	}

	/** 列表页的布局 */
	protected abstract int getLayoutId();

	/** 布局中列表的 id */
	protected abstract int getListId();

	/**
	 * 点开一行时带给 MonthReportActivity 的日期（年份之外），以及它的日历格或周条按日（周）序号读取的汇报列表
	 */
	protected abstract void putReportDate(Intent intent, MonthWeekDayListInfo.ReportList report,
			List<MonthWeekDayListInfo.ReportList> reports);

	/** 一行显示的时间 */
	protected abstract String getReportTime(MonthWeekDayListInfo.ReportList report);

	@Override
	public View initView() {
		token = SpUtils.getInstance(context).get("token", null);
		// Arguments override the fields, so a fragment re-created through the two-argument
		// constructor still gets its project group, year and history flag.
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			year = getArguments().getString("year");
			isHistory = getArguments().getBoolean("isHistory");
		}
		// Order matters: bindViews creates lv_report, which bindListener needs. Data is not loaded
		// here but in onResume.
		bindViews();
		bindListener();
		registerBoardcast();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, including when the user returns from MonthReportActivity.
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// broadcastManager and yearReceiver are both set in registerBoardcast, which initView
		// calls.
		broadcastManager.unregisterReceiver(yearReceiver);
	}

	private void bindViews() {
		view = createViewLoad(getLayoutId(), 0, getListId());
		lv_report = (ListView) view.findViewById(getListId());
		// The adapter gets the reports list object itself, so in-place changes show after
		// notifyDataSetChanged.
		reportAdapter = new ReportAdapter(getActivity(), reports);
		lv_report.setAdapter(reportAdapter);
	}

	private void bindListener() {
		lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Each tap sends the project group, the type as a string, the year and the history
				// flag. The subclass adds its date fields and the list, and the tapped row's
				// is_verified goes along.
				Intent intent = new Intent(context, MonthReportActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("type", type + "");
				intent.putExtra("year", year);
				intent.putExtra("isHistory", isHistory);
				putReportDate(intent, reports.get(position), reports);
				intent.putExtra("is_verified", reports.get(position).is_verified);
				startActivity(intent);
			}
		});
	}

	/** 年份选择后刷新 */
	private void registerBoardcast() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		// Receives the year chosen in MonthWeekDayReportActivity; the action string must match the
		// one the sender uses.
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		yearReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String new_year = intent.getStringExtra("year");
				// A missing year or the current year is ignored. With "A" stored, a broadcast
				// carrying "A" does nothing, while "B" sets the year and refetches.
				if (new_year != null && !new_year.equals(year)) {
					year = new_year;
					getData();
				}
			}
		};
		broadcastManager.registerReceiver(yearReceiver, intentFilter);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		String url = ConstantUtils.getReportsYearMonthDay;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The query carries the project group, the type and the year, with the token as the
		// Authorization header.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type + "");
		params.addQueryStringParameter("year", year + "");
		// Shows the loading state first; the callbacks then switch to the no-network, success or
		// no-data state.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a network failure the previous rows stay in the list; the no-network state
				// and a toast are shown.
				loadNonet();
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i(logTag, arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					// getString also accepts a numeric errcode and turns 200 into "200". msg holds
					// the JSON that is parsed into MonthWeekDayListInfo.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						MonthWeekDayListInfo info = JsonUtils.ToGson(msg, MonthWeekDayListInfo.class);
						// The list is cleared before the null checks, so a reply without reports
						// empties the rows instead of leaving the previous year's data.
						reports.clear();
						if (info != null && info.reports != null) {
							reports.addAll(info.reports);
						}
						reportAdapter.notifyDataSetChanged();
						if (reports.size() > 0) {
							loadSuccess();
						} else {
							loadNoData();
						}
					} else {
						// Any errcode other than "200" shows the empty state but leaves the
						// current rows in the list.
						loadNoData();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing errcode or msg key ends here and also shows the
					// empty state.
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}

	/**
	 * Rows for the shared reports list. It reuses convertView through a ViewHolder, so
	 * findViewById runs only when a row is first inflated.
	 */
	class ReportAdapter extends BaseListAdapter<MonthWeekDayListInfo.ReportList> {

		public ReportAdapter(Context context, List<MonthWeekDayListInfo.ReportList> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_report_week_day, null);
				holder = new ViewHolder();
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_report);
				holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status_report);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MonthWeekDayListInfo.ReportList report = list.get(position);
			holder.tv_time.setText(getReportTime(report));
			// -1 无汇报，0 待审核（黄），1 已审核（蓝）
			if ("0".equals(report.is_verified)) {
				holder.iv_status.setBackgroundResource(R.drawable.yellow);
				holder.iv_status.setVisibility(View.VISIBLE);
			} else if ("1".equals(report.is_verified)) {
				holder.iv_status.setBackgroundResource(R.drawable.blue);
				holder.iv_status.setVisibility(View.VISIBLE);
			} else {
				// Any other value, including "-1" or null, hides the dot with INVISIBLE, so the
				// row keeps its space.
				holder.iv_status.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_time;
			ImageView iv_status;
		}
	}
}
