/*
 * Shows the detail of one comparison analysis: a list of task nodes with planned dates, duration,
 * progress and an ahead/normal/lagging status, plus an optional description shown in a popup.
 * onCreate reads the analysis id and name from the intent and the token from preferences, binds
 * views, sets the title, and then sends one authenticated GET. A successful reply stores the node
 * list and notes in fields, shows the right-hand title icon and attaches a new LvAdapter. Both the
 * adapter and the popup read those shared fields. Loading, empty and error states go through the
 * base class's loadStart, loadSuccess, loadNoData and loadNonet.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmAnalyzeParticular;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * 对比分析的详情
 */

public class AnalysisDetailActivity extends BaseActivity {
	/**
	 * Stays null until a reply with at least one node arrives, so until then onRight1Click shows a
	 * toast.
	 */
	private String notes;
	private TextView tv_task_name;
	private View v_point;
	private TextView tv_expect_end_time;
	private TextView tv_actual_start;
	private TextView tv_actual_end;
	private TextView tv_reply_on;
	private ListView lv_schedule_task_detail;
	/**
	 * Starts empty and is replaced by the reply's list; LvAdapter reads this field on every call.
	 */
	private List<GetSmAnalyzeParticular.Node> nodes = new ArrayList<GetSmAnalyzeParticular.Node>();
	private String file_id;
	private String sm_analyze_id;
	private String token;
	private LinearLayout ll_content;
	private LvAdapter lvAdapter;
	private String analyze_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_analysis_detail);
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void getData() {
		// The analysis id is appended as a path segment, and the token from fetchIntent goes in
		// the Authorization header, so fetchIntent must run before this.
		String url = ConstantUtils.getSmAnalyzeParticular + "/" + sm_analyze_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> resultInfo) {
				Log.i("getSmFile", resultInfo.result.toString());
				// Called as soon as any reply arrives, before parsing; the branches below may then
				// switch to the no-data or no-network state.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(resultInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string and only "200" counts as success, with the
					// msg field parsed into GetSmAnalyzeParticular. Any other code, or a JSON
					// parse error, shows the no-network state.
					if (errcode.equals("200")) {
						GetSmAnalyzeParticular p = JsonUtils.ToGson(msg, GetSmAnalyzeParticular.class);
						// A null or empty node list shows no data and leaves notes null and the
						// icon unset.
						if (p.nodes == null || p.nodes.size() <= 0) {
							loadNoData();
						} else {
							notes = p.notes;
							setRight1ResouceId(R.drawable.describe);
							nodes = p.nodes;
							// A new adapter is set instead of notifying an old one, since nodes
							// now points to a new list.
							lvAdapter = new LvAdapter();
							lv_schedule_task_detail.setAdapter(lvAdapter);
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
			}
		});
	}

	private void initData() {
		if (analyze_name != null) {
			setBaseTitle(analyze_name);
		} else {
			setBaseTitle("对比分析详情");
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (notes != null) {
			showDescribePW();
		} else {
			ToastUtils.shortgmsg(context, "没有描述");
		}
	}

	private void showDescribePW() {
		// A full-width popup holds the notes. The screen behind is dimmed to 0.7 alpha while it
		// shows and goes back to 1.0 when it closes.
		final PopupWindow pw_show_describe = new PopupWindow(context);
		pw_show_describe.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_show_describe.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_describe, null);
		TextView tv_nodes = (TextView) view.findViewById(R.id.tv_nodes);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		tv_nodes.setText(notes);
		Util.setScreenAlpha(AnalysisDetailActivity.this, 0.7f);
		pw_show_describe.setContentView(view);
		// 需设置一个透明背景 否则无法影藏
		pw_show_describe.setBackgroundDrawable(new BitmapDrawable());
		pw_show_describe.setFocusable(true);
		// 设置点击外部 隐藏pw
		pw_show_describe.setOutsideTouchable(true);
		// 显示pw
		pw_show_describe.showAtLocation(ll_content, Gravity.CENTER_VERTICAL, 0, 0);
		// Restores full alpha however the popup closes: an outside tap, the back key, or the close
		// icon, whose dismiss call also triggers this listener.
		pw_show_describe.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				Util.setScreenAlpha(AnalysisDetailActivity.this, 1.0f);
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_show_describe.dismiss();
				Util.setScreenAlpha(AnalysisDetailActivity.this, 1.0f);
			}
		});

	}

	private void bindViews() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		v_point = findViewById(R.id.v_point);
		tv_expect_end_time = (TextView) findViewById(R.id.tv_expect_end_time);
		tv_actual_start = (TextView) findViewById(R.id.tv_actual_start);
		tv_actual_end = (TextView) findViewById(R.id.tv_actual_end);
		tv_reply_on = (TextView) findViewById(R.id.tv_reply_on);
		lv_schedule_task_detail = (ListView) findViewById(R.id.lv_schedule_task_detail);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		sm_analyze_id = intent.getStringExtra("sm_analyze_id");
		// The token comes from shared preferences with a null default. analyze_name may be absent,
		// in which case initData uses the generic title (comparison analysis detail).
		token = SpUtils.getInstance(context).get("token", null);
		analyze_name = intent.getStringExtra("analyze_name");
	}

	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nodes.size();
		}

		@Override
		public Object getItem(int position) {
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Child views are looked up once per inflated row and cached in its tag; recycled rows
			// reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_compare_list, null);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_expect_start_time = (TextView) convertView.findViewById(R.id.tv_expect_start_time);
				holder.tv_expect_end_time = (TextView) convertView.findViewById(R.id.tv_expect_end_time);
				holder.tv_actual_end_time = (TextView) convertView.findViewById(R.id.tv_actual_end_time);
				holder.iv_task_list = (ImageView) convertView.findViewById(R.id.iv_task_list);
				holder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_actual_start_time = (TextView) convertView.findViewById(R.id.tv_actual_start_time);
				holder.tv_actual_end_time = (TextView) convertView.findViewById(R.id.tv_actual_end_time);
				holder.tv_rely_on = (TextView) convertView.findViewById(R.id.tv_rely_on);
				holder.tv_sb_progress = (TextView) convertView.findViewById(R.id.tv_sb_progress);
				holder.iv_pb_task = (ImageView) convertView.findViewById(R.id.iv_pb_task);
				holder.tv_task_status = (TextView) convertView.findViewById(R.id.tv_task_status);
				holder.ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
				holder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_number.setText(nodes.get(position).number);
			// The number view is hidden when number is null or empty.
			if (!StringUtil.isNullOrEmpty(nodes.get(position).number)) {
				holder.tv_number.setVisibility(View.VISIBLE);
			} else {
				holder.tv_number.setVisibility(View.GONE);
			}

			String str_desc = "";
			// ahead_or_lag must be non-null, since equals is called on it. Codes 1, 2 and 3 map to
			// ahead, normal and lagging. 0 or any other value leaves the label empty, which later
			// reads as not started.
			if (nodes.get(position).ahead_or_lag.equals("1")) {
				str_desc = "提前";
			} else if (nodes.get(position).ahead_or_lag.equals("2")) {
				str_desc = "正常";
			} else if (nodes.get(position).ahead_or_lag.equals("3")) {
				str_desc = "滞后";
			} else if (nodes.get(position).ahead_or_lag.equals("0")) {
				str_desc = "";
			}

			// The dates are whole seconds parsed as int, and the gap is divided by 86400 seconds
			// per day, which drops partial days. For example, start 1500000000 and end 1500864000
			// give 864000 / 86400 = 10, shown as 10天.
			if (nodes.get(position).end_date != null && nodes.get(position).start_date != null) {
				int start_data = Integer.parseInt(nodes.get(position).start_date);
				int end_data = Integer.parseInt(nodes.get(position).end_date);
				holder.tv_cycle.setText(((end_data - start_data) / 86400) + "天");
			} else {
				holder.tv_cycle.setText("");
			}
			// When a day count is present, an empty label shows 未开始 (not started); otherwise the
			// label and the count are joined. For example, code 3 with befor_day 2 gives 滞后2天
			// (lagging 2 days).
			if (nodes.get(position).befor_day != null) {
				if (StringUtil.isNullOrEmpty(str_desc)) {
					holder.tv_task_status.setText("未开始");
				} else {
					holder.tv_task_status.setText(str_desc + nodes.get(position).befor_day + "天");
				}
			} else {
				holder.tv_task_status.setText("");
			}
			// The seek bar is looked up on each call rather than through the holder, and it is
			// disabled so it only displays progress. percentage_work_complete must be an integer
			// string, or parseInt throws.
			SeekBar sb_plan = (SeekBar) convertView.findViewById(R.id.sb_plan);
			sb_plan.setEnabled(false);

			sb_plan.setProgress(Integer.parseInt(nodes.get(position).percentage_work_complete));
			if (nodes.get(position).start_date != null) {
				holder.tv_expect_start_time.setText(TimeTools.parseTime(nodes.get(position).start_date, TimeTools.BAR_YMD));
			}
			if (nodes.get(position).end_date != null) {
				holder.tv_expect_end_time.setText(TimeTools.parseTime(nodes.get(position).end_date, TimeTools.BAR_YMD));
			}
			holder.tv_task_name.setText(nodes.get(position).task_name);
			// actual_end is shown as received, without the TimeTools date formatting used for the
			// planned dates.
			if (nodes.get(position).actual_end != null) {
				holder.tv_actual_end_time.setText(nodes.get(position).actual_end);
			}
			holder.tv_sb_progress.setText(nodes.get(position).percentage_work_complete + "%");
			holder.tv_rely_on.setText(nodes.get(position).before_task);
			// The list and menu icons are hidden with INVISIBLE, so they still take up their space
			// in the row.
			holder.iv_task_list.setVisibility(View.INVISIBLE);
			holder.iv_menu.setVisibility(View.INVISIBLE);
			return convertView;
		}
	}

	/**
	 * Caches each row's child views; getView never assigns sb_plan and finds the seek bar directly
	 * instead.
	 */
	static class ViewHolder {
		public TextView tv_number;
		public TextView tv_actual_start_time;
		public TextView tv_actual_end_time;
		public TextView tv_rely_on;
		public TextView tv_sb_progress;
		public TextView tv_expect_start_time;
		public TextView tv_expect_end_time;
		public TextView tv_cycle;
		public ImageView iv_task_list;
		public TextView tv_task_status;
		public ImageView iv_pb_task;
		public ImageView iv_menu;
		public LinearLayout ll_item_content;
		public TextView tv_task_name;
		public SeekBar sb_plan;
	}
}
