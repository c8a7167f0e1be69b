/*
 * Shows a paged list of work-order processes matching the start_time, end_time and status passed
 * in the intent, plus the stored project_group_id. getDatas requests the page in pageIndex. Page
 * one replaces the list and creates the adapter; later pages are appended to it. onLoadMore
 * increments pageIndex before fetching, and each failure path on a later page decrements it again,
 * so the next scroll retries the same page. The server's msg field is itself JSON text, which Gson
 * parses into RequstResult to get the rows and totalPage.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProcessListActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView xlv;
	/**
	 * A 1-based page number shared between onLoadMore and the request callback. The callback rolls
	 * it back when a later page fails.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private MyAdapter adapter;
	/**
	 * Total page count from the latest successful response. After each page it is compared with
	 * pageIndex to decide whether load-more stays enabled.
	 */
	private int totalPage = 0;
	/**
	 * Page one replaces this reference with the server's list and builds a new adapter on it;
	 * later pages add to the same list in place.
	 */
	private List<RequstResult.Process> list = new ArrayList<>();

	private String start_time;
	private String end_time;
	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// The first request runs with pageIndex 1, which drives the full-screen loading, no-data
		// and no-network states.
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		start_time = intent.getStringExtra("start_time");
		end_time = intent.getStringExtra("end_time");
		status = intent.getStringExtra("status");
	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);
	}

	private void initDatas() {
		setBaseTitle("搜索结果");
		// Only load-more is enabled, which is why onRefresh can stay empty.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
	}

	private void bindListeners() {

	}

	private void getDatas() {
		String token = SpUtils.getInstance(context).getString("token", "");
		// The full-page loading state is shown only for the first page; later pages rely on the
		// list's own load-more footer.
		if (pageIndex == 1) {
			loadStart();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("start_time", start_time + "");
		params.addQueryStringParameter("end_time", end_time + "");
		params.addQueryStringParameter("status", status + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", project_group_id + "");
		UtilLog.e("im", "fhys----getData");

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchProcessLists, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {

				xlv.stopLoadMore();
				xlv.stopRefresh();
				// For example, if loading page 3 fails, pageIndex goes back to 2, so the next
				// onLoadMore asks for page 3 again. A failed first page instead shows the
				// no-network state with its reload action.
				if (pageIndex == 1) {
					loadNonet();
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> obj) {
				xlv.stopLoadMore();
				xlv.stopRefresh();
				try {
					JSONObject json = new JSONObject(obj.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as text here, so the success check depends on the string
					// "200" exactly.
					if (str.equals("200")) {
						String result = obj.result;
						Gson gson = new Gson();
						// The page object is nested as a JSON string inside msg. Gson maps it by
						// field name, so keys such as proccessLists and totalPage must match
						// RequstResult's fields exactly.
						RequstResult reslutlt = gson.fromJson(msg, RequstResult.class);
						totalPage = reslutlt.totalPage;
						if (pageIndex == 1) {
							// An empty or null first page shows the no-data state, and no adapter
							// is created.
							list = reslutlt.proccessLists;
							if (list != null && list.size() > 0) {
								loadSuccess();
								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);

							} else {
								loadNoData();
							}
						} else {
							list.addAll(reslutlt.proccessLists);
							adapter.notifyDataSetChanged();
						}
						// With totalPage 3, loading page 3 gives 3 >= 3, so the footer is marked
						// finished and load-more is turned off. A totalPage of 0 stops after the
						// first page.
						if (pageIndex >= totalPage) {
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					} else {
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context, msg);
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response is handled like a network failure but without a toast:
					// a later page is rolled back for retry, and the first page shows the
					// no-network state.
					if (pageIndex > 1) {
						pageIndex--;
					} else {
						loadNonet();
					}
				}
			}
		});
	}

	/**
	 * Renders each Process row and reuses recycled row views through the ViewHolder stored in the
	 * view's tag.
	 */
	class MyAdapter extends BaseListAdapter<RequstResult.Process> {

		public MyAdapter(Context context, List<RequstResult.Process> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_circulation_process_gongban, null);
				vh = new ViewHolder();
				vh.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
				vh.tv_state_name = (TextView) convertView.findViewById(R.id.tv_state_name);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_start_licheng = (TextView) convertView.findViewById(R.id.tv_start_licheng);
				vh.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			RequstResult.Process process = list.get(position);
			vh.tv_des.setText(process.order_name);
			vh.tv_name.setText(process.gxmc);
			// The mileage text is cleared when it is absent, so a recycled row does not keep the
			// previous item's value.
			if (!StringUtil.isNullOrEmpty(process.mileage_start)) {
				vh.tv_start_licheng.setText(Util.subMileage(process.mileage_start));
			} else {
				vh.tv_start_licheng.setText("");
			}
			// The status label, colour and timestamp are chosen in this order. process_status 1
			// uses the planned start time, 2 uses the start time, and 3 with accept_status -1 uses
			// the end time. Otherwise accept_status 0, 1 and 2 use the accept or review time. Each
			// timestamp goes through Util.parseLong and then TimeTools.parseTimeYMDHM.
			if (process.process_status == 1) {
				vh.tv_state_name.setText("未开始");
				vh.tv_state_name.setBackgroundColor(Color.parseColor("#757575"));
				vh.tv_start_time.setText("计划开始时间: " + TimeTools.parseTimeYMDHM("" + Util.parseLong(process.expect_start_time)));
			} else if (process.process_status == 2) {
				vh.tv_state_name.setText("执行中");
				vh.tv_state_name.setBackgroundColor(Color.parseColor("#77a479"));
				vh.tv_start_time.setText("开始时间: " + TimeTools.parseTimeYMDHM("" + Util.parseLong(process.start_time)));
			} else if (process.process_status == 3 && process.accept_status == -1) {
				vh.tv_state_name.setText("待验收");
				vh.tv_state_name.setBackgroundColor(Color.parseColor("#5891cb"));
				vh.tv_start_time.setText("完成时间: " + TimeTools.parseTimeYMDHM("" + Util.parseLong(process.end_time)));
			} else if (process.accept_status == 0) {
				vh.tv_state_name.setText("整改中");
				vh.tv_state_name.setBackgroundColor(Color.parseColor("#cb4f4f"));
				vh.tv_start_time.setText("驳回时间: " + TimeTools.parseTimeYMDHM("" + Util.parseLong(process.accpet_time)));
			} else if (process.accept_status == 1) {
				vh.tv_state_name.setText("已验收");
				vh.tv_state_name.setBackgroundColor(Color.parseColor("#ef7726"));
				vh.tv_start_time.setText("验收时间: " + TimeTools.parseTimeYMDHM("" + Util.parseLong(process.accpet_time)));
			} else if (process.accept_status == 2) {
				vh.tv_state_name.setText("已复检");
				vh.tv_state_name.setBackgroundColor(Color.parseColor("#58b0e7"));
				vh.tv_start_time.setText("复检时间: " + TimeTools.parseTimeYMDHM("" + Util.parseLong(process.review_time)));
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_des;
			private TextView tv_state_name;
			private TextView tv_name;
			private TextView tv_start_licheng;
			private TextView tv_start_time;

		}
	}

	/**
	 * The shape of the JSON page object parsed from msg; Gson fills these fields by name.
	 */
	class RequstResult implements Serializable {
		public int totalRecorder;
		public List<Process> proccessLists;
		public int totalPage;
		public int curPage;

		class Process implements Serializable {
			public String work_order_id;
			public String num;
			public String order_name;
			public String expect_time;
			public String end_time;
			public int accept_status;
			public String work_order_process_id;
			public int process_status;
			public String mileage_start;
			public String gxmc;
			public int sfgj;
			public String accpet_time;
			public String start_time;
			public String review_time;
			public String expect_start_time;

		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload restarts from page one and turns load-more back on, since it may have been
		// switched off after the last page.
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request; getDatas' failure paths undo this so the
		// same page is asked for again.
		pageIndex++;
		getDatas();

	}

}
