/*
 * Lets the user choose a year and month and lists one person's journal entries for that month,
 * each opening a detail screen. onCreate reads the target person from the intent, binds views and
 * listeners, then initDatas fills the year and month pickers and sets the starting year and month.
 * onResume calls getDatas, so the list loads after that setup and reloads each time the screen
 * comes back. The two picker listeners write the year and month strings, which the look button
 * checks against today before it queries again.
 */
package com.mellania.ejianli.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.JournalListInfo;
import com.mellania.ejianli.bean.JournalListInfoLogs;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史日记列表界面
 */

public class JournalHistoryListActivity extends BaseActivity {

	/** 查询某个人的日志 */
	private String lookUserName;
	/** 查询某个人的日志 */
	private String lookUserId;
	/** 查询某个人类型 */
	private int lookUserTypeId;

	/**
	 * The year picker fills the year field and the month picker fills the month field; the year
	 * listener also rebuilds the month picker's choices.
	 */
	private JournalPickerView jp_year, jp_month;
	private TextView tv_prompt;
	private ListView lv;
	private Button bt_look;
	private ProgressBar pb;

	/** 项目开始时间 */
	private int projectStartTime;

	/** 项目开始的年，月，日 */
	private int projectStartYear, projectStartMonth, projectStartDay;

	/** 当前的年 */
	private int currentYear;
	/** 当前的月 */
	private int currentMonth;
	/** 当前的日 */
	private int currentDay;

	/**
	 * Read in initDatas but not used in the shown code; the query uses lookUserId instead.
	 */
	private String userId;
	private int userTypeId;

	/**
	 * Choices for the month picker as two-digit strings such as "03". A project's start year lists
	 * only its months from the start month on.
	 */
	private List<String> months = new ArrayList<String>();
	private List<String> years = new ArrayList<String>();

