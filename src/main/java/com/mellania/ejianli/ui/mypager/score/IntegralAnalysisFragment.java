/*
 * Loads per-project integral statistics for an optional date range and shows them as a pie chart,
 * a total, and a colour-keyed list. initView builds and binds the views, then requests data once;
 * a range popup (showTimewPw) and its nested date picker (showTimePicker) write the shared
 * start_time and end_time fields, and the popup's search button requests again. getDatas sends an
 * authorised GET, and each outcome ends in parseCircle, which rebuilds the slices and the total
 * from the projects field that the list adapter also reads. Slice colours and list swatches both
 * use index modulo 8, so row i matches slice i.
 */
package com.mellania.ejianli.ui.mypager.score;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIntegralStatistics;
import com.mellania.ejianli.bean.GetIntegralStatistics.Project;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralAnalysisFragment extends BaseFragment {
	private View view;
	private TextView tv_time;
	private PieChartView pie_chart;
	/**
	 * Reused across loads; parseCircle clears it before adding slices, so repeated loads do not
	 * stack up old slices.
	 */
	private List<SliceValue> sliceList = new ArrayList<SliceValue>();
	private MyListView lv_analysis;
	private LinearLayout ll_integral_analysis;
	private ScrollView sv_content;
	/**
	 * Used only by parseCircle to post the scroll-to-top after the chart data has been replaced.
	 */
	private Handler handler = new Handler();
	private TextView tv_total;
	private LinearLayout ll_content;
	private ImageView iv_time;
	private GetIntegralStatistics getIntegralStatistics;
	private AnslysisAdapter anslysisAdapter;
	/**
	 * Read by both the adapter and parseCircle without a null check, so every path replaces it
	 * with a list, never null.
	 */
	private List<Project> projects = new ArrayList<Project>();
	private String time;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private ImageView iv_delete_time;
	/**
	 * start_time and end_time hold numeric timestamp strings from TimeTools.createTime (the search
	 * button parses them with Long.parseLong); null or empty means that bound is unset. newTime
	 * holds the date picker's latest choice.
	 */
	private String start_time, end_time, newTime;

	@Override
	public View initView() {
		// bindView must run before bindListener and getDatas, because both use the view fields it
		// fills.
		view = createViewLoad(R.layout.fragment_integral_analysis, 0, R.id.ll_integral_analysis);
		fetchIntent();
		bindView();
		bindListener();
		initDatas();
		getDatas();

		return view;
	}

	/** 获取数据 */
	private void getDatas() {
		String url = ConstantUtils.getIntegralStatistics;
		String token = SpUtils.getInstance(context).get("token", "");
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// A one-sided range is widened to one whole day: with only a start, the end becomes that
		// start's day at 23:59:59; with only an end, the start becomes that day at 00:00:01. With
		// neither, no time parameters are sent.
		if (!StringUtil.isNullOrEmpty(start_time)) {
			params.addQueryStringParameter("start_time", "" + start_time);
			if (!StringUtil.isNullOrEmpty(end_time)) {
				params.addQueryStringParameter("end_time", "" + end_time);
			} else {
				String endtime = TimeTools.parseTime(start_time, TimeTools.ZI_YMD) + " 23:59:59";
				UtilLog.e("tag", "endtime---" + endtime);
				params.addQueryStringParameter("end_time", "" + TimeTools.createTime(endtime));
			}
		} else if (!StringUtil.isNullOrEmpty(end_time)) {
			params.addQueryStringParameter("end_time", "" + end_time);
			String starttime = TimeTools.parseTime(end_time, TimeTools.ZI_YMD) + " 00:00:01";
			UtilLog.e("tag", "starttime---" + starttime);
			params.addQueryStringParameter("start_time", "" + TimeTools.createTime(starttime));
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// Called before parsing, so the loading state ends whatever the response holds.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as the string "200". On success the msg field is itself
					// a JSON string, which is mapped onto GetIntegralStatistics.
					if (str.equals("200")) {
						getIntegralStatistics = JsonUtils.ToGson(msg, GetIntegralStatistics.class);
						if (getIntegralStatistics.projects != null && getIntegralStatistics.projects.size() > 0) {
							projects = getIntegralStatistics.projects;
							// A fresh adapter is set on each load instead of notifying the old
							// one; it reads the just-replaced projects list.
							anslysisAdapter = new AnslysisAdapter();
							lv_analysis.setAdapter(anslysisAdapter);
							if (projects != null && projects.size() > 0) {
								parseCircle();
							} else {
								projects = new ArrayList<Project>();
								parseCircle();
							}
						} else {
							ToastUtils.shortgmsg(context, "\u6ca1\u6709\u6570\u636e");
							noData();
						}
					} else {
						ToastUtils.shortgmsg(context, "\u6ca1\u6709\u6570\u636e");
						noData();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					ToastUtils.shortgmsg(context, "\u6ca1\u6709\u6570\u636e");
					noData();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.shortgmsg(context, "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
				noData();

			}
		});
	}

	/**
	 * Falls back to the last successfully loaded statistics if there were any. A failed request
	 * after a good one redraws the old data; with no earlier data the list is empty and the total
	 * shows 0.0.
	 */
	private void noData() {
		projects = new ArrayList<Project>();
		if (getIntegralStatistics != null && getIntegralStatistics.projects != null) {
			projects = getIntegralStatistics.projects;
		}
		anslysisAdapter = new AnslysisAdapter();
		lv_analysis.setAdapter(anslysisAdapter);
		parseCircle();
	}

	/** 解析数据,初始化饼状图 */
	private void parseCircle() {
		sliceList.clear();

		// 设置是否自动计算视口
		pie_chart.setViewportCalculationEnabled(true);
		// 设置初始偏移角度
		pie_chart.setChartRotation(10, true);
		// 设置是否允许手势旋转
		pie_chart.setChartRotationEnabled(false);
		// 设置饼图占视图的比例
		pie_chart.setCircleFillRatio(0.6f);
		// 设置显示slice条数及数据
		PieChartData pieData = new PieChartData();
		// 设置Label显示在图形外边或者里边（true外边，false里边）
		pieData.setHasLabelsOutside(false);
		// 设置饼图中间是否有圆
		pieData.setHasCenterCircle(true);
		// 设置中心圆环颜色
		pieData.setCenterCircleColor(getResources().getColor(R.color.white));

		// 设置中心圆环大小
		pieData.setCenterCircleScale(0.8f);
		// 设置Labels颜色
		pieData.setValueLabelsTextColor(getResources().getColor(R.color.font_black));
		// 设置饼图是否有分割线
		pieData.setSlicesSpacing(2);
		// 设置是否仅为选中的扇区显示Label
		pieData.setHasLabelsOnlyForSelected(false);
		// 设置是否显示Label
		pieData.setHasLabels(false);
		// Blank integrals are overwritten with "0" in the shared list, so the list rows show 0 as
		// well. Example: integrals "10", "" and "2.5" give slices 10, 0 and 2.5 and a total of
		// 12.5.
		float total = 0;
		for (int i = 0; i < projects.size(); i++) {
			if (StringUtil.isNullOrEmpty(projects.get(i).integral)) {
				projects.get(i).integral = "0";
			}
			total = total + Float.parseFloat(projects.get(i).integral);
			SliceValue sliceValue = new SliceValue();
			sliceValue.setValue(Float.parseFloat(projects.get(i).integral));
			sliceValue.setLabel(projects.get(i).name);
			// Colour cycles every eight items. Item 9 gives 9 % 8 = 1, so it gets analysis2, the
			// same swatch the adapter draws for row 9.
			switch (i % 8) {
			case 0:
				sliceValue.setColor(getResources().getColor(R.color.analysis1));
				break;
			case 1:

				sliceValue.setColor(getResources().getColor(R.color.analysis2));
				break;
			case 2:

				sliceValue.setColor(getResources().getColor(R.color.analysis3));
				break;
			case 3:

				sliceValue.setColor(getResources().getColor(R.color.analysis4));
				break;
			case 4:

				sliceValue.setColor(getResources().getColor(R.color.analysis5));
				break;
			case 5:

				sliceValue.setColor(getResources().getColor(R.color.analysis6));
				break;
			case 6:

				sliceValue.setColor(getResources().getColor(R.color.analysis7));
				break;
			case 7:
				sliceValue.setColor(getResources().getColor(R.color.analysis8));
				break;
			}
			sliceList.add(sliceValue);
		}
		// total is a float, so whole sums print with a decimal, e.g. 10.0.
		tv_total.setText("\u603b\u8ba1: " + total + " \u5206");

		pieData.setValues(sliceList);

		pie_chart.setPieChartData(pieData);

		// 使滚动条自动返回顶端
		handler.post(new Runnable() {

			@Override
			public void run() {

				sv_content.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	private void initDatas() {
		time = TimeTools.getCurTime();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The date text and its icon open the same range popup.
		switch (v.getId()) {
		case R.id.tv_time:
			showTimewPw();
			break;
		case R.id.iv_time:
			showTimewPw();
			break;
		}
	}

	/** 弹出时间筛选窗口 */
	private void showTimewPw() {
		// Popup width is 90% of the screen, e.g. 1080 px gives 972. The screen is dimmed to 0.7
		// here and restored to 1 by the dismiss listener.
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		int width = Util.getScreenWidth(context);
		pw_timepicker.setWidth(width * 9 / 10);
		View view = View.inflate(context, R.layout.pw_show_time, null);
		// These fields are reassigned on each opening, so the date picker's submit and clear
		// buttons always update the popup that is currently open.
		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
		TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Util.setScreenAlpha(getActivity(), 0.7f);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (pw_timepicker != null && pw_timepicker.isShowing()) {
					pw_timepicker.dismiss();
				}
			}
		});
		tv_start_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 是否选中开始时间
				tv_start_time.setSelected(true);
				tv_end_time.setSelected(false);
				showTimePicker(START_TIME);

			}
		});
		tv_end_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 是否选中结束时间
				tv_start_time.setSelected(false);
				tv_end_time.setSelected(true);
				showTimePicker(END_TIME);

			}
		});
		// Clears both bounds and puts back the literal labels that the search button later
		// compares against.
		iv_delete_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				start_time = "";
				end_time = "";
				tv_time.setText("");
				tv_start_time.setText("\u5f00\u59cb\u65f6\u95f4");
				tv_end_time.setText("\u7ed3\u675f\u65f6\u95f4");
			}

		});
		tv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 点击搜索的时候让筛选框消失
				pw_timepicker.dismiss();
				
				// A label still holding the literal that the delete button writes counts as an
				// unset bound.
				if ("\u5f00\u59cb\u65f6\u95f4".equals(tv_start_time.getText().toString())) {
					start_time = "";
				}
				if ("\u7ed3\u675f\u65f6\u95f4".equals(tv_end_time.getText().toString())) {
					end_time = "";
				}
				if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
					// When both bounds are set and end comes before start, only the end is cleared
					// and no request is sent. The popup is already dismissed, so the user must
					// reopen it.
					if (Long.parseLong(end_time) < Long.parseLong(start_time)) {
						ToastUtils.shortgmsg(context, "\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f00\u59cb\u65f6\u95f4");
						end_time = "";
						tv_end_time.setText("\u7ed3\u675f\u65f6\u95f4");
					} else {
						tv_time.setText(getStr(start_time, end_time));
						getDatas();
					}
				} else {
					// With one or no bound the request goes ahead, and getDatas fills in the
					// missing side.
					tv_time.setText(getStr(start_time, end_time));
					getDatas();
				}

			}

		});
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		// Outside touches do not close this popup; only the close or search buttons do.
		pw_timepicker.setOutsideTouchable(false);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

		// 设置弹窗位置
		pw_timepicker.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
		pw_timepicker.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(getActivity(), 1f);

			}
		});
	}

	/**
	 * type is START_TIME or END_TIME and picks which bound and label the submit button writes.
	 * newTime is preset to now, so submitting without moving the wheel chooses the current time.
	 */
	private void showTimePicker(final int type) {
		newTime = TimeTools.createTime(TimeTools.getCurTime());
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		tpv_base.setOnTimeChangeListener(new OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				// Every wheel change overwrites newTime, so submit takes the last value shown.
				newTime = TimeTools.createTime(time);

			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == START_TIME) {
					// If newTime is null, the current time is used instead.
					if (newTime != null) {
						tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						start_time = newTime;
					} else {
						start_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));

					}
				} else if (type == END_TIME) {
					if (newTime != null) {
						tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						end_time = newTime;
					} else {
						end_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));

					}
				}

				pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		tv_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears both bounds whichever side opened the picker. The labels become empty
				// rather than the default literals, so search sees the null fields as unset.
				if (type == START_TIME || type == END_TIME) {

					tv_start_time.setText("");
					tv_end_time.setText("");
					start_time = null;
					end_time = null;

				}
				pw_timepicker.dismiss();
			}
		});
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击弹窗外隐藏自身
		pw_timepicker.setFocusable(true);
		// Unlike the range popup, a touch outside dismisses the picker without changing anything.
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

		// 设置弹窗位置
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void bindListener() {
		tv_time.setOnClickListener(this);
		iv_time.setOnClickListener(this);

	}

	private void bindView() {
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		pie_chart = (PieChartView) view.findViewById(R.id.pie_chart);
		lv_analysis = (MyListView) view.findViewById(R.id.lv_analysis);
		ll_integral_analysis = (LinearLayout) view.findViewById(R.id.ll_integral_analysis);
		sv_content = (ScrollView) view.findViewById(R.id.sv_content);
		tv_total = (TextView) view.findViewById(R.id.tv_total);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		iv_time = (ImageView) view.findViewById(R.id.iv_time);

	}

	private void fetchIntent() {

	}

	/**
	 * Passed to showTimePicker as its type argument.
	 */
	private final int START_TIME = 1;
	private final int END_TIME = 2;

	/**
	 * 拼接时间
	 */
	private String getStr(String start_time, String end_time) {
		String str = "";
		if (!StringUtil.isNullOrEmpty(start_time)) {// 开始时间
			str = TimeTools.parseTime(start_time, TimeTools.BAR_YMD);
			if (!StringUtil.isNullOrEmpty(end_time)) {// 结束时间
				str += "\u81f3" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
			}
		} else if (!StringUtil.isNullOrEmpty(end_time)) {// 结束时间
			str += TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
		}
		UtilLog.e("tag", start_time + "--" + end_time);

		return str;

	}

	/**
	 * Draws one row per entry in the outer projects field, read at call time, so it always
	 * reflects the list set by the last load.
	 */
	private class AnslysisAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(context, R.layout.item_anslysis, null);
				holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Same modulo-8 colour choice as parseCircle, so each row's swatch matches its slice.
			switch (position % 8) {
			case 0:
				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis1));
				break;
			case 1:

				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis2));
				break;
			case 2:

				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis3));
				break;
			case 3:

				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis4));
				break;
			case 4:

				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis5));
				break;
			case 5:

				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis6));
				break;
			case 6:

				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis7));
				break;
			case 7:
				holder.iv_type.setBackgroundColor(getResources().getColor(R.color.analysis8));
				break;
			}
			holder.tv_name.setText(projects.get(position).name);
			// Shows the integral text as stored, followed by a unit suffix; blanks already read
			// "0" because parseCircle rewrites them during the same load.
			holder.tv_number.setText(projects.get(position).integral + "\u5206");
			return view;
		}

		class ViewHolder {
			public ImageView iv_type;
			public TextView tv_name;
			public TextView tv_number;
		}
	}
}
