/*
 * Loads a paged list of hidden-trouble tasks for the saved project group from the server and shows
 * each task's originating unit, type, title, responsible user and creation date; tapping a row
 * opens HiddenTroubleDetailActivity with the task's safety_danger_id. initView builds the list,
 * wires the click and pull listeners, then fetches page 1. Refresh, reload and load-more all go
 * through getDatas, which shares pageIndex, the last parsed response and taskLists with the
 * listeners and the adapter. Page 1 replaces the list and later pages append to it.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAQYHPCLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jintai.hiddentrouble.HiddenTroubleDetailActivity;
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
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐患排查Fragment
 */
public class CommissionYHPCFragment extends BaseFragment {
	private View view;
	private XListView xlv_yhpc;
	/**
	 * Page to request next: reset to 1 by refresh and reload, and set to curPage + 1 by load-more.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Last parsed response, whose curPage and totalPage onLoadMore reads to pick the next page.
	 */
	private GetAQYHPCLists getAQYHPCLists;
	/**
	 * Rows the adapter shows: replaced by the first page's list and appended to by later pages.
	 */
	private List<GetAQYHPCLists.TaskInfo> taskLists = new ArrayList<GetAQYHPCLists.TaskInfo>();
	private HiddenTroubleAdapter hiddenTroubleAdapter;

	@Override
	public View initView() {
		// The view is created first because bindViews looks up xlv_base inside it, and listeners
		// are bound before the first fetch starts.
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
		// Reload restarts from the first page, so getDatas shows the full loading state and
		// replaces the list.
		pageIndex = 1;
		getDatas();
	}

	private void fetchIntent() {
	}

	private void bindViews() {
		xlv_yhpc = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void bindListener() {
		xlv_yhpc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header, the last one the footer
				if (position >= 1 && position <= taskLists.size()) {
					Intent intent = new Intent(context, HiddenTroubleDetailActivity.class);
					// Subtracting one maps the list position past the header to the taskLists
					// index.
					intent.putExtra("safety_danger_id", taskLists.get(position - 1).safety_danger_id);
					startActivity(intent);
				}
			}
		});
		xlv_yhpc.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Another page exists only while totalPage exceeds curPage: curPage 2 of 3
				// requests page 3, while curPage 3 of 3 just stops the spinners.
				if (getAQYHPCLists.totalPage > getAQYHPCLists.curPage) {
					pageIndex = getAQYHPCLists.curPage + 1;
					getDatas();
				} else {
					xlv_yhpc.stopRefresh();
					xlv_yhpc.stopLoadMore();
				}

			}
		});
	}

	/**
	 * Reads the taskLists field on every call instead of keeping its own copy, so appending to the
	 * field and calling notifyDataSetChanged is enough to show new rows.
	 */
	private class HiddenTroubleAdapter extends BaseAdapter {

		public HiddenTroubleAdapter() {

		}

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
			// Inflate and cache the five TextViews only for a new row; a recycled row gets its
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_hidden_trouble, null);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_task_type = (TextView) convertView.findViewById(R.id.tv_task_type);
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_unit_name.setText(taskLists.get(position).originate_unit_name);
			holder.tv_task_type.setText(taskLists.get(position).type_name);
			holder.tv_task_name.setText(taskLists.get(position).title);
			holder.tv_user_name.setText(taskLists.get(position).duty_user_name);
			// Rows without a creation time get empty text, so a recycled row does not keep the
			// previous row's date.
			if (taskLists.get(position).originate_time != null) {
				holder.tv_task_time.setText("创建时间：" + TimeTools.parseTime(taskLists.get(position).originate_time, TimeTools.ZI_YMD));
			} else {
				holder.tv_task_time.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_unit_name;
			public TextView tv_task_name;
			public TextView tv_task_time;
			public TextView tv_user_name;
			public TextView tv_task_type;
		}
	}

	/**
	 * Sends one GET for page pageIndex, with the saved token as the Authorization header and the
	 * project group id, then merges the result in the callback.
	 */
	private void getDatas() {
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		String urlString = ConstantUtils.getAQYHPCLists;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		final Dialog dialog = Util.createProgressDialog(context, "正在加载");
		// The first page uses the fragment's full loading state; later pages keep the list visible
		// and show a progress dialog instead.
		if (pageIndex == 1) {
			loadStart();
		} else {
			dialog.show();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, urlString, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				try {
					// The body carries errcode and msg, and msg is itself JSON decoded into
					// GetAQYHPCLists; getString throws JSONException when either key is missing,
					// which lands in the catch below.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						getAQYHPCLists = JsonUtils.ToGson(msg, GetAQYHPCLists.class);
						if (getAQYHPCLists.taskLists != null && getAQYHPCLists.taskLists.size() > 0) {
							// Page 1 replaces the list and attaches a new adapter, dropping rows
							// from earlier loads; later pages append to the same list.
							if (pageIndex == 1) {
								taskLists = getAQYHPCLists.taskLists;
								hiddenTroubleAdapter = new HiddenTroubleAdapter();
								xlv_yhpc.setAdapter(hiddenTroubleAdapter);
							} else {
								taskLists.addAll(getAQYHPCLists.taskLists);
								hiddenTroubleAdapter.notifyDataSetChanged();
							}
							// With pageSize 20 and totalRecorder 45, pages 1 and 2 leave 20 and 40
							// rows, so load-more stays enabled; page 3 brings the total to 45, so
							// only setPullLoadFinish runs.
							if (taskLists.size() < getAQYHPCLists.totalRecorder) {
								xlv_yhpc.setPullLoadFinish();
								xlv_yhpc.setPullLoadEnable(true);
							} else {
								xlv_yhpc.setPullLoadFinish();
							}
						} else {
							// An empty first page shows the no-data state when the list is present
							// but empty, and the no-network state when it is null; an empty later
							// page only stops the load-more footer.
							if (pageIndex == 1) {
								if (getAQYHPCLists.taskLists != null && getAQYHPCLists.taskLists.size() == 0) {
									loadNoData();
								} else {
									loadNonet();
								}
							} else {
								xlv_yhpc.stopLoadMore();
							}

						}
						if ((taskLists.size() + "").equals(getAQYHPCLists.totalRecorder)) {
							xlv_yhpc.setPullLoadFinish();
						}
					} else {
						loadNonet();
					}
					// Both spinners are stopped on every success path, whichever gesture started
					// the request.
					xlv_yhpc.stopLoadMore();
					xlv_yhpc.stopRefresh();
				} catch (JSONException e) {

					e.printStackTrace();
					loadNonet();
					xlv_yhpc.stopLoadMore();
					xlv_yhpc.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException error, String s) {
				UtilLog.e("tag", s.toString());
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				// A failed request shows the no-network state even when a later page failed.
				loadNonet();
				xlv_yhpc.stopLoadMore();
				xlv_yhpc.stopRefresh();

			}
		});

	}

}
