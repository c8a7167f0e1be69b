/*
 * Shows a paged, pull-to-refresh list of task records fetched with an authorized GET, and opens a
 * different screen for a tapped task depending on its finish state. initView builds the view,
 * binds the list, wires the listeners and loads page 1. Refresh resets pageIndex to 1, and
 * load-more asks for curPage + 1 while totalRecorder exceeds the loaded count. The response
 * callback either replaces the list and adapter (page 1) or appends to the shared tasks list and
 * notifies the adapter, so the adapter always reads the same tasks field the callbacks update.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetXCJHTaskLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.releaseManagement.ConfirmExtraTaskActivity;
import com.mellania.ejianli.releaseManagement.ToBeExecutedActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

/**
 * 建设委任---工作联络单
 */
public class CommissionWorkCommunicationFragment extends BaseFragment {


	private View view;
	private XListView xlv_task;
	private GetXCJHTaskLists getXCJHTaskLists;
	private List<GetXCJHTaskLists.Task> tasks = new ArrayList<>();
	private TaskAdapter taskAdapter;
	/**
	 * The 1-based page the next getData call requests; refresh sets it to 1, load-more sets it
	 * from the last response's curPage, and a failed later page steps it back by one.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);

		// Must run before bindListener and getData, since both use xlv_task.
		bindViews();

		bindListener();

		getData();
		return view;
	}




	private void bindListener() {
		xlv_task.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				// No response has been parsed yet, so there is no total to compare against; only
				// the load-more spinner is ended.
				if (getXCJHTaskLists == null) {
					xlv_task.stopLoadMore();
					return;
				}
				// Example: totalRecorder 45 with 40 rows loaded and curPage 2 requests page 3;
				// with 45 loaded the footer is marked finished instead.
				if (getXCJHTaskLists.totalRecorder > tasks.size()) {
					pageIndex = getXCJHTaskLists.curPage + 1;
					getData();
				} else {
					xlv_task.stopLoadMore();
					xlv_task.stopRefresh();
					xlv_task.setPullLoadFinish();
				}
			}
		});
		xlv_task.setPullRefreshEnable(true);
		xlv_task.setPullLoadEnable(true);
		xlv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one higher than tasks indexes, so position 1 maps to
				// tasks[0]; position 0 and anything past the end are ignored.
				if (position - 1 < 0 || position - 1 >= tasks.size()) {
					return;
				}
				// task_finish 0 opens the to-be-executed screen and 1 opens the confirm screen
				// with taskType 2; any other value does nothing.
				switch (tasks.get(position - 1).task_finish) {
					case 0:
						Intent tobeexecuted = new Intent(activity, ToBeExecutedActivity.class);
						tobeexecuted.putExtra("extra_task_id", "" + tasks.get(position - 1).extra_task_id);
						startActivity(tobeexecuted);
						break;
					case 1:
						Intent confirm = new Intent(activity, ConfirmExtraTaskActivity.class);
						confirm.putExtra("extra_task_id", "" + tasks.get(position - 1).extra_task_id);
						confirm.putExtra("taskType", 2);
						startActivity(confirm);
						break;
				}
			}
		});
	}


	private void getData() {
		// The token and project group id are read again on every call, so stored changes apply to
		// the next refresh or page.
		String token = SpUtils.getInstance(activity).get("token", null);
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		String url = ConstantUtils.getXCJHTaskLists;
		com.lidroid.xutils.HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", "" + project_group_id);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

				// A failed first page shows the no-network state; a failed later page moves
				// pageIndex back, e.g. from 3 to 2, and shows a toast instead.
				if (pageIndex == 1) {
					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(activity, "没有更多数据");
				}
				xlv_task.stopRefresh();
				xlv_task.stopLoadMore();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Called before parsing, so the loading state is cleared even when the body turns
				// out to be an error code or malformed.
				loadSuccess();

				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// The msg field holds a JSON string deserialized into the page; any errcode
					// other than "200" shows the empty state only on page 1 and leaves loaded rows
					// untouched on later pages.
					if (errcode.equals("200")) {
						getXCJHTaskLists = JsonUtils.ToGson(msg, GetXCJHTaskLists.class);

						if (getXCJHTaskLists.tasks != null && getXCJHTaskLists.tasks.size() > 0) {
							// Page 1 replaces tasks and sets a new adapter; later pages append and
							// call notifyDataSetChanged on the adapter created by page 1.
							if (pageIndex == 1) {
								tasks = getXCJHTaskLists.tasks;
								taskAdapter = new TaskAdapter();
								xlv_task.setAdapter(taskAdapter);
							} else {
								tasks.addAll(getXCJHTaskLists.tasks);
								taskAdapter.notifyDataSetChanged();
							}
							if (getXCJHTaskLists.totalRecorder <= tasks.size()) {
								xlv_task.setPullLoadFinish();
							}
						} else {
							// An empty later page leaves the list as it is and shows nothing.
							if (pageIndex == 1) {
								loadNoData();
							}
						}
					} else {
						if (pageIndex == 1) {
							loadNoData();
						}
					}
					xlv_task.stopRefresh();
					xlv_task.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNoData();
					}
					xlv_task.stopRefresh();
					xlv_task.stopLoadMore();
				}

			}
		});

	}


	private void bindViews() {
		xlv_task = (XListView) view.findViewById(R.id.xlv_base);
	}


	/**
	 * Reads the fragment's tasks field on every call, so it sees both the page-1 reassignment and
	 * later appends; item ids are always 0.
	 */
	class TaskAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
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

