/*
 * Shows a paged, pull-to-refresh list of design-change tasks for the project group stored in
 * preferences, and opens a detail screen that depends on each task's fields. getData sends a GET
 * with the token, the project group and the page, parses the response into GetBQQTaskLists, and
 * then either replaces or extends the shared tasks list. The inner adapter renders that same tasks
 * list. The listeners set pageIndex before calling getData, because that field decides whether a
 * response replaces the rows or appends to them. The click handler reads the same tasks list to
 * choose the target screen.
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
import com.mellania.ejianli.bean.GetBQQTaskLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.designchange.BqqBuilderUnitConstructCostChildTaskDetailsActivity;
import com.mellania.ejianli.ui.designchange.BqqBuilderUnitConstructCostDeclareActivity;
import com.mellania.ejianli.ui.designchange.BqqConstructionUnitCostCheckDetailsActivity;
import com.mellania.ejianli.ui.designchange.BqqConstructionUnitExcuteConditionDetailsActivity;
import com.mellania.ejianli.ui.designchange.BqqExcuteConditionDetailsActivity;
import com.mellania.ejianli.ui.designchange.BqqPerfectDataActivity;
import com.mellania.ejianli.ui.designchange.ChangeDetailsActivity;
import com.mellania.ejianli.ui.designchange.ChangeTaskDetailActivity;
import com.mellania.ejianli.ui.designchange.MainTaskExceptTaskDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

public class CommissionDesignChangeFragment extends BaseFragment {
	private View view;
	private XListView xlv_bqqtask;
	private DesignChangeAdapter designChangeAdapter;
	private String project_group_id;
	/**
	 * Holds the last parsed page; onLoadMore reads its curPage and totalRecorder, so it stays null
	 * until the first successful response and load-more does nothing before then.
	 */
	private GetBQQTaskLists getBQQTaskLists;
	/**
	 * One-based page number. Value 1 means the response replaces the rows and the full-view
	 * loading state is used; any other value appends and shows a dialog instead.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Backing list for both the adapter and the click handler. A first-page response swaps in the
	 * parsed list itself; later pages are added onto it.
	 */
	private List<GetBQQTaskLists.TaskInfo> tasks = new ArrayList<GetBQQTaskLists.TaskInfo>();
	@Override
	public View initView() {
		// Builds the root view around the layout's list view; the view must exist before bindViews
		// looks up the list inside it.
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		// The order matters: the list view must be found before listeners are attached to it and
		// before getData's callbacks touch it.
		fetchIntent();
		bindViews();
		bindListener();
		getData();
		return view;
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Starting again at page 1 makes the response replace the rows instead of appending to a
		// stale list.
		pageIndex=1;
		getData();
	}

	private void bindListener() {
			xlv_bqqtask.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					// Pull-down refresh always reloads from the first page.
					pageIndex=1;
					getData();
				}
				@Override
				public void onLoadMore() {
					// Asks for the next page only while fewer rows are held than the server total.
					// For example, with totalRecorder 45, 40 rows held and curPage 2, it requests
					// page 3. Otherwise the call returns without changing the list.
					if(getBQQTaskLists!=null&&getBQQTaskLists.totalRecorder>tasks.size()){
						pageIndex=getBQQTaskLists.curPage+1;
						getData();
					}

				}
			});
			xlv_bqqtask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are mapped to tasks with position-1, so position 0 is treated as a row
					// above the tasks. Condition "1" branches further, "4" opens the declare
					// screen and "5" opens change details; any other condition ignores the click.
					if("1".equals(tasks.get(position-1).condition)){
						// Inside condition "1", is_main_task "0" dispatches on item_seq. Any other
						// value opens the main-task detail screen using bqq_main_task_user_id.
						if (tasks.get(position-1).is_main_task.equals("0")) {
							// item_seq "1" opens the task detail with look_all_task set to true.
							// Steps "2" or values not listed below fall through and do nothing.
							if (tasks.get(position-1).item_seq.equals("1")) {
								Intent intent = new Intent(context,ChangeTaskDetailActivity.class);
								intent.putExtra("bqq_task_user_id", tasks.get(position - 1).bqq_task_user_id);
								intent.putExtra("project_group_id", project_group_id);
								intent.putExtra("bqq_main_task_id", tasks.get(position - 1).bqq_main_task_id);
								intent.putExtra("bqq_task_name", tasks.get(position - 1).main_name + "--"
										+ tasks.get(position - 1).task_name);
								intent.putExtra("executor_level", tasks.get(position - 1).executor_level);
								intent.putExtra("look_all_task", true);
								startActivity(intent);
							} else if (tasks.get(position-1).item_seq.equals("3")) {
								// Step "3" opens only when the stored user id equals the task's
								// executor_id; for anyone else the click is silently ignored.
								String user_id = SpUtils.getInstance(context).get("user_id", null);
								if (user_id.equals(tasks.get(position-1).executor_id)) {
									Intent intent = new Intent(context, BqqExcuteConditionDetailsActivity.class);
									intent.putExtra("bqq_task_user_id", tasks.get(position-1).bqq_task_user_id);

									intent.putExtra("bqq_task_name", tasks.get(position-1).main_name);
									intent.putExtra("bqq_main_task_id", tasks.get(position-1).bqq_main_task_id);
									intent.putExtra("isEsxitLook", true);
									startActivity(intent);
								}
							} else if (tasks.get(position-1).item_seq.equals("4")) {
								Intent intent = new Intent(context, BqqBuilderUnitConstructCostChildTaskDetailsActivity.class);
								intent.putExtra("bqq_task_user_id", tasks.get(position-1).bqq_task_user_id);

								intent.putExtra("bqq_task_name", tasks.get(position-1).main_name + "--" + tasks.get(position-1).task_name);
								intent.putExtra("bqq_main_task_id", tasks.get(position-1).bqq_main_task_id);
								startActivity(intent);
							} else if (tasks.get(position-1).item_seq.equals("5")) {
								Intent intent = new Intent(context, BqqConstructionUnitExcuteConditionDetailsActivity.class);
								intent.putExtra("bqq_task_id", tasks.get(position-1).bqq_task_id);
								intent.putExtra("bqq_task_name", tasks.get(position-1).main_name + "--" + tasks.get(position-1).task_name);
								intent.putExtra("bqq_main_task_id", tasks.get(position-1).bqq_main_task_id);
								startActivity(intent);
							} else if (tasks.get(position-1).item_seq.equals("6")) {
								Intent intent = new Intent(context, BqqConstructionUnitCostCheckDetailsActivity.class);
								intent.putExtra("bqq_task_id", tasks.get(position-1).bqq_task_id);
								intent.putExtra("bqq_task_name", tasks.get(position-1).main_name + "--" + tasks.get(position-1).task_name);
								intent.putExtra("bqq_main_task_id", tasks.get(position-1).bqq_main_task_id);
								startActivity(intent);
							} else if (tasks.get(position-1).item_seq.equals("7")) {
								// For step "7", status "0" gives a toast saying the step has not
								// started instead of opening the data screen.
								if (tasks.get(position-1).task_status.equals("0")) {
									ToastUtils.shortgmsg(context, "该步骤还没有开始");
								} else {
									Intent intent = new Intent(context, BqqPerfectDataActivity.class);
									intent.putExtra("bqq_task_id", tasks.get(position-1).bqq_task_id);
									startActivity(intent);
								}
							}
						} else {
							Intent intent = new Intent(context,MainTaskExceptTaskDetailActivity.class);
							intent.putExtra("bqq_main_task_user_id", tasks.get(position-1).bqq_main_task_user_id);
							startActivity(intent);
						}
					}else if("4".equals(tasks.get(position-1).condition)){
						Intent intent = new Intent(context,BqqBuilderUnitConstructCostDeclareActivity.class);
						intent.putExtra("isDeclared", false);
						intent.putExtra("bqq_task_id", tasks.get(position-1).bqq_task_id);
						intent.putExtra("bqq_task_name",
								tasks.get(position-1).main_name + "--" + tasks.get(position-1).task_name);
						intent.putExtra("isMyTask", true);
						intent.putExtra("bqq_main_task_id", tasks.get(position-1).bqq_main_task_id);
						startActivity(intent);
					}else if("5".equals(tasks.get(position-1).condition)){
						Intent intent = new Intent(context, ChangeDetailsActivity.class);
						intent.putExtra("bqq_task_user_id", tasks.get(position-1).bqq_task_user_id);
						intent.putExtra("project_group_id", project_group_id);
						intent.putExtra("bqq_main_task_id", tasks.get(position-1).bqq_main_task_id);
						intent.putExtra("bqq_task_name", tasks.get(position-1).main_name + "--"
								+ tasks.get(position-1).task_name);
						startActivity(intent);
					}
				}
			});

	}

	private void getData() {
		// Reads its own copy of project_group_id from preferences on every call, so the request
		// uses the stored value at call time, not the field.
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		String url = ConstantUtils.getBQQTaskLists;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// A new progress dialog is created on every call but is shown only for pages after the
		// first.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载");
		// The first page uses the fragment's full-view loading state; later pages keep the list
		// visible and show the dialog over it.
		if(pageIndex == 1)
			loadStart();
		else
			dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// The loading state is cleared on any HTTP success, even before the server's
				// errcode is checked.
				loadSuccess();
				if(dialog !=null && dialog.isShowing()){
					dialog.dismiss();
				}
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" is treated as success, with msg holding the page JSON.
					// Any other code leaves tasks unchanged, but the refresh and load-more
					// indicators below are still stopped.
					if (errcode.equals("200")) {
						getBQQTaskLists = JsonUtils.ToGson(msg, GetBQQTaskLists.class);
						if (getBQQTaskLists.tasks != null && getBQQTaskLists.tasks.size()>0)
						{
							if(pageIndex == 1)
							{
								// Page 1 replaces the rows with a fresh adapter, so a refresh
								// never shows stale rows under new ones.
								tasks = getBQQTaskLists.tasks;
								designChangeAdapter = new DesignChangeAdapter();
								xlv_bqqtask.setAdapter(designChangeAdapter);
							}else
							{
								// Later pages are appended and the existing adapter is notified;
								// this relies on a page-1 response having created the adapter
								// first.
								tasks.addAll(getBQQTaskLists.tasks);
								designChangeAdapter.notifyDataSetChanged();
							}
							// Load-more stays enabled while rows remain. For example, with a total
							// of 45, holding 40 re-enables it; at 45 only the pull-load finish is
							// signalled.
							if (tasks.size() < getBQQTaskLists.totalRecorder)
							{
								xlv_bqqtask.setPullLoadFinish();
								xlv_bqqtask.setPullLoadEnable(true);
							}else
							{
								xlv_bqqtask.setPullLoadFinish();
							}
						}else
						{
							// For an empty page 1, an empty list shows the no-data state and a
							// missing list shows the network-error state. An empty later page only
							// stops the load-more footer.
							if(pageIndex == 1){
								if(getBQQTaskLists.tasks != null && getBQQTaskLists.tasks.size() == 0){
									loadNoData();
								}else{
									loadNonet();
								}
							}else{
								xlv_bqqtask.stopLoadMore();
							}


						}
						if((tasks.size()+"").equals(getBQQTaskLists.totalRecorder)){
							xlv_bqqtask.setPullLoadFinish();
						}
					}
					// Both indicators are stopped on every parsed response, so the header or
					// footer does not keep spinning after any outcome.
					xlv_bqqtask.stopLoadMore();
					xlv_bqqtask.stopRefresh();

				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not the expected JSON gets the same network-failure toast as
					// a transport error.
					ToastUtils.shortgmsg(context, "请求失败,请检查网络");
					xlv_bqqtask.stopLoadMore();
					xlv_bqqtask.stopRefresh();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", s.toString());
				loadSuccess();
				if(dialog !=null && dialog.isShowing()){
					dialog.dismiss();
				}
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				xlv_bqqtask.stopLoadMore();
				xlv_bqqtask.stopRefresh();
			}
		});
	}

	private void bindViews() {
		xlv_bqqtask = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
		project_group_id = SpUtils.getInstance(context).get("project_group_id", ""); // 项目id
	}


	/**
	 * Reads the tasks field on every call, so it always renders the current list object.
	 */
	private class DesignChangeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int i) {
			return tasks.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; the click handler works from position, not from id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and cached in the tag, so a recycled row keeps whatever
			// it last showed unless a branch below resets that text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_my_task_list,
						null);
				holder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_task_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				holder.tv_task_type = (TextView) convertView
						.findViewById(R.id.tv_task_type);
				holder.tv_step_name = (TextView) convertView
						.findViewById(R.id.tv_step_name);
				holder.tv_execute_name = (TextView) convertView
						.findViewById(R.id.tv_execute_name);
				holder.tv_time_desc = (TextView) convertView
						.findViewById(R.id.tv_time_desc);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_people_desc = (TextView) convertView
						.findViewById(R.id.tv_people_desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_unit_name.setText(tasks.get(position).project_names);

			// task_status codes "0" to "3" map to a status label and background colour; unknown
			// codes clear the label but keep the previous background.
			if ("0".equals(tasks.get(position).task_status)) {
				holder.tv_status.setText("未开始");
				holder.tv_status
						.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			} else if ("1".equals(tasks.get(position).task_status)) {
				holder.tv_status.setText("进行中");
				holder.tv_status
						.setBackgroundColor(getResources().getColor(R.color.bg_green_change));
			} else if ("2".equals(tasks.get(position).task_status)) {
				holder.tv_status.setText("已完成");
				holder.tv_status
						.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			} else if ("3".equals(tasks.get(position).task_status)) {
				holder.tv_status.setText("已停止");
				holder.tv_status
						.setBackgroundColor(getResources().getColor(R.color.bg_gray));
			} else {
				holder.tv_status.setText("");
			}
			holder.tv_task_name.setText(tasks.get(position).main_name);
			// type "1", "2" and "3" map to the three task-type labels shown on the row.
			if (tasks.get(position).type.equals("1")) {
				holder.tv_task_type.setText("变更");
			} else if (tasks.get(position).type.equals("2")) {
				holder.tv_task_type.setText("洽商");
			} else if (tasks.get(position).type.equals("3")) {
				holder.tv_task_type.setText("签证");
			}
			holder.tv_step_name.setText(tasks.get(position).task_name);// 当前操作
			if(tasks.get(position).assigner !=null){
				holder.tv_execute_name.setText(tasks.get(position).assigner.user_name);
			}

			// Declare rows (condition "4") and change rows (condition "5") show no time line.
			if ("4".equals(tasks.get(position).condition)||"5".equals(tasks.get(position).condition)) {
				holder.tv_time_desc.setText("");
				holder.tv_time.setText("");
			} else {
				// is_finish "0" and "2" show the expected completion time, and "1" shows the
				// actual finish time. The parsed date text is cut to its first 11 characters.
				if ("0".equals(tasks.get(position).is_finish)) {
					holder.tv_time_desc.setText("预计完成时间:");
					if(tasks.get(position).except_time !=null)
						holder.tv_time.setText(TimeTools
								.parseTimeBar(tasks.get(position).except_time)
								.substring(0, 11));
					else
						holder.tv_time.setText("");
				} else if ("1".equals(tasks.get(position).is_finish)) {
					holder.tv_time_desc.setText("完成时间:");
					if(tasks.get(position).finish_time !=null)
						holder.tv_time.setText(TimeTools
								.parseTimeBar(tasks.get(position).finish_time)
								.substring(0, 11));
				} else if ("2".equals(tasks.get(position).is_finish)) {
					holder.tv_time_desc.setText("预计完成时间:");
					if(tasks.get(position).except_time !=null)
						holder.tv_time.setText(TimeTools
								.parseTimeBar(tasks.get(position).except_time)
								.substring(0, 11));
					else
						holder.tv_time.setText("");
				} else {
					holder.tv_time_desc.setText("");
					holder.tv_time.setText("");
				}
			}
			// The people line depends on condition: "4" hides the name, "5" shows the sponsor with
			// an initiator label, and all other conditions show the assigner with an assigner
			// label.
			if("4".equals(tasks.get(position).condition)){
				holder.tv_execute_name.setVisibility(View.GONE);
				holder.tv_execute_name.setText("");
				holder.tv_people_desc.setText("");
			}else if("5".equals(tasks.get(position).condition)){
				holder.tv_execute_name.setVisibility(View.VISIBLE);
				holder.tv_execute_name.setText(tasks.get(position).sponsor_name);
				holder.tv_people_desc.setText("发起人:");
			}else {
				holder.tv_people_desc.setText("分配人:");
				holder.tv_execute_name.setVisibility(View.VISIBLE);
				if(tasks.get(position).assigner !=null)
					holder.tv_execute_name.setText(tasks.get(position).assigner.user_name);
				else
					holder.tv_execute_name.setText("");
			}
			return convertView;
		}

		/**
		 * Caches the row's text views so getView avoids repeated findViewById lookups on recycled
		 * rows.
		 */
		class ViewHolder {
			public TextView tv_unit_name;// 单位工程
			public TextView tv_status;// 状态
			public TextView tv_task_name;// 任务名称
			public TextView tv_task_type;// 任务类型
			public TextView tv_step_name;// 步骤名称
			public TextView tv_execute_name;// 分配人
			public TextView tv_time;// 时间
			public TextView tv_time_desc;// 时间见描述
			public TextView tv_people_desc;// 人员描述

		}
	}
}