	/**
	 * Selected year and month as sent in the query; month stays zero padded because it is copied
	 * from the picker choices.
	 */
	private String year = "", month = "01";
	private List<JournalListInfoLogs> list = new ArrayList<JournalListInfoLogs>();
	/**
	 * Defaults to true when the intent lacks the extra, and is passed on to the detail screen
	 * unchanged.
	 */
	private boolean isFromJianlifang = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.journal_jianlin);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate's initDatas has set year and month, and again on each return from
		// the detail screen, so the list reflects entries changed there.
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		lookUserName = intent.getStringExtra("lookUserName");
		lookUserId = intent.getStringExtra("lookUserId");
		// -1 marks a missing type id; it is only forwarded to the detail screen.
		lookUserTypeId = intent.getIntExtra("lookUserTypeId", -1);
		isFromJianlifang = intent.getBooleanExtra("isFromJianlifang", isFromJianlifang);
	}

	private void bindViews() {
		jp_year = (JournalPickerView) findViewById(R.id.journal_year);
		jp_month = (JournalPickerView) findViewById(R.id.journal_month);

		bt_look = (Button) findViewById(R.id.bt_look_journal_jianli);
		lv = (ListView) findViewById(R.id.lv_journal_jianli);
		pb = (ProgressBar) findViewById(R.id.pb_journal_jianli);
		tv_prompt = (TextView) findViewById(R.id.tv_prompt_journal_jianli);
	}

	private void bindListeners() {

		jp_year.setOnSelectListener(new JournalPickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				year = text;
				// When no start time is stored, projectStartYear stays 0, so this branch never
				// matches and all twelve months are offered.
				if (Integer.parseInt(year) == projectStartYear) {// 如果拖动的是项目的开始时间的年份，月份只得从项目开始的月份给
					months.clear();
					// Pads to two digits. With start month 7 the choices are "07" through "12",
					// and i = 10 gives "10" with no padding.
					for (int i = projectStartMonth; i < 13; i++) {
						if (i < 10) {
							months.add("0" + i);
						} else {
							months.add(i + "");
						}
					}
					jp_month.setData(months);
					jp_month.setSelected(0);
					// The list now starts at the start month, so the earlier month may be missing;
					// the selection resets to the first choice.
					month = months.get(0);
				} else {// 其他年份可选全部月份
					months.clear();
					for (int i = 1; i < 13; i++) {
						if (i < 10) {
							months.add("0" + i);
						} else {
							months.add(i + "");
						}
					}
					jp_month.setData(months);
					// Keeps the month chosen before: "07" maps back to index 6 in the full "01" to
					// "12" list.
					jp_month.setSelected(Integer.parseInt(month) - 1);
				}
			}
		});

		jp_month.setOnSelectListener(new JournalPickerView.onSelectListener() {
			public void onSelect(String text) {
				month = text;
			}
		});

		bt_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks future months. With the current month 5, choosing "06" in the current
				// year shows the toast and sends no request.
				if (Integer.parseInt(year) > currentYear) {
					ToastUtils.shortgmsg(context, "不能查找未来的日记");
				} else if (Integer.parseInt(year) == currentYear) {
					if (Integer.parseInt(month) > currentMonth) {
						ToastUtils.shortgmsg(context, "不能查找未来的日记");
					} else {
						getDatas();
					}
				} else {
					getDatas();
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JournalListInfoLogs logs = list.get(position);
				Intent intent = new Intent(context, JournalDetailsActivity.class);
				// Opens an existing entry: neither from the bmrz source nor a new log, with the
				// person, date and user_log_id passed along.
				intent.putExtra("isFromBmrz", false);
				intent.putExtra("isNewLog", false);
				intent.putExtra("lookUserId", lookUserId);
				intent.putExtra("lookUserName", lookUserName);
				intent.putExtra("lookUserTypeId", lookUserTypeId);
				intent.putExtra("year", logs.getYear());
				intent.putExtra("month", logs.getMonth());
				intent.putExtra("day", logs.getDay());
				intent.putExtra("user_log_id", logs.getUser_log_id());
				intent.putExtra("isFromJianlifang", isFromJianlifang);
				startActivity(intent);
			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	private void initDatas() {
		userId = SpUtils.getInstance(context).getString("user_id", "");
		// Util.parseInt turns the stored text into an int, including when the stored value is
		// missing and read as "".
		userTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
		Calendar c = Calendar.getInstance();// 获取当前的年月日
		currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to 12.
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		year = currentYear + "";// 默认选择时间为当前时间

		projectStartTime = Util.parseInt(SpUtils.getInstance(context).getString("projectgroupstarttime", ""));
		// The stored start time is in seconds; 0 means no start time, and the years then fall back
		// to the last four.
		if (projectStartTime != 0) {// 当前项目有开始时间，就从开始时间显示
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 将秒转换成标准时间格式
			// Converts seconds to milliseconds, using a long so that the multiply cannot overflow
			// int.
			String startTime = sdf.format(new Date(projectStartTime * 1000L));
			UtilLog.e("tag","项目开始时间"+startTime);
			// Splits the "yyyy-MM-dd" text into year, month and day numbers.
			String[] projectArr = startTime.split("-");
			projectStartYear = Integer.parseInt(projectArr[0]);
			projectStartMonth = Integer.parseInt(projectArr[1]);
			projectStartDay = Integer.parseInt(projectArr[2]);
			// Lists every year from the project's start through the current year; a start three
			// years back gives four entries.
			for (int i = projectStartYear; i <= currentYear; i++) {
				years.add(i + "");
			}

		} else {
			for (int i = (currentYear - 3); i <= currentYear; i++) {
				years.add(i + "");
			}
		}

		// In the project's start year, only months from the start month are offered, so index 0 is
		// that month rather than the current one.
		if (currentYear == projectStartYear) {// 当前时间为项目年份，只展示从当前项目从该月开始的月份
			for (int i = projectStartMonth; i < 13; i++) {
				if (i < 10) {
					months.add("0" + i);
				} else {
					months.add(i + "");
				}
			}
			jp_month.setData(months);
			jp_month.setSelected(0);
		} else {
			for (int i = 1; i < 13; i++) {
				if (i < 10) {
					months.add("0" + i);
				} else {
					months.add(i + "");
				}
			}
			jp_month.setData(months);
			// The zero-based Calendar month is also the index into the full "01" to "12" list, so
			// month 4 selects "05".
			jp_month.setSelected(c.get(Calendar.MONTH));
		}
		jp_year.setData(years);
		// The last entry in years is always the current year, in both the start-time and fallback
		// branches.
		jp_year.setSelected(years.size() - 1);// 默认选择当前年份

		// Reads month back from the picker so it matches what is shown, such as the start month in
		// the start year.
		month = months.get(jp_month.getSelectIndex());// 获取当前显示的月

		setBaseTitle(lookUserName + "的日记");
	
	}

	private void getDatas() {
		// Hides any earlier prompt and shows the spinner until the callback runs.
		tv_prompt.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id",
				null);
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("user_id", lookUserId);
		params.addQueryStringParameter("year", year);
		params.addQueryStringParameter("month", month);
		// log_status and type are fixed values sent with every query.
		params.addQueryStringParameter("log_status", "-1");
		params.addQueryStringParameter("type", "2");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserLogs, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pb.setVisibility(View.GONE);
				tv_prompt.setVisibility(View.VISIBLE);
				tv_prompt.setText("网络请求失败，检查网络后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pb.setVisibility(View.GONE);
				String result = responseInfo.result;
				// Reset before parsing so that an error reply or bad JSON shows an empty list
				// rather than the previous month.
				list = new ArrayList<>();

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (Integer.parseInt(errcode) == 200) {
						UtilLog.e("tag", result);
						Gson gson = new Gson();
						// The full reply is parsed again with Gson; the logs sit under its msg
						// object.
						JournalListInfo info = gson.fromJson(result, JournalListInfo.class);
						List<JournalListInfoLogs> dataList = info.getMsg().getLogs();
						if (dataList != null && dataList.size() > 0) {
							for (int i = 0; i < dataList.size(); i++) {
								JournalListInfoLogs log = dataList.get(i);
								// Drops entries whose status is 0. After removing index i the next
								// item moves into slot i, so i is decremented so that it is not
								// skipped: with statuses 1,0,0,1 both zeros go.
								if(log.getLog_status() == 0){
									dataList.remove(i);
									i --;
								}
							}
						}
						list = dataList;

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
					// The adapter is replaced on both errcode branches; after an error reply, list
					// is the empty one from the reset above.
					lv.setAdapter(new MyAdapter(context, list));
					if (list == null || list.size() == 0) {
						tv_prompt.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON failure, shows the empty list and the prompt with its existing
					// text.
					lv.setAdapter(new MyAdapter(context, list));
					tv_prompt.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * List adapter that shows each log's date and, for a submitted log, its content and a review
	 * state coloured blue or red.
	 */
	class MyAdapter extends BaseListAdapter<JournalListInfoLogs> {

		public MyAdapter(Context context, List<JournalListInfoLogs> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_journal, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content_item_journal);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_journal);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_item_journal);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			JournalListInfoLogs log = list.get(position);
			// A user_log_id of 0 marks a date with no entry; the state label is hidden but keeps
			// its space, so rows stay aligned.
			if (log.getUser_log_id() == 0) {// 未提交日记
				viewHolder.tv_content.setText("无日记，点击补写日记");
				viewHolder.tv_state.setVisibility(View.INVISIBLE);
				viewHolder.tv_time.setText(log.getYear() + "-" + log.getMonth() + "-" + log.getDay());
			} else { // 已经提交的日记
				viewHolder.tv_content.setText(log.getLog_content());
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				// Status 1 shows "已审阅" in blue, and any other status shows "未审阅" in red; status 0
				// entries were already removed in getDatas.
				if (log.getLog_status() == 1) {// 该日记已经审核
					viewHolder.tv_state.setText("已审阅");
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
				} else {
					viewHolder.tv_state.setText("未审阅");
					viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_red));
				}
				viewHolder.tv_time.setText(log.getYear() + "-" + log.getMonth() + "-" + log.getDay());
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_time, tv_state, tv_content;
		}

	}
}
