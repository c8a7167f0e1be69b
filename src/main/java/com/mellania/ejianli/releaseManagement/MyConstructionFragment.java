/*
 * Shows a paged list of construction tasks for one project and one task type, loaded by HTTP GET
 * with the stored token as the Authorization header. initView builds the list and its adapter, and
 * onResume then resets to page 1 and calls getData. Each response either replaces the shared tasks
 * list (page 1) or appends to it (later pages), and the adapter reads that list directly.
 * Pull-to-refresh, load-more and clicks on the row after the last task all change pageIndex before
 * calling getData, and the failure paths roll it back. Item clicks open one of two detail screens,
 * chosen by taskType.
 */
package com.mellania.ejianli.releaseManagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MyConstructionTaskInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check for fragments with non-default constructors is silenced because the project id
 * and task type arrive through the constructor.
 */
@SuppressLint("ValidFragment")
public class MyConstructionFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView xlv_my_construction;
	private String projectId;
	private String token;
	private HttpHandler handler;
	/**
	 * Sent as the "condition" query parameter; it also picks the click target and which timestamp
	 * each row shows.
	 */
	private String taskType;
	/**
	 * Set only by onRefresh so that the next getData skips loadStart once; getData clears it
	 * again.
	 */
	private boolean isRefresh;
	private MyConstructionAdapter myConstructionAdapter;
	/**
	 * Backing list for the adapter; list positions are offset by one from indexes in this list in
	 * the click handler.
	 */
	private List<MyConstructionTaskInfo.TasksEntity> tasks = new ArrayList();
	/**
	 * 1-based page number; it is raised before a fetch and lowered again if that fetch fails or
	 * returns an error.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage;

	public MyConstructionFragment(String projectId, String taskType) {
		this.projectId = projectId;
		this.taskType = taskType;
	}

	public View initView() {
		View view = createViewLoad(R.layout.my_construction_list, 0,
				R.id.xlv_my_construction);
		this.xlv_my_construction = ((XListView) view
				.findViewById(R.id.xlv_my_construction));
		// Must run before any getData, since the token read here becomes the Authorization header.
		fetchIntent();
		// Created here so that onResume's notifyDataSetChanged has an adapter before the first
		// response arrives.
		this.myConstructionAdapter = new MyConstructionAdapter();
		this.xlv_my_construction.setAdapter(this.myConstructionAdapter);
		bindListener();
		return view;
	}

	private void bindListener() {
		this.xlv_my_construction.setXListViewListener(this);
		this.xlv_my_construction
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent;
						// Type "21" opens AssignedConstructionActivity with name, project id, task
						// id and status; every other type opens ConstructionDetailActivity with
						// task id and type.
						if (MyConstructionFragment.this.taskType.equals("21")) {
							// A position past the last task is treated as a request for the next
							// page: with 20 tasks, position 21 gives index 20, which equals size,
							// so page 2 is fetched.
							if (position - 1 >= MyConstructionFragment.this.tasks
									.size()) {
								MyConstructionFragment.this.pageIndex += 1;
								MyConstructionFragment.this.getData();
								return;
							}
							intent = new Intent(
									MyConstructionFragment.this.context,
									AssignedConstructionActivity.class);
							intent.putExtra("name",
									MyConstructionFragment.this.tasks
											.get(position - 1).getName());
							intent.putExtra("project_group_id",
									MyConstructionFragment.this.projectId);
							// Concatenating with "" turns the id into a String extra, whatever
							// type the getter returns.
							intent
									.putExtra(
											"app_const_task_id",
											""
													+ MyConstructionFragment.this.tasks
															.get(position - 1)
															.getApp_const_task_id());
							intent.putExtra(
									"task_status",
									""
											+ MyConstructionFragment.this.tasks
													.get(position - 1)
													.getTask_status());
							MyConstructionFragment.this
									.startActivity(intent);
						} else {
							if (position - 1 >= MyConstructionFragment.this.tasks
									.size()) {
								MyConstructionFragment.this.pageIndex += 1;
								MyConstructionFragment.this.getData();
								return;
							}
							intent = new Intent(
									MyConstructionFragment.this.context,
									ConstructionDetailActivity.class);
							intent
									.putExtra(
											"app_const_task_id",
											""
													+ MyConstructionFragment.this.tasks
															.get(position - 1)
															.getApp_const_task_id());
							intent.putExtra("taskType",
									MyConstructionFragment.this.taskType);
							MyConstructionFragment.this
									.startActivity(intent);
						}
					}
				});
	}

	private void fetchIntent() {
		this.token = SpUtils.getInstance(this.context).get("token", null);
	}

	/**
	 * Requests page pageIndex of size pageSize; the callbacks then update tasks, the list footer
	 * and the load state according to whether this was page 1.
	 */
	private void getData() {
		// During a pull-to-refresh the list's own indicator is showing, so the full loading state
		// is only shown for a non-refresh page 1.
		if (this.isRefresh) {
			this.isRefresh = false;
		} else if (this.pageIndex == 1) {
			loadStart();
		}
		String url = ConstantUtils.getAppConstTasks;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", this.token);

		params.addQueryStringParameter("project_group_id",
				this.projectId);
		params.addQueryStringParameter("condition",
				this.taskType);

		params.addQueryStringParameter("pageIndex",
				this.pageIndex + "");
		params.addQueryStringParameter("pageSize",
				this.pageSize + "");

		// Kept so that onRefresh can cancel an in-flight request.
		this.handler = httpUtils.send(HttpRequest.HttpMethod.GET,
				url, params,
				new RequestCallBack<String>() {

					public void onStart() {
						super.onStart();
					}

					// A first-page failure shows the no-network state. A later-page failure undoes
					// the increment, so the next load-more asks for the same page again.
					public void onFailure(HttpException exception,
							String s) {
						if (MyConstructionFragment.this.pageIndex == 1) {
							MyConstructionFragment.this.loadNonet();
						} else {
							MyConstructionFragment.this.pageIndex -= 1;
							ToastUtils.shortgmsg(
									MyConstructionFragment.this.activity,
									"没有更多数据");
							MyConstructionFragment.this.xlv_my_construction
									.stopLoadMore();
						}
						Log.i("getAppConstTasks", exception.toString());
					}

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getAppConstTasks", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							// The body is an envelope: errcode "200" means success, and msg holds
							// the payload that JsonUtils.ToGson turns into MyConstructionTaskInfo.
							String errcode = json.getString("errcode");
							String msg = json
									.getString("msg");
							if (errcode.equals("200")) {
								MyConstructionTaskInfo myConstruction = JsonUtils.ToGson(
										msg,
										MyConstructionTaskInfo.class);
								MyConstructionFragment.this.totalPage = myConstruction
										.getTotalPage();
								// Page 1 replaces the whole list and installs a fresh adapter; an
								// empty or null task list shows the no-data state instead.
								if (MyConstructionFragment.this.pageIndex == 1) {

									if (myConstruction.getTasks() != null
											&& myConstruction.getTasks()
													.size() > 0) {
										MyConstructionFragment.this
												.loadSuccess();
										MyConstructionFragment.this.tasks
												.clear();
										MyConstructionFragment.this.tasks
												.addAll(myConstruction
														.getTasks());
										MyConstructionFragment.this.myConstructionAdapter = new MyConstructionAdapter();
										MyConstructionFragment.this.xlv_my_construction
												.setAdapter(MyConstructionFragment.this.myConstructionAdapter);
									} else {
										MyConstructionFragment.this
												.loadNoData();
									}
								} else {
									// Later pages append; a null task list leaves the current rows
									// unchanged.
									if (myConstruction.getTasks() != null) {
										MyConstructionFragment.this.tasks
												.addAll(myConstruction
														.getTasks());
									}
									MyConstructionFragment.this.myConstructionAdapter
											.notifyDataSetChanged();
								}
								MyConstructionFragment.this.xlv_my_construction
										.stopLoadMore();
								// Fewer than 20 tasks marks the last page. With 35 tasks, page 2
								// returns 15 and load-more ends. If the last page holds exactly
								// 20, the next request returns 0, which also ends it.
								if (myConstruction.getTasks() == null
										|| myConstruction.getTasks().size() < 20) {
									MyConstructionFragment.this.xlv_my_construction
											.setPullLoadFinish();
								}
							} else if (MyConstructionFragment.this.pageIndex == 1) {
								MyConstructionFragment.this.loadNoData();
							} else {
								MyConstructionFragment.this.pageIndex -= 1;
								MyConstructionFragment.this.xlv_my_construction
										.stopLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (MyConstructionFragment.this.pageIndex == 1) {
								MyConstructionFragment.this.loadNoData();
							} else {
								MyConstructionFragment.this.pageIndex -= 1;
								MyConstructionFragment.this.xlv_my_construction
										.stopLoadMore();
							}
						}
					}
				});
	}

	/**
	 * Reloads from page 1 every time the fragment resumes, including after returning from a detail
	 * screen. Notifying the adapter before fetching keeps it from reporting the old row count.
	 */
	public void onResume() {
		super.onResume();
		this.tasks.clear();
		this.myConstructionAdapter.notifyDataSetChanged();
		this.pageIndex = 1;
		getData();
	}

	/**
	 * Caches a row's child views in its tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_content;
		public TextView tv_name;
		public TextView tv_status;
		public TextView tv_time;
		public TextView tv_time_desc;

		ViewHolder() {
		}
	}

	class MyConstructionAdapter extends BaseAdapter {

		public int getCount() {
			return MyConstructionFragment.this.tasks.size();
		}

		public Object getItem(int position) {
			return MyConstructionFragment.this.tasks.get(position);
		}

		/**
		 * Always 0; the click handler works from position, not from this id.
		 */
		public long getItemId(int position) {
			return 0L;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			
			// Inflates and looks up views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MyConstructionFragment.this.context,
						R.layout.item_my_construction, null);
				holder.tv_name = ((TextView) convertView
						.findViewById(R.id.tv_name_my_construction));
				holder.tv_content = ((TextView) convertView
						.findViewById(R.id.tv_content_my_construction));
				holder.tv_time = ((TextView) convertView
						.findViewById(R.id.tv_time_my_construction));
				holder.tv_time_desc = ((TextView) convertView
						.findViewById(R.id.tv_time_desc_my_construction));
				holder.tv_status = ((TextView) convertView
						.findViewById(R.id.tv_status));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The status view is hidden on every row.
			holder.tv_status.setVisibility(View.INVISIBLE);

			holder.tv_name
					.setText(MyConstructionFragment.this.tasks
							.get(position).getName());
			holder.tv_content
					.setText(MyConstructionFragment.this.tasks
							.get(position).getCode_name());
			String time = null;
			// Which timestamp is shown depends on the type. 11, 12, 21 and 22 show the assign
			// time; 13 and 23 the finish time; 14 and 24 the reject time; 15 and 25 the confirm
			// time. Any other type leaves time null, so the time text is left empty.
			if ((MyConstructionFragment.this.taskType.equals("11"))
					|| (MyConstructionFragment.this.taskType.equals("12"))) {
				time = MyConstructionFragment.this.tasks
						.get(position).getAssign_time();
				holder.tv_time_desc.setText("分配时间:");
			} else if ((MyConstructionFragment.this.taskType.equals("13"))
					|| (MyConstructionFragment.this.taskType.equals("23"))) {
				time = MyConstructionFragment.this.tasks
						.get(position).getFinish_time();
				holder.tv_time_desc.setText("完成时间:");
			} else if ((MyConstructionFragment.this.taskType.equals("14"))
					|| (MyConstructionFragment.this.taskType.equals("24"))) {
				time = MyConstructionFragment.this.tasks
						.get(position).getReject_time();
				holder.tv_time_desc.setText("驳回时间:");
			} else if ((MyConstructionFragment.this.taskType.equals("15"))
					|| (MyConstructionFragment.this.taskType.equals("25"))) {
				time = MyConstructionFragment.this.tasks
						.get(position).getConfirm_time();
				holder.tv_time_desc.setText("确认时间:");
			} else if ((MyConstructionFragment.this.taskType.equals("21"))
					|| (MyConstructionFragment.this.taskType.equals("22"))) {
				time = MyConstructionFragment.this.tasks
						.get(position).getAssign_time();
				holder.tv_time_desc.setText("分配时间:");
			}
			// An empty string is set when there is no time, so a recycled row does not keep the
			// previous row's time.
			if (time != null) {
				holder.tv_time.setText(TimeTools
						.parseTime(time));
			} else {
				holder.tv_time.setText("");
			}
			return convertView;
		}
	}

	/**
	 * Raises the page before fetching; onFailure and the error paths lower it again.
	 */
	public void onLoadMore() {
		this.pageIndex += 1;
		getData();
	}

	public void onRefresh() {
		// Cancels any in-flight request so that a late response for another page cannot mix into
		// the refreshed list.
		this.handler.cancel();
		this.xlv_my_construction.setRefreshTime(TimeTools.getCurTime());
		this.pageIndex = 1;
		this.isRefresh = true;
		getData();
		// The refresh indicator is stopped right after the request is sent, not when its response
		// arrives.
		this.xlv_my_construction.stopRefresh();
	}

	/**
	 * Clears the rows and retries the current pageIndex, which after a first-page failure is still
	 * 1.
	 */
	public void onReloadClick() {
		super.onReloadClick();
		this.tasks.clear();
		getData();
	}
}
