/*
 * Shows work order counts as a grouped column chart with a summary line and a colour legend. On
 * creation it reads the date range and user from the intent and the project group and token from
 * shared preferences, then fetches the statistics with a GET request; a reload sends the same
 * request again. A successful response is parsed into a bean that setData turns into a title, a
 * totals line and legend colours. When the bean has per-row entries, it also becomes x-axis labels
 * and one column per entry. The largest count found by getMax sets the y-axis label width and,
 * through get, the rounded top of the viewport.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountAnalysisActivity extends BaseActivity {

	private ColumnChartView column_chart_view;
	private TextView tv_count, tv_time;
	private ImageView iv_back;
	/**
	 * Rebuilt from the columns made in generateDefaultData on each successful load that has
	 * entries.
	 */
	private ColumnChartData data; //图表
	/**
	 * Holds one label per entry, at the same index as that entry's column; it is cleared before
	 * each rebuild.
	 */
	private List<AxisValue> mRectAxisXValues = new ArrayList<AxisValue>();

	private String project_group_id, start_time, end_time, user_id, user_name, token;
	private WorkOrderCountBean workOrderCountBean;
	/**
	 * Largest single count across all entries and categories. getMax only ever raises it, so on a
	 * reload it starts from the value left by the previous load.
	 */
	private int max = 0; //最大的数
	/**
	 * Once data arrives this points at the bean's own list rather than a separate copy.
	 */
	private List<WorkOrderCountBean.XsBean> xsBeanList = new ArrayList<>();
	private View view_total_count, view_finish_count, view_executing_count, view_rework_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and the intent values must be
		// read before getData builds its query.
		setViewLoad(R.layout.activity_order_count_analysis, R.id.rl_top, R.id.ll_content);
		fetchIntent();
		bindViews();
		// setListener uses iv_back, so it has to run after bindViews.
		setListener();
		getData();
	}

	private void fetchIntent() {
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		user_id = getIntent().getStringExtra("user_id");
		user_name = getIntent().getStringExtra("user_name");
		// Missing preferences fall back to an empty string, which is still sent as the
		// project_group_id value and the Authorization header.
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
		token = SpUtils.getInstance(this).getString("token", "");
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the back button is handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		column_chart_view = (ColumnChartView) findViewById(R.id.column_chart_view);
		tv_time = (TextView) findViewById(R.id.tv_time);
		view_total_count = findViewById(R.id.view_total_count);
		view_finish_count = findViewById(R.id.view_finish_count);
		view_executing_count = findViewById(R.id.view_executing_count);
		view_rework_count = findViewById(R.id.view_rework_count);
		tv_count = (TextView) findViewById(R.id.tv_count);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Sends the same request again with the values already read in fetchIntent.
		getData();
	}

	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		loadStart();
		String url = ConstantUtils.getWyWorkOrderQuantityStatistics;
		params.addQueryStringParameter("project_group_id", project_group_id);
		// Each optional filter is added only when it is non-empty, so a null or blank extra leaves
		// that parameter out of the request.
		if (!TextUtils.isEmpty(start_time)) {
			params.addQueryStringParameter("start_time", start_time);
		}
		if (!TextUtils.isEmpty(end_time)) {
			params.addQueryStringParameter("end_time", end_time);
		}
		if (!TextUtils.isEmpty(user_id)) {
			params.addQueryStringParameter("user_id", user_id);
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", "连接不成功" + arg1.toString());
				// Any transport failure shows the no-network state, from which onReloadClick can
				// retry.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", "连接成功" + arg0.result);
				// The loading state is cleared before parsing, so a JSONException prints its
				// trace and shows the no-network state.
				loadSuccess();
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string. The msg field itself holds JSON text that
					// is mapped onto the bean. Any other code, or a msg that maps to null, shows
					// the no-network state.
					if ("200".equals(str)) {
						workOrderCountBean = JsonUtils.ToGson(msg, WorkOrderCountBean.class);
						if (workOrderCountBean != null) {
							setData();
						} else {
							loadNonet();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	private void setData() {

		// Picks one of eight title forms, depending on which of start_time, end_time and user_name
		// are non-empty. The dates are reformatted with TimeTools.BAR_YMD before they are joined
		// into the text.
		if (!TextUtils.isEmpty(start_time)) {
			if (!TextUtils.isEmpty(end_time)) {
				if (!TextUtils.isEmpty(user_name)) {
					tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "至" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "对" + user_name + "的工单数量统计");
				} else {
					tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "至" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "的工单数量统计");
				}
			} else {
				if (!TextUtils.isEmpty(user_name)) {
					tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "开始对" + user_name + "的工单数量统计");
				} else {
					tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "开始的工单数量统计");
				}
			}
		} else {
			if (!TextUtils.isEmpty(end_time)) {
				if (!TextUtils.isEmpty(user_name)) {
					tv_time.setText("到" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "为止对" + user_name + "的工单数量统计");
				} else {
					tv_time.setText("到" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "为止的工单数量统计");
				}
			} else {
				if (!TextUtils.isEmpty(user_name)) {
					tv_time.setText("起始到至今对" + user_name + "的工单数量统计");
				} else {
					tv_time.setText("起始到至今对的工单数量统计");
				}
			}
		}

		// When total is absent the summary line is skipped, but the legend and chart below still
		// run.
		if (workOrderCountBean.total != null) {
			tv_count.setText("总计：共接" + workOrderCountBean.total.total_count + "单 已完成" + workOrderCountBean.total.finish_count + "单 未完成" + workOrderCountBean.total.executing_count + "单 返修" + workOrderCountBean.total.rework_count + "单 ");

		}
		// Each colour entry's key selects which legend swatch it paints, and keys other than the
		// four listed are ignored. The colour string arrives without a leading hash, so one is
		// added before Color.parseColor.
		for (int j = 0; j < workOrderCountBean.colors.size(); j++) {
			if ("total_count".equals(workOrderCountBean.colors.get(j).key)) {
				view_total_count.setBackgroundColor(Color.parseColor("#" + workOrderCountBean.colors.get(j).color));
			} else if ("finish_count".equals(workOrderCountBean.colors.get(j).key)) {
				view_finish_count.setBackgroundColor(Color.parseColor("#" + workOrderCountBean.colors.get(j).color));
			} else if ("executing_count".equals(workOrderCountBean.colors.get(j).key)) {
				view_executing_count.setBackgroundColor(Color.parseColor("#" + workOrderCountBean.colors.get(j).color));
			} else if ("rework_count".equals(workOrderCountBean.colors.get(j).key)) {
				view_rework_count.setBackgroundColor(Color.parseColor("#" + workOrderCountBean.colors.get(j).color));
			}
		}

		// The chart is built only when there is at least one entry; otherwise the chart view is
		// left as it was.
		if (workOrderCountBean.xs != null) {
			xsBeanList = workOrderCountBean.xs;
			if (xsBeanList.size() > 0) {
				getAxisXLables();
				generateDefaultData();
			}
		}
	}

	private void getAxisXLables() {
		// Each axis value uses the entry index as its x position, so label i sits under column i.
		mRectAxisXValues.clear();
		for (int i = 0; i < xsBeanList.size(); i++) {
			mRectAxisXValues.add(new AxisValue(i).setLabel(xsBeanList.get(i).xname));
		}
	}

	private void generateDefaultData() {
		// max must be known before the y-axis width and the viewport top are set below.
		getMax();
		// Each column gets at most one subcolumn per colour entry, in the order of the colours
		// list. Keys other than the four counts add nothing, and an empty count string is drawn as
		// 0.
		int numSubcolumns = workOrderCountBean.colors.size();   //y个值

		List<Column> columns = new ArrayList<Column>();          //设置几个柱形图
		List<SubcolumnValue> values;                             //一个柱形图的几个值
		for (int i = 0; i < xsBeanList.size(); ++i) {
			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < numSubcolumns; ++j) {
				if ("total_count".equals(workOrderCountBean.colors.get(j).key)) {
					values.add(new SubcolumnValue(TextUtils.isEmpty(xsBeanList.get(i).total_count) ? 0f : Float.parseFloat(xsBeanList.get(i).total_count), Color.parseColor("#" + workOrderCountBean.colors.get(j).color)));
				} else if ("executing_count".equals(workOrderCountBean.colors.get(j).key)) {
					values.add(new SubcolumnValue(TextUtils.isEmpty(xsBeanList.get(i).executing_count) ? 0f : Float.parseFloat(xsBeanList.get(i).executing_count), Color.parseColor("#" + workOrderCountBean.colors.get(j).color)));
				} else if ("finish_count".equals(workOrderCountBean.colors.get(j).key)) {
					values.add(new SubcolumnValue(TextUtils.isEmpty(xsBeanList.get(i).finish_count) ? 0f : Float.parseFloat(xsBeanList.get(i).finish_count), Color.parseColor("#" + workOrderCountBean.colors.get(j).color)));
				} else if ("rework_count".equals(workOrderCountBean.colors.get(j).key)) {
					values.add(new SubcolumnValue(TextUtils.isEmpty(xsBeanList.get(i).rework_count) ? 0f : Float.parseFloat(xsBeanList.get(i).rework_count), Color.parseColor("#" + workOrderCountBean.colors.get(j).color)));
				}
			}
			Column column = new Column(values);
			// Value labels are drawn on every bar, not only on a selected one.
			column.setHasLabels(true);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);
		}
		data = new ColumnChartData(columns);
		Axis axisX = new Axis().setValues(mRectAxisXValues);
		Axis axisY = new Axis().setHasLines(true);
		// Sets the y-axis label width in characters: 2 when max is below 10, otherwise the digit
		// count of max. For example, max 250 gives 3.
		if (max < 10) {
			axisY.setMaxLabelChars(2);
		} else {
			axisY.setMaxLabelChars((max + "").length());
		}
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		// Each column takes half of the space given to it.
		data.setFillRatio(0.5f);
		column_chart_view.setColumnChartData(data);

		// Copies the maximum viewport the chart computed from the data, pins the bottom to 0 and
		// raises the top to the rounded value from get.
		final Viewport v = new Viewport(column_chart_view.getMaximumViewport());
		v.bottom = 0;
		v.top = get(max + "");

		// The maximum viewport spans one unit per entry, while the current viewport set below ends
		// at 1. The chart therefore opens on the first column, and zoom is turned off so that
		// window keeps its size.
		v.right = xsBeanList.size();
		column_chart_view.setMaximumViewport(v);
		if (!TextUtils.isEmpty(user_id)) {
			v.right = 1;
		} else {
			v.right = 1;
		}
		column_chart_view.setCurrentViewport(v);
		column_chart_view.setZoomEnabled(false);
		column_chart_view.setVisibility(View.VISIBLE);
	}

	private void getMax() {
		for (int i = 0; i < xsBeanList.size(); i++) {
			// Empty strings are skipped; any other value is parsed as an int and compared with
			// max.
			if (!TextUtils.isEmpty(xsBeanList.get(i).total_count)) {
				if (max < Integer.parseInt(xsBeanList.get(i).total_count)) {
					max = Integer.parseInt(xsBeanList.get(i).total_count);
				}
			}
			if (!TextUtils.isEmpty(xsBeanList.get(i).finish_count)) {
				if (max < Integer.parseInt(xsBeanList.get(i).finish_count)) {
					max = Integer.parseInt(xsBeanList.get(i).finish_count);
				}
			}
			if (!TextUtils.isEmpty(xsBeanList.get(i).executing_count)) {
				if (max < Integer.parseInt(xsBeanList.get(i).executing_count)) {
					max = Integer.parseInt(xsBeanList.get(i).executing_count);
				}
			}
			if (!TextUtils.isEmpty(xsBeanList.get(i).rework_count)) {
				if (max < Integer.parseInt(xsBeanList.get(i).rework_count)) {
					max = Integer.parseInt(xsBeanList.get(i).rework_count);
				}
			}
		}
	}


	/**
	 * Rounds the decimal text of a count up to the next step of its leading digit: the first digit
	 * is incremented, every later digit becomes 0, and the result has a floor of 10. For example,
	 * "37" gives "40", "95" gives "10" plus "0", which is 100, and "5" gives 6, which is raised to
	 * 10. An exact value such as 40 still moves up, to 50.
	 */
	public int get(String max) {
		char small[] = max.toCharArray();
		UtilLog.e("TAG", "chars" + small.length);
		String str = "";
		for (int i = 0; i < small.length; i++) {
			UtilLog.e("TAG", "chars" + small[i]);
			if (i == 0) {
				str += Integer.parseInt(String.valueOf(small[i])) + 1;
			} else {
				str += "0";
			}
			UtilLog.e("TAG", "str" + str);
		}
		// Small counts give a single-digit result, so the axis top never drops below 10.
		if (Integer.parseInt(str) >= 10) {
			return Integer.parseInt(str);
		}
		return 10;
	}
}
