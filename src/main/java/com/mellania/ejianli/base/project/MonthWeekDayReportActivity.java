/*
 * Hosts month, week and day report fragments in a pager, with three buttons to switch pages and a
 * year label that opens a year picker. The intent gives the project group, the project JSON, the
 * history flag and the extras for the search screen. The year always starts at the current year.
 * Picking a year from the popup sends a local broadcast that the fragments listen for, instead of
 * calling them directly. The search icon appears only when viewing history.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.DataSearchActivity;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthWeekDayReportActivity extends com.mellania.ejianli.ui.BaseActivity {

	private RelativeLayout rl_head_month;
	private ImageView iv_back_month;
	private Button btn_month;
	private Button btn_week;
	private Button btn_day;
	private TextView tv_year;
	private MainViewPager mvp_content_month;

	/**
	 * The order is month, week, day. It matches pager positions 0 to 2 and selectButton indices 1
	 * to 3.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private String project_group_id;// 标段id
	private String year;

	private String projectinfo;
	/**
	 * Parsed from the "projectinfo" extra. showYearPW reads its start time to build the year list.
	 */
	private InProjectGroups project;
	private boolean isHistory = false;

	private ImageView iv_search;
	private String template_type_id;
	private String project_id;
	private String originated;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityCollector.addActivity(this);// 加入活动管理器
		// fetchIntent must run before initViewPager, because the fragments are built from its
		// group, year and history flag. bindViews must come before every step that touches views.
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		initData();
	}

	private void initViewPager() {

		MonthFragment monthFragment = new MonthFragment(project_group_id, year,
				isHistory);
		WeekFragment weekFragment = new WeekFragment(project_group_id, year,
				isHistory);
		DayFragment dayFragment = new DayFragment(project_group_id, year,
				isHistory);

		fragments.add(monthFragment);
		fragments.add(weekFragment);
		fragments.add(dayFragment);
		ContentPagerAdapter contentPagerAdapter = new ContentPagerAdapter(
				getSupportFragmentManager());
		mvp_content_month.setAdapter(contentPagerAdapter);
		// With three pages and a limit of 3, no page is destroyed by swiping, so each fragment
		// stays attached.
		mvp_content_month.setOffscreenPageLimit(3);
		selectButton(1);

	}

	private void initData() {
		if (isHistory) {
			iv_search.setVisibility(View.VISIBLE);
		} else {
			iv_search.setVisibility(View.GONE);
		}
		// The starting label has no "年" suffix. A year picked later from the popup is shown with
		// it.
		tv_year.setText(year);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_search:// 历史数据
			Intent intent = new Intent(context, DataSearchActivity.class);
			intent.putExtra("project_id", project_id);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("template_type_id", template_type_id);
			intent.putExtra("originated", "3");
			intent.putExtra("name", name);
			intent.putExtra("isHistory", isHistory);
			startActivity(intent);
			break;
		case R.id.btn_week:// 按周
			selectButton(2);
			break;
		case R.id.tv_year:// 选择年
			showYearPW();
			break;
		case R.id.btn_month:// 按月
			selectButton(1);
			break;
		case R.id.iv_back_month:// 返回
			finish();
			break;
		case R.id.btn_day:// 按天
			selectButton(3);
			break;

		default:
			break;
		}
	}

	private void showYearPW() {

		// A start time of 0 means the project has no start, and the popup then offers only the
		// current year.
		int start_time = project.getStart_time();// 获取项目开始时间

		int cur_year = Calendar.getInstance().get(Calendar.YEAR);// 获取当前年份
		final List<String> years = new ArrayList<String>();
		if (start_time != 0) {
			// The first four characters of the parsed start time are taken as its year. The list
			// runs from there up to the current year, inclusive. For example, a start two years
			// back yields three entries, oldest first.
			int time = Integer.parseInt(TimeTools.parseTime(start_time + "")
					.substring(0, 4));
			for (int i = time; i <= cur_year; i++) {
				years.add(i + "");
			}
		} else {
			years.add(cur_year + "");
		}

		ListView listView = new ListView(context);
		listView.setAdapter(new YearAdapter(years));
		listView.setBackgroundResource(R.drawable.black);
		listView.setPadding(0, Util.dip2px(context, 5), 0, 0);

		final PopupWindow pw = new PopupWindow(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_year.setText(years.get(position) + "年");
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}

				// 发送广播通知fragment刷新年份数据
				Intent intentMy = new Intent(
						"android.intent.action.CART_BROADCAST");
				// The broadcast carries the bare year string without "年". MonthFragment's receiver
				// stores it and queries with it.
				intentMy.putExtra("year", years.get(position));
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						intentMy);
			}
		});

		// The popup is made as wide as the year label, so the list sits directly under it.
		int width = tv_year.getWidth();

		pw.setWidth(width);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setContentView(listView);
		// A background drawable is set together with outside-touchable so that tapping outside the
		// popup can dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupWindow不获取焦点
		pw.setFocusable(false);
		// 设置popupWindow以外部分可点击
		pw.setOutsideTouchable(true);

		// 设置位置
		pw.showAsDropDown(tv_year, -5, 0);
	}

	/**
	 * Resets all three buttons to unselected white, then highlights one in red and moves the pager
	 * to the matching page. An index outside 1 to 3 leaves every button reset and the page
	 * unchanged.
	 */
	private void selectButton(int index) {
		// 全部设置为普通
		btn_month.setSelected(false);
		btn_week.setSelected(false);
		btn_day.setSelected(false);

		btn_month.setTextColor(getResources().getColor(R.color.white));
		btn_week.setTextColor(getResources().getColor(R.color.white));
		btn_day.setTextColor(getResources().getColor(R.color.white));

		switch (index) {
		case 1:
			btn_month.setSelected(true);
			btn_month.setTextColor(getResources().getColor(R.color.font_red));
			mvp_content_month.setCurrentItem(0);// 绑定viewpager
			break;
		case 2:
			btn_week.setSelected(true);
			btn_week.setTextColor(getResources().getColor(R.color.font_red));
			mvp_content_month.setCurrentItem(1);// 绑定viewpager
			break;
		case 3:
			btn_day.setSelected(true);
			btn_day.setTextColor(getResources().getColor(R.color.font_red));
			mvp_content_month.setCurrentItem(2);// 绑定viewpager
			break;

		default:
			break;
		}

	}

	private void bindListener() {

		iv_back_month.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_week.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	private void fetchIntent() {
		Intent intent = getIntent();

		project_group_id = intent.getStringExtra("project_group_id");
		// The year comes from the current time rather than the intent, so the screen always opens
		// on the current year.
		year = TimeTools.getCurTime().substring(0, 4);
		projectinfo = intent.getStringExtra("projectinfo");
		project = JsonUtils.ToGson(projectinfo, InProjectGroups.class);

		isHistory = intent.getBooleanExtra("isHistory", false);

		project_id = intent.getStringExtra("project_id");
		template_type_id = intent.getStringExtra("template_type_id");
		originated = intent.getStringExtra("originated");
		name = intent.getStringExtra("name");

	}

	private void bindViews() {
		setViewLoad(R.layout.activity_month_week_day_report,
				R.id.rl_head_month, 0);

		rl_head_month = (RelativeLayout) findViewById(R.id.rl_head_month);
		iv_back_month = (ImageView) findViewById(R.id.iv_back_month);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_week = (Button) findViewById(R.id.btn_week);
		btn_day = (Button) findViewById(R.id.btn_day);
		tv_year = (TextView) findViewById(R.id.tv_year);
		mvp_content_month = (MainViewPager) findViewById(R.id.mvp_content_month);
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	/**
	 * Hands back the fragments built in initViewPager, so the pager never creates a fragment
	 * itself.
	 */
	class ContentPagerAdapter extends FragmentPagerAdapter {

		public ContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Inflates a fresh row on every call with no view reuse, and appends "年" to each year.
	 */
	class YearAdapter extends BaseAdapter {

		List<String> years = new ArrayList<String>();

		public YearAdapter(List<String> years) {
			this.years = years;
		}

		@Override
		public int getCount() {
			return years.size();
		}

		@Override
		public Object getItem(int position) {
			return years.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(context, R.layout.item_year, null);
			TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
			tv_year.setText(years.get(position) + "年");
			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the collector drops this screen once it
		// is destroyed.
		ActivityCollector.removeActivity(this);
	}
}