				convertView = View.inflate(activity, R.layout.item_release_task, null);

				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_task_time = (TextView) convertView.findViewById(R.id.tv_task_time);
				holder.tv_task_from_name = (TextView) convertView.findViewById(R.id.tv_task_from_name);
				holder.iv_draw_sign = (ImageView) convertView.findViewById(R.id.iv_draw_sign);
				holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String unit_name = tasks.get(position).create_user_unit_name;
			String user_title = tasks.get(position).create_user_title;
			String user_name = tasks.get(position).create_user_name;
			String extra_mark_id = tasks.get(position).extra_mark_id;

			// Example: unit "A", title null, name "B" gives "A-B"; a null name with unit "A"
			// leaves a trailing dash, "A-".
			StringBuilder from = new StringBuilder();
			if (unit_name != null) {
				from.append(unit_name + "-");
			}
			if (user_title != null) {
				from.append(user_title + "-");
			}
			if (user_name != null) {
				from.append(user_name);
			}

			holder.tv_task_name.setText(tasks.get(position).task_name);
			holder.tv_task_from_name.setText(from.toString());
			// Status 0 shows the expected finish time and 1 the actual finish time, both formatted
			// with ZI_YMD; any other value leaves the time labels as the recycled row last had
			// them.
			switch (tasks.get(position).task_finish) {
				case 0:
					holder.tv_time_desc.setText("预计完成时间:");
					if (tasks.get(position).expect_finish_time != null) {
						holder.tv_task_time.setText(TimeTools.parseTime("" + tasks.get(position).expect_finish_time, TimeTools.ZI_YMD));
					} else {
						holder.tv_task_time.setText("");
					}
					break;
				case 1:
					holder.tv_time_desc.setText("完成时间:");
					if (tasks.get(position).task_finish_time != null) {
						holder.tv_task_time.setText(TimeTools.parseTime("" + tasks.get(position).task_finish_time, TimeTools.ZI_YMD));
					} else {
						holder.tv_task_time.setText("");
					}
					break;
			}


			// Set in both branches because rows are recycled; the marker shows only for a
			// non-empty extra_mark_id other than "0".
			if (EmptyUtils.isNotEmpty(extra_mark_id) && !"0".equals(extra_mark_id)) {
				holder.iv_draw_sign.setVisibility(View.VISIBLE);
			} else {
				holder.iv_draw_sign.setVisibility(View.GONE);
			}

			return convertView;
		}


		/**
		 * Stored on the row with setTag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			public TextView tv_task_name;
			public TextView tv_task_time;
			public TextView tv_task_from_name;
			public ImageView iv_draw_sign;


			public TextView tv_time_desc;
		}
	}
}
