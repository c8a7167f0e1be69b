/*
 * Shows a paged list of monthly price tasks fetched with an authorized GET, and opens a details
 * screen for a tapped row. initView reads the project group id from preferences, binds the list,
 * wires the listeners and loads page 1. Pull-refresh and the reload action reset pageIndex to 1,
 * and load-more requests curPage + 1 while totalRecorder exceeds the loaded count. The first page
 * uses the fragment's loading state while later pages show a progress dialog, and the callback
 * replaces or appends to taskLists, the list the adapter reads.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetYDJJTaskLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPriceDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommissionYDJJFragment extends BaseFragment {

	private View view;
	private XListView xlv_ydjj;

	private int pageIndex = 1;//页码
	private int pageSize = 20;
	/**
	 * Filled by fetchIntent from preferences with a null default and passed only to the details
	 * screen; getDatas reads its own local copy with an empty-string default.
	 */
	private String project_group_id;
	private GetYDJJTaskLists getYDJJTaskLists;
	private List<GetYDJJTaskLists.TaskInfo> taskLists = new ArrayList<>();//所有任务信息
	private YdjjAdapter ydjjAdapter;

	@Override
	public View initView() {

		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);

		fetchIntent();

		bindViews();

		bindListener();

		getDatas();
		return view;
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		getDatas();
	}

	private void getDatas() {

		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		String url = ConstantUtils.getYDJJTaskLists;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		// A dialog is created on every call but shown only for pages after the first; both
		// callbacks dismiss it only if it is showing.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载");
		if (pageIndex == 1) {
			loadStart();
		} else {
			dialog.show();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				UtilLog.e("tag", arg0.result.toString());
				loadSuccess();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						getYDJJTaskLists = JsonUtils.ToGson(msg, GetYDJJTaskLists.class);
						if (getYDJJTaskLists.tasks != null && getYDJJTaskLists.tasks.size() > 0) {
							// The msg field holds a JSON string deserialized into the page before
							// the rows are used.
							if (pageIndex == 1) {//第一次加载数据
								taskLists = getYDJJTaskLists.tasks;

								ydjjAdapter = new YdjjAdapter();
								xlv_ydjj.setAdapter(ydjjAdapter);
							} else {

								taskLists.addAll(getYDJJTaskLists.tasks);
								ydjjAdapter.notifyDataSetChanged();
							}
							// Both branches mark the footer finished, and the first re-enables
							// load-more afterwards; e.g. 20 of 45 loaded keeps load-more active,
							// while 45 of 45 leaves it finished.
							if (taskLists.size() < getYDJJTaskLists.totalRecorder) {
								xlv_ydjj.setPullLoadFinish();
								xlv_ydjj.setPullLoadEnable(true);
							} else {
								xlv_ydjj.setPullLoadFinish();
							}
						} else {
							if (pageIndex == 1) {
								// On page 1 a present but empty tasks list shows the no-data
								// state, while a missing tasks field shows the no-network state.
								if (getYDJJTaskLists.tasks != null && getYDJJTaskLists.tasks.size() == 0) {
									loadNoData();
								} else {
									loadNonet();
								}

							} else {
								xlv_ydjj.stopLoadMore();
							}
						}
						// Also marks the footer finished when the counts match, including an empty
						// list with a totalRecorder of 0.
						if (taskLists.size() == getYDJJTaskLists.totalRecorder) {
							xlv_ydjj.setPullLoadFinish();
						}
					} else {
						// Any errcode other than "200" shows the no-network state, whatever the
						// page.
						loadNonet();
					}
					xlv_ydjj.stopLoadMore();
					xlv_ydjj.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					// Also reached when errcode or msg is absent, since JSONObject.getString
					// throws for missing keys.
					loadNonet();
					xlv_ydjj.stopLoadMore();
					xlv_ydjj.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", arg1.toString());
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A network failure shows the no-network state even for later pages, and pageIndex
				// keeps the page that failed.
				loadNonet();
				xlv_ydjj.stopLoadMore();
				xlv_ydjj.stopRefresh();
			}
		});
	}

	private void bindListener() {
		xlv_ydjj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one higher than taskLists indexes; position 0 and anything
				// past the end are ignored.
				if (position - 1 < 0 || position - 1 >= taskLists.size()) {
					return;
				}
				Intent intent = new Intent(context, MonthlyPriceDetailsActivity.class);
				intent.putExtra("monthly_price_main_task_id", taskLists.get(position - 1).monthly_price_main_task_id);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("type", taskLists.get(position - 1).type);
				startActivity(intent);
			}
		});
		xlv_ydjj.setPullRefreshEnable(true);
		xlv_ydjj.setPullLoadEnable(true);
		xlv_ydjj.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Example: curPage 2 with 40 of 45 rows loaded requests page 3; when all rows are
				// loaded nothing is requested.
				if (getYDJJTaskLists.totalRecorder > taskLists.size()) {
					pageIndex = getYDJJTaskLists.curPage + 1;
					getDatas();
				}
			}
		});
	}

	private void bindViews() {
		xlv_ydjj = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
	}


	/**
	 * Reads the fragment's taskLists field on every call, so it sees both page-1 reassignment and
	 * appends; item ids are always 0.
	 */
	class YdjjAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return taskLists.size();
		}

		@Override
		public Object getItem(int position) {
			return taskLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_change_fragment, null);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_except_time = (TextView) convertView.findViewById(R.id.tv_except_time);
				holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
				holder.tv_except_time_desc = (TextView) convertView.findViewById(R.id.tv_except_time_desc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The label and hidden status are set on every bind, so recycled rows need no reset
			// for them.
			holder.tv_except_time_desc.setText("预计完成时间:");
			holder.tv_name.setText(taskLists.get(position).main_name);
			holder.tv_status.setVisibility(View.GONE);
			if (taskLists.get(position).sponsor_name != null) {
				holder.tv_unit_name.setText(taskLists.get(position).sponsor_name);
			} else {
				holder.tv_unit_name.setText("");
			}
			if (taskLists.get(position).except_time != null) {
				String time = TimeTools.parseTimeBar(taskLists.get(position).except_time);
				// Keeps the first 11 characters of the formatted time; a result shorter than 11
				// characters makes substring throw StringIndexOutOfBoundsException.
				holder.tv_except_time.setText(time.substring(0, 11));
			} else {
				holder.tv_except_time.setText("");
			}
			return convertView;
		}


	}

	/**
	 * Stored on each row with setTag so recycled rows reuse their child views without
	 * findViewById.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_status;//状态
		public ImageView iv_point;
		public TextView tv_unit_name;//单位
		public TextView tv_except_time;//预计完成时间
		public TextView tv_except_time_desc;//预计完成时间:
	}

}
