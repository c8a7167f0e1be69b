/*
 * Shows a paged list of work orders filtered by the mileage_start, sgffid, sgbwid and sfgj extras
 * passed in by the caller, together with the stored project ids. getDatas requests the page in
 * pageIndex; page 1 replaces the list and creates a new adapter, while later pages, requested by
 * onLoadMore, are appended. When a page other than the first fails, pageIndex is rolled back so
 * the next load-more asks for the same page again. Tapping a row opens a template or temporary
 * order detail screen depending on order_type.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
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

public class WorkSheetFenleiListActivity extends BaseActivity implements XListView.IXListViewListener {

	private String mileage_start;

	private String sgffid;
	private String sgbwid;
	private String sfgj;
	private XListView xlv;
	private MyAdapter adapter;
	/**
	 * A 1-based page number; onLoadMore increments it before the request, and the failure paths
	 * decrement it.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	/**
	 * Replaced by the page 1 result and extended by later pages; the adapter is built over this
	 * same list object.
	 */
	private List<RequstResult.Order> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		mileage_start = intent.getStringExtra("mileage_start");
		sgffid = intent.getStringExtra("sgffid");
		sgbwid = intent.getStringExtra("sgbwid");
		sfgj = intent.getStringExtra("sfgj");

	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);

	}

	private void initDatas() {
		setBaseTitle("工单");
		// Pull-to-refresh is disabled, which is why onRefresh is empty; only loading more pages is
		// enabled.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
	}

	private void bindListeners() {

	}

	private void getDatas() {

		String token = SpUtils.getInstance(context).getString("token", "");
		// Only the first page uses the full-screen loading state; later pages rely on the list
		// footer.
		if (pageIndex == 1) {
			loadStart();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Adding "" turns each filter into a string, so a missing extra is sent as the text
		// "null".
		params.addQueryStringParameter("mileage_start", mileage_start + "");
		params.addQueryStringParameter("sgffid", sgffid + "");
		params.addQueryStringParameter("sgbwid", sgbwid + "");
		params.addQueryStringParameter("sfgj", sfgj + "");
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", project_group_id + "");
		String project_id = SpUtils.getInstance(context).getString("tunnel_id", "");
		params.addQueryStringParameter("project_id", project_id);
		UtilLog.e("im", "fhys----getData");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getOrderLists, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				// Both list indicators are stopped first on every outcome, whether success or
				// failure.
				xlv.stopLoadMore();
				xlv.stopRefresh();
				if (pageIndex == 1) {
					loadNonet();
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
				} else {
					// Rolling back means the next onLoadMore requests the same page again instead
					// of skipping it.
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				xlv.stopLoadMore();
				xlv.stopRefresh();
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						String result = responseInfo.result;

						Gson gson = new Gson();
						RequstResult requstResult = gson.fromJson(msg, RequstResult.class);
						// totalPage comes from the server and ends paging further down.
						totalPage = requstResult.totalPage;
						if (pageIndex == 1) {
							// The first page replaces the list and attaches a new adapter; an
							// empty or null result shows the no-data state.
							list = requstResult.orderLists;
							if (null != list && list.size() > 0) {
								loadSuccess();

								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);
							} else {
								loadNoData();
							}
						} else {
							// Appends to the list object the adapter was built with, then notifies
							// the adapter so the new rows appear.
							list.addAll(requstResult.orderLists);
							adapter.notifyDataSetChanged();
						}

						// For example, with totalPage 3, a successful page 3 makes 3 >= 3 true and
						// turns off load-more. A single-page result ends paging right after page
						// 1.
						if (pageIndex >= totalPage) {
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					} else {
						// A non-200 errcode on page 1 shows the no-network state; on a later page,
						// the server's msg is shown as a toast and the page is rolled back.
						if (pageIndex == 1) {
							loadNonet();
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
						ToastUtils.shortgmsg(context, "加载更多失败");
					}
				}

			}
		});
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Each load-more request asks for the next page; the callback undoes the increment if that
	 * page fails.
	 */
	@Override
	public void onLoadMore() {
		pageIndex++;
		getDatas();

	}

	/**
	 * Row adapter for the order list, showing each order's name and, when one is present, its
	 * expected start time.
	 */
	class MyAdapter extends BaseListAdapter<RequstResult.Order> {
		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_start_time;
		}

		public MyAdapter(Context context, List<RequstResult.Order> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses recycled rows through the ViewHolder stored in the view's tag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_work_sheet_fenlei, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final RequstResult.Order order = list.get(position);
			viewHolder.tv_name.setText(order.order_name);
			// The start time is shown only when the field is non-empty; it is parsed as a long and
			// formatted by TimeTools.parseTimeYMDHM before the suffix is added.
			if (!StringUtil.isNullOrEmpty(order.expect_start_time)) {
				String timeStr = TimeTools.parseTimeYMDHM(Util.parseLong(order.expect_start_time) + "");
				viewHolder.tv_start_time.setVisibility(View.VISIBLE);
				viewHolder.tv_start_time.setText(timeStr + "  开始");
			} else {
				viewHolder.tv_start_time.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// order_type 1 opens the template detail screen with both order_type and
					// work_order_id; any other type opens the temporary order detail screen with
					// only the id.
					if (order.order_type == 1) {
						Intent intent = new Intent(context, WorkSheetTemplateDetailActivity.class);
						intent.putExtra("order_type", order.order_type);
						intent.putExtra("work_order_id", order.work_order_id);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, TempWordOrderDetailActivity.class);
						intent.putExtra("work_order_id", order.work_order_id);
						startActivity(intent);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Gson target for the "msg" string of a list response; totalPage and orderLists drive the
	 * paging in getDatas.
	 */
	class RequstResult implements Serializable {
		public int totalRecorder;
		public int totalPage;
		public int curPage;
		public List<Order> orderLists;

		class Order implements Serializable {
			public String work_order_id;
			public String order_name;
			public String gxxhmc;
			public int order_type;
			public String expect_start_time;
			public String num;

		}

	}

	@Override
	public void onReloadClick() {

		super.onReloadClick();
		// Reloading starts again from page 1 and re-enables load-more, which may have been
		// switched off after the last page.
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getDatas();

	}

}
